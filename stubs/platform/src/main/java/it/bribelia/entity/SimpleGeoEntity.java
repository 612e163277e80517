// Stand-in for the platform's geo-entity beans: what the beans of it.bribelia.entity have in common.
// The Axis TypeDesc names the real fields, so that getResourceBundle() is not sent over SOAP.
package it.bribelia.entity;

import java.io.Serializable;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;

public abstract class SimpleGeoEntity implements GeoEntity, Serializable {

	private static final TypeDesc typeDesc = new TypeDesc(SimpleGeoEntity.class, true);
	static {
		String[] fields = { "id", "name" };
		for (int i = 0; i < fields.length; i++) {
			ElementDesc field = new ElementDesc();
			field.setFieldName(fields[i]);
			field.setXmlName(new QName("", fields[i]));
			field.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
			field.setNillable(true);
			typeDesc.addFieldDesc(field);
		}
	}

	private String id;
	private String name;

	public SimpleGeoEntity() {
	}

	public SimpleGeoEntity(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static TypeDesc getTypeDesc() {
		return typeDesc;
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
