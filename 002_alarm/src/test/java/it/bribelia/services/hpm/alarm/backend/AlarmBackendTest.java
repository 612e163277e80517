/*
 * Calls the methods of HPM_ALARM_SERVICE over SOAP on the sample data and checks the shape of each
 * response and a few of its values. Requests for executeElaboration are built by alarm, which
 * always sets the alarm type, the geographic entity and the station child type, and adds one extra
 * parameter when a name is given. Responses carry CODES, one station code per row, and VALUES, an
 * array of vectors that the tests read by the same row index as CODES. The series methods return
 * an array of vectors under ACCUMULATE_RAIN_LIST instead.
 */
package it.bribelia.services.hpm.alarm.backend;

import static org.junit.Assert.*;

import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.geographical.impl.RegionLombBean;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.services.hpm.alarm.entity.Parameter;
import it.bribelia.services.hpm.alarm.entity.SimpleParameter;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceRequest;

import java.util.Calendar;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of HPM_ALARM_SERVICE, over SOAP, on the sample data. */
public class AlarmBackendTest {

	static final RegionLombBean REGION = new RegionLombBean("03", "Lombardia");
	static final StationBPBean HYDRO_STATION = new StationBPBean("ST001", "Milano - Lambro");

	@BeforeClass
	public static void startServer() throws Exception {
		SoapCalls.startServer();
	}

	/**
	 * The arguments go straight to the named service method, and the untyped result is cast by
	 * each caller.
	 */
	static Object call(String method, Object... params) throws Exception {
		return SoapCalls.call("HPM_ALARM_SERVICE", method, params);
	}

	static ServiceResponse alarm(String type, GeoEntity entity, String name, Object value) throws Exception {
		SimpleServiceRequest req = new SimpleServiceRequest();
		req.setParameter("TYPE_ALARM_ID", type);
		req.setParameter("GEO_ENTITY", entity);
		// Stations are the child type, so the rows are the stations inside the entity.
		req.setParameter("GEO_CHILD_TYPE", StationBPBean.class.getName());
		// Alarm types that need no extra input pass a null name, and no extra parameter is set.
		if (name != null)
			req.setParameter(name, value);
		return (ServiceResponse) call("executeElaboration", req);
	}

	@Test
	public void requestDataGivesTheRainAndTheGenericAlarmParameters() throws Exception {
		ServiceResponse resp = (ServiceResponse) call("getRequestData", REGION);
		// For a region there is one rain parameter, in mm, and a generic list whose first two
		// entries are 802 and Precipitazione.
		Vector rain = (Vector) resp.getAttribute("VECTOR_PARAMETER_HPM_ALARM");
		assertEquals(1, rain.size());
		assertEquals("mm", ((Parameter) rain.get(0)).getUnitMesure());
		Vector generic = (Vector) resp.getAttribute("MODELS_GENERICALARM_PARAMETER_LIST");
		assertEquals("802", ((Parameter) generic.get(0)).getId());
		assertEquals("Precipitazione", ((Parameter) generic.get(1)).getName());

		// For a station instead of a region, both attributes are absent.
		resp = (ServiceResponse) call("getRequestData", HYDRO_STATION);
		assertNull(resp.getAttribute("VECTOR_PARAMETER_HPM_ALARM"));
		assertNull(resp.getAttribute("MODELS_GENERICALARM_PARAMETER_LIST"));
	}

	@Test
	public void genericAlarmGivesStateValueAndDateOfEachRequestedParameter() throws Exception {
		Vector generic = (Vector) ((ServiceResponse) call("getRequestData", REGION)).getAttribute("MODELS_GENERICALARM_PARAMETER_LIST");
		// The whole generic parameter list from getRequestData is sent back as the request
		// parameter.
		ServiceResponse resp = alarm("GERERIC_ALARM_RT", REGION, "REQUEST_PARAMETER_SH_RT", generic);
		assertEquals("[ST001, ST002, ST003]", resp.getAttribute("CODES").toString());
		Vector[] values = (Vector[]) resp.getAttribute("VALUES");
		// There are six vectors, three per requested parameter; the first three are the first
		// parameter's state, value and date.
		assertEquals(6, values.length);
		// ST001's level is over the moderate threshold
		assertEquals(4, ((Double) values[0].get(0)).intValue());
		assertTrue((Double) values[1].get(0) >= 140);
		assertTrue(values[2].get(0) instanceof Calendar);
		assertTrue(resp.getAttribute("DATE_OF_LAST_STATE") instanceof Calendar);

		// the state of only the second parameter: the first slot has no data
		Vector second = new Vector();
		// An all-empty SimpleParameter fills the first slot, so the real parameter keeps position
		// two.
		second.add(new SimpleParameter());
		second.add(generic.get(1));
		resp = alarm("GERERIC_ALARM_SH_A", REGION, "REQUEST_PARAMETER_SH_RT", second);
		values = (Vector[]) resp.getAttribute("VALUES");
		// The empty slot gives state 0 and a null value instead of an error.
		assertEquals(0, ((Double) values[0].get(0)).intValue());
		assertNull(values[1].get(0));
		// values[3] is the second parameter's state vector; the third station's state there is at
		// least 2.
		assertTrue(((Double) values[3].get(2)).intValue() >= 2);
	}

