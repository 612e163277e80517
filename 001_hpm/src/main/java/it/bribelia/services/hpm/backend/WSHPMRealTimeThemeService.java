/*
 * Builds a thematic response that compares the child entities of one geo entity.
 * executeElaboration needs geoMapDB mappings for both the parent's class name and the requested
 * child type, then resolves the parameter and elaboration. It asks DataDiscoverer for vectors
 * whose first holds child codes and whose others hold values, passing the request's THRESHOLD
 * value along. A missing mapping, parameter, elaboration or empty result gives an empty response;
 * SQLException becomes an ElaborationExecutionException.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.services.hpm.HPMRealTimeThemeService;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceResponse;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class WSHPMRealTimeThemeService  extends HPMThemeService implements HPMRealTimeThemeService{

	public String getID() {
		return SERVICE_ID.getId();
	}

	public ServiceResponse executeElaboration(ServiceRequest serviceRequest) throws ElaborationExecutionException {
		SimpleServiceResponse response = new SimpleServiceResponse();
		GeoEntity geoEntity 		 = (GeoEntity) serviceRequest.getParameter(GEO_ENTITY);
		String    geoChildClassName  = (String) serviceRequest.getParameter(GEO_CHILD_TYPE);
		String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());
		// Looked up by the child type name sent in the request, not by a class instance.
		String dbChildField = geoMapDB.getProperty(geoChildClassName);

		
		if((dbField==null)||dbField.equals("")){
			//Do nothing
			return response;
		}
		if((dbChildField==null)||dbChildField.equals("")){
			//Do nothing
			return response;
		}
		try {
			// The parameter is resolved against the parent entity's field, not the child field.
			ParameterDescriber paramDescr = DataDiscoverer.getParameterDescriber
				(geoEntity.getId(), dbField, (String) serviceRequest.getParameter(REQUEST_PARAMETER_ID),
						 WSSystemService.getDataBaseManager().getQueriesCatalog(getID()),
						 QUERY_ID_PARAMETER, null);
			if(paramDescr==null){
				//Do nothing
				return response;
			}
			Date toDate 	= ((Calendar) serviceRequest.getParameter(REQUEST_MAX_DATE)).getTime();
			Date fromDate   = ((Calendar) serviceRequest.getParameter(REQUEST_MIN_DATE)).getTime();
			ElaborationDescriber elabDescr = 
				getElaborationDescriber((String) serviceRequest.getParameter(REQUEST_ELABORATION_ID));
			if(elabDescr==null){
				//Do nothing
				return response;
			}
			// The elaboration's query id picks the statement executor from this service's queries
			// catalog.
			Vector[] data =
				DataDiscoverer.extractThemeData(geoEntity.getId(),dbField,dbChildField,
					(String) serviceRequest.getParameter(REQUEST_PARAMETER_ID),
					fromDate,toDate,
					WSSystemService.getDataBaseManager().getQueriesCatalog(getID()).getStatementExecutor(elabDescr.getQueryId()),
					(Double) serviceRequest.getParameter(THRESHOLD));
			if(data[0].isEmpty()){
				//Do nothing
				return response;
			}
			// Codes go in their own attribute; VALUES gets the remaining vectors shifted down one,
			// so VALUES[i] is data[i+1].
			response.setAttribute(CODES,data[0]);
			Vector[] dataon = new Vector[data.length-1];
			System.arraycopy(data, 1, dataon, 0, dataon.length);
			response.setAttribute(VALUES,dataon);
			response.setAttribute(MEASURE_UNIT, paramDescr.getMU());
			response.setAttribute(PARAMETER, paramDescr.getParameter());
			response.setAttribute(QUERY,elabDescr.getQueryId());
		} 
		catch (SQLException ex) {
			log.warn("Error while perform DB access",ex);
			throw new ElaborationExecutionException("Error while perform DB access");
		}
		
		return response;
	}
		
}
