// Stand-in for the platform's it.bribelia.entity.hpm.impl.StationBPBean: the station the client shows.
// It is a StationLombBean too, so that the info service and the HPM services both take it.
package it.bribelia.entity.hpm.impl;

import it.bribelia.entity.hpm.StationBP;

public class StationBPBean extends StationLombBean implements StationBP {

	public StationBPBean() {
	}

	public StationBPBean(String id, String name) {
		super(id, name);
	}
}
