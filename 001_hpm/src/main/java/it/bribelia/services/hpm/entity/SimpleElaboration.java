package it.bribelia.services.hpm.entity;

import java.util.Enumeration;
import java.util.Vector;

public class SimpleElaboration implements Elaboration {
	/*
	 * Basic attributes
	 */
	private String id;
	/*
	 * Basic attributes
	 */
	private String name;
	/*
	 * Time filter
	 */
	private int timeFilter;
	/*
	 * description
	 */
	private String desc;
	/*
	 * available parameter list
	 * If is empty is available for all parameter
	 */
	private Vector<String> parameterIdList;
	/*
	 * Constructor
	 */
	public SimpleElaboration() {
		// This gives an empty id and name, disabled time filter, empty description and empty list,
		// so it applies to every parameter.
		this("", "");
	}
	/*
	 * Constructor
	 */
	public SimpleElaboration(String id, String name) {
		this.id = id;
		this.name = name;
		timeFilter = TIME_FILTER_DISABLED;
		this.desc="";
		parameterIdList=new Vector<String>();
	}
	/*
	 * Get elaboration id
	 */
	public String getId() {
		return id;
	}
	/*
	 * Set elaboration id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/*
	 * Get elaboration name
	 */
	public String getName() {
		return name;
	}
	/*
	 * Set elaboration name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/*
	 * Get elaboration time filter
	 */
	public int getTimeFilter() {
		return timeFilter;
	}
	/*
	 * Set elaboration time filter
	 */
	public void setTimeFilter(int timeFilter) {
		this.timeFilter = timeFilter;
	}
	/*
	 * Get elaboration description.
	 */
	public String getDescription() {
		return desc;
	}
	/*
	 * Set elaboration description.
	 */
	public void setDescription(String desc) {
		this.desc = desc;
	}

	/*
	 * Get elaborable parameter id list
	 * If is empty is available for all parameter
	 */
	public Vector<String> getParameterIdList() {
		// Returns the held vector itself, so changes to it change isAvailableFor.
		return parameterIdList;
	}
	/*
	 * Set elaborable parameter id list
	 */
	public void setParameterIdList(Vector<String> parameterIdList) {
		// A null list makes isAvailableFor throw; an empty vector allows all parameters.
		this.parameterIdList = parameterIdList;
	}
	/*
	 * Check if elaboration is available for a specific parameter
	 */
	public boolean isAvailableFor(Parameter param) {
		// An empty list allows every parameter; otherwise the id must match exactly, and param
		// must not be null.
		if(parameterIdList.isEmpty())
			return true;
		Enumeration<String> enumer = parameterIdList.elements();
		while(enumer.hasMoreElements()){
			if(enumer.nextElement().equals(param.getId()))
				return true;
		}
		return false;
	}


}
