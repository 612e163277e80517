// Stand-in for the platform's it.bribelia.ws.WSService: what every back-end and client service is.
package it.bribelia.ws;

public interface WSService {

	public String getID();
}
