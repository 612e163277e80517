/*
 * Express graph for the temperature sensor. It only supplies HPMExpressService with the configured
 * sensor code, the temporal trend query and the threshold type, and leaves the elaboration to the
 * superclass.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.services.hpm.HPMRealTimeExpressTempGraphService;
import it.bribelia.util.ServiceUtilities;

import java.util.Properties;

import org.apache.commons.configuration.Configuration;

public class WSHPMRealTimeExpressTempGraphService extends HPMExpressService implements
    HPMRealTimeExpressTempGraphService {

  private static String SENSOR_TEMP_COD;
  /**
   * This class never assigns the private field, so getThresholdType always returns
   * THRESHOLD_TYPE_NULL.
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
    // A null config leaves geoMapDB empty and SENSOR_TEMP_COD unchanged.
    geoMapDB = new Properties();
    if(config == null) {
      return;
    }
    geoMapDB = ServiceUtilities.extractProperties(config);
    SENSOR_TEMP_COD = geoMapDB.getProperty(PROPS_SENSOR_TEMP_COD);
  }
  
  @Override
  protected String getParameterId() {
    return SENSOR_TEMP_COD;
  }
  
  @Override
  protected String getQueryId() {
    return QUERY_ID_ELAB_TEMPORAL_TREND;
  }
  
  @Override
  protected int getThresholdType() {
   return THRESHOLD_TYPE;
  }
  
}
