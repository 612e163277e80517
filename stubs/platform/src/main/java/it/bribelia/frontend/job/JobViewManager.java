// Stand-in for the platform's it.bribelia.frontend.job.JobViewManager: the client's batch jobs,
// with the request and, once finished, the response of each, under a job id.
package it.bribelia.frontend.job;

import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class JobViewManager {

	private static final JobViewManager instance = new JobViewManager();

	private final LinkedHashMap jobs = new LinkedHashMap();
	private final List listeners = new ArrayList();
	private int lastId = 0;

	public static JobViewManager getInstance() {
		return instance;
	}

	/** Tells the jobs list to show the jobs again. */
	public void updateJobList() {
		Runnable[] all;
		synchronized (this) {
			all = (Runnable[]) listeners.toArray(new Runnable[0]);
		}
		for (int i = 0; i < all.length; i++)
			all[i].run();
	}

	public synchronized void addJobListListener(Runnable listener) {
		listeners.add(listener);
	}

	public synchronized Job addJob(String serviceId, String name, ServiceRequest request) {
		Job job = new Job(String.valueOf(++lastId), serviceId, name, request);
		jobs.put(job.getId(), job);
		return job;
	}

	public synchronized Job getJob(String jobId) {
		return (Job) jobs.get(jobId);
	}

	public synchronized void removeJob(String jobId) {
		jobs.remove(jobId);
	}

	public synchronized List getJobs() {
		return new ArrayList(jobs.values());
	}

	public static class Job {
		private final String id;
		private final String serviceId;
		private final String name;
		private final ServiceRequest request;
		private ServiceResponse response;
		private Exception exception;
		private boolean done = false;

		Job(String id, String serviceId, String name, ServiceRequest request) {
			this.id = id;
			this.serviceId = serviceId;
			this.name = name;
			this.request = request;
		}

		public synchronized void finish(ServiceResponse response, Exception exception) {
			this.response = response;
			this.exception = exception;
			this.done = true;
		}

		public String getId() {
			return id;
		}

		public String getServiceId() {
			return serviceId;
		}

		public String getName() {
			return name;
		}

		public ServiceRequest getRequest() {
			return request;
		}

		public synchronized ServiceResponse getResponse() {
			return response;
		}

		public synchronized Exception getException() {
			return exception;
		}

		public synchronized boolean isDone() {
			return done;
		}

		public String toString() {
			return id + " - " + name + (done ? (exception == null ? " (terminata)" : " (errore)") : " (in corso)");
		}
	}
}
