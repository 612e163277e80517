// Stand-in for the platform's it.bribelia.ws.WSProxy: the client's proxy of one back-end service,
// an Axis 1.4 call to <server>/axis/services/<serviceId> with the parameters added one by one.
package it.bribelia.ws;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;

import org.apache.axis.AxisFault;

public class WSProxy extends BaseWSProxy {

	private final ArrayList params = new ArrayList();

	public WSProxy(URL endpoint, int timeout) {
		super(endpoint, timeout);
	}

	public void addParameter(Object param) {
		params.add(param);
	}

	public Object executeCall() throws RemoteException {
		try {
			return executeCall(params.toArray());
		} finally {
			params.clear();
		}
	}

	/**
	 * Gives back the server's exception of that class that the fault carries
	 * (its fault string starts with the class name), else null.
	 */
	public static Throwable extractThrowable(RemoteException ex, Class cls) {
		if (!(ex instanceof AxisFault))
			return null;
		String fault = ((AxisFault) ex).getFaultString();
		if (fault == null || !fault.startsWith(cls.getName()))
			return null;
		String message = fault.substring(cls.getName().length());
		if (message.startsWith(":"))
			message = message.substring(1).trim();
		try {
			return (Throwable) cls.getConstructor(String.class).newInstance(message);
		} catch (Exception e) {
			return null;
		}
	}
}
