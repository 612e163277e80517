/*
 * Provides a base for graph services that run remote elaborations on one geographic entity.
 * setConfiguration loads sensor and elaboration codes and the lists of specially handled
 * elaboration ids. buildReportableGeoEntityService clones the service and binds the clone to an
 * entity. getDataModel fetches the parameters and elaborations over the shared proxy. buildResult
 * turns the view's selections into a request and runs it on a worker thread while the view shows a
 * progress dialog. The worker stores the response or exception in shared fields, which getReport
 * then turns into a report through the subclass's buildReportResult.
 */
package it.bribelia.services.hpm.frontend.graph;

import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.BaseGeoService;
import it.bribelia.frontend.BatchableService;
import it.bribelia.frontend.ReportableGeoEntityService;
import it.bribelia.frontend.ReportableService;
import it.bribelia.frontend.ServiceDataModel;
import it.bribelia.frontend.ServiceDataModelNotFoundException;
import it.bribelia.frontend.ServiceReport;
import it.bribelia.frontend.ServiceReportConfiguration;
import it.bribelia.frontend.ServiceReportNotFoundException;
import it.bribelia.frontend.ServiceReportRenderer;
import it.bribelia.frontend.ui.ServiceView;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.util.JobSchedulingException;
import it.bribelia.util.ServiceUtilities;
import it.bribelia.ws.BuildRequestDataException;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceRequest;
import it.bribelia.ws.WSProxy;

import j3.frontend.result.ReportResult;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * @see it.bribelia.services.hpm.HPMGraphService
 */

public abstract class HPMGraphService extends BaseGeoService implements it.bribelia.services.hpm.HPMGraphService, ReportableGeoEntityService, BatchableService, ServiceView, Cloneable{
	
	/**
	 * The five customelab keys are read as parallel arrays, so index i of each array describes the
	 * same elaboration.
	 */
	public static final String ATTRIB_CUSTOMELAB_ID = "customelab.elab[@id]";
	public static final String ATTRIB_CUSTOMELAB_DATATYPE = "customelab.elab[@xdtype]";
	public static final String ATTRIB_CUSTOMELAB_DATATMPL = "customelab.elab[@xdtemplate]";
	public static final String ATTRIB_CUSTOMELAB_DATAFRMT = "customelab.elab[@xdformatter]";
	public static final String ATTRIB_CUSTOMELAB_DATALABEL = "customelab.elab[@xlabel]";
	/**
	 * Each of these keys yields a list of elaboration ids, matched by isElaborationYearLock,
	 * isCountElab and isSequenceElab.
	 */
	public static final String ATTRIB_YEARLOCK_ID = "yearlock.elab[@id]";
	public static final String ATTRIB_COUNT_ELAB = "elab.count[@id]";
	public static final String ATTRIB_SEQUENCE_ELAB = "elab.sequence[@id]";

	/**
	 * These are static, so every instance shares them, and each call to setConfiguration
	 * overwrites them for all instances.
	 */
	protected static String SENSOR_HYDRO_COD;
	protected static String SENSOR_WINDSPEED_COD;
	protected static String ELAB_RT_TEMPORALTREND;
	protected static String ELAB_HS_TEMPORALTREND;
	protected static String ELAB_RT_WIND_TDAYBYCLASS;
	public static final String TEMPLATE_NUMERIC_VALUE = "#,##0.00";
	public static final String TEMPLATE_PERC_VALUE = "#,##0";
	public static final String TEMPLATE_WINDSPEED_VALUE = "#,###";
	public static final String TEMPLATE_CLASS_VALUE = "#,###";
	public static final String TEMPLATE_COUNT_VALUE = "#,###";

	
	/**
	 * Loaded once at class initialisation; getString throws MissingResourceException for a key
	 * absent from the bundle.
	 */
	private static ResourceBundle i18n = ResourceBundle.getBundle("it.bribelia.services.hpm.frontend.resources.frontend"); 
	
