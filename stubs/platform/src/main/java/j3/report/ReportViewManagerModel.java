// Stand-in for J3's j3.report.ReportViewManagerModel: the model of an open report window.
package j3.report;

import j3.frontend.result.ReportResult;

public interface ReportViewManagerModel {

	public ReportResult getReportResult();
}
