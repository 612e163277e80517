// Stand-in for the platform's it.bribelia.ws.BuildRequestDataException: the data of a request could not be built.
package it.bribelia.ws;

public class BuildRequestDataException extends Exception {

	public BuildRequestDataException(String message) {
		super(message);
	}
}
