// Stand-in for the platform's it.bribelia.entity.geographical.impl.CommuneLombBean: a commune, as a bean.
package it.bribelia.entity.geographical.impl;

import it.bribelia.entity.SimpleGeoEntity;

public class CommuneLombBean extends SimpleGeoEntity {

	public CommuneLombBean() {
	}

	public CommuneLombBean(String id, String name) {
		super(id, name);
	}
}
