// Stand-in for the platform's it.bribelia.entity.geographical.impl.ProvinceLombBean: a province, as a bean.
package it.bribelia.entity.geographical.impl;

import it.bribelia.entity.SimpleGeoEntity;

public class ProvinceLombBean extends SimpleGeoEntity {

	public ProvinceLombBean() {
	}

	public ProvinceLombBean(String id, String name) {
		super(id, name);
	}
}
