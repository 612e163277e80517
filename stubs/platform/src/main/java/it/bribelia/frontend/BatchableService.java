// Stand-in for the platform's it.bribelia.frontend.BatchableService: a service that can run as a batch job.
package it.bribelia.frontend;

import it.bribelia.util.JobSchedulingException;

import j3.frontend.result.ReportResult;

import java.rmi.RemoteException;

public interface BatchableService {

	public void buildBatchResponse() throws JobSchedulingException, RemoteException;

	public ReportResult buildBatchReportResult(String jobID, boolean delete)
			throws ServiceReportNotFoundException, JobSchedulingException, RemoteException;
}
