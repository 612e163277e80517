// Stand-in for the platform's geo-entity beans: the bean properties that cross the wire, id and name.
package it.bribelia.entity;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SimpleGeoEntityBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			return new PropertyDescriptor[] { new PropertyDescriptor("id", SimpleGeoEntity.class),
					new PropertyDescriptor("name", SimpleGeoEntity.class) };
		} catch (IntrospectionException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
