/*
 * Serves the real-time express graph: the latest window of a parameter for a geographic entity,
 * counted back a given number of hours from the parameter's most recent data. Configuration
 * supplies geoMapDB, which maps entity class names to database fields and carries the rain sensor
 * code. setConfiguration must run before the other methods, which read geoMapDB. isAvailableFor
 * checks with a query whether the entity has data. executeElaboration resolves the parameter,
 * picks the cumulated query for the rain sensor and the temporal trend query otherwise, and fills
 * the graph response.
 */
package it.bribelia.services.hpm.backend;

import com.terraria.db.QueriesCatalog;
import com.terraria.db.ResultSetIterator;
import com.terraria.db.StatementExecutor;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.services.hpm.HPMRealTimeExpressGraphService;
import it.bribelia.util.ServiceUtilities;
import it.bribelia.ws.BuildRequestDataException;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ElaborationService;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceResponse;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.configuration.Configuration;

public class WSHPMRealTimeExpressGraphService extends HPMService implements
    HPMRealTimeExpressGraphService, ElaborationService {

  /**
   * This field is static, so the value from the most recently configured instance is shared by
   * every instance of the class.
   */
  private static String SENSOR_PLUVIO_COD;
  private Properties geoMapDB;

  @Override
  public String getID() {
    return SERVICE_ID.getId();
  }
  
  @Override
  protected void setConfiguration(Configuration config) {
    super.setConfiguration(config);
    // Resetting to an empty set first keeps geoMapDB usable when config is null: every lookup
    // returns null, so every entity counts as unmapped.
    geoMapDB = new Properties();
    if(config == null) {
      return;
    }
    geoMapDB = ServiceUtilities.extractProperties(config);
    SENSOR_PLUVIO_COD = geoMapDB.getProperty(PROPS_SENSOR_PLUVIO_COD);
  }
  
  @Override
  public boolean isAvailableFor(GeoEntity gEntity) {
    
    // An unmapped entity class is never available; otherwise the entity is available when the
    // query returns at least one row.
    String dbField = geoMapDB.getProperty(gEntity.getClass().getName());
    if (dbField != null && !dbField.equals("")) {
      QueriesCatalog qCatalog = WSSystemService.getDataBaseManager().getQueriesCatalog(getID());
      StatementExecutor stmExecutor = qCatalog.getStatementExecutor(QUERY_ID_IS_ENTITY_AVAILABLE);

      ResultSetIterator iter = null;
      try {

        // The entity id is bound as a query parameter, and the field name is substituted into a
        // placeholder.
        stmExecutor.addParameter(gEntity.getId());
        stmExecutor.addPlaceHolder(dbField);

        iter = stmExecutor.executeQuery();
        return (iter.hasNext());
      } catch (SQLException ex) {
        log.warn("Error while perform DB access", ex);
        return false;
      } finally {
        // Resources are released on both the success path and the failure path; errors while
        // closing are ignored so they do not replace the result.
        try {
          if (iter != null) {
            iter.dispose();
          }
          if (stmExecutor != null) {
            stmExecutor.close();
          }
        } catch (SQLException ex) {
        }
      }
    }
    return false;
  }
  

  @SuppressWarnings({"unchecked"})
public ServiceResponse executeElaboration(ServiceRequest serviceRequest)
    throws ElaborationExecutionException {
  SimpleServiceResponse response = new SimpleServiceResponse();

  GeoEntity geoEntity = (GeoEntity)serviceRequest.getParameter(GEO_ENTITY);
  
  String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());
  
  if (dbField != null && !dbField.equals("")) {
    try {
      // Unlike the historian services, no user time is passed here.
      ParameterDescriber paramDescr = DataDiscoverer.getParameterDescriber(
          geoEntity.getId(), dbField,
          (String)serviceRequest.getParameter(REQUEST_PARAMETER_ID), 
          WSSystemService.getDataBaseManager().getQueriesCatalog(
              getID()), QUERY_ID_PARAMETER, null);

      // Unlike the historian services, an unknown parameter is an error rather than an empty
      // response.
      if (paramDescr == null) {
        throw new ElaborationExecutionException(
            "ParameterDescriber for ID <<" + 
            serviceRequest.getParameter(
                REQUEST_PARAMETER_ID) + ">> not found");
      }

      Calendar cal = GregorianCalendar.getInstance();
      // EXPRESS_TIME is the window length in hours, unboxed from an Integer. Example: a maximum
      // date of 12:00 with EXPRESS_TIME 6 gives a window from 06:00 to 12:00.
      int timeElab = (Integer)serviceRequest.getParameter(EXPRESS_TIME);
      Date toDate = paramDescr.getParameter().getMaximumDate();
      cal.setTime(toDate);
      cal.add(Calendar.HOUR, -timeElab);
      Date fromDate = cal.getTime();
      
      String queryId = QUERY_ID_ELAB_TEMPORAL_TREND;
      // Only the configured rain sensor parameter uses the cumulated query; QUERY reports
      // whichever id was chosen.
      if(paramDescr.getParameter().getId().equals(SENSOR_PLUVIO_COD)) {
        queryId = QUERY_ID_ELAB_CUMULATED;
      }
      Vector[] data = DataDiscoverer.extractGraphData(geoEntity.getId(), dbField,
          paramDescr.getParameter().getId(), fromDate, toDate, WSSystemService.getDataBaseManager()
          .getQueriesCatalog(getID()).getStatementExecutor(queryId));

      if (data[0].isEmpty()) {
        return response;
      }

      response.setAttribute(DATES, data[0]);
      // As in the historian graph, data[0] is the dates vector and the remaining vectors become
      // VALUES.
      Vector[] dataon = new Vector[data.length - 1];
      System.arraycopy(data, 1, dataon, 0, dataon.length);
      response.setAttribute(VALUES, dataon);
      response.setAttribute(MEASURE_UNIT, paramDescr.getMU());
      response.setAttribute(PARAMETER, paramDescr.getParameter());
      response.setAttribute(QUERY, queryId);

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

/**
 * Always returns an empty response; no request data is built from the entity.
 */
public ServiceResponse getRequestData(GeoEntity geoEntity)
    throws BuildRequestDataException {
  SimpleServiceResponse response = new SimpleServiceResponse();
  return response;
}

}
