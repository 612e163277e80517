/*
 * Checks the express graph services over SOAP against the sample data: which stations each service
 * accepts, which query the server picks, how many dates a window yields and the shape of the value
 * series. Requests come from two builders. One asks for a parameter over a number of hours before
 * now. The other asks by day, where 0 means the last 24 hours.
 */
package it.bribelia.services.hpm.backend;

import static org.junit.Assert.*;

import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceRequest;
import it.bribelia.ws.WSProxy;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The express graph services, over SOAP, on the sample data. */
public class ExpressBackendTest {

	/**
	 * ST001 is used for the hydro checks and ST002 for the rain, temperature and wind ones. ST003
	 * appears only as a station the hydro service refuses.
	 */
	static final StationBPBean HYDRO_STATION = new StationBPBean("ST001", "Milano - Lambro");
	static final StationBPBean METEO_STATION = new StationBPBean("ST002", "Como - Villa Geno");

	@BeforeClass
	public static void startServer() throws Exception {
		SoapCalls.startServer();
	}

	@Test
	public void expressGraphOfAParameterOverTheHoursBeforeItsLastDate() throws Exception {
		assertTrue((Boolean) SoapCalls.call("HPMRT_EXPRESS_GRAPH_SERVICE", "isAvailableFor", METEO_STATION));
		ServiceResponse resp = SoapCalls.execute("HPMRT_EXPRESS_GRAPH_SERVICE", expressTime(METEO_STATION, "3", 6));
		assertEquals("ELAB_TEMPORAL_TREND", resp.getAttribute("QUERY"));
		// Six hours give 13 dates, 12 half-hour steps with both ends included. The last date must
		// equal hoursAgo(0), so the window ends at the current whole hour.
		assertEquals(13, ((Vector) resp.getAttribute("DATES")).size());
		assertEquals(SoapCalls.hoursAgo(0).getTime(), ((Calendar) ((Vector) resp.getAttribute("DATES")).get(12)).getTime());

		// rain is cumulated
		resp = SoapCalls.execute("HPMRT_EXPRESS_GRAPH_SERVICE", expressTime(METEO_STATION, "2", 12));
		assertEquals("ELAB_CUMULATED", resp.getAttribute("QUERY"));
		Vector cumulated = ((Vector[]) resp.getAttribute("VALUES"))[0];
		// Each cumulated value must be at least the one before it, so the series never falls. The
		// check that follows makes sure some rain fell in the window.
		for (int i = 1; i < cumulated.size(); i++)
			assertTrue((Double) cumulated.get(i) >= (Double) cumulated.get(i - 1));
		assertTrue((Double) cumulated.get(cumulated.size() - 1) > 0);
	}

	@Test
	public void expressGraphOfAnUnknownParameterIsAnElaborationError() throws Exception {
		try {
			SoapCalls.execute("HPMRT_EXPRESS_GRAPH_SERVICE", expressTime(METEO_STATION, "999", 6));
			fail("an unknown parameter must fail");
		} catch (RemoteException ex) {
			// The server's exception reaches the client wrapped in a RemoteException;
			// extractThrowable digs it out so that its type and its exact message can be checked.
			Throwable server = WSProxy.extractThrowable(ex, ElaborationExecutionException.class);
			assertTrue(server instanceof ElaborationExecutionException);
			assertEquals("ParameterDescriber for ID <<999>> not found", server.getMessage());
		}
	}

