/*
 * Base contract of the HPM service interfaces, extending the web service contract. It holds the
 * map keys for geo entity, values, codes, measure unit, parameter and query, a limit in minutes
 * for date selection, and the property names for sensor codes, threshold types and elaboration
 * settings.
 */
package it.bribelia.services.hpm;

import it.bribelia.ws.WSService;

public interface HPMService extends WSService {

	
	public static final String GEO_ENTITY= "GEO_ENTITY";
	
	public static final String VALUES = "VALUES";
	public static final String CODES = "CODES";
	public static final String MEASURE_UNIT = "MEASURE_UNIT";
	public static final String PARAMETER = "PARAMETER";
	public static final String QUERY = "QUERY";
	
	/**
	 * Limit in minutes for a date selection, held as a plain int.
	 */
	public static final int DATE_SELECTION_MAX_MINUTES = 55;
	
	/**
	 * These are property names, not values: each one is the key of an entry for a sensor code or a
	 * threshold type.
	 */
	public static final String PROPS_SENSOR_PLUVIO_COD = "sensor.pluvio.cod";
	public static final String PROPS_SENSOR_PLUVIO_THTYPE  = "sensor.pluvio.threshold.type";
	
	public static final String PROPS_SENSOR_HYDRO_COD = "sensor.hydro.cod";
	public static final String PROPS_SENSOR_HYDRO_THTYPE  = "sensor.hydro.threshold.type";
	
	public static final String PROPS_SENSOR_TEMP_COD = "sensor.temp.cod";
	public static final String PROPS_SENSOR_WINDSPEED_COD = "sensor.wind.speed.cod";
	
	/**
	 * Property names for elaboration settings, looked up the same way as the sensor keys.
	 */
	public static final String PROPS_ELAB_RT_WIND_TDAYBYCLASS = "elab.rt.wind.tipicaldaybyclass";
	public static final String PROPS_ELAB_RT_TEMPORALTREND = "elab.rt.temporaltrend";
	public static final String PROPS_ELAB_HS_TEMPORALTREND = "elab.hs.temporaltrend";
}
