/*
 * Role id of the real-time pluvio express graph service, with query ids for the 24H cumulated
 * elaboration and the plain cumulated one.
 */
package it.bribelia.services.hpm;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;

public interface HPMRealTimeExpressPluvioGraphService extends HPMExpressService {

	public static final Role SERVICE_ID = new SimpleRole("HPMRT_EXPRESSPLUVIO_GRAPH_SERVICE");

	public static final String QUERY_ID_ELAB_CUMULATED_24H = "ELAB_CUMULATED_24H";
	public static final String QUERY_ID_ELAB_CUMULATED = "ELAB_CUMULATED";

}
