// Stand-in for the platform's it.bribelia.ws.ServiceRequest: the parameters of a service call.
package it.bribelia.ws;

public interface ServiceRequest {

	public Object getParameter(String name);

	public void setParameter(String name, Object value);
}
