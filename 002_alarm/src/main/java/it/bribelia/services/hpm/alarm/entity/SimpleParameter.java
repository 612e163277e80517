/*
 * Holds a parameter's id, name and unit of measure as plain mutable fields, either empty or copied
 * from an hpm Parameter with the unit supplied separately.
 */
package it.bribelia.services.hpm.alarm.entity;

public class SimpleParameter implements Parameter {

	private String id;
	private String name;
	private String unitMesure;

	/**
	 * All three fields start as empty strings, not null.
	 */
	public SimpleParameter() {
		this.id = "";
		this.name = "";
		this.unitMesure = "";
	}

	public SimpleParameter(it.bribelia.services.hpm.entity.Parameter param, String unitMesure) {
		this.id = param.getId();
		this.name = param.getName();
		this.unitMesure = unitMesure;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnitMesure() {
		return unitMesure;
	}

	public void setUnitMesure(String unitMesure) {
		this.unitMesure = unitMesure;
	}
}
