// Stand-in for the platform's it.bribelia.ws.BaseWSProxy: a SOAP call over Apache Axis 1.4 to one
// service endpoint. Every call carries the client's session id as a SOAP header; the client signs in
// once, as the user named by the setting hpm.user, through the sign-in service beside the endpoint.
package it.bribelia.ws;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.SOAPHeaderElement;

public class BaseWSProxy {

	public static final String SIGN_IN_SERVICE = "SECURITY_SERVICE";

	static final String SESSION_NS = "urn:it.bribelia.security";
	static final String SESSION_HEADER = "sessionID";
	static final String WIRE_NS = "urn:it.bribelia.ws";

	/** The classes that cross the wire, registered as beans on the client and on the server. */
	static final String[] WIRE_CLASSES = {
		"it.bribelia.ws.SimpleServiceRequest",
		"it.bribelia.ws.SimpleServiceResponse",
		"it.bribelia.security.User",
		"it.bribelia.entity.geographical.impl.RegionLombBean",
		"it.bribelia.entity.geographical.impl.ProvinceLombBean",
		"it.bribelia.entity.geographical.impl.CommuneLombBean",
		"it.bribelia.entity.hpm.impl.StationLombBean",
		"it.bribelia.entity.hpm.impl.StationBPBean",
		"it.bribelia.services.hpm.entity.SimpleParameter",
		"it.bribelia.services.hpm.entity.SimpleElaboration",
		"it.bribelia.services.hpm.entity.SimpleElaborationGroup",
		"it.bribelia.services.hpm.entity.SimpleThreshold",
		"it.bribelia.services.hpm.alarm.entity.SimpleParameter" };

	private static final Service service = new Service();
	private static Long clientSession;

	private final URL endpoint;
	private final int timeout;
	private String methodName;

	public BaseWSProxy(URL endpoint, int timeout) {
		this.endpoint = endpoint;
		this.timeout = timeout;
	}

	public void setRemoteMethodName(String methodName) {
		this.methodName = methodName;
	}

	public Object executeCall(Object... params) throws RemoteException {
		Long session = methodName.equals("signIn") ? null : clientSession(endpoint);
		try {
			Call call = (Call) service.createCall();
			call.setTargetEndpointAddress(endpoint);
			call.setOperationName(new QName(methodName));
			call.setTimeout(Integer.valueOf(timeout * 1000));
			registerWireTypes(call.getTypeMapping());
			if (session != null)
				call.addHeader(new SOAPHeaderElement(SESSION_NS, SESSION_HEADER, session.toString()));
			return call.invoke(params);
		} catch (javax.xml.rpc.ServiceException ex) {
			throw AxisFault.makeFault(ex);
		}
	}

	public static Long extractSessionID(Message message) {
		try {
			SOAPHeaderElement header = message.getSOAPEnvelope().getHeaderByName(SESSION_NS, SESSION_HEADER);
			return header == null ? null : Long.valueOf(header.getValue().trim());
		} catch (Exception ex) {
			return null;
		}
	}

	/** Registers every class of the wire list that this side has as an Axis bean. */
	public static void registerWireTypes(TypeMapping typeMapping) {
		for (int i = 0; i < WIRE_CLASSES.length; i++) {
			try {
				Class cls = Class.forName(WIRE_CLASSES[i]);
				QName qname = new QName(WIRE_NS, WIRE_CLASSES[i]);
				typeMapping.register(cls, qname, new BeanSerializerFactory(cls, qname),
						new BeanDeserializerFactory(cls, qname));
			} catch (ClassNotFoundException ex) {
				// that part is not installed on this side
			}
		}
	}

	private static synchronized Long clientSession(URL endpoint) throws RemoteException {
		String user = System.getProperty("hpm.user");
		if (clientSession == null && user != null && user.length() > 0) {
			try {
				BaseWSProxy signIn = new BaseWSProxy(new URL(endpoint, SIGN_IN_SERVICE), 60);
				signIn.setRemoteMethodName("signIn");
				clientSession = (Long) signIn.executeCall(user);
			} catch (java.net.MalformedURLException ex) {
				throw AxisFault.makeFault(ex);
			}
		}
		return clientSession;
	}
}
