/*
 * Builds the graph response for one parameter of a geographic entity, over a requested date range
 * and elaboration. geoMapDB maps the entity's class name to a database field. That field, the
 * entity id and this service's queries catalog drive DataDiscoverer, which first resolves the
 * parameter and then extracts an array of vectors: the first holds the dates and the rest hold
 * value series. The response carries the dates, values, measure unit, parameter and elaboration
 * query id, plus station thresholds when any exist.
 */
package it.bribelia.services.hpm.backend;

import com.terraria.db.QueriesCatalog;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.services.hpm.HPMHistorianGraphService;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceResponse;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
* Service that extracts the temporal trend of a parameter for the selected elaboration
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
public class WSHPMHistorianGraphService extends HPMGraphService implements
    HPMHistorianGraphService {
  
  @Override
  public String getID() {
    // This id also selects the queries catalog used by both methods below, through
    // getQueriesCatalog(getID()).
    return SERVICE_ID.getId();
  }
  
  
  @Override
  protected List getParametersList(GeoEntity geoEntity) throws SQLException {
    String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());
    // An entity class with no mapping, or an empty one, gets an empty parameter list without any
    // query being run.
    if (dbField != null && !dbField.equals("")) {
      QueriesCatalog qCatalog = WSSystemService.getDataBaseManager().getQueriesCatalog(getID());
      // Parameters are listed with the historian query and the current user time.
      return DataDiscoverer.buildParametersList(geoEntity.getId(), dbField, qCatalog,
          QUERY_ID_PARAMETERS_LIST_HS, getCurrentUserTime());
    }
    return new ArrayList();
  }
  

public ServiceResponse executeElaboration(ServiceRequest serviceRequest)
    throws ElaborationExecutionException {
  SimpleServiceResponse response = new SimpleServiceResponse();
  
  GeoEntity geoEntity = (GeoEntity)serviceRequest.getParameter(GEO_ENTITY);
  String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());

  // An unmapped entity type falls through to the empty response at the end.
  if (dbField != null && !dbField.equals("")) {
    try {
      ParameterDescriber paramDescr = DataDiscoverer.getParameterDescriber(geoEntity.getId(), 
          dbField, (String)serviceRequest.getParameter(REQUEST_PARAMETER_ID), 
          WSSystemService.getDataBaseManager().getQueriesCatalog(getID()), QUERY_ID_PARAMETER_HS, 
          getCurrentUserTime());
      
      // A missing parameter, a missing elaboration or an extraction with no dates each give an
      // empty response rather than an error, so a response without DATES means no data.
      if (paramDescr == null) {
        return response;
      }

      Date toDate = (((Calendar)serviceRequest
          .getParameter(REQUEST_MAX_DATE)).getTime());
      Date fromDate = (((Calendar)serviceRequest
          .getParameter(REQUEST_MIN_DATE)).getTime());
      
      ElaborationDescriber elabDescr = 
        getElaborationDescriber((String)serviceRequest.getParameter(REQUEST_ELABORATION_ID));

      if (elabDescr == null) {
        return response;
      }

      // data[0] holds the dates and each later vector holds one value series; the elaboration's
      // query id picks the statement that runs the extraction.
      Vector[] data = DataDiscoverer.extractGraphData(geoEntity.getId(), dbField, paramDescr, fromDate, toDate,
          WSSystemService.getDataBaseManager().getQueriesCatalog(getID()).getStatementExecutor(elabDescr.getQueryId()));

      if (data[0].isEmpty()) {
        return response;
      }

      response.setAttribute(DATES, data[0]);
      Vector[] dataon;
      // Adds an ad hoc series with the hydro volumes
      if (paramDescr.getId().equals("802") && dbField.equals("COD_STAZIONE") && elabDescr.getId().equals("2")) {
        // Example with data = [dates, a, b, c]: the copy gives [a, b, c, null], then index 2
        // becomes the volumes built from dates and b, and index 3 gets c back. VALUES is therefore
        // [a, b, volumes, c], one entry longer than the value series.
        dataon = new Vector[data.length];
        System.arraycopy(data, 1, dataon, 0, data.length - 1);
        dataon[dataon.length - 2] = buildHydroVolumes(data[0], data[2]);
        dataon[dataon.length - 1] = data[data.length - 1];
      }
      else {
        // In the normal case the dates vector is dropped and the value series keep their order.
        dataon = new Vector[data.length - 1];
        System.arraycopy(data, 1, dataon, 0, dataon.length);
      }

      response.setAttribute(VALUES, dataon);
      response.setAttribute(MEASURE_UNIT, paramDescr.getMU());
      response.setAttribute(PARAMETER, paramDescr.getParameter());
      response.setAttribute(QUERY, elabDescr.getQueryId());

      // Thresholds are looked up by station and parameter id and copied into a Vector; the
      // attribute is left out when the list is null or empty.
      List thList = DataDiscoverer.getStationThresholdList(geoEntity.getId(), 
          paramDescr.getId(), WSSystemService.getDataBaseManager().getQueriesCatalog(getID()));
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
