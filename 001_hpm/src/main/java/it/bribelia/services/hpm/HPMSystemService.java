/*
 * Gives the system service a fixed role as its service id.
 */
package it.bribelia.services.hpm;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;

public interface HPMSystemService extends HPMService {

	public static final Role SERVICE_ID = new SimpleRole("HPM_SYSTEM_SERVICE");

}
