/*
 * Builds an attribute list for a geographic entity by choosing one SQL query from the entity's
 * runtime type (station, commune, province or region). It runs the query through DatabaseManager
 * with the entity id as its only parameter. The first returned row becomes the column names under
 * ATTIBUTES_LIST and a name-to-value table under ATTIBUTES_VALUES_LIST. Stations first run a
 * sensor query: the sensor names go out as EXTRA_INFOS_LIST, and the sensor codes decide which
 * height and water-body columns are dropped from the station row.
 */
package it.bribelia.services.info.backend;

import it.bribelia.backend.system.WSBaseGeoService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.geographical.impl.CommuneLombBean;
import it.bribelia.entity.geographical.impl.ProvinceLombBean;
import it.bribelia.entity.geographical.impl.RegionLombBean;
import it.bribelia.entity.hpm.impl.StationLombBean;
import it.bribelia.services.info.InfoService;
import it.bribelia.services.info.backend.db.DatabaseManager;
import it.bribelia.services.info.backend.db.DbResultSet;
import it.bribelia.services.info.backend.db.Request;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceResponse;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementazione dei WS_Info
 */
public class WSInfoService extends WSBaseGeoService implements InfoService{

	// Query STATION
	private static final String QUERY_STATION = "select STAZIONE as STATION_NAME, COD_STAZIONE as STATION_CODE, b.COMUNE as STATION_COMMUNE, COORDINATE_X_GB as STATION_COORD_X, COORDINATE_Y_GB as STATION_COORD_Y, ALTEZZA_SUL_MARE as STATION_HEIGHT_SEA, ZERO_IDROMETRICO as STATION_HEIGHT_ZERO, h.ENTE_GESTORE as STATION_AGENCY_MANAGER, STATO_FUNZIONAMENTO as STATION_OPERATION_STATE, g.DITTA as STATION_COMPANY, d.TIPO_STAZIONE as STATION_TYPE, nvl(e.CORPO_IDRICO, 'n.d.') as STATION_RIVER, nvl(f.AREA_IDRICA, 'n.d.') as STATION_LAKE from monitoraggio.STAZIONI a LEFT JOIN monitoraggio.CORPI_IDRICI e ON a.COD_CORPO_IDRICO = e.COD_CORPO_IDRICO LEFT JOIN monitoraggio.AREE_IDRICHE f ON a.COD_AREA_IDRICA = f.COD_AREA_IDRICA, monitoraggio.COMUNI b, monitoraggio.RETI c, monitoraggio.TIPO_STAZIONI d, monitoraggio.DITTE g, monitoraggio.ENTI_GESTORI h where a.COD_STAZIONE = ? and a.COD_COMUNE = b.COD_COMUNE and a.COD_RETE = c.COD_RETE and a.COD_TIPO_STAZIONE = d.COD_TIPO_STAZIONE and c.DITTA_MANUTENZIONE = g.COD_DITTA and c.ENTE_GESTORE = h.COD_ENTE_GESTORE";
	/**
	 * Returns one row per sensor configured on the station; the codes feed checkLivelloIdrometrico
	 * and the names become the extra-info list.
	 */
	private static final String QUERY_STATION_PARAMS = "select a.COD_SENSORE as STATION_COD_PARAMETER, b.PARAMETRO as STATION_PARAMETER from monitoraggio.CONF_STAZIONI a, monitoraggio.SENSORI b where COD_STAZIONE = ? and a.COD_SENSORE = b.COD_SENSORE";
	private static final String PARAMETER = "parameter";
	// Query COMMUNE
	private static final String QUERY_COMMUNE = "select COMUNE as COMMUNE_NAME, COD_ISTAT as COMMUNE_ISTAT, b.SIGLA as COMMUNE_PROVINCE, CAP as COMMUNE_CAP, H_LIV_MARE as COMMUNE_HEIGHT_SEA, ABITANTI as COMMUNE_INHABITANT, SUPERFICIE AS COMMUNE_SURFACE from monitoraggio.COMUNI a, monitoraggio.PROVINCE b where COD_COMUNE = ? and a.COD_PROVINCIA = b.COD_PROVINCIA";
	// Query PROVINCE
	private static final String QUERY_PROVINCIE = "select SIGLA as PROVINCE_NAME, PROVINCIA as PROVINCE_PRINCIPAL_TOWN from monitoraggio.PROVINCE where COD_PROVINCIA = ?";
	// Query REGION
	private static final String QUERY_REGION = "select CAPOLUOGO as REGION_PRINCIPAL_TOWN from monitoraggio.REGIONI where COD_REGIONE = ?";
	private static final String VALUE = "value";
	// Codice LIVELLO_IDROMETRICO
	private static final String COD_LIVELLO_IDROMETRICO = "802";
	
