/*
 * Holds what is known about one parameter: its id, the Parameter entity, the measure unit and the
 * data table name. The setters and the id and table getters are package-private, so only code in
 * this package fills in or reads the unit and table.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.services.hpm.entity.Parameter;

public class ParameterDescriber {

	private String id;
	private String mu;
	private String dataTable;
	private Parameter param;
	
	ParameterDescriber(String id, Parameter param)
	{
		this.id = id;
		this.param = param;
	}	
	String getId()
	{
		return id;
	}	
	public Parameter getParameter()
	{
		return param;
	}	
	void setMU(String mu)
	{
		this.mu = mu;
	}
	public String getMU()
	{
		return mu;
	}
	void setDataTable(String dataTable)
	{
		this.dataTable = dataTable;
	}
	String getDataTable()
	{
		return dataTable;
	}
}
