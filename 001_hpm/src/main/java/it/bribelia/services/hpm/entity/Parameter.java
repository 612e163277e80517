package it.bribelia.services.hpm.entity;

import java.util.Date;

/**
 * SimpleElaboration.isAvailableFor matches parameters on getId alone.
 */
public interface Parameter {
	/**
	 * Get parameter id.
	 */
	public String getId();
	/**
	 * Get parameter name.
	 */
	public String getName();
	
	/**
	 * Get parameter minimum date for historic data
	 * 
	 * @return <code>java.util.Date</code> parameter minimum date for historic data
	 */
	public Date getMinimumDate();
	
	/**
	 * Get parameter maximum date for historic data
	 * 
	 * @return <code>java.util.Date</code> parameter maximum date for historic data
	 */
	public Date getMaximumDate();
}
