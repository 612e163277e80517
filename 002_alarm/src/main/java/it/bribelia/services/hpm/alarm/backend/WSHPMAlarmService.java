/*
 * Computes HPM alarm data for a geographic entity by running catalogued database queries.
 * setConfiguration fills geoMapDB, which maps entity class names to database columns, and the
 * static parameter and threshold IDs. executeElaboration reads the alarm type from the request and
 * dispatches to one private method. Each of those methods resolves the entity's column, and
 * usually a child column, calls DataDiscoverer with a statement executor from this service's
 * QueriesCatalog, and packs the result into a SimpleServiceResponse. getRequestData and the two
 * station methods build the parameter lists and the station history lists from the same catalog.
 */
package it.bribelia.services.hpm.alarm.backend;

import com.terraria.db.QueriesCatalog;
import com.terraria.db.StatementExecutor;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.hpm.StationBP;
import it.bribelia.services.hpm.alarm.HPMAlarmService;
import it.bribelia.services.hpm.alarm.entity.SimpleParameter;
import it.bribelia.services.hpm.backend.HPMService;
import it.bribelia.services.hpm.backend.ParameterDescriber;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.util.ServiceUtilities;
import it.bribelia.ws.BuildRequestDataException;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ElaborationService;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.configuration.Configuration;

