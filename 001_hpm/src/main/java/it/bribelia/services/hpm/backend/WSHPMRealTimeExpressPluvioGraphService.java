/*
 * Express graph for the rain sensor. Configuration supplies the sensor code and the threshold
 * type, and executeElaboration picks a cumulated query before delegating the extraction to
 * HPMExpressService.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.services.hpm.HPMRealTimeExpressPluvioGraphService;
import it.bribelia.util.ServiceUtilities;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;

import java.util.Properties;

import org.apache.commons.configuration.Configuration;

public class WSHPMRealTimeExpressPluvioGraphService extends HPMExpressService implements
    HPMRealTimeExpressPluvioGraphService {

  private static String SENSOR_PLUVIO_COD;
  private static int THRESHOLD_TYPE = THRESHOLD_TYPE_NULL;
  private Properties geoMapDB;

  /**
   * Holds the query id that getQueryId returns; executeElaboration overwrites it on every request.
   */
  private String queryId = QUERY_ID_ELAB_CUMULATED_24H;
  
  @Override
  public String getID() {
    return SERVICE_ID.getId();
  }
  
  @Override
  protected void setConfiguration(Configuration config) {
    super.setConfiguration(config);
    geoMapDB = new Properties();
    if(config == null) {
      return;
    }
    geoMapDB = ServiceUtilities.extractProperties(config);
    SENSOR_PLUVIO_COD = geoMapDB.getProperty(PROPS_SENSOR_PLUVIO_COD);
    try {
      // A missing or non-numeric value is logged, and the threshold type keeps its previous value.
      THRESHOLD_TYPE = Integer.parseInt(geoMapDB.getProperty(PROPS_SENSOR_PLUVIO_THTYPE));
    }
    catch(Exception ex) {
      log.warn("Error while read service file configuration", ex);
    }
  }
  
  @Override
  protected String getParameterId() {
    return SENSOR_PLUVIO_COD;
  }

  @Override
  protected String getQueryId() {
    return queryId;
  }
  
  @Override
  protected int getThresholdType() {
    return THRESHOLD_TYPE;
  }
  @Override
  @SuppressWarnings({"unchecked"})
public ServiceResponse executeElaboration(ServiceRequest serviceRequest)
    throws ElaborationExecutionException {
    
    // EXPRESS_TYPE 0 selects the 24-hour cumulated query and any other value selects the general
    // cumulated one; the choice is stored in queryId before super.executeElaboration runs.
    int timeElab = (Integer)serviceRequest.getParameter(EXPRESS_TYPE);
    if(timeElab == 0){
      queryId = QUERY_ID_ELAB_CUMULATED_24H;
    }
    else{
      queryId = QUERY_ID_ELAB_CUMULATED;
    }

   return super.executeElaboration(serviceRequest);
}
}
