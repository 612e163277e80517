// Stand-in for the platform's it.bribelia.entity.hpm.impl.StationLombBean: a station, as a bean.
package it.bribelia.entity.hpm.impl;

import it.bribelia.entity.SimpleGeoEntity;

public class StationLombBean extends SimpleGeoEntity {

	public StationLombBean() {
	}

	public StationLombBean(String id, String name) {
		super(id, name);
	}
}
