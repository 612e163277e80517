// Stand-in for the platform's it.bribelia.frontend.ServiceReport: the report a service produced.
package it.bribelia.frontend;

import j3.frontend.result.ReportResult;

public interface ServiceReport {

	public ReportResult getReportResult();
}
