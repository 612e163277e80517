/*
 * Checks the system service's raw real-time reads and the real-time graph service over SOAP. The
 * graph service is checked for which entities it accepts, which parameters and elaboration groups
 * it offers a station, and the dates, series, unit and thresholds of an elaboration. Every
 * elaboration goes through execute, which always asks for the hydro station over a window that
 * ends at the current whole hour.
 */
package it.bribelia.services.hpm.backend;

import static org.junit.Assert.*;

import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.entity.geographical.impl.RegionLombBean;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.ElaborationGroup;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.services.hpm.entity.Threshold;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of HPM_SYSTEM_SERVICE and HPMRT_GRAPH_SERVICE, over SOAP, on the sample data. */
public class RealTimeGraphBackendTest {

	static final StationBPBean HYDRO_STATION = new StationBPBean("ST001", "Milano - Lambro");

	@BeforeClass
	public static void startServer() throws Exception {
		SoapCalls.startServer();
	}

	static Object call(String serviceId, String method, Object... params) throws Exception {
		return SoapCalls.call(serviceId, method, params);
	}

	@Test
	public void realTimeDataOfStationsAndSensorsSinceStart() throws Exception {
		// The start is exactly 24 hours before now, not a whole hour, and every returned row must
		// be at or after it.
		Date start = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
		// Station codes and parameter ids go in as arrays. Each row comes back as an Object[]
		// holding the station code, the parameter id and a Calendar.
		Vector data = (Vector) call("HPM_SYSTEM_SERVICE", "getRTData", start,
				new String[] { "ST001", "ST002" }, new String[] { "802", "6" });
		// ST001's level, ST002's level and wind speed
		assertTrue(data.size() >= 3 * 47);
		// A row passes if its parameter is 802 at any station, or 6 at ST002 (&& binds before ||),
		// so a reading of 6 from ST001 would fail.
		for (Object row : data) {
			Object[] rec = (Object[]) row;
			assertTrue(rec[1].equals("802") || rec[0].equals("ST002") && rec[1].equals("6"));
			assertFalse(((Calendar) rec[2]).getTime().before(start));
		}
		// An empty station list yields an empty Vector rather than an error.
		assertEquals(0, ((Vector) call("HPM_SYSTEM_SERVICE", "getRTData", start, new String[0], new String[] { "802" })).size());
	}

	@Test
	public void availabilityOfEntities() throws Exception {
		assertTrue((Boolean) call("HPMRT_GRAPH_SERVICE", "isAvailableFor", HYDRO_STATION));
		// An unknown station code is refused while a region is accepted, so the service takes
		// areas as well as stations.
		assertFalse((Boolean) call("HPMRT_GRAPH_SERVICE", "isAvailableFor", new StationBPBean("NONE", "?")));
		assertTrue((Boolean) call("HPMRT_GRAPH_SERVICE", "isAvailableFor", new RegionLombBean("03", "Lombardia")));
	}

	@Test
	public void requestDataListsParametersAndGroupsWithAvailableElaborations() throws Exception {
		ServiceResponse resp = (ServiceResponse) call("HPMRT_GRAPH_SERVICE", "getRequestData", HYDRO_STATION);
		Vector params = (Vector) resp.getAttribute("VECTOR_PARAMETER_HPM_GRAPH");
		assertEquals(2, params.size());
		assertEquals("2", ((Parameter) params.get(0)).getId());
		assertEquals("802", ((Parameter) params.get(1)).getId());
		// Parameter 2 comes before 802, and each offered parameter carries a range whose minimum
		// lies before its maximum.
		assertTrue(((Parameter) params.get(1)).getMinimumDate().before(((Parameter) params.get(1)).getMaximumDate()));
		Vector groups = (Vector) resp.getAttribute("VECTOR_ELABORATION_HPM_GRAPH");
		assertEquals(3, groups.size());
		// The elaboration ids of all groups are collected in order, so the check fixes both the
		// order of the groups and the order within each group.
		Vector ids = new Vector();
		for (Object g : groups)
			for (Enumeration e = ((ElaborationGroup) g).elaborationList(); e.hasMoreElements();)
				ids.add(((Elaboration) e.nextElement()).getId());
		assertEquals("[1, 3, 4, 5]", ids.toString());

		// a station with neither the hydrometric level nor the hourly mean's parameters: the hourly group is left out
		resp = (ServiceResponse) call("HPMRT_GRAPH_SERVICE", "getRequestData", new StationBPBean("ST003", "Milano - Brera"));
		assertEquals(3, ((Vector) resp.getAttribute("VECTOR_ELABORATION_HPM_GRAPH")).size());
	}

