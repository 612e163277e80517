// Stand-in for the platform's it.bribelia.ws.SimpleServiceResponse: a bean holding a Hashtable,
// so that Axis serializes it by its getter and setter.
package it.bribelia.ws;

import java.io.Serializable;
import java.util.Hashtable;

public class SimpleServiceResponse implements ServiceResponse, Serializable {

	private Hashtable attributes = new Hashtable();

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		if (value == null)
			attributes.remove(name);
		else
			attributes.put(name, value);
	}

	public Hashtable getAttributes() {
		return attributes;
	}

	public void setAttributes(Hashtable attributes) {
		this.attributes = attributes;
	}
}
