/*
 * Gives the real-time theme service a fixed role as its service id.
 */
package it.bribelia.services.hpm;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;

public interface HPMRealTimeThemeService extends HPMThemeService {

	public static final Role SERVICE_ID = new SimpleRole("HPMRT_THEME_SERVICE");

}
