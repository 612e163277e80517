/*
 * Declares the web-service contract for the alarm service. It extends WSService and adds no
 * methods, only shared constants. SERVICE_ID is the role that identifies this service. The String
 * constants are keys that name request parameters and model parameter lists. Callers and request
 * data see the literal text of each value, not the constant's name.
 */
package it.bribelia.services.hpm.alarm;

import it.bribelia.security.Role;
import it.bribelia.security.impl.SimpleRole;
import it.bribelia.ws.WSService;

/**
 * The Interface HPMAlarmService is the alarm service exposed by the web service.
 *
 */
public interface HPMAlarmService extends WSService {
	/**
	 * A single static Role instance built from a fixed text, so every user of the interface gets
	 * the same object.
	 */
	public static final  Role    SERVICE_ID                             = new SimpleRole( "HPM_ALARM_SERVICE" );
	public static final String MODELS_PARAMETER_LIST = "VECTOR_PARAMETER_HPM_ALARM";
	public static final String MODELS_GENERICALARM_PARAMETER_LIST = "MODELS_GENERICALARM_PARAMETER_LIST";
	public static final String GEO_ENTITY_ALARM = "GEO_ENTITY";
	public static final String GEO_CHILD_TYPE = "GEO_CHILD_TYPE";
 public static final String REQUEST_PARAMETER_ID = "REQUEST_PARAMETER_ID";
	
	//hpm alarm service
	public static final String ALARM_CODES = "CODES";
	public static final String ALARM_VALUES = "VALUES";
	public static final String ALARM_MEASURE_UNIT = "ALARM_MEASURE_UNIT";
	public static final String MEASURE_UNIT = "MEASURE_UNIT";
	/**
	 * The key text is "PARAMETER_RAIN", not the constant's name, so requests must use that
	 * literal.
	 */
	public static final String PARAMETER_USED = "PARAMETER_RAIN";
	public static final String TYPE_ALARM_ID = "TYPE_ALARM_ID";	  
	//generic alarm parameters
	public static final String GERERIC_ALARM_RT = "GERERIC_ALARM_RT";
	public static final String GERERIC_ALARM_SH_A = "GERERIC_ALARM_SH_A";
	public static final String GERERIC_ALARM_SH_B = "GERERIC_ALARM_SH_B";
	
	//HYDRO request parameter
	public static final String HYDRO_ALARM_RAIN = "HYDRO_ALARM_RAIN";
	public static final String HYDRO_ALARM_LEVEL = "HYDRO_ALARM_LEVEL";
 public static final String LANDSLIDE_ALARM_VIGILANCE = "LANDSLIDE_ALARM_VIGILANCE";
	public static final String LANDSLIDE_ALARM_PREVISION = "LANDSLIDE_ALARM_PREVISION";

	//rain parameter
	public static final String DATE_OF_LAST_STATE = "DATE_OF_LAST_STATE";
	public static final String REQUEST_PARAMETER_SH_RT = "REQUEST_PARAMETER_SH_RT";
	/**
	 * The value drops the REQUEST_ prefix that the constant's name carries.
	 */
	public static final String REQUEST_PARAMETER_SH_B_ID = "PARAMETER_SH_B_ID";
	public static final String REQUEST_LEVEL_ALLERTAMENTO = "LEVEL_ALLERTAMENTO";
	public static final String REQUEST_LEVEL_CRITICITA = "LEVEL_CRITICITA";
	public static final String REQUEST_LEVEL_SICCITA = "LEVEL_SICCITA";	
	public static final String ACCUMULATE_RAIN_LIST = "ACCUMULATE_RAIN_LIST";
}
