// Stand-in for the platform's it.bribelia.security.Role: a role, here the id of a service.
package it.bribelia.security;

public interface Role {

	public String getId();
}
