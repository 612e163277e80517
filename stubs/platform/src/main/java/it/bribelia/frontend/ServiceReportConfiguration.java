// Stand-in for the platform's it.bribelia.frontend.ServiceReportConfiguration: how the platform shows a report.
package it.bribelia.frontend;

import it.bribelia.j3report.func.inst.ServiceAbstractInstantFunc;

import j3.graph.GraphSystemManager;
import j3.report.ReportViewManagerModel;

public interface ServiceReportConfiguration {

	public GraphSystemManager getGraphSystemManager();

	public void setupReportBeforeShow(ReportViewManagerModel model);

	public ServiceAbstractInstantFunc getInstantFunc(ReportViewManagerModel model);
}