	@Test
	public void twoHourTrendOfAParameter() throws Exception {
		// The trend takes a single parameter id as a string, not the parameter vector.
		ServiceResponse resp = alarm("GERERIC_ALARM_SH_B", REGION, "PARAMETER_SH_B_ID", "802");
		assertEquals("[ST001, ST002]", resp.getAttribute("CODES").toString());
		Vector[] values = (Vector[]) resp.getAttribute("VALUES");
		assertEquals(1, values.length);
		// the river's level falls in these hours, the lake's stays within 1%
		assertEquals(0, ((Double) values[0].get(0)).intValue());
		assertEquals(1, ((Double) values[0].get(1)).intValue());
	}

	@Test
	public void hydraulicRiskFromRainAndLandslidesGiveTheThreeLatestStatesOfEachStation() throws Exception {
		// Each type is a one-element array, and its string also serves as the assertion message.
		String[][] types = { { "HYDRO_ALARM_RAIN" }, { "LANDSLIDE_ALARM_VIGILANCE" }, { "LANDSLIDE_ALARM_PREVISION" } };
		for (String[] type : types) {
			ServiceResponse resp = alarm(type[0], REGION, null, null);
			Vector codes = (Vector) resp.getAttribute("CODES");
			// Rows are grouped by station, three per station, so three stations give nine codes.
			assertEquals(type[0], "[ST001, ST001, ST001, ST002, ST002, ST002, ST003, ST003, ST003]", codes.toString());
			Vector[] values = (Vector[]) resp.getAttribute("VALUES");
			assertEquals(3, values.length);
			// Within a station the dates run newest first: row 0 is after row 1.
			assertTrue(((Calendar) values[2].get(0)).after(values[2].get(1)));
			assertEquals("2", ((Parameter) resp.getAttribute("PARAMETER_RAIN")).getId());
		}
	}

	@Test
	public void hydraulicRiskFromLevelsComparesWithTheConfiguredThresholds() throws Exception {
		// The extra parameter's key equals the alarm type, and its value selects which thresholds
		// the levels are compared with.
		ServiceResponse resp = alarm("HYDRO_ALARM_LEVEL", REGION, "HYDRO_ALARM_LEVEL", "LEVEL_ALLERTAMENTO");
		assertEquals("[ST001, ST002]", resp.getAttribute("CODES").toString());
		Vector[] values = (Vector[]) resp.getAttribute("VALUES");
		assertEquals(4, ((Double) values[0].get(0)).intValue());
		assertEquals(1, ((Double) values[0].get(1)).intValue());
		resp = alarm("HYDRO_ALARM_LEVEL", REGION, "HYDRO_ALARM_LEVEL", "LEVEL_CRITICITA");
		assertEquals(4, ((Double) ((Vector[]) resp.getAttribute("VALUES"))[0].get(0)).intValue());
		// drought is below its thresholds
		resp = alarm("HYDRO_ALARM_LEVEL", REGION, "HYDRO_ALARM_LEVEL", "LEVEL_SICCITA");
		assertEquals(2, ((Double) ((Vector[]) resp.getAttribute("VALUES"))[0].get(0)).intValue());
		// The level alarm also reports its parameter under PARAMETER_RAIN, here 802.
		assertEquals("802", ((Parameter) resp.getAttribute("PARAMETER_RAIN")).getId());
	}

	@Test
	public void unknownAlarmGivesAnEmptyResponse() throws Exception {
		ServiceResponse resp = alarm("NO_ALARM", REGION, null, null);
		// An unknown type gives no CODES attribute at all.
		assertNull(resp.getAttribute("CODES"));
	}

	@Test
	public void stationSeriesForTheAlarmGraph() throws Exception {
		ServiceResponse resp = (ServiceResponse) call("getHydroRainData", HYDRO_STATION, "HYDRO_ALARM_RAIN");
		Vector[] list = (Vector[]) resp.getAttribute("ACCUMULATE_RAIN_LIST");
		// Seven series of 48 points. Series 2 holds Long values, and series 3 starts at 10.0.
		assertEquals(7, list.length);
		assertEquals(48, list[0].size());
		assertTrue(list[2].get(0) instanceof Long);
		assertEquals(10.0, (Double) list[3].get(0), 0.0);
		assertEquals(7, ((Vector[]) ((ServiceResponse) call("getHydroRainData", HYDRO_STATION, "LANDSLIDE_ALARM_VIGILANCE"))
				.getAttribute("ACCUMULATE_RAIN_LIST")).length);
		// A region gives no series; only a station does.
		assertNull(((ServiceResponse) call("getHydroRainData", REGION, "HYDRO_ALARM_RAIN")).getAttribute("ACCUMULATE_RAIN_LIST"));

		resp = (ServiceResponse) call("getPrevisionLandslideData", HYDRO_STATION, "LANDSLIDE_ALARM_PREVISION");
		list = (Vector[]) resp.getAttribute("ACCUMULATE_RAIN_LIST");
		// The forecast gives eight series of 24 points. Series 3 holds Long values, 0 at the first
		// point and 1 at the last.
		assertEquals(8, list.length);
		assertEquals(24, list[0].size());
		assertEquals(Long.valueOf(0), list[3].get(0));
		assertEquals(Long.valueOf(1), list[3].get(23));
		// the four thresholds, the extreme one too
		assertEquals(80.0, (Double) list[7].get(0), 0.0);
	}
}
