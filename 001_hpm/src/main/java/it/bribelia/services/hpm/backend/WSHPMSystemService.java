/*
 * Fetches real-time readings for the given stations and sensors from a start date, leaving the
 * query to DataDiscoverer and turning SQLException into ElaborationExecutionException.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.services.hpm.HPMSystemService;
import it.bribelia.ws.ElaborationExecutionException;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

public class WSHPMSystemService extends HPMService implements HPMSystemService  {

	public String getID() {
		return SERVICE_ID.getId();
	}

	public Vector getRTData(Date startd, String[] stationl, String[] sensorl)  throws ElaborationExecutionException{
		Vector response = new Vector();
		// A null or empty station or sensor list returns an empty Vector without touching the
		// database.
		if((stationl==null)||(stationl.length==0))
			return response;
		if((sensorl==null)||(sensorl.length==0))
			return response;
		try{
			response = DataDiscoverer.extractRTData(startd,stationl,sensorl);
		}
		catch(SQLException e){
			log.warn("Error while perform DB access",e);
			throw new ElaborationExecutionException("Error while perform DB access");
		}
		return response;
	}

}
