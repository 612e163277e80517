// Stand-in for the platform's it.bribelia.ws.SimpleServiceRequest: a bean holding a Hashtable,
// so that Axis serializes it by its getter and setter.
package it.bribelia.ws;

import java.io.Serializable;
import java.util.Hashtable;

public class SimpleServiceRequest implements ServiceRequest, Serializable {

	private Hashtable parameters = new Hashtable();

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, Object value) {
		if (value == null)
			parameters.remove(name);
		else
			parameters.put(name, value);
	}

	public Hashtable getParameters() {
		return parameters;
	}

	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}
}
