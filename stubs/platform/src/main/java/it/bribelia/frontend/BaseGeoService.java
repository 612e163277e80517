// Stand-in for the platform's it.bribelia.frontend.BaseGeoService: the base of the client services.
// It loads the client configuration frontend/<ID>.xml, builds the proxy of the back-end service
// (<hpm.server.url>/axis/services/<ID>) and runs batch jobs in the background.
package it.bribelia.frontend;

import it.bribelia.backend.system.WSBaseGeoService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.job.JobViewManager;
import it.bribelia.util.JobSchedulingException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.WSProxy;
import it.bribelia.ws.WSService;

import j3.report.geo.GeoReportViewManagerModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.commons.configuration.Configuration;

public abstract class BaseGeoService implements WSService {

	private static final int TIMEOUT = 3600;

	private final String id;
	private List entityClasses = Arrays.asList(new String[0]);
	protected WSProxy proxy;

	protected BaseGeoService(String id, int serviceType) {
		this.id = id;
		setConfiguration(WSBaseGeoService.loadConfiguration("frontend/" + id + ".xml"));
		try {
			proxy = buildTemporaryProxy();
		} catch (RemoteException ex) {
			throw new IllegalStateException("Cannot build the proxy of " + id, ex);
		}
	}

	public String getID() {
		return id;
	}

	public abstract String getName();

	public abstract String getRemark();

	public abstract ImageIcon getBigIcon();

	protected abstract WSProxy getWSProxyImpl(URL remoteURL) throws RemoteException;

	/** Reads the geo entity kinds the service is for: geo.entity[@class]. */
	protected void setConfiguration(Configuration config) {
		if (config != null)
			entityClasses = Arrays.asList(config.getStringArray("geo.entity[@class]"));
	}

	public boolean isAvailableFor(GeoEntity entity, Map props) {
		return entity != null && entityClasses.contains(entity.getClass().getName());
	}

	public ServiceReportConfiguration getServiceReportConfiguration() {
		return null;
	}

	/** The map's layers: there is no map in this stand-in, so there is nothing to set up. */
	protected void setupLayerSet(GeoReportViewManagerModel model) {
	}

	protected WSProxy buildTemporaryProxy() throws RemoteException {
		URL url = serviceURL(id);
		WSProxy impl = getWSProxyImpl(url);
		return impl != null ? impl : new WSProxy(url, TIMEOUT);
	}

	/** Runs executeElaboration of the service in the background, as a job the jobs list shows. */
	protected void executeJob(String serviceId, final ServiceRequest request, String jobName)
			throws JobSchedulingException, RemoteException {
		final WSProxy jobProxy = serviceId.equals(id) ? buildTemporaryProxy() : new WSProxy(serviceURL(serviceId), TIMEOUT);
		final JobViewManager.Job job = JobViewManager.getInstance().addJob(serviceId, jobName, request);
		new Thread(new Runnable() {
			public void run() {
				try {
					jobProxy.setRemoteMethodName("executeElaboration");
					jobProxy.addParameter(request);
					job.finish((ServiceResponse) jobProxy.executeCall(), null);
				} catch (Exception ex) {
					job.finish(null, ex);
				}
				JobViewManager.getInstance().updateJobList();
			}
		}, "job-" + job.getId()).start();
	}

	/** The request and the response of a finished job. */
	protected Object[] getJobResult(String jobId, boolean delete)
			throws ServiceReportNotFoundException, JobSchedulingException, RemoteException {
		JobViewManager.Job job = JobViewManager.getInstance().getJob(jobId);
		if (job == null)
			throw new ServiceReportNotFoundException("Job <<" + jobId + ">> not found", "Elaborazione non trovata");
		if (!job.isDone())
			throw new JobSchedulingException("Job <<" + jobId + ">> not finished");
		if (delete)
			JobViewManager.getInstance().removeJob(jobId);
		if (job.getException() instanceof RemoteException)
			throw (RemoteException) job.getException();
		if (job.getException() != null)
			throw new JobSchedulingException(job.getException().toString());
		return new Object[] { job.getRequest(), job.getResponse() };
	}

	static URL serviceURL(String serviceId) {
		String server = System.getProperty("hpm.server.url", "http://127.0.0.1:" + System.getProperty("hpm.port", "8090"));
		try {
			return new URL(server + "/axis/services/" + serviceId);
		} catch (MalformedURLException ex) {
			throw new IllegalArgumentException("Bad setting hpm.server.url: " + server, ex);
		}
	}
}
