package it.bribelia.services.hpm.entity;

public interface Elaboration {
	/*
	 * constant for time filter definitions
	 */
	public static final int TIME_FILTER_DISABLED = 0;
	/**
	 * These are the values getTimeFilter returns; SimpleElaboration starts at TIME_FILTER_DISABLED
	 * (0).
	 */
	public static final int TIME_FILTER_HOUR = 1;
	public static final int TIME_FILTER_DAY = 2;
	public static final int TIME_FILTER_MONTH = 3;
	public static final int TIME_FILTER_YEAR = 4;
	/*
	 * Get elaboration id
	 */
	public String getId();
	/*
	 * Get elaboration name
	 */
	public String getName();
	/*
	 * Get elaboration time filter
	 */
	public int getTimeFilter();
	/*
	 * Get elaboration description.
	 */
	public String getDescription();
	/*
	 * Check if elaboration is available for a specific parameter
	 */
	public boolean isAvailableFor(Parameter param);

}
