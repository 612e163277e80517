// Stand-in for the platform's it.bribelia.entity.geographical.impl.RegionLombBean: a region, as a bean.
package it.bribelia.entity.geographical.impl;

import it.bribelia.entity.geographical.Region;
import it.bribelia.entity.SimpleGeoEntity;

public class RegionLombBean extends SimpleGeoEntity implements Region {

	public RegionLombBean() {
	}

	public RegionLombBean(String id, String name) {
		super(id, name);
	}
}
