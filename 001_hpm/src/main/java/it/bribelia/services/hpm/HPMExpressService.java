/*
 * Shared key names for express graph services, plus the query id of the temporal trend
 * elaboration.
 */
package it.bribelia.services.hpm;

public interface HPMExpressService extends HPMService {

	public static final String EXPRESS_TYPE = "EXPRESS_TYPE";
	public static final String DATES = "DATES";
	public static final String THRESHOLDS = "THRESHOLDS";
	
	public static final String QUERY_ID_ELAB_TEMPORAL_TREND = "ELAB_TEMPORAL_TREND";
	
}
