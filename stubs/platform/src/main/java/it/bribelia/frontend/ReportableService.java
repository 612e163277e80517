// Stand-in for the platform's it.bribelia.frontend.ReportableService: the flow the platform runs to
// build a service's dialogs and report.
package it.bribelia.frontend;

import java.rmi.RemoteException;

public interface ReportableService {

	public boolean hasMoreServiceDataModel();

	public ServiceDataModel getDataModel(ServiceDataModel previous) throws ServiceDataModelNotFoundException, RemoteException;

	public ServiceDataModelRenderer getDataModelRenderer(ServiceDataModel model, int type);

	public ServiceReport getReport(ServiceDataModel model) throws ServiceReportNotFoundException, RemoteException;

	public ServiceReport getReport() throws ServiceReportNotFoundException, RemoteException;

	public boolean hasReportRenderer();

	public ServiceReportRenderer getReportRenderer(ServiceReport report, int type);

	public ServiceReportConfiguration getServiceReportConfiguration();
}
