/*
 * Key names that theme services use for the selected parameter, elaboration, date range and
 * threshold of a request. They also cover the published parameter and elaboration lists, child geo
 * type and name, and the parameter filter.
 */
package it.bribelia.services.hpm;

public interface HPMThemeService extends HPMService {

	/**
	 * The five request keys below hold the same strings as the graph service's request keys.
	 */
	public static final String REQUEST_PARAMETER_ID = "REQUEST_PARAMETER_ID_SELECTED";
	public static final String REQUEST_ELABORATION = "REQUEST_ELABORATION_SELECTED";
	public static final String REQUEST_ELABORATION_ID = "REQUEST_ELABORATION_ID_SELECTED";
	public static final String REQUEST_MIN_DATE = "REQUEST_MIN_DATE_SELECTED";
	public static final String REQUEST_MAX_DATE = "REQUEST_MAX_DATE_SELECTED";

	public static final String REQUEST_SOGLIA = "REQUEST_SOGLIA";

	public static final String MODELS_PARAMETER_LIST = "VECTOR_PARAMETER_HPM_THEME";
	public static final String MODELS_ELABORATION_LIST = "VECTOR_ELABORATION_HPM_THEME";

	public static final String GEO_CHILD_TYPE = "GEO_CHILD_TYPE";
	public static final String GEO_CHILD_NAME = "GEO_CHILD_NAME";
	public static final String PARAMETER_FILTER = "PARAMETER_FILTER";

	public static final String THRESHOLD = "THRESHOLD";

}
