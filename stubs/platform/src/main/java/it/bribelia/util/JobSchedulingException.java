// Stand-in for the platform's it.bribelia.util.JobSchedulingException: a batch job could not be scheduled or read.
package it.bribelia.util;

public class JobSchedulingException extends Exception {

	public JobSchedulingException(String message) {
		super(message);
	}
}