	/** 
	 * Cotrolla se in un vettore di parametri delle stazioni e' presente il livello idrometrico
	 * @param params Vettore di parametri
	 * @return TRUE se e' presente il Livello idrometrico
	 */
	private boolean checkLivelloIdrometrico (Vector params) {
		// Vector.contains compares with equals, so a code matches only as the exact String "802",
		// not as a number.
		if (params.contains(COD_LIVELLO_IDROMETRICO))
			return true;
		else
			return false;
	}

	/**
	 * Shared by all instances; used only to log database failures before they are rethrown.
	 */
	protected static Log log = LogFactory.getLog(WSInfoService.class);

	/**
	 * No configuration is read; all queries are fixed constants.
	 */
	@Override
	protected void setConfiguration(Configuration conf) {
	}
	
	@Override
	public String getID() {
		return SERVICE_ID.getId();
	}

	@Override
	public boolean isAvailableFor(GeoEntity ge) {
		// Returns true for every entity, including types getInfo does not handle, which then get a
		// response with no attributes.
		return true;
	}
	
	/**
	 * Restituisce gli attributi e i relativi valori dell'entita geografica indicata
	 */
	public ServiceResponse getInfo(GeoEntity geoEntity) throws ElaborationExecutionException {
		// The empty vector and hashtable are defaults: when a query returns no row, the response
		// carries empty collections rather than null.
		SimpleServiceResponse response = new SimpleServiceResponse(); 
		Request req = new Request();
		DbResultSet dati = new DbResultSet();
		DatabaseManager dbMgr;
		Vector params = new Vector();
		Hashtable values = new Hashtable();
		Vector labels = new Vector();
		
		if ((geoEntity instanceof StationLombBean)) {
			/* CONTROLLO PARAMETROSTAZIONE PER LIVELLO IDROMETRICO */
			req.setStringSQL(QUERY_STATION_PARAMS);
			// The station id is added once here and stays in the Request for the second query as
			// well.
			req.addParam(geoEntity.getId());
			req.setKey(PARAMETER);
			dbMgr = DatabaseManager.getDatabaseManager();
			try {
				dati = dbMgr.executeElaboration(req);
			} catch (SQLException ex) {
				log.warn("Error while perform DB access",ex);
				throw new ElaborationExecutionException("Error while perform DB access");
			}
			Vector codParams = new Vector();
			// Names and codes are appended in the same order, so position i in both vectors refers
			// to the same sensor.
			for (int i=0; i<dati.getNumRecord(); i++) {
				params.addElement(dati.getRecord(i).getCampoString("STATION_PARAMETER"));
				codParams.addElement(dati.getRecord(i).getCampoString("STATION_COD_PARAMETER"));				
			}
			
			/* ESECUZIONE QUERY STATION */
			req.setStringSQL(QUERY_STATION);
			// Only the SQL and the key are replaced; the id parameter from the sensor query is
			// reused and not added again.
			req.setKey(VALUE);
			dbMgr = DatabaseManager.getDatabaseManager();
			dati = new DbResultSet();
			try {
				dati = dbMgr.executeElaboration(req);
			} catch (SQLException ex) {
				log.warn("Error while perform DB access",ex);
				throw new ElaborationExecutionException("Error while perform DB access");
			}
			if (dati.getNumRecord() > 0) {
				 // Only the first row is used, since the query selects by a single station code.
				 values = dati.getRecord(0).toHashtable();
				 labels = dati.getRecord(0).getColumnNames();
			}
			// With no row, labels is empty, indexOf would return -1 and Vector.remove(-1) would
			// throw, so nothing is removed.
			if(dati.getNumRecord() == 0){
				// no row for the station: no attribute to take off
			}
			else if(checkLivelloIdrometrico(codParams)){
				String s = dati.getRecord(0).getCampoString("STATION_HEIGHT_ZERO");
				if(s == null){
					// Each position is looked up just before its removal, because removing one
					// label shifts the index of every later one.
					int pos = labels.indexOf("STATION_HEIGHT_ZERO");
					values.remove("STATION_HEIGHT_ZERO");
					labels.remove(pos);
					pos = labels.indexOf("STATION_HEIGHT_SEA");
					values.remove("STATION_HEIGHT_SEA");
					labels.remove(pos);
				}
				else{
					int pos = labels.indexOf("STATION_HEIGHT_SEA");
					values.remove("STATION_HEIGHT_SEA");
					labels.remove(pos);
				}
			}
			else{
				// Without a hydrometric sensor, the zero, river and lake columns are dropped and
				// the sea height is kept. For example, thirteen labels become ten.
				int pos = labels.indexOf("STATION_HEIGHT_ZERO");
				values.remove("STATION_HEIGHT_ZERO");
				labels.remove(pos);
				int pos2 = labels.indexOf("STATION_RIVER");
				values.remove("STATION_RIVER");
				labels.remove(pos2);
				int pos3 = labels.indexOf("STATION_LAKE");
				values.remove("STATION_LAKE");
				labels.remove(pos3);
			}
			// EXTRA_INFOS_LIST holds the sensor names, not their codes. It is set even when the
			// station row is missing.
			response.setAttribute(EXTRA_INFOS_LIST, params);
			response.setAttribute(ATTIBUTES_LIST, labels);
			response.setAttribute(ATTIBUTES_VALUES_LIST, values);
		}
		else if ((geoEntity instanceof CommuneLombBean)){
			/* ESECUZIONE QUERY COMMUNE */
			req.setStringSQL(QUERY_COMMUNE);
			req.addParam(geoEntity.getId());
			req.setKey(VALUE);
			dbMgr = DatabaseManager.getDatabaseManager();
			try {
				dati = dbMgr.executeElaboration(req);
			} catch (SQLException ex) {
				log.warn("Error while perform DB access",ex);
				throw new ElaborationExecutionException("Error while perform DB access");
			}
			// As for stations, only the first row is taken; with no row the empty defaults are
			// returned.
			if (dati.getNumRecord() > 0) {
				 values = dati.getRecord(0).toHashtable();
				 labels = dati.getRecord(0).getColumnNames();
			}
			response.setAttribute(ATTIBUTES_LIST, labels);
			response.setAttribute(ATTIBUTES_VALUES_LIST, values);
		}
		else if ((geoEntity instanceof ProvinceLombBean)){
			/* ESECUZIONE QUERY PROVINCE */
			req.setStringSQL(QUERY_PROVINCIE);
			req.addParam(geoEntity.getId());
			req.setKey(VALUE);
			dbMgr = DatabaseManager.getDatabaseManager();
			try {
				dati = dbMgr.executeElaboration(req);
			} catch (SQLException ex) {
				log.warn("Error while perform DB access",ex);
				throw new ElaborationExecutionException("Error while perform DB access");
			}
			// Same single-row pattern as the commune branch, using the province code as the
			// parameter.
			if (dati.getNumRecord() > 0) {
				 values = dati.getRecord(0).toHashtable();
				 labels = dati.getRecord(0).getColumnNames();
			}
			response.setAttribute(ATTIBUTES_LIST, labels);
			response.setAttribute(ATTIBUTES_VALUES_LIST, values);
		}
		else{
			// Any entity that is not one of the four handled types falls through here and gets a
			// response with no attributes set.
			if ((geoEntity instanceof RegionLombBean)){
				/* ESECUZIONE QUERY REGION */
				req.setStringSQL(QUERY_REGION);
				req.addParam(geoEntity.getId());
				req.setKey(VALUE);
				dbMgr = DatabaseManager.getDatabaseManager();
				try {
					dati = dbMgr.executeElaboration(req);
				} catch (SQLException ex) {
					log.warn("Error while perform DB access",ex);
					throw new ElaborationExecutionException("Error while perform DB access");
				}
				// The region query selects only the capital, so at most one label and one value
				// are returned.
				if (dati.getNumRecord() > 0) {
					values = dati.getRecord(0).toHashtable();
					labels = dati.getRecord(0).getColumnNames();
				}
				response.setAttribute(ATTIBUTES_LIST, labels);
				response.setAttribute(ATTIBUTES_VALUES_LIST, values);
			}
		}
		// Each database failure has already been turned into an ElaborationExecutionException, so
		// reaching this line means every query that was run succeeded.
		return response;
	}
}
