// Stand-in for the platform's it.bribelia.frontend.ServiceReportNotFoundException: no report could be built;
// the localized message is the one shown to the user.
package it.bribelia.frontend;

public class ServiceReportNotFoundException extends Exception {

	private final String localizedMessage;

	public ServiceReportNotFoundException(String message, String localizedMessage) {
		super(message);
		this.localizedMessage = localizedMessage;
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}
}