	private Configuration config;
	/**
	 * Maps an elaboration id to its CustomElabInfo, and is rebuilt from scratch on each
	 * setConfiguration call.
	 */
	private Hashtable customElabs;	
	/**
	 * These three arrays are never null after setConfiguration, so the id lookups can loop without
	 * a null check.
	 */
	private String[] yearLockId;	
	private String[] countElab;
	private String[] sequenceElab;
	protected GeoEntity entity;
	protected Map props;
	/**
	 * Set by getDataModel, so hasMoreServiceDataModel reports exactly one data model per instance.
	 */
	protected boolean modelShowed = false;
	
	/**
	 * Supplies the user's selections and the progress dialog; buildRequest, buildResult, pack,
	 * setPreferredDimension and setVisible all require it to be assigned.
	 */
	protected HPMGraphView currentView = null;
	protected boolean cancelElab = false;
	protected ProgressController currentProgCtrl = null;
	/**
	 * The worker thread writes currentResponse and currentException while holding the lock on this
	 * service; getReport reads them once buildResult has finished.
	 */
	protected ServiceResponse currentResponse = null;
	protected ServiceRequest currentRequest = null;
	protected Exception currentException = null;		
	static Hashtable defaultSelection = null;
		
	public HPMGraphService(String id, int serviceType) {
		super(id, serviceType);		
	}
	
	protected void setConfiguration(Configuration conf) {
		super.setConfiguration(conf);
		config = conf;
		
		Properties props = ServiceUtilities.extractProperties(config);
		
		SENSOR_HYDRO_COD = props.getProperty(PROPS_SENSOR_HYDRO_COD);
		SENSOR_WINDSPEED_COD = props.getProperty(PROPS_SENSOR_WINDSPEED_COD);				
		ELAB_RT_TEMPORALTREND = props.getProperty(PROPS_ELAB_RT_TEMPORALTREND);
		ELAB_HS_TEMPORALTREND = props.getProperty(PROPS_ELAB_HS_TEMPORALTREND);
		ELAB_RT_WIND_TDAYBYCLASS = props.getProperty(PROPS_ELAB_RT_WIND_TDAYBYCLASS);
		
		// An entry whose xdtype is not an integer, or whose parallel array is shorter than the id
		// array, throws inside the try block and is logged and skipped. The other entries are
		// still added, and a duplicate id replaces the earlier entry.
		customElabs = new Hashtable();
		String[] elabId = config.getStringArray(ATTRIB_CUSTOMELAB_ID);
		if (elabId != null){
			String[] elabDataType = config.getStringArray(ATTRIB_CUSTOMELAB_DATATYPE);
			String[] elabDataTemplate = config.getStringArray(ATTRIB_CUSTOMELAB_DATATMPL);
			String[] elabDataFormatter = config.getStringArray(ATTRIB_CUSTOMELAB_DATAFRMT);
			String[] elabDataLabel = config.getStringArray(ATTRIB_CUSTOMELAB_DATALABEL);
			for (int i = 0; i < elabId.length; i++) {
				try {
					CustomElabInfo elabInfo = new CustomElabInfo();
					elabInfo.id = elabId[i];
					elabInfo.dataType = Integer.parseInt(elabDataType[i]);
					elabInfo.dataTemplate = elabDataTemplate[i];
					elabInfo.dataFormatter = elabDataFormatter[i];
					elabInfo.label = elabDataLabel[i];
					customElabs.put(elabInfo.id, elabInfo);
				} catch (Exception ex) {
					Logger.getLogger("it.bribelia.services.hpm.frontend.graph").log(Priority.WARN, "Error while configuring HPMGraphService", ex);
				}
			}			
		}
		yearLockId = config.getStringArray(ATTRIB_YEARLOCK_ID);
		// A null array is replaced with an empty one, so the lookups then match nothing instead of
		// throwing.
		yearLockId = yearLockId == null ? new String[0] : yearLockId;
		
		countElab = config.getStringArray(ATTRIB_COUNT_ELAB);
		countElab = countElab == null ? new String[0] : countElab;
		
		sequenceElab = config.getStringArray(ATTRIB_SEQUENCE_ELAB);
		sequenceElab = sequenceElab == null ? new String[0] : sequenceElab;
	}
	
