/*
 * Real-time express graph service id, with keys for the cumulated query and the express time.
 */
package it.bribelia.services.hpm;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;

public interface HPMRealTimeExpressGraphService extends HPMExpressService {

	public static final Role SERVICE_ID = new SimpleRole("HPMRT_EXPRESS_GRAPH_SERVICE");

	public static final String QUERY_ID_ELAB_CUMULATED = "ELAB_CUMULATED";

	/**
	 * Holds the same string as the graph and theme request keys of this name.
	 */
	public static final String REQUEST_PARAMETER_ID = "REQUEST_PARAMETER_ID_SELECTED";

	public static final String EXPRESS_TIME = "EXPRESS_TIME";

}
