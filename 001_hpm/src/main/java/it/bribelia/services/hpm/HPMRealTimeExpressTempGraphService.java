/*
 * Gives the real-time temp express graph service a fixed role as its service id.
 */
package it.bribelia.services.hpm;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;

public interface HPMRealTimeExpressTempGraphService extends HPMExpressService {

	public static final Role SERVICE_ID = new SimpleRole("HPMRT_EXPRESSTEMP_GRAPH_SERVICE");

}
