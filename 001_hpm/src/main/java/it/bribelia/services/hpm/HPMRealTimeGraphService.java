/*
 * Gives the real-time graph service a fixed role as its service id.
 */
package it.bribelia.services.hpm;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;

public interface HPMRealTimeGraphService extends HPMGraphService {

	public static final Role SERVICE_ID = new SimpleRole("HPMRT_GRAPH_SERVICE");

}
