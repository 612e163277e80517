// Stand-in for the platform's it.bribelia.security.impl.SimpleRole.
package it.bribelia.security.impl;

import it.bribelia.security.Role;

import java.io.Serializable;

public class SimpleRole implements Role, Serializable {

	private final String id;

	public SimpleRole(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String toString() {
		return id;
	}
}
