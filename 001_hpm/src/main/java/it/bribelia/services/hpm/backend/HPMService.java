/*
 * Base for the HPM web services. It holds the query ids, the map from entity class to field, and
 * caches of elaboration describers and elaboration groups loaded once from the database.
 * getParametersList fetches an entity's parameters using the calling user's time.
 * getElaborationDescriberList keeps the describers whose elaboration fits at least one of those
 * parameters, and getGroupsElaborationsList sorts them into their groups. The current user comes
 * from the Axis request's session id, checked against a remote security service, and
 * buildHydroVolumes turns a flow series into cumulative volumes.
 */
package it.bribelia.services.hpm.backend;

import com.terraria.db.QueriesCatalog;
import com.terraria.db.Record;
import com.terraria.db.ResultSetIterator;
import com.terraria.db.StatementExecutor;

import it.bribelia.backend.system.WSBaseGeoService;
import it.bribelia.backend.system.WSSystemService;
import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.geographical.Region;
import it.bribelia.entity.hpm.BasinPO;
import it.bribelia.security.AuthorizationException;
import it.bribelia.security.User;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.services.hpm.entity.SimpleElaborationGroup;
import it.bribelia.util.ServiceUtilities;
import it.bribelia.ws.BaseWSProxy;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.axis.MessageContext;
import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class HPMService extends WSBaseGeoService 
	implements it.bribelia.services.hpm.HPMService {
	
	protected static Log log = LogFactory.getLog(HPMService.class);
	
	static final String DISPO_DATE_HOUR = "1111";
	static final String DISPO_DATE_DAY = "0111";
	static final String DISPO_DATE_MONTH = "0011";
	static final String DISPO_DATE_YEAR = "0001";
	static final String PARAMS_FIELD_SEPARATOR = "*";
	static final int THRESHOLD_TYPE_NULL = 0;
	
	static final String QUERY_ID_ELABORATIONS_LIST = "ELABORATIONS_LIST";
	static final String QUERY_ID_GROUPS_ELABORATIONS_LIST = "GROUPS_ELABORATIONS_LIST";
	public static final String QUERY_ID_PARAMETERS_LIST = "PARAMETERS_LIST";
	public static final String QUERY_ID_PARAMETER = "PARAMETER";
	
	public static final String QUERY_ID_PARAMETERS_LIST_HS = "PARAMETERS_LIST_HS";
	public static final String QUERY_ID_PARAMETER_HS = "PARAMETER_HS";
	
	public static final String QUERY_ID_USER_TIME = "USER_TIME";
	static final String QUERY_ID_IS_ENTITY_AVAILABLE = "IS_ENTITY_AVAILABLE";
	static final String QUERY_ID_THRESHOLDS_LIST = "THRESHOLDS_LIST";
	
	private Properties geoMapDB;
	
	/**
	 * elabDescIds and elabGrpIds keep the load order that the Hashtables do not; each id list is
	 * filled together with its table.
	 */
	private ArrayList elabDescIds = new ArrayList();
	private Hashtable elabDescription = new Hashtable();
	private ArrayList elabGrpIds = new ArrayList();
	private Hashtable elabGroups = new Hashtable();

	/**
	 * A null config leaves an empty map, so every entity is reported as not available.
	 */
	protected void setConfiguration(Configuration config) {
		geoMapDB = new Properties();
		if (config == null)
		    return;
		geoMapDB = ServiceUtilities.extractProperties(config);
	}
	

	/**
	 * Needs an Axis message context carrying a session id, otherwise it throws
	 * AuthorizationException. The security service URL is the current service's authServiceURL
	 * option, and a malformed or missing value is logged and refused. The user is fetched by
	 * calling the remote getCurrentUser with the session id, and any failure of that call is also
	 * reported as AuthorizationException.
	 */
	protected User getCurrentUser() throws AuthorizationException {

		URL authServiceURL = null;
		Long sessionID = null;

		try {

			MessageContext msgCtx = MessageContext.getCurrentContext();
			sessionID = BaseWSProxy.extractSessionID(msgCtx
					.getRequestMessage());
			if (sessionID == null)
				throw (new AuthorizationException("Request not authorized for user not authenticated"));
			
			authServiceURL = new URL((String) msgCtx.getService().getOption(
					"authServiceURL"));
			
		} catch (MalformedURLException ex) {
			log.warn("Error while define SecurityService URL", ex);
		}

		if (authServiceURL == null) {
			log.warn("URL for security service not defined for WSSystemService");
			throw (new AuthorizationException("Request not authorized"));
		}
		
		try {
		BaseWSProxy proxy = null;

			proxy = new BaseWSProxy(authServiceURL, 3600);
	
		proxy.setRemoteMethodName("getCurrentUser");
		
			return ((User) proxy.executeCall(sessionID));
		}
		catch (Exception ex) {
			log.debug("Error while access security service to obtain UserProfile");
			throw (new AuthorizationException("Request not authorized"));
		}
	}
	
	/**
	 * Reads the date in column 1 of the first USER_TIME row for the user. Returns null when there
	 * is no user, no row or a SQL error. An AuthorizationException from getCurrentUser is not
	 * caught here.
	 */
	protected Date getCurrentUserTime()
	{
		User user = getCurrentUser();
		
		if (user == null)
			return null;
		
		QueriesCatalog qCatalog = WSSystemService.getDataBaseManager()
				.getQueriesCatalog(getID());
		StatementExecutor stmExecutor = qCatalog
				.getStatementExecutor(QUERY_ID_USER_TIME);
		ResultSetIterator iter = null;
		
		try {
			
			stmExecutor.addParameter(user.getId());
			
			iter = stmExecutor.executeQuery();
			
			if (iter.hasNext()) {
				Record rec = iter.next(0);
				return ( rec.getDate(1));
			}
			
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
		
		return null;
	}
	
	/**
	 * Region and BasinPO entities with a mapped field are available without a query. Other
	 * entities need IS_ENTITY_AVAILABLE to return a row for the entity id, with the field placed
	 * into the query text.
	 */
	public boolean isAvailableFor(GeoEntity geoEntity) {
		String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());
		
		if ( ( dbField == null ) || ( dbField.equals("")) )
			return false;
		
		if (geoEntity instanceof Region) {
			return (true);
			}
		else if (geoEntity instanceof BasinPO) {
			return (true);
			}
		
		QueriesCatalog qCatalog = WSSystemService.getDataBaseManager()
				.getQueriesCatalog(getID());
		StatementExecutor stmExecutor = qCatalog
				.getStatementExecutor(QUERY_ID_IS_ENTITY_AVAILABLE);
		ResultSetIterator iter = null;
		
		try {
			
			stmExecutor.addParameter(geoEntity.getId());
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
	
	/*
	 * prepara la query x l'estrazione
	 * di lista di sensori (HPM o parametri idro)
	 * 
	 */
	protected List getParametersList(GeoEntity geoEntity) throws SQLException
	{
		String dbField = geoMapDB.getProperty(geoEntity.getClass().getName());
		
		// An unmapped entity yields an empty list rather than an error, so callers then get no
		// groups.
		if ( ( dbField == null ) || ( dbField.equals("")) )
			return (new ArrayList());
		
		QueriesCatalog qCatalog = WSSystemService.getDataBaseManager().getQueriesCatalog(getID());
			
		return (DataDiscoverer.buildParametersList(geoEntity.getId(), dbField, qCatalog, QUERY_ID_PARAMETERS_LIST,
				getCurrentUserTime()));		
	}	
	
	/*
	 * genera la lista dei gruppi di elaborazioni
	 * (i gruppi senza elaborazioni disponibili vengono omessi)
	 */
	protected List getGroupsElaborationsList(List paramsList) throws SQLException {

		log.info("QueriesCatalogId: " + getID());
		QueriesCatalog qCatalog = WSSystemService.getDataBaseManager().getQueriesCatalog(getID());
		// Group ids and names are loaded once under this lock. elabGrps[0] holds the ids and
		// elabGrps[1] holds the names at the same positions.
		synchronized(elabGroups)
		{
			if (elabGroups.isEmpty())
			{
				List elabGrps[] = DataDiscoverer.getElaborationsGroups(qCatalog);
						
				elabGrpIds.addAll(elabGrps[0]);
				
				for (int i = 0; i < elabGrpIds.size(); i++)	
					elabGroups.put(elabGrpIds.get(i), elabGrps[1].get(i));
			}
		}
		
		ArrayList groupsList = new ArrayList();
		
		List elabsList = getElaborationDescriberList(paramsList);

		// Groups come out in load order. A group is kept only if at least one describer names it,
		// so groups with no available elaboration are dropped.
		for (Iterator enumer = elabGrpIds.iterator(); enumer.hasNext();)
		{
			Vector elabs = null;
			String groupId = (String)enumer.next();
			for (Iterator iter = elabsList.iterator(); iter.hasNext();)
			{
				ElaborationDescriber edesc = (ElaborationDescriber)iter.next();
				if (edesc.getGroupId().equals(groupId))
				{
				    if (elabs == null)
				        elabs = new Vector();
				    elabs.addElement(edesc.getElaboration());
				    log.info("Add elaboration: " + edesc.getElaboration().getName());
				}
			}
			if ( null != elabs )
			{
				SimpleElaborationGroup grp = new SimpleElaborationGroup(groupId, (String)elabGroups.get(groupId));
				grp.setElaborationList(elabs);
				groupsList.add(grp);
			}
		}
		
	        return (groupsList);
    	}
	
	private void loadElaborationDescriberList() throws SQLException
	{
		log.info("QueriesCatalogId: " + getID());
		QueriesCatalog qCatalog = WSSystemService.getDataBaseManager().getQueriesCatalog(getID());

		// The check and the fill share this lock so the describers are loaded only once. If the
		// query returns nothing, the table stays empty and the load is retried on the next call.
		synchronized (elabDescription) {
			
			if ( !elabDescription.isEmpty() )
				return;
			
			List elabsDescrList = DataDiscoverer.buildElaborationDescriberList(getID(), qCatalog);
	
			ElaborationDescriber edesc = null;
			Iterator iter = elabsDescrList.iterator();
			while (iter.hasNext())
			{
				edesc = (ElaborationDescriber)iter.next();
				elabDescIds.add(edesc.getId());
				elabDescription.put(edesc.getId(), edesc);
				log.info("Add ElaborationDescriber: " + edesc.getId());
			}
		}
	}
	
	protected ElaborationDescriber getElaborationDescriber(String elabId)
		throws SQLException
	{
		
		loadElaborationDescriberList();
		// Returns null for an unknown id.
		return (ElaborationDescriber) elabDescription.get(elabId);
	}
	
	protected List getElaborationDescriberList(List paramsList) throws SQLException
	{
		loadElaborationDescriberList();
		
        ArrayList elabsList = new ArrayList();

	    for (Iterator enumer = elabDescIds.iterator(); enumer.hasNext();)
	    {
	        String elabId = (String)enumer.next();
	        ElaborationDescriber edesc = (ElaborationDescriber)elabDescription.get(elabId);
	        
	        Elaboration elab = edesc.getElaboration();
	        
	        // The break adds each describer once, even when several parameters match. An empty
	        // paramsList yields an empty result.
	        for (Iterator iter = paramsList.iterator(); iter.hasNext();)
	        {
	        	Parameter param = (Parameter)iter.next(); 
	        	
	        	if ( elab.isAvailableFor(param) )
	        	{
	        		elabsList.add(edesc);
	        		break;
	        	}
	        }
			
		}
	    return (elabsList);
	}
	
	/**
	 * Returns one cumulative volume per date, starting at 0. Each step multiplies the seconds
	 * since the previous date by the flow at the later date and divides by 1,000,000. Two dates
	 * 600 s apart with flow 5.0 give 600 * 5 / 1e6 = 0.003, so the result is [0, 0.003]. portata
	 * needs at least as many entries as data.
	 */
	public Vector<Double> buildHydroVolumes(Vector<Date> data, Vector<Double> portata)
	{
		Vector<Double> volumi = new Vector<Double>();
		volumi.add(0.);
		double vol = 0;	
		
		for (int i = 1; i < data.size(); i++)
		{
			Date start = data.get(i - 1);
			Date end = data.get(i);
			long delta = (end.getTime() - start.getTime()) / 1000;
			vol += ((double)delta * portata.get(i) / 1000000.);
			volumi.add(vol);
		}		
	    return volumi;
	}		
}
