package it.bribelia.services.hpm.entity;

import java.util.Date;

/**
 * A parameter with an id, a name and the date range of its historic data. Both dates stay null
 * until set.
 */
public class SimpleParameter implements Parameter {
	/*
	 * Basic attributes
	 */
	private String id;
	private String name;
	/*
	 * Range of the historic data
	 */
	private Date minimumDate;
	private Date maximumDate;
	/*
	 * Constructor
	 */
	public SimpleParameter() {
		// Id and name default to empty strings, not null.
		this("", "");
	}
	/*
	 * Constructor
	 */
	public SimpleParameter(String id, String name) {
		this.id = id;
		this.name = name;
	}
	/*
	 * Get parameter id
	 */
	public String getId() {
		return id;
	}
	/*
	 * Set parameter id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/*
	 * Get parameter name
	 */
	public String getName() {
		return name;
	}
	/*
	 * Set parameter name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/*
	 * Get parameter minimum date for historic data
	 */
	public Date getMinimumDate() {
		// Returns the held Date itself, so changing it changes this parameter's range.
		return minimumDate;
	}
	/*
	 * Set parameter minimum date for historic data
	 */
	public void setMinimumDate(Date minimumDate) {
		this.minimumDate = minimumDate;
	}
	/*
	 * Get parameter maximum date for historic data
	 */
	public Date getMaximumDate() {
		return maximumDate;
	}
	/*
	 * Set parameter maximum date for historic data
	 */
	public void setMaximumDate(Date maximumDate) {
		this.maximumDate = maximumDate;
	}
}
