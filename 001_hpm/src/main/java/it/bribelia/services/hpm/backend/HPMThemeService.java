/*
 * Builds the request data for thematic elaborations on one entity. It lists the entity's
 * parameters, groups the elaborations available for those parameters, and returns both lists as
 * response attributes. The field map here is separate from the base class's private map; both are
 * filled from the same configuration.
 */
package it.bribelia.services.hpm.backend;

import it.bribelia.entity.GeoEntity;
import it.bribelia.util.ServiceUtilities;
import it.bribelia.ws.BuildRequestDataException;
import it.bribelia.ws.ElaborationService;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceResponse;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.configuration.Configuration;

public abstract class HPMThemeService extends HPMService 
	implements it.bribelia.services.hpm.HPMThemeService, ElaborationService {

    protected Properties geoMapDB;
	
	protected void setConfiguration(Configuration config) {
		super.setConfiguration(config);
		geoMapDB = new Properties();
		if (config == null)
		    return;
		geoMapDB = ServiceUtilities.extractProperties(config);
	}

    /**
     * An unmapped entity gives an empty response. Each list is set only when it is non-empty, and
     * SQL errors become BuildRequestDataException.
     */
    public ServiceResponse getRequestData(GeoEntity geoEntity)
			throws BuildRequestDataException {
    		
		String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());
	
		if ( ( dbField == null ) || ( dbField.equals("")) )
			return (new SimpleServiceResponse());
		
    		SimpleServiceResponse response = new SimpleServiceResponse();
			
			try {
		
				List paramsList = getParametersList(geoEntity);
				
				// The groups are chosen by matching elaborations against these parameters, so the
				// parameter list must be built first.
				List elabsGroupList = getGroupsElaborationsList(paramsList);
	
				if ( !elabsGroupList.isEmpty() )
					response.setAttribute(MODELS_ELABORATION_LIST, new Vector(elabsGroupList));
				
				if ( !paramsList.isEmpty() )
					response.setAttribute(MODELS_PARAMETER_LIST, new Vector(paramsList));
	
			} catch (SQLException ex) {
				log.warn("Error while perform DB access", ex);
				throw(new BuildRequestDataException("Error while perform DB access"));
			}

		return ( response );
	}
}
