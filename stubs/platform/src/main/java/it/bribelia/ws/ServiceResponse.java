// Stand-in for the platform's it.bribelia.ws.ServiceResponse: the attributes a service answers.
package it.bribelia.ws;

public interface ServiceResponse {

	public Object getAttribute(String name);
}
