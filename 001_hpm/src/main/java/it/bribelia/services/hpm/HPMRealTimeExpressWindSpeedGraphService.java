/*
 * Gives the real-time wind speed express graph service a fixed role as its service id.
 */
package it.bribelia.services.hpm;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;

public interface HPMRealTimeExpressWindSpeedGraphService extends HPMExpressService {

	public static final Role SERVICE_ID = new SimpleRole("HPMRT_EXPRESSWINDSPEED_GRAPH_SERVICE");

}
