// Stand-in for the platform's it.bribelia.ws.ElaborationExecutionException: an elaboration failed.
package it.bribelia.ws;

public class ElaborationExecutionException extends Exception {

	public ElaborationExecutionException(String message) {
		super(message);
	}
}