public class WSHPMAlarmService extends HPMService implements HPMAlarmService,
		ElaborationService {
	static final String QUERY_ID_IS_ENTITY_AVAILABLE = "IS_ENTITY_AVAILABLE";
	// QueryID for Short related to Data DiscoveryAlarm
	static final String QUERY_ID_GERERIC_ALARM_SH_A = "ALARM_HPM_GENERIC";
	/**
	 * The statement for the SH_B alarm type, run by executeGenericAllarmSHB. RT and SH_A requests
	 * both use the SH_A query.
	 */
	static final String QUERY_ID_GERERIC_ALARM_SH_B = "ALARM_HPM_TREND_AUTO";

	// QueryID related to Data Discovery
	static final String QUERY_ID_RISK_HYDRO_RAIN = "RISK_HYDRO_RAIN";
	static final String QUERY_ID_RISK_HYDRO_LEVEL = "RISK_HYDRO_LEVEL";
	static final String QUERY_ID_THRESHOLDS_TYPE_LIST = "THRESHOLD_TYPE_LIST";
	static final String QUERY_ID_LANDSLIDE_VIGILANCE  = "LANDSLIDE_VIGILANCE";
	static final String QUERY_ID_LANDSLIDE_PREVISION  = "LANDSLIDE_PREVISION";

	/**
	 * The three station queries are chosen in getHydroRainData and getPrevisionLandslideData, only
	 * when the entity is a StationBP.
	 */
	static final String QUERY_ID_STATION_RAIN_ACCUMULATES = "STATION_RAIN_ACCUMULATES";
	static final String QUERY_ID_STATION_LANDSLIDE = "STATION_LANDSLIDE";
	static final String QUERY_ID_STATION_LANDSLIDE_PREVISION = "STATION_LANDSLIDE_PREVISION";
	 
	// configuration
	private static final String CONF_HYDRO_LEVEL_ALERT = "riskhydro.hydro.alert[@id]";
	private static final String CONF_HYDRO_LEVEL_CRITIC = "riskhydro.hydro.critic[@id]";
	private static final String CONF_HYDRO_LEVEL_DROUGHT = "riskhydro.hydro.drought[@id]";
	private static final String CONF_HYDRO_LEVEL_ALERT_GT  = "riskhydro.hydro.alert[@greater]";
	private static final String CONF_HYDRO_LEVEL_CRITIC_GT  = "riskhydro.hydro.critic[@greater]";
	private static final String CONF_HYDRO_LEVEL_DROUGHT_GT = "riskhydro.hydro.drought[@greater]";
	private static final String CONF_HYDRO_PARAMETER_ID = "riskhydro.hydro[@id]";
	private static final String CONF_RAIN_PARAMETER_ID = "riskhydro.rain[@id]";
	private static final String CONF_LANDSLIDE_VIGIL_PARAMETER_ID = "landslide.vigilance[@id]";
	private static final String CONF_LANDSLIDE_PREV_PARAMETER_ID = "landslide.prevision[@id]";
	private static final String CONF_GENERICALARM_PARAMETER_ID = "generic.parameter[@id]";
	private static final String CONF_GENERICALARM_SOGLIE_ID = "generic.parameter[@threshold]";
	/**
	 * The three ID slots are alert, critic and drought, filled in that order by setConfiguration.
	 * Each is paired by index with the greater flag in hydroLevelGT. These fields are static, so
	 * every instance shares them and the most recent setConfiguration call wins.
	 */
	static String hydroLevelID[]=new String[3];
	static int hydroLevelGT[]=new int[3];
	static String hydroParameterID = null;
	static String rainParameterID = null;
	static String landVigilParameterID = null;
	static String landPrevParameterID = null;
	/**
	 * setConfiguration replaces both arrays with the configured arrays, which can be of any
	 * length. Until then, each holds two null slots.
	 */
	static String gaParameterID[] = new String[2];
	static String gaSoglieID[] = new String[2];	
	/**
	 * Keys are fully qualified class names, both of GeoEntity subclasses and of the child type
	 * names sent in requests. Values are the database column names passed to the queries.
	 */
	protected Properties geoMapDB;

	protected @Override
	void setConfiguration(Configuration config) {
		super.setConfiguration(config);
		// The map is reset before the null check. With a null config it stays empty, so every
		// later column lookup returns null and every elaboration returns an empty response. The
		// static IDs keep whatever values they held before.
		geoMapDB = new Properties();

		if (config == null) {
			return;
		}
		geoMapDB = ServiceUtilities.extractProperties(config);
		hydroLevelID[0] = config.getString(CONF_HYDRO_LEVEL_ALERT);
		hydroLevelID[1] = config.getString(CONF_HYDRO_LEVEL_CRITIC);
		hydroLevelID[2] = config.getString(CONF_HYDRO_LEVEL_DROUGHT);
		// In commons-configuration, getInt(String) throws NoSuchElementException when the key is
		// absent. A config that omits any of the three greater attributes therefore fails here.
		hydroLevelGT[0] = config.getInt(CONF_HYDRO_LEVEL_ALERT_GT);
		hydroLevelGT[1] = config.getInt(CONF_HYDRO_LEVEL_CRITIC_GT);
		hydroLevelGT[2] = config.getInt(CONF_HYDRO_LEVEL_DROUGHT_GT);
		hydroParameterID = config.getString(CONF_HYDRO_PARAMETER_ID);
		rainParameterID = config.getString(CONF_RAIN_PARAMETER_ID);
		landVigilParameterID = config.getString(CONF_LANDSLIDE_VIGIL_PARAMETER_ID);
		landPrevParameterID = config.getString(CONF_LANDSLIDE_PREV_PARAMETER_ID);
		// getStringArray returns every value of the attribute, one per configured generic
		// parameter element. getRequestData later iterates over this array.
		gaParameterID = config.getStringArray(CONF_GENERICALARM_PARAMETER_ID);
		gaSoglieID = config.getStringArray(CONF_GENERICALARM_SOGLIE_ID);
		
	}

	public ServiceResponse executeElaboration(ServiceRequest serviceRequest)
			throws ElaborationExecutionException {
		// The alarm type arrives as a request parameter. Because it is compared with equals, a
		// request without it fails with a NullPointerException at the first comparison.
		String elaborationID = (String) serviceRequest.getParameter(TYPE_ALARM_ID);
		log.info("Start executeElaboration for <<" + elaborationID
				+ ">> WSHPMAlarmService");
		ServiceResponse r = null;

		if (elaborationID.equals(GERERIC_ALARM_RT)) {
			r = executeGenericAllarmSH_RT(serviceRequest);
		} else if (elaborationID.equals(GERERIC_ALARM_SH_A)) {
			r = executeGenericAllarmSH_RT(serviceRequest);
		} else if (elaborationID.equals(GERERIC_ALARM_SH_B)) {
			r = executeGenericAllarmSHB(serviceRequest);
		} else if (elaborationID.equals(HYDRO_ALARM_RAIN)) {
			r = executeHydroRain(serviceRequest);
		} else if (elaborationID.equals(HYDRO_ALARM_LEVEL)) {
			r = executeHydroLevel(serviceRequest);
		} else if (elaborationID.equals(LANDSLIDE_ALARM_VIGILANCE)) {
			r = executeVigilanceLandslide(serviceRequest);
		} else if (elaborationID.equals(LANDSLIDE_ALARM_PREVISION)) {
			r = executePrevisionLandslide(serviceRequest);
		} else {
			// An unrecognised alarm type yields an empty response rather than an exception.
			r = new SimpleServiceResponse();
		}
		log.debug("End executeElaboration for <<" + elaborationID
				+ ">> WSHPMAlarmService");
		return r;
	}

	private ServiceResponse executeGenericAllarmSH_RT(
			ServiceRequest serviceRequest)
			throws ElaborationExecutionException {
		SimpleServiceResponse response = new SimpleServiceResponse();
		GeoEntity geoEntity = (GeoEntity) serviceRequest.getParameter(GEO_ENTITY_ALARM);
		String geoChildClassName = (String) serviceRequest.getParameter(GEO_CHILD_TYPE);
		// The entity's runtime class name selects the column, so a subclass needs its own entry in
		// geoMapDB.
		String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());	
		String dbChildField=geoMapDB.getProperty(geoChildClassName);

		// Both columns must be configured. If either is missing, the caller gets an empty response
		// and no query runs.
		if ( (dbField==null)|| (dbField.equals(""))|| (dbChildField==null) || (dbChildField.equals("")) ) {
			return response;
		}
		
		
		try {
			Vector parameterList =  (Vector)serviceRequest.getParameter(REQUEST_PARAMETER_SH_RT);
		
			log.info("QueriesCatalog: "+getID()+" query: "+QUERY_ID_GERERIC_ALARM_SH_A);
			
			// The parameter list from the request and the configured threshold IDs go to the query
			// together. Slot 0 of the returned array holds the alarm codes and the remaining slots
			// hold value vectors.
			Vector[] data = DataDiscoverer.extractSHAData(geoEntity.getId(), dbField,dbChildField, parameterList, gaSoglieID, WSSystemService.getDataBaseManager().getQueriesCatalog(getID()).getStatementExecutor(QUERY_ID_GERERIC_ALARM_SH_A));
			if (data[0].isEmpty()) {
				return response;	
			}
			response.setAttribute(ALARM_CODES, data[0]);
			// This drops slot 0. For example, a returned array of length 3 becomes a two-element
			// array holding data[1] and data[2], published as ALARM_VALUES.
			Vector[] dataon=new Vector[data.length-1];
			System.arraycopy(data, 1, dataon, 0, dataon.length);
			response.setAttribute(ALARM_VALUES, dataon);
			// The last-state date is read from DataDiscoverer after the extraction call.
			response.setAttribute(DATE_OF_LAST_STATE, DataDiscoverer.getLastDate());
			return response;
		} catch (SQLException ex) {
			log.warn("Error while perform DB access", ex);
			throw new ElaborationExecutionException("Error while perform DB access");
		}
			
	
	}

	
	private ServiceResponse executeGenericAllarmSHB(ServiceRequest serviceRequest) throws ElaborationExecutionException {
		SimpleServiceResponse response = new SimpleServiceResponse();
		GeoEntity geoEntity = (GeoEntity) serviceRequest.getParameter(GEO_ENTITY_ALARM);
		String geoChildClassName = (String) serviceRequest.getParameter(GEO_CHILD_TYPE);
		String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());	
		String dbChildField=geoMapDB.getProperty(geoChildClassName);

		if ( (dbField==null)|| (dbField.equals(""))|| (dbChildField==null) || (dbChildField.equals("")) ) {
			return response;
		}
		
		try {
			// The requested parameter ID is first described through the backend DataDiscoverer, a
			// different class from the one used for extraction. This uses the entity column only.
			ParameterDescriber paramDescr= it.bribelia.services.hpm.backend.DataDiscoverer.getParameterDescriber(geoEntity.getId(), dbField, 
					(String)serviceRequest.getParameter(REQUEST_PARAMETER_SH_B_ID), WSSystemService.getDataBaseManager().getQueriesCatalog(getID()),QUERY_ID_PARAMETER,null);
			// nel caso di fallimento fai uscire subito
			if (paramDescr==null){
				return response;
			}
			
			// The same parameter ID from the request is then passed to the trend query, together
			// with both columns.
			Vector[] data = DataDiscoverer.extractSHBData(geoEntity.getId(), dbField,dbChildField,
							(String)serviceRequest.getParameter(REQUEST_PARAMETER_SH_B_ID),
							WSSystemService.getDataBaseManager().getQueriesCatalog(getID()).
									getStatementExecutor(QUERY_ID_GERERIC_ALARM_SH_B));
			if (data[0].isEmpty()) {
				return response;	
			}
			response.setAttribute(ALARM_CODES, data[0]);
			Vector[] dataon=new Vector[data.length-1];
			System.arraycopy(data, 1, dataon, 0, dataon.length);
			response.setAttribute(ALARM_VALUES, dataon);
			response.setAttribute(DATE_OF_LAST_STATE, DataDiscoverer.getLastDate());
			return response;
		} catch (SQLException ex) {
			log.warn("Error while perform DB access", ex);
			throw new ElaborationExecutionException("Error while perform DB access");
		}	
		
	}
	
	private ServiceResponse executeHydroRain(ServiceRequest serviceRequest)
			throws ElaborationExecutionException {
		SimpleServiceResponse response = new SimpleServiceResponse();

		GeoEntity geoEntity = (GeoEntity) serviceRequest
				.getParameter(GEO_ENTITY_ALARM);
		String geoChildClassName = (String) serviceRequest
				.getParameter(GEO_CHILD_TYPE);
		String dbField = geoMapDB.getProperty(geoEntity.getClass()
				.getName());
		String dbChildField=geoMapDB.getProperty(geoChildClassName);

		if ((dbField == null) || (dbField.equals(""))
				||(dbChildField==null) || (dbChildField.equals(""))	) {
			return response;
		}
		try {
			// The configured rain parameter ID is used, not one taken from the request.
			Vector[] data = DataDiscoverer.extractRainThresholdsData(geoEntity
					.getId(), dbField,dbChildField, rainParameterID, WSSystemService
					.getDataBaseManager().getQueriesCatalog(getID())
					.getStatementExecutor(QUERY_ID_RISK_HYDRO_RAIN));
			log.info("QueriesCatalog: "+getID()+" query: "+QUERY_ID_RISK_HYDRO_RAIN);
			log.info("geoEntityId: "+geoEntity.getId()+" geoColumName: "+dbField+" geoChildColumName: "+dbChildField+" parameterID: "+ rainParameterID);
			// No alarm codes means an empty response. In that case PARAMETER_USED is not set
			// either.
			if (data[0].isEmpty()) {
				return response;
			}
			response.setAttribute(ALARM_CODES, data[0]);
			Vector[] dataon = new Vector[data.length - 1];

			System.arraycopy(data, 1, dataon, 0, dataon.length);
			response.setAttribute(ALARM_VALUES, dataon);
			response.setAttribute(DATE_OF_LAST_STATE, DataDiscoverer.getLastDate());
			// The describer is looked up again to report the parameter name and unit of measure
			// that were used. This is a second database access after the extraction.
			ParameterDescriber paramDesc = getParameterDescriber(geoEntity,rainParameterID);
			response.setAttribute(PARAMETER_USED, new SimpleParameter(paramDesc.getParameter(),paramDesc.getMU()));
			return response;
		} catch (SQLException ex) {
			log.warn("Error while perform DB access", ex);
			throw new ElaborationExecutionException(
					"Error while perform DB access");
		}
	}

	private ServiceResponse executeHydroLevel(ServiceRequest serviceRequest)
	throws ElaborationExecutionException {
SimpleServiceResponse response = new SimpleServiceResponse();

GeoEntity geoEntity = (GeoEntity) serviceRequest
		.getParameter(GEO_ENTITY_ALARM);
String geoChildClassName = (String) serviceRequest
		.getParameter(GEO_CHILD_TYPE);
String dbField = geoMapDB.getProperty(geoEntity.getClass()
		.getName());
String dbChildField=geoMapDB.getProperty(geoChildClassName);
// The requested level is one of the REQUEST_LEVEL constants, or any other string, which is then
// passed through unchanged as the threshold ID.
String thresholdLevel = (String) serviceRequest
		.getParameter(HYDRO_ALARM_LEVEL);
// This default applies only when the requested level matches none of the three constants below.
int thresholdGreater = 1;
// These are three separate ifs, not an else-if chain, so later tests compare the possibly replaced
// value. For example, a REQUEST_LEVEL_CRITICITA request fails the first test, then takes
// hydroLevelID[1] and hydroLevelGT[1].
if (thresholdLevel.equals(REQUEST_LEVEL_ALLERTAMENTO)){
	thresholdLevel = hydroLevelID[0];
	thresholdGreater = hydroLevelGT[0];
}
if (thresholdLevel.equals(REQUEST_LEVEL_CRITICITA)){
	thresholdLevel = hydroLevelID[1];
	thresholdGreater = hydroLevelGT[1];
}
if (thresholdLevel.equals(REQUEST_LEVEL_SICCITA)) {
	thresholdLevel = hydroLevelID[2];
	thresholdGreater = hydroLevelGT[2];	
}




// The threshold ID is checked here as well, because a configured slot may be null or empty when
// the config omits that level.
if ((dbField == null)|| (dbField.equals("")) ||
	(dbChildField == null) || (dbChildField.equals("")) ||
	(thresholdLevel == null) || (thresholdLevel.equals("") )) {
	return response;
}

try {
	// The threshold ID, its greater flag and the configured hydro parameter ID drive the level
	// query.
	Vector[] data = DataDiscoverer.extractHydroThresholdsData(geoEntity
			.getId(), dbField, dbChildField, thresholdLevel, thresholdGreater,hydroParameterID, WSSystemService
			.getDataBaseManager().getQueriesCatalog(getID())
			.getStatementExecutor(QUERY_ID_RISK_HYDRO_LEVEL));
	if (data[0].isEmpty()) {
		return response;
	}
	response.setAttribute(ALARM_CODES, data[0]);
	Vector[] dataon = new Vector[data.length - 1];

	System.arraycopy(data, 1, dataon, 0, dataon.length);
	response.setAttribute(ALARM_VALUES, dataon);
	response.setAttribute(DATE_OF_LAST_STATE, DataDiscoverer.getLastDate());		
	ParameterDescriber paramDesc = getParameterDescriber(geoEntity,hydroParameterID);
	response.setAttribute(PARAMETER_USED, new SimpleParameter(paramDesc.getParameter(),paramDesc.getMU()));
	return response;
} catch (SQLException ex) {
	log.warn("Error while perform DB access", ex);
	throw new ElaborationExecutionException(
			"Error while perform DB access");
}
	}
	
	
	private ServiceResponse executeVigilanceLandslide(ServiceRequest serviceRequest) throws ElaborationExecutionException {
		SimpleServiceResponse response = new SimpleServiceResponse();
		GeoEntity geoEntity = (GeoEntity) serviceRequest.getParameter(GEO_ENTITY_ALARM);
		String geoChildClassName = (String) serviceRequest
			.getParameter(GEO_CHILD_TYPE);
		String dbField = geoMapDB.getProperty(geoEntity.getClass()
			.getName());
		String dbChildField=geoMapDB.getProperty(geoChildClassName);
		

		// The child column is required here even though the vigilance extraction below receives
		// only the entity column.
		if ((dbField == null)|| (dbField.equals("")) ||
			(dbChildField == null) || (dbChildField.equals("")) ) {
			return response;
		}
		try {
			StatementExecutor stexec = WSSystemService
			.getDataBaseManager().getQueriesCatalog(getID())
			.getStatementExecutor(QUERY_ID_LANDSLIDE_VIGILANCE);
			// Only the entity column and the configured vigilance parameter reach the query.
			Vector[] data = DataDiscoverer.extractLandslideVigilanceData(geoEntity
				.getId(), dbField, landVigilParameterID , stexec);
	
			if (data[0].isEmpty()) {
				return response;
			}
			response.setAttribute(ALARM_CODES, data[0]);
			Vector[] dataon = new Vector[data.length - 1];

			System.arraycopy(data, 1, dataon, 0, dataon.length);
			response.setAttribute(ALARM_VALUES, dataon);
			response.setAttribute(DATE_OF_LAST_STATE, DataDiscoverer.getLastDate());
			ParameterDescriber paramDesc = getParameterDescriber(geoEntity,landVigilParameterID);
			response.setAttribute(PARAMETER_USED, new SimpleParameter(paramDesc.getParameter(),paramDesc.getMU()));
			return response;
	} catch (SQLException ex) {
			log.warn("Error while perform DB access", ex);
			throw new ElaborationExecutionException(
				"Error while perform DB access");
	}
	}
	
	/**
	 * Only the entity column is needed for prevision, so there is no GEO_CHILD_TYPE lookup.
	 */
	private ServiceResponse executePrevisionLandslide(ServiceRequest serviceRequest) throws ElaborationExecutionException {
		SimpleServiceResponse response = new SimpleServiceResponse();
		GeoEntity geoEntity = (GeoEntity) serviceRequest.getParameter(GEO_ENTITY_ALARM);
		String dbField = geoMapDB.getProperty(geoEntity.getClass()
				.getName());

		if ((dbField == null)|| (dbField.equals("")) ) {
			return response;
		}
		try { Vector[] data = DataDiscoverer.extractLandslidePrevisionData(geoEntity
				.getId(), dbField,landPrevParameterID, WSSystemService.getDataBaseManager().getQueriesCatalog(getID())
					.getStatementExecutor(QUERY_ID_LANDSLIDE_PREVISION));

		if (data[0].isEmpty()) {
			return response;
		}
		response.setAttribute(ALARM_CODES, data[0]);
		Vector[] dataon = new Vector[data.length - 1];

		System.arraycopy(data, 1, dataon, 0, dataon.length);
		response.setAttribute(ALARM_VALUES, dataon);
		response.setAttribute(DATE_OF_LAST_STATE, DataDiscoverer.getLastDate());
		ParameterDescriber paramDesc = getParameterDescriber(geoEntity,landPrevParameterID);
		response.setAttribute(PARAMETER_USED, new SimpleParameter(paramDesc.getParameter(),paramDesc.getMU()));
		return response;
	} catch (SQLException ex) {
		log.warn("Error while perform DB access", ex);
			throw new ElaborationExecutionException(
				"Error while perform DB access");
	}
	}

	public ServiceResponse getRequestData(GeoEntity gentity)throws BuildRequestDataException {
		SimpleServiceResponse response = new SimpleServiceResponse();
		// Stations are refused, with an empty response, before any database access.
		if (gentity instanceof StationBP){
			log.info("Service not available for entity <<"+gentity+">> whit ID <<"+gentity.getId()+">>");
			return response;
		}
		try {
			// getParametersList comes from HPMService. Each parameter is then described
			// individually to get its name and unit.
			List<Parameter> paramsList = getParametersList(gentity);
			
			// Despite its name, this vector collects every parameter returned for the entity, not
			// only rain parameters.
			Vector<SimpleParameter> rainParameter = new Vector<SimpleParameter>();
			for (int i = 0; i < paramsList.size(); i++) {
				ParameterDescriber paramDescr = getParameterDescriber(gentity,paramsList.get(i).getId());
				rainParameter.add(new SimpleParameter(paramDescr.getParameter(),paramDescr.getMU()));
			}	
			
			Vector<SimpleParameter> gaParameterList = new Vector<SimpleParameter>();
			// Every configured generic-alarm parameter ID is described for this entity. Before
			// configuration, the array holds two null IDs.
			for (int i = 0; i < gaParameterID.length ; i++) {
				ParameterDescriber paramDescr = getParameterDescriber(gentity,gaParameterID[i]);
				gaParameterList.add(new SimpleParameter(paramDescr.getParameter(),paramDescr.getMU()));
			}
			
			if (!paramsList.isEmpty()) {
				// MODELS_PARAMETER_LIST is set only when the entity has parameters, and receives a
				// fresh Vector copy of the collected list.
				response.setAttribute(MODELS_PARAMETER_LIST,	new Vector<SimpleParameter>(rainParameter));
			}	
			
			// The generic list is set whenever at least one generic ID is configured, regardless
			// of the entity's own parameters.
			if (!gaParameterList.isEmpty()) {
				response.setAttribute(MODELS_GENERICALARM_PARAMETER_LIST,	gaParameterList);
			}	
			
			return response;
		} catch (SQLException ex) {
			log.warn("Error while perform DB access", ex);
			throw new BuildRequestDataException("Error while perform DB access");
		}	
	}
	
	protected ParameterDescriber getParameterDescriber(GeoEntity gentity,
			String parameterID) throws SQLException {
		// The column comes from geoMapDB through the entity's runtime class, and the statement
		// comes from QUERY_ID_PARAMETER in this service's catalog. The final argument is passed as
		// null. Callers use getParameter and getMU on the result.
		return it.bribelia.services.hpm.backend.DataDiscoverer
				.getParameterDescriber(gentity.getId(), geoMapDB
						.getProperty(gentity.getClass().getName()), parameterID,
						WSSystemService.getDataBaseManager().getQueriesCatalog(getID()),QUERY_ID_PARAMETER,null);
	}

	public String getID() {
		// This ID is also the key that every method uses to fetch this service's QueriesCatalog.
		return SERVICE_ID.getId();
	}
	
	// Ottiene gli ultimi ingressi per i valori di precipitazione accumulata 
	public ServiceResponse getHydroRainData(GeoEntity entity,String serviceId)throws ElaborationExecutionException {
		SimpleServiceResponse response = new SimpleServiceResponse();
		// An empty queryID marks the case where no station query applies. The method then returns
		// an empty response without touching the database.
		String queryID = ""; 
		
		// The instanceof test comes first, so serviceId is dereferenced only for StationBP
		// entities. Any other entity returns empty even when serviceId is null.
		if ( (entity instanceof StationBP) && (serviceId.equals(HYDRO_ALARM_RAIN))){
			queryID = QUERY_ID_STATION_RAIN_ACCUMULATES;
		}
		
		// For the vigilance type the landslide station query is used, but the result is read
		// through the same rain-cumulates extraction below.
		if ( (entity instanceof StationBP) && (serviceId.equals(LANDSLIDE_ALARM_VIGILANCE))){
			queryID = QUERY_ID_STATION_LANDSLIDE;
		}
		if (queryID.equals("")){
			return response;
		}
		
		QueriesCatalog qCatalog = WSSystemService.getDataBaseManager().getQueriesCatalog(getID());
		StatementExecutor stmExecutor = qCatalog.getStatementExecutor(queryID);
		try {
			// Both possible statements go through extractRainCumulates, and the whole vector array
			// is stored under ACCUMULATE_RAIN_LIST.
			Vector[] data = DataDiscoverer.extractRainCumulates(entity.getId(),stmExecutor);
			response.setAttribute(ACCUMULATE_RAIN_LIST,data);
		} catch (SQLException e) {
			log.warn("Error while perform DB access", e);
			throw new ElaborationExecutionException("Error while perform DB access");
		}
		
		
		return response;	
	}
	
	// Ottiene gli ultimi ingressi per i valori di previsione
	public ServiceResponse getPrevisionLandslideData(GeoEntity entity,String serviceId)throws ElaborationExecutionException {
		SimpleServiceResponse response = new SimpleServiceResponse();
		String queryID = ""; 
		
		// Only a StationBP entity with the prevision type selects a query. All other combinations
		// return an empty response.
		if ( (entity instanceof StationBP) && (serviceId.equals(LANDSLIDE_ALARM_PREVISION))){
			queryID = QUERY_ID_STATION_LANDSLIDE_PREVISION;
		}

		if (queryID.equals("")){
			return response;
		}
		
		QueriesCatalog qCatalog = WSSystemService.getDataBaseManager().getQueriesCatalog(getID());
		StatementExecutor stmExecutor = qCatalog.getStatementExecutor(queryID);
		try {
			// Prevision data uses extractRainPrevision but is stored under the same
			// ACCUMULATE_RAIN_LIST key as the rain cumulates, so callers read both through one
			// attribute name.
			Vector[] data = DataDiscoverer.extractRainPrevision(entity.getId(),stmExecutor);
			response.setAttribute(ACCUMULATE_RAIN_LIST,data);
		} catch (SQLException e) {
			log.warn("Error while perform DB access", e);
			throw new ElaborationExecutionException("Error while perform DB access");
		}
		
		
		return response;	
	}
	
} // end WSHPMAlarmService Class
