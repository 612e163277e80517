/*
 * Builds a time-series graph response for one geo entity. executeElaboration maps the entity's
 * class name to a database field through geoMapDB and resolves the requested parameter and
 * elaboration. It then asks DataDiscoverer for vectors whose first holds dates and whose others
 * hold values, and adds any station thresholds. A missing mapping, parameter, elaboration or date
 * list gives an empty response instead of an error; only SQLException becomes an
 * ElaborationExecutionException.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.services.hpm.HPMRealTimeGraphService;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceResponse;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class WSHPMRealTimeGraphService  extends HPMGraphService implements HPMRealTimeGraphService{
	

	public String getID() {
		return SERVICE_ID.getId();
	}

	public ServiceResponse executeElaboration(ServiceRequest serviceRequest) throws ElaborationExecutionException {
		SimpleServiceResponse response = new SimpleServiceResponse();
		GeoEntity geoEntity 		 = (GeoEntity) serviceRequest.getParameter(GEO_ENTITY);
		// Keyed by the entity's concrete class name; with no mapping, this entity type is not
		// graphed.
		String dbField =geoMapDB.getProperty(geoEntity.getClass().getName());
		if((dbField==null)||dbField.equals("")){
			//Do nothing
			return response;
		}
		try {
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
			Vector[] data = 
				DataDiscoverer.extractGraphData(geoEntity.getId(),dbField,(String) serviceRequest.getParameter(REQUEST_PARAMETER_ID),
					fromDate,toDate,
					WSSystemService.getDataBaseManager().getQueriesCatalog(getID()).getStatementExecutor(elabDescr.getQueryId())
					);
			// With no dates there is nothing to plot, so the response is returned with no
			// attributes.
			if(data[0].isEmpty())
				//Do nothing
				return response;
			response.setAttribute(DATES,data[0]);
			Vector[] dataon;
			// Normally the date vector is dropped and the rest shift down one slot. For parameter
			// 802 on COD_STAZIONE with elaboration 1, the array keeps its length and a
			// hydro-volume series built from the dates and data[2] goes in the next-to-last slot:
			// with data = {dates, a, b} the result is {a, volumes, b}.
			if((!paramDescr.getId().equals("802"))||(!dbField.equals("COD_STAZIONE"))||(!elabDescr.getId().equals("1"))){
				dataon = new Vector[data.length-1];
				System.arraycopy(data, 1, dataon, 0, dataon.length);
			}
			else{
				// station parameter 802 with elaboration 1: add computed hydro volumes
				dataon = new Vector[data.length];
				System.arraycopy(data, 1, dataon, 0, data.length-1);
				dataon[dataon.length-2] = buildHydroVolumes(data[0], data[2]);
				dataon[dataon.length-1] = data[data.length-1];
			}
			response.setAttribute(VALUES,dataon);
			response.setAttribute(MEASURE_UNIT,paramDescr.getMU());
			response.setAttribute(PARAMETER,paramDescr.getParameter());
			response.setAttribute(QUERY,elabDescr.getQueryId());
			//
			// Extract thresholds
			//
			log.info("QueriesCatalog: "+this.getID());
			List thList = DataDiscoverer.getStationThresholdList(geoEntity.getId(), paramDescr.getId(), WSSystemService.getDataBaseManager().getQueriesCatalog(getID()));
			// THRESHOLDS is set only for a non-empty list, so callers must handle its absence.
			if(thList!=null && thList.size()>0){
				Vector thresholdVector = new Vector();
				thresholdVector.addAll(thList);
				response.setAttribute(THRESHOLDS,thresholdVector);
			}
		} 
		catch (SQLException ex) {
			log.warn("Error while perform DB access",ex);
			throw new ElaborationExecutionException("Error while perform DB access");
		}
		
		return response;
	}
		
}
