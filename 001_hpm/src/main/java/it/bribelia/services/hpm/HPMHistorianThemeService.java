/*
 * Gives the historian theme service a fixed role as its service id.
 */
package it.bribelia.services.hpm;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;

public interface HPMHistorianThemeService extends HPMThemeService {

	public static final Role SERVICE_ID = new SimpleRole("HPMHS_THEME_SERVICE");

}
