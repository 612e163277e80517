/*
 * Checks the historian graph and the real-time and historian theme services over SOAP. Historian
 * data are capped at userLimit, both in the parameter ranges offered and in the parameter returned
 * with an elaboration. A theme request names a geographical parent and a child type and gets back
 * the codes of the matching stations with their values. One test calls with no session to see the
 * server refuse it.
 */
package it.bribelia.services.hpm.backend;

import static org.junit.Assert.*;

import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.entity.geographical.impl.ProvinceLombBean;
import it.bribelia.entity.geographical.impl.RegionLombBean;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.junit.BeforeClass;
import org.junit.Test;

/** The historian graph and the real-time and historian themes, over SOAP, on the sample data. */
public class HistorianAndThemeBackendTest {

	static final StationBPBean HYDRO_STATION = new StationBPBean("ST001", "Milano - Lambro");

	@BeforeClass
	public static void startServer() throws Exception {
		SoapCalls.startServer();
	}

	/** The signed-in user sees historian data up to the start of yesterday. */
	static Date userLimit() {
		// At 14:37 this gives 00:00 of yesterday: the whole hour from hoursAgo, the hour set to 0,
		// then one day back.
		Calendar cal = SoapCalls.hoursAgo(0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return cal.getTime();
	}

	@Test
	public void historianGraphIsLimitedByTheUserTimeAndAddsTheVolumes() throws Exception {
		ServiceResponse resp = (ServiceResponse) SoapCalls.call("HPMHS_GRAPH_SERVICE", "getRequestData", HYDRO_STATION);
		Vector params = (Vector) resp.getAttribute("VECTOR_PARAMETER_HPM_GRAPH");
		assertEquals(2, params.size());
		for (Object p : params)
			assertEquals(userLimit(), ((Parameter) p).getMaximumDate());

		// The window runs from 30 hours ago to 24 hours ago. That is six hours and so 13 dates,
		// with the same four series and the same growing volume as the real-time hydro response.
		SimpleServiceRequest req = request(HYDRO_STATION, "802", "2", 30, 24);
		resp = SoapCalls.execute("HPMHS_GRAPH_SERVICE", req);
		assertEquals(13, ((Vector) resp.getAttribute("DATES")).size());
		Vector[] values = (Vector[]) resp.getAttribute("VALUES");
		assertEquals(4, values.length);
		assertTrue((Double) values[2].get(12) > (Double) values[2].get(1));
		assertEquals(userLimit(), ((Parameter) resp.getAttribute("PARAMETER")).getMaximumDate());
	}

	@Test
	public void historianCallWithoutSessionIsRefused() throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(SoapCalls.url("HPMHS_GRAPH_SERVICE"));
		call.setOperationName(new QName("getRequestData"));
		// A bare Axis Call is used instead of WSProxy. Registering the wire types still lets the
		// station bean serialize, so the fault comes from the server's authorization check and not
		// from the client.
		it.bribelia.ws.BaseWSProxy.registerWireTypes(call.getTypeMapping());
		try {
			call.invoke(new Object[] { HYDRO_STATION });
			fail("a call without a session must be refused");
		} catch (AxisFault fault) {
			// The fault string also serves as the assertion message, so an unexpected fault shows
			// what the server said.
			assertTrue(fault.getFaultString(), fault.getFaultString().startsWith("it.bribelia.security.AuthorizationException"));
		}
	}

	@Test
	public void realTimeThemeGivesTheChildStationsAndKeepsThoseOverTheThreshold() throws Exception {
		RegionLombBean region = new RegionLombBean("03", "Lombardia");
		assertTrue((Boolean) SoapCalls.call("HPMRT_THEME_SERVICE", "isAvailableFor", region));
		ServiceResponse resp = (ServiceResponse) SoapCalls.call("HPMRT_THEME_SERVICE", "getRequestData", region);
		assertEquals(4, ((Vector) resp.getAttribute("VECTOR_PARAMETER_HPM_THEME")).size());
		assertEquals(3, ((Vector) resp.getAttribute("VECTOR_ELABORATION_HPM_THEME")).size());

		// Parameter 2 with elaboration 2 over the last 48 hours lists every child station of the
		// region. The value at index 1 must exceed the one at index 2.
		SimpleServiceRequest req = request(region, "2", "2", 48, 0);
		resp = SoapCalls.execute("HPMRT_THEME_SERVICE", req);
		assertEquals("[ST001, ST002, ST003]", resp.getAttribute("CODES").toString());
		Vector[] values = (Vector[]) resp.getAttribute("VALUES");
		assertEquals(2, values.length);
		assertTrue((Double) values[0].get(1) > (Double) values[0].get(2));

		// the stations whose rain went over 3 mm: ST002 only, for 2 hours a day
		req.setParameter("REQUEST_ELABORATION_ID_SELECTED", "3");
		req.setParameter("THRESHOLD", Double.valueOf(3.0));
		resp = SoapCalls.execute("HPMRT_THEME_SERVICE", req);
		assertEquals("[ST002]", resp.getAttribute("CODES").toString());
		assertEquals(4.0, (Double) ((Vector[]) resp.getAttribute("VALUES"))[0].get(0), 1.0);
	}

	@Test
	public void historianThemeGivesTheChildStationsOfAProvince() throws Exception {
		ProvinceLombBean milano = new ProvinceLombBean("015", "Milano");
		ServiceResponse resp = (ServiceResponse) SoapCalls.call("HPMHS_THEME_SERVICE", "getRequestData", milano);
		Vector params = (Vector) resp.getAttribute("VECTOR_PARAMETER_HPM_THEME");
		assertEquals(userLimit(), ((Parameter) params.get(0)).getMaximumDate());
		// Between 72 and 48 hours ago, parameter 3 is found only at ST003 and parameter 2 at ST001
		// and ST003, so the child list depends on the parameter asked.
		resp = SoapCalls.execute("HPMHS_THEME_SERVICE", request(milano, "3", "1", 72, 48));
		assertEquals("[ST003]", resp.getAttribute("CODES").toString());
		resp = SoapCalls.execute("HPMHS_THEME_SERVICE", request(milano, "2", "2", 72, 48));
		assertEquals("[ST001, ST003]", resp.getAttribute("CODES").toString());
	}

	/**
	 * fromHoursAgo is the larger number and gives the minimum date, while toHoursAgo gives the
	 * maximum. GEO_CHILD_TYPE names the station class as the kind of child to list.
	 */
	static SimpleServiceRequest request(Object entity, String parameterId, String elaborationId, int fromHoursAgo, int toHoursAgo) {
		SimpleServiceRequest req = new SimpleServiceRequest();
		req.setParameter("GEO_ENTITY", entity);
		req.setParameter("GEO_CHILD_TYPE", StationBPBean.class.getName());
		req.setParameter("REQUEST_PARAMETER_ID_SELECTED", parameterId);
		req.setParameter("REQUEST_ELABORATION_ID_SELECTED", elaborationId);
		req.setParameter("REQUEST_MIN_DATE_SELECTED", SoapCalls.hoursAgo(fromHoursAgo).getTime());
		req.setParameter("REQUEST_MAX_DATE_SELECTED", SoapCalls.hoursAgo(toHoursAgo).getTime());
		return req;
	}
}