	@Test
	public void expressHydroGivesLevelsFlowVolumesAndValidity() throws Exception {
		assertTrue((Boolean) SoapCalls.call("HPMRT_EXPRESSHYDRO_GRAPH_SERVICE", "isAvailableFor", HYDRO_STATION));
		assertFalse((Boolean) SoapCalls.call("HPMRT_EXPRESSHYDRO_GRAPH_SERVICE", "isAvailableFor", new StationBPBean("ST003", "Milano - Brera")));
		ServiceResponse resp = SoapCalls.execute("HPMRT_EXPRESSHYDRO_GRAPH_SERVICE", expressType(HYDRO_STATION, 0));
		// Day 0 gives 49 dates. The four series are value, flow, volume and validity, and the
		// volume at the last date must exceed the one at index 1.
		assertEquals(49, ((Vector) resp.getAttribute("DATES")).size());
		Vector[] values = (Vector[]) resp.getAttribute("VALUES");
		assertEquals(4, values.length);
		assertTrue((Double) values[2].get(48) > (Double) values[2].get(1));
		assertEquals("802", ((Parameter) resp.getAttribute("PARAMETER")).getId());
		assertNotNull(resp.getAttribute("THRESHOLDS"));

		resp = SoapCalls.execute("HPMRT_EXPRESSHYDRO_GRAPH_SERVICE", expressType(HYDRO_STATION, 1));
		Vector dates = (Vector) resp.getAttribute("DATES");
		// A past day (1) gives 48 dates, one fewer than day 0, and the first date falls at hour 0.
		assertEquals(48, dates.size());
		assertEquals(0, ((Calendar) dates.get(0)).get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void expressRainGivesTheLast24HoursHourlyAndAPastDayCumulated() throws Exception {
		ServiceResponse resp = SoapCalls.execute("HPMRT_EXPRESSPLUVIO_GRAPH_SERVICE", expressType(METEO_STATION, 0));
		assertEquals("ELAB_CUMULATED_24H", resp.getAttribute("QUERY"));
		// The last 24 hours of rain give 25 dates, one per hour with both ends included, and two
		// series.
		assertEquals(25, ((Vector) resp.getAttribute("DATES")).size());
		assertEquals(2, ((Vector[]) resp.getAttribute("VALUES")).length);

		resp = SoapCalls.execute("HPMRT_EXPRESSPLUVIO_GRAPH_SERVICE", expressType(METEO_STATION, 2));
		assertEquals("ELAB_CUMULATED", resp.getAttribute("QUERY"));
		Vector cumulated = ((Vector[]) resp.getAttribute("VALUES"))[0];
		assertEquals(48, cumulated.size());
		// two showers of three hours a day
		assertTrue((Double) cumulated.get(47) > 10.0);
	}

	@Test
	public void expressTemperatureAndWindSpeedOfAStationThatHasThem() throws Exception {
		assertFalse((Boolean) SoapCalls.call("HPMRT_EXPRESSTEMP_GRAPH_SERVICE", "isAvailableFor", HYDRO_STATION));
		// Availability is decided per station and service: ST001 is refused for temperature, while
		// ST002 is accepted for wind speed.
		assertTrue((Boolean) SoapCalls.call("HPMRT_EXPRESSWINDSPEED_GRAPH_SERVICE", "isAvailableFor", METEO_STATION));
		ServiceResponse resp = SoapCalls.execute("HPMRT_EXPRESSTEMP_GRAPH_SERVICE", expressType(METEO_STATION, 0));
		assertEquals("3", ((Parameter) resp.getAttribute("PARAMETER")).getId());
		assertEquals(49, ((Vector) resp.getAttribute("DATES")).size());
		resp = SoapCalls.execute("HPMRT_EXPRESSWINDSPEED_GRAPH_SERVICE", expressType(METEO_STATION, 1));
		assertEquals("m/s", resp.getAttribute("MEASURE_UNIT"));
		assertEquals(48, ((Vector) resp.getAttribute("DATES")).size());
	}

	/**
	 * The server reads the window length from EXPRESS_TIME, boxed as an Integer; the parameter id
	 * chooses between the trend and the cumulated query.
	 */
	static SimpleServiceRequest expressTime(StationBPBean station, String parameterId, int hours) {
		SimpleServiceRequest req = new SimpleServiceRequest();
		req.setParameter("GEO_ENTITY", station);
		req.setParameter("REQUEST_PARAMETER_ID_SELECTED", parameterId);
		req.setParameter("EXPRESS_TIME", Integer.valueOf(hours));
		return req;
	}

	/**
	 * A day-based request carries no parameter id, because each express service fixes its own, as
	 * the PARAMETER attribute of the hydro and temperature responses shows.
	 */
	static SimpleServiceRequest expressType(StationBPBean station, int daysAgo) {
		SimpleServiceRequest req = new SimpleServiceRequest();
		req.setParameter("GEO_ENTITY", station);
		req.setParameter("EXPRESS_TYPE", Integer.valueOf(daysAgo));
		return req;
	}
}
