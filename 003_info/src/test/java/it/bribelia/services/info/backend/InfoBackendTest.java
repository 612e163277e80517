/*
 * Checks the answers of the getInfo operation of INFO_SERVICE on the sample data for stations,
 * communes, provinces and regions, called through SoapCalls against a server started once for the
 * class. Each test reads up to three parts of the response: the label Vector under ATTIBUTES_LIST,
 * the value Map under ATTIBUTES_VALUES_LIST and, for stations, the parameter Vector under
 * EXTRA_INFOS_LIST. The last test clears the DatabaseManager singleton by reflection and changes
 * the hpm.db.driver system property in this JVM, so it expects the server to build its database
 * manager in the same JVM as the tests.
 */
package it.bribelia.services.info.backend;

import static org.junit.Assert.*;

import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.geographical.impl.CommuneLombBean;
import it.bribelia.entity.geographical.impl.ProvinceLombBean;
import it.bribelia.entity.geographical.impl.RegionLombBean;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.services.info.backend.db.DatabaseManager;
import it.bribelia.ws.ServiceResponse;

import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** getInfo of INFO_SERVICE, over SOAP, on the sample data. */
public class InfoBackendTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// The server has to be up before any call; @BeforeClass runs this once, before every test
		// of the class.
		SoapCalls.startServer();
	}

	static ServiceResponse info(GeoEntity entity) throws Exception {
		// The SOAP answer comes back as Object and is cast here; the last test expects a failed
		// call to throw RemoteException out of this method.
		return (ServiceResponse) SoapCalls.call("INFO_SERVICE", "getInfo", entity);
	}

	@Test
	public void stationWithTheHydrometricLevelKeepsTheHeightOfTheZero() throws Exception {
		ServiceResponse resp = info(new StationBPBean("ST001", "Milano - Lambro"));
		Vector labels = (Vector) resp.getAttribute("ATTIBUTES_LIST");
		Map values = (Map) resp.getAttribute("ATTIBUTES_VALUES_LIST");
		// ST001 measures the hydrometric level, so the height of the zero is listed and the height
		// above sea is not.
		assertTrue(labels.contains("STATION_HEIGHT_ZERO"));
		assertFalse(labels.contains("STATION_HEIGHT_SEA"));
		assertEquals("112.35", values.get("STATION_HEIGHT_ZERO"));
		assertEquals("Fiume Lambro", values.get("STATION_RIVER"));
		// A station with no lake still has the label, with the value "n.d." rather than no entry.
		assertEquals("n.d.", values.get("STATION_LAKE"));
		assertEquals("Centro Funzionale Regionale", values.get("STATION_AGENCY_MANAGER"));
		Vector parameters = (Vector) resp.getAttribute("EXTRA_INFOS_LIST");
		assertEquals(2, parameters.size());
		assertTrue(parameters.contains("Livello idrometrico") && parameters.contains("Precipitazione"));
	}

	@Test
	public void stationWithoutTheHydrometricLevelDropsZeroRiverAndLake() throws Exception {
		// ST003 has no hydrometric level among its parameters, so zero height, river and lake are
		// all dropped while sea height and commune stay.
		ServiceResponse resp = info(new StationBPBean("ST003", "Milano - Brera"));
		Vector labels = (Vector) resp.getAttribute("ATTIBUTES_LIST");
		assertFalse(labels.contains("STATION_HEIGHT_ZERO"));
		assertFalse(labels.contains("STATION_RIVER"));
		assertFalse(labels.contains("STATION_LAKE"));
		assertEquals("122", ((Map) resp.getAttribute("ATTIBUTES_VALUES_LIST")).get("STATION_HEIGHT_SEA"));
		assertEquals("Milano", ((Map) resp.getAttribute("ATTIBUTES_VALUES_LIST")).get("STATION_COMMUNE"));
		Vector parameters = (Vector) resp.getAttribute("EXTRA_INFOS_LIST");
		assertEquals(2, parameters.size());
		assertTrue(parameters.contains("Temperatura") && parameters.contains("Precipitazione"));
	}

	@Test
	public void communeProvinceAndRegion() throws Exception {
		Map values = (Map) info(new CommuneLombBean("013075", "Como")).getAttribute("ATTIBUTES_VALUES_LIST");
		assertEquals("Como", values.get("COMMUNE_NAME"));
		assertEquals("CO", values.get("COMMUNE_PROVINCE"));
		assertEquals("22100", values.get("COMMUNE_CAP"));
		ServiceResponse resp = info(new ProvinceLombBean("015", "Milano"));
		// Comparing the Vector's text pins both which labels come back and their order.
		assertEquals("[PROVINCE_NAME, PROVINCE_PRINCIPAL_TOWN]", resp.getAttribute("ATTIBUTES_LIST").toString());
		assertEquals("MI", ((Map) resp.getAttribute("ATTIBUTES_VALUES_LIST")).get("PROVINCE_NAME"));
		values = (Map) info(new RegionLombBean("03", "Lombardia")).getAttribute("ATTIBUTES_VALUES_LIST");
		assertEquals("Milano", values.get("REGION_PRINCIPAL_TOWN"));
		// A region code with no data gives an empty label list, not a failed call.
		assertEquals(0, ((Vector) info(new RegionLombBean("99", "?")).getAttribute("ATTIBUTES_LIST")).size());
	}

	/** The database manager is made at the first call: a driver missing then is not kept once it is back. */
	@Test
	public void aDatabaseMissingAtTheFirstCallIsConnectedAtTheNext() throws Exception {
		// Setting the static myInstance to null makes the next call build the manager again, so
		// the bad driver below is actually used.
		Field instance = DatabaseManager.class.getDeclaredField("myInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		String driver = System.getProperty("hpm.db.driver");
		// A driver class that does not exist makes that build fail.
		System.setProperty("hpm.db.driver", "no.such.Driver");
		try {
			info(new RegionLombBean("03", "Lombardia"));
			fail("no database, no info");
		} catch (RemoteException expected) {
		} finally {
			// Restored in finally so the later call, and the other tests, run with the real driver
			// even when fail() has thrown.
			System.setProperty("hpm.db.driver", driver);
		}
		// This call has to succeed, which shows the failed first build was not kept in myInstance.
		Map values = (Map) info(new RegionLombBean("03", "Lombardia")).getAttribute("ATTIBUTES_VALUES_LIST");
		assertEquals("Milano", values.get("REGION_PRINCIPAL_TOWN"));
	}
}
