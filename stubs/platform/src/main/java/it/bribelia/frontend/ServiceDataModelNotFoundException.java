// Stand-in for the platform's it.bribelia.frontend.ServiceDataModelNotFoundException: no data model could be built;
// the localized message is the one shown to the user.
package it.bribelia.frontend;

public class ServiceDataModelNotFoundException extends Exception {

	private final String localizedMessage;

	public ServiceDataModelNotFoundException(String message, String localizedMessage) {
		super(message);
		this.localizedMessage = localizedMessage;
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}
}
