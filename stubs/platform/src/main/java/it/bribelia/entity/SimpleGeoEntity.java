// Stand-in for the platform's geo-entity beans: what the beans of it.bribelia.entity have in common.
// Its BeanInfo names the real fields, so that getResourceBundle() is not sent over SOAP.
package it.bribelia.entity;

import java.io.Serializable;
import java.util.ResourceBundle;

public abstract class SimpleGeoEntity implements GeoEntity, Serializable {

	private String id;
	private String name;

	public SimpleGeoEntity() {
	}

	public SimpleGeoEntity(String id, String name) {
		this.id = id;
		this.name = name;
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

	public ResourceBundle getResourceBundle() {
		return ResourceBundle.getBundle("it.bribelia.entity.resources.entity");
	}

	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && String.valueOf(id).equals(((GeoEntity) obj).getId());
	}

	public int hashCode() {
		return String.valueOf(id).hashCode();
	}

	public String toString() {
		return getResourceBundle().getString(getClass().getName()) + " " + name;
	}
}
