// Stand-in for the platform's it.bribelia.system.BribeliaSystem: the client shell, as the services see it.
package it.bribelia.system;

import j3.frontend.result.ReportResult;

public interface BribeliaSystem {

	/** Shows the report, updating an open report of the same id. */
	public void showReport(ReportResult report);
}
