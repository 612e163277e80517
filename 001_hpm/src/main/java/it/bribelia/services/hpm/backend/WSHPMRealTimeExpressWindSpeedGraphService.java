/*
 * Configures a wind-speed express graph service: setConfiguration reads the sensor code from the
 * configuration, and the getters hand the parent class that code, the temporal-trend query id and
 * the null threshold type.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.services.hpm.HPMRealTimeExpressWindSpeedGraphService;
import it.bribelia.util.ServiceUtilities;

import java.util.Properties;

import org.apache.commons.configuration.Configuration;

public class WSHPMRealTimeExpressWindSpeedGraphService extends HPMExpressService implements HPMRealTimeExpressWindSpeedGraphService {
	/**
	 * Static, so every instance shares the code set by the last non-null configuration; it is null
	 * before then.
	 */
	private static String SENSOR_WINDSPEED_COD;
	private static int THRESHOLD_TYPE = THRESHOLD_TYPE_NULL;

	private Properties geoMapDB;

	public String getID() {
		return SERVICE_ID.getId();	
	}


	protected void setConfiguration(Configuration config) {
		
		super.setConfiguration(config);
		

		geoMapDB = new Properties();
		if(config==null)
			return;
		
		geoMapDB=ServiceUtilities.extractProperties(config);
		
		SENSOR_WINDSPEED_COD=geoMapDB.getProperty(PROPS_SENSOR_WINDSPEED_COD);


	}

	protected String getParameterId() {
		return SENSOR_WINDSPEED_COD;
	}

	protected String getQueryId() {
		return QUERY_ID_ELAB_TEMPORAL_TREND;
	}


	protected int getThresholdType() {
		return THRESHOLD_TYPE;
	}
	
	
}