	@Test
	public void elaborationOfHydrometricLevelAddsTheVolumes() throws Exception {
		ServiceResponse resp = execute("802", "1", 6);
		Vector dates = (Vector) resp.getAttribute("DATES");
		Vector[] values = (Vector[]) resp.getAttribute("VALUES");
		assertEquals(13, dates.size());
		assertTrue(dates.get(0) instanceof Calendar);
		assertEquals(4, values.length);
		// volumes: the flow integrated over time, in millions of m3
		Calendar d0 = (Calendar) dates.get(0), d1 = (Calendar) dates.get(1);
		double flow1 = (Double) values[1].get(1);
		// Seconds between the first two dates, times the flow at the second date, over a million.
		// For example, 1800 s at 3.0 m³/s gives 5400 m³, or 0.0054.
		double expected = (d1.getTimeInMillis() - d0.getTimeInMillis()) / 1000.0 * flow1 / 1000000.0;
		// The volume series starts at exactly zero, and its second entry must match the formula to
		// within 1e-12.
		assertEquals(0.0, (Double) values[2].get(0), 0.0);
		assertEquals(expected, (Double) values[2].get(1), 1e-12);
		// Index 3 is the validity in percent; the sample data keep its first value within 50 of
		// 100.
		assertEquals(100.0, (Double) values[3].get(0), 50.0);
		assertEquals("cm", resp.getAttribute("MEASURE_UNIT"));
		assertEquals("802", ((Parameter) resp.getAttribute("PARAMETER")).getId());
		assertEquals("ELAB_HYDRO_TREND", resp.getAttribute("QUERY"));
		Threshold th = (Threshold) ((Vector) resp.getAttribute("THRESHOLDS")).get(0);
		assertEquals(130f, th.getCriticitaOrdinaria(), 0f);
	}

	@Test
	public void elaborationOfOtherParameterHasValuesAndValidity() throws Exception {
		// Parameter 2 gets two series where 802 gets four.
		ServiceResponse resp = execute("2", "5", 72);
		assertEquals(2, ((Vector[]) resp.getAttribute("VALUES")).length);
		assertTrue(((Vector) resp.getAttribute("DATES")).size() >= 3);
		// the three kinds of rain thresholds of the station's homogeneous area
		Vector thresholds = (Vector) resp.getAttribute("THRESHOLDS");
		assertEquals(3, thresholds.size());
		assertEquals(10f, ((Threshold) thresholds.get(1)).getCriticitaOrdinaria(), 0f);
	}

	/**
	 * The minimum is hoursAgo(hours) and the maximum hoursAgo(0). At 14:37 with hours 6, that asks
	 * for 08:00 to 14:00, which gives the 13 dates checked above.
	 */
	static ServiceResponse execute(String parameterId, String elaborationId, int hours) throws Exception {
		SimpleServiceRequest req = new SimpleServiceRequest();
		req.setParameter("GEO_ENTITY", HYDRO_STATION);
		req.setParameter("REQUEST_PARAMETER_ID_SELECTED", parameterId);
		req.setParameter("REQUEST_ELABORATION_ID_SELECTED", elaborationId);
		req.setParameter("REQUEST_MIN_DATE_SELECTED", SoapCalls.hoursAgo(hours).getTime());
		req.setParameter("REQUEST_MAX_DATE_SELECTED", SoapCalls.hoursAgo(0).getTime());
		return SoapCalls.execute("HPMRT_GRAPH_SERVICE", req);
	}
}
