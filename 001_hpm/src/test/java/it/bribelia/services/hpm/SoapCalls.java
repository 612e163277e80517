/*
 * Starts the shared SOAP host and calls its services by id through WSProxy. Each result comes back
 * as a plain Object, and callers cast it to the type they expect.
 */
package it.bribelia.services.hpm;

import it.bribelia.backend.system.AxisServerHost;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceRequest;
import it.bribelia.ws.WSProxy;

import java.net.URL;
import java.util.Calendar;

/** Calls to the back-end services over SOAP, on the host's loopback server with the sample data. */
public class SoapCalls {

	public static void startServer() throws Exception {
		System.setProperty("hpm.user", "operatore");
		AxisServerHost.start(AxisServerHost.port());
	}

	public static URL url(String serviceId) throws Exception {
		return new URL("http://127.0.0.1:" + AxisServerHost.port() + "/axis/services/" + serviceId);
	}

	public static Object call(String serviceId, String method, Object... params) throws Exception {
		WSProxy proxy = new WSProxy(url(serviceId), 60);
		proxy.setRemoteMethodName(method);
		// Parameters are added in the order given, so they must match the remote method's
		// signature position by position.
		for (Object p : params)
			proxy.addParameter(p);
		return proxy.executeCall();
	}

	public static ServiceResponse execute(String serviceId, SimpleServiceRequest request) throws Exception {
		return (ServiceResponse) call(serviceId, "executeElaboration", request);
	}

	/** The current hour, less some hours. */
	public static Calendar hoursAgo(int hours) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Minutes, seconds and milliseconds are cleared before the shift, so the result is always
		// a whole hour. At 14:37, hoursAgo(3) is 11:00; at 01:20 it is 22:00 of the day before,
		// because add carries into the day.
		cal.add(Calendar.HOUR, -hours);
		return cal;
	}
}
