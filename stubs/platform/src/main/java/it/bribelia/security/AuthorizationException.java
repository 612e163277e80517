// Stand-in for the platform's it.bribelia.security.AuthorizationException: a request without a signed-in user.
package it.bribelia.security;

public class AuthorizationException extends RuntimeException {

	public AuthorizationException(String message) {
		super(message);
	}
}
