// Stand-in for the platform's it.bribelia.frontend.PushableService: a service that pushes reports to the shell.
package it.bribelia.frontend;

import it.bribelia.system.BribeliaSystem;

public interface PushableService {

	public void setBribeliaSystem(BribeliaSystem system);
}
