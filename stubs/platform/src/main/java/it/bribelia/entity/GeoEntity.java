// Stand-in for the platform's it.bribelia.entity.GeoEntity: a geographical entity of the monitoring network.
package it.bribelia.entity;

import java.util.ResourceBundle;

public interface GeoEntity {

	public String getId();

	public String getName();

	/** The platform's bundle, where an entity's class name is the key of its kind's name. */
	public ResourceBundle getResourceBundle();
}
