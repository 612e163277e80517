/*
 * Answers express requests for one geographic entity with a time series of a single parameter.
 * setConfiguration maps entity class names to a database field, and both isAvailableFor and
 * executeElaboration give up when that field is missing or empty. executeElaboration resolves the
 * parameter describer and picks a date window from EXPRESS_TYPE. It then pulls graph data through
 * the query named by getQueryId and fills the response with dates, value series, unit, parameter,
 * query id and any station thresholds. Subclasses supply the parameter id, threshold type and
 * query id.
 */
package it.bribelia.services.hpm.backend;

import com.terraria.db.QueriesCatalog;
import com.terraria.db.ResultSetIterator;
import com.terraria.db.StatementExecutor;

import it.bribelia.backend.system.WSSystemService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.util.ServiceUtilities;
import it.bribelia.ws.BuildRequestDataException;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ElaborationService;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceResponse;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.configuration.Configuration;

public abstract class HPMExpressService extends HPMService 
		implements it.bribelia.services.hpm.HPMExpressService, ElaborationService {
	
    /**
     * Maps an entity class name to its database field. This map is private to this class and is
     * filled here next to the base class's own map.
     */
    private Properties geoMapDB;
	
	protected abstract String getParameterId();
	
	protected abstract int getThresholdType();
	
	protected abstract String getQueryId();
	
	
	/**
	 * Calls the base first so the shared state is set too. A null config leaves this map empty, so
	 * every lookup misses.
	 */
	protected void setConfiguration(Configuration config) {
		super.setConfiguration(config);
		geoMapDB = new Properties();
		if (config == null)
		    return;
		geoMapDB = ServiceUtilities.extractProperties(config);
	}

    
	/**
	 * Unlike the base version, no entity type is accepted without a query. The entity id and
	 * parameter id are bound, the field is placed into the query text, and any returned row means
	 * available. A SQL error is logged and yields false.
	 */
	public boolean isAvailableFor(GeoEntity geoEntity) {
		
		String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());
		
		if ( ( dbField == null ) || ( dbField.equals("")) )
			return false;
		
		QueriesCatalog qCatalog = WSSystemService.getDataBaseManager()
				.getQueriesCatalog(getID());
		StatementExecutor stmExecutor = qCatalog
				.getStatementExecutor(QUERY_ID_IS_ENTITY_AVAILABLE);
		ResultSetIterator iter = null;
		
		try {
			
			stmExecutor.addParameter(geoEntity.getId());
			stmExecutor.addParameter(getParameterId());
			stmExecutor.addPlaceHolder(dbField);
			
			iter = stmExecutor.executeQuery();
			
			if (iter.hasNext())
				return true;
			
		} catch (SQLException ex) {
			log.warn("Error while perform DB access", ex);
		}
		finally
		{
			try 
			{
				if (iter != null)
					iter.dispose();
				if (stmExecutor != null)
					stmExecutor.close();
			} catch (SQLException e) 
			{
			}
		}
		return false;
	}

	
	/**
	 * EXPRESS_TYPE must be present as an Integer. A missing field mapping, or no dates returned,
	 * gives an empty response. SQL errors become ElaborationExecutionException.
	 */
	public ServiceResponse executeElaboration(
			ServiceRequest serviceRequest) throws ElaborationExecutionException {

		SimpleServiceResponse response = new SimpleServiceResponse();
		
		GeoEntity geoEntity = (GeoEntity) serviceRequest
		.getParameter(GEO_ENTITY);
		
		String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());
	
		if ( ( dbField == null ) || ( dbField.equals("")) )
			return (response);
		
		try {
		
			ParameterDescriber paramDescr = DataDiscoverer.getParameterDescriber(
						geoEntity.getId(), dbField, getParameterId(),  
						WSSystemService.getDataBaseManager().getQueriesCatalog(getID()), 
						QUERY_ID_PARAMETER, null);
			// Without a describer there is no parameter for the date window or the unit, so the
			// request fails here.
			if (paramDescr == null)
				throw ( new ElaborationExecutionException("ParameterDescriber for ID <<" 
					+ getParameterId() + ">> not found") );
			
			Date toDate = null;
			Date fromDate = null;

			Calendar cal = GregorianCalendar.getInstance();
			
			int timeElab = (Integer)serviceRequest.getParameter(EXPRESS_TYPE);
			
			// A value of 0 means the 24 hours ending at the parameter's latest date. Otherwise N
			// selects the calendar day N days before now, from 00:00 to 23:59 with seconds and
			// milliseconds zeroed. For N = 1 that is all of yesterday up to 23:59:00.
			if (timeElab == 0)	{
				
				toDate = paramDescr.getParameter().getMaximumDate();
				cal.setTime(toDate);
				cal.add(GregorianCalendar.HOUR, -24);
				fromDate = cal.getTime();
			}
			else {

				cal.add(GregorianCalendar.HOUR, -24*timeElab);
				cal.clear(GregorianCalendar.MILLISECOND);
				cal.clear(GregorianCalendar.SECOND);
				cal.set(GregorianCalendar.MINUTE, 0);
				cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
				fromDate = cal.getTime();
				cal.set(GregorianCalendar.MINUTE, 59);
				cal.set(GregorianCalendar.HOUR_OF_DAY, 23);
				toDate = cal.getTime();
			}
			
			Vector data[] = DataDiscoverer.extractGraphData(
					geoEntity.getId(), dbField, getParameterId(), 
					fromDate, toDate, 
					WSSystemService.getDataBaseManager().getQueriesCatalog(getID())
					.getStatementExecutor(getQueryId())
					);
			
			if (data[0].isEmpty())
				return response;
		
			response.setAttribute(DATES, data[0]);
			// data[0] holds the dates and the remaining vectors are value series. With three
			// vectors, dataon gets two, copied from index 1.
			Vector dataon[] = new Vector[data.length - 1];	
			System.arraycopy(data, 1, dataon, 0, dataon.length);
			response.setAttribute(VALUES, dataon);
			response.setAttribute(MEASURE_UNIT, paramDescr.getMU());
			response.setAttribute(PARAMETER, paramDescr.getParameter());
			response.setAttribute(QUERY, getQueryId());
			
			List thList = DataDiscoverer.getStationThresholdList(geoEntity.getId(), paramDescr.getId(), 
					WSSystemService.getDataBaseManager().getQueriesCatalog(getID()));
			
			// Thresholds are added only when at least one exists, copied into a Vector.
			if ( ( thList != null) && thList.size() > 0 )
			{
				Vector thList1 = new Vector();
				thList1.addAll(thList);
				
				response.setAttribute(THRESHOLDS, thList1);
			}
		}
		catch (SQLException ex) {
			log.warn("Error while perform DB access", ex);
			throw (new ElaborationExecutionException("Error while perform DB access"));
		}
		
		return ( response );
	}

	/**
	 * Express requests need no preliminary data, so an empty response is returned for any entity.
	 */
	public ServiceResponse getRequestData(GeoEntity geoEntity)
			throws BuildRequestDataException {
		return (new SimpleServiceResponse());
	}
}