	protected WSProxy getWSProxyImpl(URL remoteURL) throws RemoteException{
		return null;
	}
	
	protected abstract ReportResult buildReportResult(ServiceRequest request,
			ServiceResponse response);
	
	protected abstract String getTitelDataModel(); 
	
	/**
	 * Returns null for an id that was not configured or whose entry failed to parse.
	 */
	protected CustomElabInfo getCustomElabInfo(String idElab) {
		return (CustomElabInfo) customElabs.get(idElab);
	}
	
	/**
	 * Does a linear, case-sensitive match of the elaboration's id against the configured list;
	 * getId() must not return null.
	 */
	boolean isCountElab(Elaboration elabSelected){
		for(int i=0;i<countElab.length;i++)
			if(elabSelected.getId().equals(countElab[i]))
				return true;
		return false;
	}
	
	boolean isSequenceElab(Elaboration elabSelected){
		for(int i=0;i<sequenceElab.length;i++)
			if(elabSelected.getId().equals(sequenceElab[i]))
				return true;
		return false;
	}
	
	boolean isElaborationYearLock(Elaboration elab) {
		for (int i = 0; i < yearLockId.length; i++) {
			if (elab.getId().equals(yearLockId[i]))
				return true;
		}
		return false;
	}
	
	/**
	 * Each entity gets its own clone, so the per-run fields (the current request, response, view
	 * and flags) are kept apart from this instance. It returns null if cloning is refused.
	 */
	public ReportableGeoEntityService buildReportableGeoEntityService(GeoEntity entity, Map props) {
		Logger
				.getLogger("it.bribelia.services.hpm.frontend")
				.log(Priority.DEBUG,
						"Clonazione del servizio per l'esecuzione della chiamata SOAP");
		
		try {
			HPMGraphService service = (HPMGraphService) this.clone();
			service.entity = entity;
			service.props = props;
			
			return service;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	//--- Start implementation of ReportableService--------------------

	public boolean isAvailableFor(GeoEntity entity, Map props) {
		// The remote check runs only if the superclass check passes; a RemoteException is logged
		// and reported as unavailable.
		if (! super.isAvailableFor(entity, props)) return false;
		// The shared proxy is loaded in order: method name first, then the entity parameter, then
		// executeCall.
		proxy.setRemoteMethodName("isAvailableFor");
		proxy.addParameter(entity);
		try {
			return ((Boolean) proxy.executeCall()).booleanValue();
		} catch (RemoteException ex) {
			Logger.getLogger("it.bribelia.services.hpm.frontend").log(Priority.WARN, "Error while verify service availability for <<" + entity + ">>", ex);
			return false;
		}
	}

	public ReportableService buildReportableService() {
		throw new UnsupportedOperationException("Method getName() not yet implemented.");
	}

	public ServiceReport getReport(ServiceDataModel dataModel) throws ServiceReportNotFoundException, RemoteException {
		throw new UnsupportedOperationException("Method getName() not yet implemented.");
	}

	public ServiceReportRenderer getReportRenderer(ServiceReport serviceReport, int type) {
		throw new UnsupportedOperationException("method not yet implemented");
	}

	public boolean hasReportRenderer() {
		return false;
	}
	
	public ServiceReportConfiguration getServiceReportConfiguration() {
		return null;
	}

	public boolean hasMoreServiceDataModel() {
		return !modelShowed;
	}
	  
	public ServiceDataModel getDataModel(
			ServiceDataModel serviceDataModel)
			throws ServiceDataModelNotFoundException, RemoteException {
		// The flag is set before the remote call, so even a failed fetch counts as the one model
		// shown.
		modelShowed = true;
		try{
			proxy.setRemoteMethodName("getRequestData");
			proxy.addParameter(entity);
			ServiceResponse serviceResponse = (ServiceResponse)proxy.executeCall();
			Vector modelsParameterList = (Vector)serviceResponse.getAttribute(MODELS_PARAMETER_LIST);
			Vector modelsElaborationList = (Vector)serviceResponse.getAttribute(MODELS_ELABORATION_LIST);
			
			// Both vectors must be present, otherwise the caller gets a localized "no data"
			// message.
			if (modelsParameterList == null || modelsElaborationList == null)
				throw new ServiceDataModelNotFoundException("No models & runs found for station", i18n.getString("service.hpm.msg.NoDataAvailable"));
			return new SimpleServiceDataModel(modelsParameterList, modelsElaborationList);
		}catch(RemoteException ex){
			// A RemoteException that wraps a BuildRequestDataException becomes
			// ServiceDataModelNotFoundException; any other RemoteException is rethrown unchanged.
			BuildRequestDataException exc = (BuildRequestDataException)WSProxy.extractThrowable(ex, BuildRequestDataException.class);
			if(exc != null)
				throw new ServiceDataModelNotFoundException("Error while get request dataextraction", i18n.getString("service.hpm.msg.ErrorRequestData"));
			throw ex;
		}		
	}
	
	/**
	 * Reports the outcome of the last buildResult. A stored exception takes priority, then a
	 * request and response pair. It returns null when neither exists, for example before any run
	 * or after a cancelled one.
	 */
	public ServiceReport getReport() throws ServiceReportNotFoundException,
			RemoteException {
		if(currentException != null){
			if(currentException instanceof RemoteException){
				// An elaboration failure wrapped in the remote exception is turned into a
				// localized report-not-found error.
				ElaborationExecutionException exc = (ElaborationExecutionException)WSProxy.extractThrowable((RemoteException)currentException, ElaborationExecutionException.class);
				if(exc != null)
					throw new ServiceReportNotFoundException("Error while execute info extraction", i18n.getString("service.hpm.msg.ErrorExecuteElab"));				
				else
					throw (RemoteException)currentException;
			}else
				throw (RuntimeException)currentException;
		}
		
		if(currentRequest != null && currentResponse != null){
			Vector dates = (Vector) currentResponse.getAttribute(DATES);
			Vector[] values = (Vector[]) currentResponse.getAttribute(VALUES);
			// Only the presence of DATES and VALUES is checked here, not their contents.
			if(dates == null || values == null)
				throw new ServiceReportNotFoundException("Error while execute info extraction", i18n.getString("service.hpm.msg.NoDataElabFound"));
			// The result is built once here, and the anonymous ServiceReport returns that same
			// instance on every call.
			final ReportResult rresult = buildReportResult(currentRequest, currentResponse);
			ServiceReport srep = new ServiceReport(){
				public ReportResult getReportResult() {
					return rresult;
				}				
			};
			return srep;
		}
		
		return null;
	}
	
	public void pack(){
		currentView.pack();
	}
	
	public void setPreferredDimension(){
		currentView.setPreferredDimension();
	}
	
	public void setVisible(boolean visible){
		currentView.setVisible(visible);
	}
	
	//--- Start implementation of BatchableService--------------------

	public ReportResult buildBatchReportResult(String jobID, boolean delete)
			throws ServiceReportNotFoundException, JobSchedulingException,
			RemoteException {
		// The job result is used as a pair: element 0 is the request and element 1 is the
		// response. Either being null means the job produced nothing usable.
		Object[] rre = getJobResult(jobID, delete);
		if(rre[0] != null && rre[1] != null){
			Vector dates = (Vector) ((ServiceResponse)rre[1]).getAttribute(DATES);
			Vector[] values = (Vector[]) ((ServiceResponse)rre[1]).getAttribute(VALUES);
			if(dates == null || values == null)
				throw new ServiceReportNotFoundException("Error while execute info extraction", i18n.getString("service.hpm.msg.NoDataElabFound"));
			return buildReportResult((ServiceRequest)rre[0], (ServiceResponse)rre[1]);						
		}else
			throw new JobSchedulingException("ServiceRequest or ServiceResponse are NULL");								
	}

	//--- Start Protected methods----------

	protected void buildRequest(){		
		// Builds a new request on each call. jList1 must have an Elaboration selected and
		// jComboBox1 a Parameter, or getId fails.
		currentRequest = new SimpleServiceRequest();
		currentRequest.setParameter(GEO_ENTITY, entity);
		
		//set del codice dell'elaborazione corrente
		currentRequest.setParameter(REQUEST_ELABORATION, currentView.jList1.getSelectedValue());
		currentRequest.setParameter(REQUEST_ELABORATION_ID, ((Elaboration)currentView.jList1.getSelectedValue()).getId());
		
		//set dell'identificativo del parametro selezionato
		currentRequest.setParameter(REQUEST_PARAMETER_ID, ((Parameter)currentView.jComboBox1.getSelectedItem()).getId());
		
		//set pf calendar min/max giù selezionate
		Calendar[] parameterMinMax = currentView.getParameterDateMinMax();
		Calendar[] dateSelected = currentView.getCurrentDateSelected();
		
		Elaboration elab = (Elaboration)currentView.jList1.getSelectedValue();
		// time filter: 1 = hour, 2 = day, 3 = month, 4 = year
		switch(elab.getTimeFilter()){
			case Elaboration.TIME_FILTER_HOUR:
				dateSelected[0].set(Calendar.MINUTE, 0);
				dateSelected[1].set(Calendar.MINUTE, DATE_SELECTION_MAX_MINUTES);
				break;
			case Elaboration.TIME_FILTER_DAY:
				// This step keeps only whole days. If data begins after midnight on the selected
				// start day, the start moves to the next day, clamped to the data's end. For
				// example, data starting at 06:00 on that day makes the request start at 00:00 of
				// the following day.
				if(parameterMinMax[0].get(Calendar.HOUR_OF_DAY) > 0 && 
						dateSelected[0].get(Calendar.DAY_OF_YEAR) == parameterMinMax[0].get(Calendar.DAY_OF_YEAR) && 
						dateSelected[0].get(Calendar.YEAR) == parameterMinMax[0].get(Calendar.YEAR))
					dateSelected[0].add(Calendar.DAY_OF_MONTH, 1);
				if(dateSelected[0].after(parameterMinMax[1]))
					dateSelected[0].setTime(parameterMinMax[1].getTime());
				
				// This mirrors the start: if data ends before 23:00 on the selected end day, the
				// end moves back a day. It is never moved before the start.
				if(parameterMinMax[1].get(Calendar.HOUR_OF_DAY) < 23 && 
						dateSelected[1].get(Calendar.DAY_OF_YEAR) == parameterMinMax[1].get(Calendar.DAY_OF_YEAR) && 
						dateSelected[1].get(Calendar.YEAR) == parameterMinMax[1].get(Calendar.YEAR))
						dateSelected[1].add(Calendar.DAY_OF_MONTH, -1);
				if(dateSelected[1].before(dateSelected[0]))
					dateSelected[1].setTime(dateSelected[0].getTime());
				
				// Finally the range is widened to full days, from 00:00 to 23 hours and
				// DATE_SELECTION_MAX_MINUTES minutes.
				dateSelected[0].set(Calendar.MINUTE, 0);
				dateSelected[1].set(Calendar.MINUTE, DATE_SELECTION_MAX_MINUTES);
				
				dateSelected[0].set(Calendar.HOUR_OF_DAY, 0);
				dateSelected[1].set(Calendar.HOUR_OF_DAY, 23);
				
				break;
			case Elaboration.TIME_FILTER_MONTH:
				// This keeps only whole months. The start skips ahead a month if data begins after
				// day 1 of the start month, and the end steps back a month if data stops before
				// that month's last day.
				if(parameterMinMax[0].get(Calendar.DAY_OF_MONTH) > 1 && 
						dateSelected[0].get(Calendar.MONTH) == parameterMinMax[0].get(Calendar.MONTH) && 						
						dateSelected[0].get(Calendar.YEAR) == parameterMinMax[0].get(Calendar.YEAR))
						dateSelected[0].add(Calendar.MONTH, 1);
				if(dateSelected[0].after(parameterMinMax[1]))
					dateSelected[0].setTime(parameterMinMax[1].getTime());
								
				if(parameterMinMax[1].get(Calendar.DAY_OF_MONTH) < parameterMinMax[1].getActualMaximum(Calendar.DAY_OF_MONTH) &&
						dateSelected[1].get(Calendar.MONTH) == parameterMinMax[1].get(Calendar.MONTH) && 						
						dateSelected[1].get(Calendar.YEAR) == parameterMinMax[1].get(Calendar.YEAR))
						dateSelected[1].add(Calendar.MONTH, -1);
				if(dateSelected[1].before(dateSelected[0]))
					dateSelected[1].setTime(dateSelected[0].getTime());
																
				dateSelected[0].set(Calendar.MINUTE, 0);
				dateSelected[1].set(Calendar.MINUTE, DATE_SELECTION_MAX_MINUTES);
				
				dateSelected[0].set(Calendar.HOUR_OF_DAY, 0);
				dateSelected[1].set(Calendar.HOUR_OF_DAY, 23);
				
				// Day-of-month is snapped last, after the month adjustments. This lets
				// getActualMaximum match the final month, for example 28 for February in a
				// non-leap year.
				dateSelected[0].set(Calendar.DAY_OF_MONTH, 1);
				dateSelected[1].set(Calendar.DAY_OF_MONTH, dateSelected[1].getActualMaximum(Calendar.DAY_OF_MONTH));				
				
				break;
			case Elaboration.TIME_FILTER_YEAR:
				Calendar tempCalendar = Calendar.getInstance();
				// set() below leaves milliseconds untouched, so they are cleared here; otherwise
				// the leftover milliseconds from getInstance would shift the comparison against
				// midnight.
				tempCalendar.clear(Calendar.MILLISECOND);
				if(dateSelected[0].get(Calendar.YEAR) == parameterMinMax[0].get(Calendar.YEAR)){
					tempCalendar.set(parameterMinMax[0].get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
					// The start moves a year forward only if data begins after January 1 of its
					// first year and a later data year exists.
					if(parameterMinMax[0].after(tempCalendar) && dateSelected[0].get(Calendar.YEAR) < parameterMinMax[1].get(Calendar.YEAR))
						dateSelected[0].add(Calendar.YEAR, 1);
				}
				
				if(dateSelected[1].get(Calendar.YEAR) == parameterMinMax[1].get(Calendar.YEAR)){
					tempCalendar.set(parameterMinMax[1].get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, DATE_SELECTION_MAX_MINUTES, 0);
					// If data ends before December 31 of its last year, the end drops a year. If
					// that would fall before the start year, it is set to the start year instead.
					if(parameterMinMax[1].before(tempCalendar))			
						if(dateSelected[1].get(Calendar.YEAR) > dateSelected[0].get(Calendar.YEAR) )						
							dateSelected[1].add(Calendar.YEAR, -1);					
						else
							dateSelected[1].set(Calendar.YEAR, dateSelected[0].get(Calendar.YEAR));			
				}
								
				dateSelected[0].set(dateSelected[0].get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);			
				// A year-lock elaboration always gets exactly one calendar year, the start year;
				// others span from the start year to the end year.
				if(isElaborationYearLock(elab))
					dateSelected[1].set(dateSelected[0].get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, DATE_SELECTION_MAX_MINUTES, 0);			
				else
					dateSelected[1].set(dateSelected[1].get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, DATE_SELECTION_MAX_MINUTES, 0);
				
				break;
		}		
		currentRequest.setParameter(REQUEST_MIN_DATE, dateSelected[0].getTime());	
		currentRequest.setParameter(REQUEST_MAX_DATE, dateSelected[1].getTime());
		Logger.getLogger("it.bribelia.hpm").log(Priority.DEBUG, "Date selected from : "+dateSelected[0].getTime());
		Logger.getLogger("it.bribelia.hpm").log(Priority.DEBUG, "Date selected to : "+dateSelected[1].getTime());
	}
	
	void buildResult(){
		// The request is built before the worker starts, because the worker reads currentRequest.
		buildRequest();	
		cancelElab = false;
		currentException = null;
		currentProgCtrl = new ProgressController();
		Thread process = new Thread(currentProgCtrl);
		process.start();
		currentView.showProgressDialog(new CancelListener());
		// The check runs after showProgressDialog returns. On cancel, all three fields are cleared
		// so getReport returns null.
		if(cancelElab){
			currentRequest = null;
			currentResponse = null;
			currentException = null;
		}
		Logger.getLogger("it.bribelia.hpm").log(Priority.DEBUG, "Result::"+currentResponse);
	}
	
	private ServiceResponse getResponse(ServiceRequest request) throws RemoteException{
		// A temporary proxy is used, so the background call does not change the method name and
		// parameters set on the shared proxy.
		WSProxy tmpProxy = buildTemporaryProxy();
		tmpProxy.setRemoteMethodName("executeElaboration");			
		tmpProxy.addParameter(request);
		return (ServiceResponse)tmpProxy.executeCall();
	}

	/**
	 * Returns true when every element is null or 0.0, including for an empty vector: [null, 0.0]
	 * gives true and [0.0, 2.5] gives false. Every element must be a Double.
	 */
	protected boolean isAllNullZeroData(Vector data){
		boolean flag = true;
		for(int i=0;i<data.size();i++){
			Double dt = (Double)data.get(i);
			if(dt != null && dt.doubleValue() != 0.0)
				flag = false;
		}
		return flag;
	}
	
	//--- Inner classes ----------------
	
	private class ProgressController implements Runnable{
		/**
		 * Set by CancelListener and read by run, both while holding the lock on the enclosing
		 * service.
		 */
		boolean kill = false;
		public void run(){
			kill = false;
			ServiceResponse response = null;
			Exception exception = null;
			try{
				// Any failure is captured rather than propagated, so getReport can rethrow it on
				// the calling thread.
				response = getResponse(currentRequest);
			}catch(Exception exc){
				exception = exc;
			}
			// a cancelled elaboration leaves the fields to the next one
			synchronized(HPMGraphService.this){
				if(kill)
					return;
				currentResponse = response;
				currentException = exception;
			}
			// The view is disposed only when the run was not cancelled.
			currentView.dispose();
		}
	}
	
	private class CancelListener implements ActionListener{
		/**
		 * Both flags are set under the same lock the worker takes before storing its result. Once
		 * this block runs, the worker discards its result, and buildResult clears the fields.
		 */
		public void actionPerformed(ActionEvent e){
			synchronized(HPMGraphService.this){
				cancelElab = true;
				currentProgCtrl.kill = true;
			}
		}
	}
	
	/**
	 * Holds the two vectors returned by getRequestData as package-private fields, with no copying
	 * or validation.
	 */
	class SimpleServiceDataModel implements ServiceDataModel {
		Vector parameter = null;
		Vector elaborationGroups = null;
		
		SimpleServiceDataModel(Vector parameter, Vector elaborationGroups){
			this.parameter = parameter;
			this.elaborationGroups = elaborationGroups;
		}
	}
	
	/**
	 * Describes one configured custom elaboration; dataType is the parsed xdtype value, and the
	 * other fields are the raw strings.
	 */
	class CustomElabInfo {
		String id;
		int dataType;
		String dataTemplate;
		String dataFormatter;
		String label;
	}

}
