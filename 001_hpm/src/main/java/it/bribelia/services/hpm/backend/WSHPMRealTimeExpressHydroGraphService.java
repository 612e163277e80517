/*
 * Serves the express graph of the hydrometric sensor for a geographic entity and adds a hydro
 * volumes series to the values. The sensor code and threshold type come from configuration, and
 * the parameter id, query id and threshold type getters expose them to the HPMExpressService
 * superclass. executeElaboration overrides the inherited path. It takes either the 24 hours up to
 * the sensor's latest data or one whole calendar day some days back, extracts the series, and
 * returns dates, values, measure unit, parameter, query id and station thresholds.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.services.hpm.HPMRealTimeExpressHydroGraphService;
import it.bribelia.util.ServiceUtilities;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceResponse;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.configuration.Configuration;

/**
* Service that extracts the temporal trend of the hydrometric sensor, adding the hydro volumes,
* and presents it as graph data.
* <br/><b>Service Output Parameters</b>
* <ul>
* <li><b>"DATES"</b>: The <tt>Vector</tt> of dates</li>
* <li><b>"VALUES"</b>: The <tt>array that contains the Vectors of values</tt></li>
* <li><b>"MEASURE_UNIT"</b>: The measure unit</li>
* <li><b>"PARAMETER"</b>: The parameter</li>
* <li><b>"QUERY"</b>: The <tt>String</tt> query id</li>
* <li><b>"THRESHOLDS"</b>: The <tt>Vector</tt> that contains the thresholds</li>
* </ul>
*/
public class WSHPMRealTimeExpressHydroGraphService extends HPMExpressService implements
    HPMRealTimeExpressHydroGraphService {

  /**
   * Both static fields are shared across instances and are overwritten by each configuration.
   */
  private static String SENSOR_HYDRO_COD;
  /**
   * Stays THRESHOLD_TYPE_NULL until a configuration supplies a value that parses.
   */
  private static int THRESHOLD_TYPE = THRESHOLD_TYPE_NULL;
  
  private Properties geoMapDB;

  @Override
  public String getID() {
    return SERVICE_ID.getId();
  }
  
  @Override
  protected void setConfiguration(Configuration config) {
    super.setConfiguration(config);
    // An empty set is kept when config is null, so entity lookups return null and the elaboration
    // returns an empty response.
    geoMapDB = new Properties();
    if(config == null) {
      return;
    }
    geoMapDB = ServiceUtilities.extractProperties(config);
    SENSOR_HYDRO_COD = geoMapDB.getProperty(PROPS_SENSOR_HYDRO_COD);
    try {
      // parseInt throws on a missing or non-numeric value; the error is logged and the previous
      // threshold type is kept.
      THRESHOLD_TYPE = Integer.parseInt(geoMapDB.getProperty(PROPS_SENSOR_HYDRO_THTYPE));
    }
    catch(Exception ex) {
      log.warn("Error while read service file configuration", ex);
    }
  }
  
  @Override
  protected String getParameterId() {
    return SENSOR_HYDRO_COD;
  }

  @Override
  protected String getQueryId() {
    return QUERY_ID_ELAB_TEMPORAL_TREND;
  }
  
  @Override
  protected int getThresholdType() {
    return THRESHOLD_TYPE;
  }
  
  @Override
  @SuppressWarnings({"unchecked"})
  public ServiceResponse executeElaboration(ServiceRequest serviceRequest)
    throws ElaborationExecutionException {
    SimpleServiceResponse response = new SimpleServiceResponse();
  
    GeoEntity geoEntity = (GeoEntity)serviceRequest.getParameter(GEO_ENTITY);
    
    String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());
    
    if (dbField != null && !dbField.equals("")) {
      try {
        // The parameter is always the configured hydro sensor, never one taken from the request.
        ParameterDescriber paramDescr = DataDiscoverer.getParameterDescriber(geoEntity.getId(), dbField,
            this.getParameterId(),
            WSSystemService.getDataBaseManager().getQueriesCatalog(getID()), QUERY_ID_PARAMETER, null);
  
        if (paramDescr == null) {
          throw new ElaborationExecutionException(
              "ParameterDescriber for ID <<" + getParameterId() + ">> not found");
        }
    
        Date toDate =  null;
        Date fromDate =  null;
        Calendar cal = Calendar.getInstance();
        // EXPRESS_TYPE 0 means the last 24 hours of data; a positive value n means the whole
        // calendar day n days before now.
        int timeElab = (Integer)serviceRequest.getParameter(EXPRESS_TYPE);
        if(timeElab == 0) {
          toDate = paramDescr.getParameter().getMaximumDate();
          cal.setTime(toDate);
          // Example: latest data at 10:00 gives a window from 10:00 on the previous day to 10:00.
          cal.add(Calendar.HOUR, -24);
          fromDate = cal.getTime();
        }
        else {
          // This branch starts from the current time, not from the latest data. Example with n =
          // 2, run at 15:30 on day D: fromDate is D-2 at 00:00:00 and toDate is D-2 at 23:59:00.
          cal.add(Calendar.HOUR, -24 * timeElab);
          // Seconds and milliseconds are cleared only once, so they stay zero in toDate too.
          cal.clear(Calendar.MILLISECOND);
          cal.clear(Calendar.SECOND);
          cal.set(Calendar.MINUTE, 0);
          cal.set(Calendar.HOUR_OF_DAY, 0);
          fromDate = cal.getTime();
          cal.set(Calendar.MINUTE, 59);
          cal.set(Calendar.HOUR_OF_DAY, 23);
          toDate = cal.getTime();
        }
        
        Vector[] data = DataDiscoverer.extractGraphData(geoEntity.getId(), dbField,
            this.getParameterId(), fromDate, toDate, WSSystemService.getDataBaseManager()
            .getQueriesCatalog(getID()).getStatementExecutor(getQueryId()));
        if (data[0].isEmpty()) {
          return response;
        }

        Vector[] dataon = null;
        // The volumes series is built from the dates and data[2]. For example, [dates, a, b, c]
        // becomes [a, b, volumes, c], one vector longer than the value series.
        if(paramDescr.getId().equals(SENSOR_HYDRO_COD)) {
          dataon = new Vector[data.length];
          System.arraycopy(data, 1, dataon, 0, data.length - 1);
          dataon[dataon.length - 2] = buildHydroVolumes(data[0], data[2]);
          dataon[dataon.length - 1] = data[data.length - 1];
        }
        
        // The dates go out unchanged, and VALUES is the array built above.
        response.setAttribute(DATES, data[0]);
        response.setAttribute(VALUES, dataon);
        response.setAttribute(MEASURE_UNIT, paramDescr.getMU());
        response.setAttribute(PARAMETER, paramDescr.getParameter());
        response.setAttribute(QUERY, getQueryId());
  
        List thList = DataDiscoverer.getStationThresholdList(
            geoEntity.getId(), paramDescr.getId(), WSSystemService.getDataBaseManager().
            getQueriesCatalog(getID()));
        
        if (thList != null && thList.size() > 0) {
          Vector thresholdVector = new Vector();
          thresholdVector.addAll(thList);
          response.setAttribute(THRESHOLDS, thresholdVector);        
        }
  
        return response;
      } catch (SQLException ex) {
        log.warn("Error while perform DB access", ex);
        throw new ElaborationExecutionException("Error while perform DB access");
      }
    }
    return response;
  }

  
}
