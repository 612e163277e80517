/*
 * Base for theme services that, for one geographic entity, fetch from a remote service the
 * parameters and elaborations on offer, show them in an HPMThemeView, turn the user's choice into
 * a request, run the remote elaboration and hand the response to the subclass's buildReportResult.
 * The interactive path is getDataModel, then buildView of the renderer from getDataModelRenderer,
 * then buildResult (buildRequest plus a background ProgressController behind a cancellable
 * progress dialog), then getReport. These steps share state through the fields currentView,
 * currentRequest, currentResponse and currentException. buildBatchReportResult instead takes
 * request and response from getJobResult. setConfiguration fills the lookup tables that the
 * request building and the id checks read.
 */
package it.bribelia.services.hpm.frontend.theme;

import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.frontend.BaseGeoService;
import it.bribelia.frontend.BatchableService;
import it.bribelia.frontend.ReportableGeoEntityService;
import it.bribelia.frontend.ReportableService;
import it.bribelia.frontend.ServiceDataModel;
import it.bribelia.frontend.ServiceDataModelNotFoundException;
import it.bribelia.frontend.ServiceDataModelRenderer;
import it.bribelia.frontend.ServiceReport;
import it.bribelia.frontend.ServiceReportConfiguration;
import it.bribelia.frontend.ServiceReportNotFoundException;
import it.bribelia.frontend.ServiceReportRenderer;
import it.bribelia.frontend.ui.ServiceView;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.util.JobSchedulingException;
import it.bribelia.ws.BuildRequestDataException;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceRequest;
import it.bribelia.ws.WSProxy;

import j3.frontend.result.ReportResult;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * A configured instance acts as a template: buildReportableGeoEntityService clones it for each
 * entity, and the clone keeps that run's state in the protected fields below.
 */
public abstract class HPMThemeService extends BaseGeoService implements it.bribelia.services.hpm.HPMThemeService, ReportableGeoEntityService, BatchableService, ServiceView, Cloneable{
	/**
	 * Commons Configuration attribute keys: each returns one value per matching customelab.elab
	 * element, and setConfiguration reads the resulting arrays in parallel by the same index.
	 */
	public static final String ATTRIB_CUSTOMELAB_ID = "customelab.elab[@id]";
	public static final String ATTRIB_CUSTOMELAB_SHOWUM = "customelab.elab[@um]";
	public static final String ATTRIB_CUSTOMELAB_LABELIN = "customelab.elab[@labelin]";
	public static final String ATTRIB_CUSTOMELAB_UMIN = "customelab.elab[@umin]";
	public static final String ATTRIB_CUSTOMELAB_DATAFORMATTER = "customelab.elab[@dtformatter]";
	public static final String ATTRIB_CUSTOMELAB_DATANAME = "customelab.elab[@dtname]";
	public static final String ATTRIB_CUSTOMELAB_DATALABEL = "customelab.elab[@dtlabel]";
	public static final String ATTRIB_COUNT_ELAB = "elab.count[@id]";
	public static final String ATTRIB_YEARLOCK_ID = "yearlock.elab[@id]";
	
	/**
	 * Number patterns in java.text.DecimalFormat syntax; for example #,##0.00 renders 1234.5 as
	 * 1,234.50 with English symbols.
	 */
	public static final String TEMPLATE_NUMERIC_VALUE = "#,##0.00";
	public static final String TEMPLATE_PERC_VALUE = "#,##0";
	public static final String TEMPLATE_THRESHOLD_VALUE = "#,###.####";
	public static final String TEMPLATE_COUNT_VALUE = "#,###";
	
	/**
	 * Loaded once per class; the service.hpm.msg keys supply the user-facing text of the
	 * exceptions thrown below.
	 */
	private static ResourceBundle i18n = ResourceBundle.getBundle("it.bribelia.services.hpm.frontend.resources.frontend");
	
	protected GeoEntity entity;
	protected Map props;
	/**
	 * Set by getDataModel, so hasMoreServiceDataModel offers a model only until the first fetch
	 * attempt.
	 */
	protected boolean modelShowed = false;
	protected HPMThemeView currentView = null;
	/**
	 * Set by CancelListener and checked by buildResult once showProgressDialog returns.
	 */
	protected boolean cancelElab = false;
	protected ProgressController currentProgCtrl = null;
	/**
	 * currentResponse and currentException are written by the ProgressController thread while
	 * holding the service's lock, and getReport reads them.
	 */
	protected ServiceResponse currentResponse = null;
	protected ServiceRequest currentRequest = null;
	protected Exception currentException = null;
	
	/**
	 * Static, so it is shared by every instance and clone; each new view receives it when it is
	 * non-null.
	 */
	static Hashtable defaultSelection = null;
	
	protected Configuration config;
	/**
	 * Maps an elaboration id to its CustomElabInfo; an id present here also makes buildRequest
	 * send a THRESHOLD parameter.
	 */
	private Hashtable customElabs;
	private String[] countElab;
	private String[] yearLockId;
	
	public HPMThemeService(String id, int serviceType){
		super(id, serviceType);
	}
	
	protected WSProxy getWSProxyImpl(URL remoteURL) throws RemoteException {
		return null;
	}
	
	protected abstract ReportResult buildReportResult(ServiceRequest request, ServiceResponse response);

	protected abstract String getTitelDataModel();
	
	protected void setConfiguration(Configuration conf) {
		super.setConfiguration(conf);
		this.config = conf;
		
		this.customElabs = new Hashtable();
		String[] elabId = config.getStringArray(ATTRIB_CUSTOMELAB_ID);
		if (elabId != null) {
			String[] elabLabelIn = config.getStringArray(ATTRIB_CUSTOMELAB_LABELIN);
			String[] elabUMIn = config.getStringArray(ATTRIB_CUSTOMELAB_UMIN);
			String[] elabDataFormatter = config.getStringArray(ATTRIB_CUSTOMELAB_DATAFORMATTER);
			String[] elabDataName = config.getStringArray(ATTRIB_CUSTOMELAB_DATANAME);
			String[] elabDataLabel = config.getStringArray(ATTRIB_CUSTOMELAB_DATALABEL);
			
			try {
				for (int i=0; i<elabId.length; i++) {
					CustomElabInfo elabInfo = new CustomElabInfo();
					elabInfo.id = elabId[i];
					// new Boolean(String) is true only for "true" in any case; a missing attribute
					// or any other text yields false.
					elabInfo.showUM = new Boolean(config.getString("customelab.elab(" + i + ")[@um]")).booleanValue();
					elabInfo.labelIn = elabLabelIn[i];
					elabInfo.UMIn = elabUMIn[i];
					elabInfo.dataFormatter = elabDataFormatter[i];
					elabInfo.dataName = elabDataName[i];
					elabInfo.dataLabel = elabDataLabel[i];
					// A repeated id replaces the entry stored for it earlier.
					this.customElabs.put(elabInfo.id, elabInfo);
				}
			}catch (Exception ex) {
				Logger.getLogger("it.bribelia.services.hpm.frontend.theme").log(Priority.WARN, "Error while configuring HPMThemeService", ex);
			}
		}
		
		this.countElab = config.getStringArray(ATTRIB_COUNT_ELAB);
		// Null becomes an empty array, so isCountElab and isElaborationYearLock can loop without a
		// null check.
		this.countElab = this.countElab == null ? new String[0] : this.countElab;
		
		this.yearLockId = config.getStringArray(ATTRIB_YEARLOCK_ID);
		this.yearLockId = this.yearLockId == null ? new String[0] : this.yearLockId;
	}

	/**
	 * Returns null when the id was not configured as a custom elaboration.
	 */
	protected CustomElabInfo getCustomElabInfo(String idElab) {
		return (CustomElabInfo)this.customElabs.get(idElab);
	}
	
	/**
	 * Linear scan that compares the elaboration's id with each configured count id; the
	 * elaboration and its id must not be null.
	 */
	boolean isCountElab(Elaboration elabSelected) {
		for (int i=0; i<this.countElab.length; i++){
			if (elabSelected.getId().equals(this.countElab[i]))
				return true;
		}
		
		return false;
	}

	boolean isElaborationYearLock(Elaboration elab){
		for (int i=0; i<this.yearLockId.length; i++){
			if (elab.getId().equals(this.yearLockId[i]))
				return true;
		}
		
		return false;
	}
	
	/*
	 * Interface Reportable
	 */
	
	public ReportableGeoEntityService buildReportableGeoEntityService(GeoEntity entity, Map props) {
		// Each call returns a copy bound to the given entity and props and leaves the template
		// unchanged; null comes back if cloning is refused.
		Logger.getLogger("it.bribelia.services.hpm.frontend").log(Priority.DEBUG, "Clonazione del servizio per l'esecuzione della chiamata SOAP");
		try {
			HPMThemeService service = (HPMThemeService)clone();
			service.entity = entity;
			service.props = props;
			return service;
		}catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	/**
	 * The superclass check runs first, so the remote call is made only for entities it accepts; a
	 * RemoteException is logged and counts as unavailable.
	 */
	public boolean isAvailableFor(GeoEntity entity, Map props) {
		if (!super.isAvailableFor(entity, props))
			return false;
		
		// The method name and the argument are set on the shared proxy right before executeCall,
		// whose result must be a Boolean.
		this.proxy.setRemoteMethodName("isAvailableFor");
		this.proxy.addParameter(entity);
		try {
			return ((Boolean)this.proxy.executeCall()).booleanValue();
		}catch (RemoteException ex) {
			Logger.getLogger("it.bribelia.services.hpm.frontend").log(Priority.WARN, "Error while verify service availability for <<" + entity + ">>", ex);
			return false;
		}
	}

	public ReportableService buildReportableService() {
		throw new UnsupportedOperationException("Method getName() not yet implemented.");
	}
	

	/*
	 * Interface ReportableService
	 */
	
	
	public ServiceReport getReport(ServiceDataModel dataModel) throws ServiceReportNotFoundException, RemoteException {
		throw new UnsupportedOperationException("Method getName() not yet implemented.");
	}

	public ServiceReportRenderer getReportRenderer(ServiceReport serviceReport, int rendererType) {
		throw new UnsupportedOperationException("method not yet implemented");
	}

	public boolean hasReportRenderer() {
		return false;
	}
	
	public ServiceReportConfiguration getServiceReportConfiguration() {
		return null;
	}
	
	/**
	 * True only until getDataModel has run once, even if that run threw, because the flag is set
	 * before the remote call.
	 */
	public boolean hasMoreServiceDataModel() {
		return !this.modelShowed;
	}

	/**
	 * Any other model type gets no renderer; buildView stores the new view in currentView and
	 * returns the service itself, so pack and setVisible act on that view.
	 */
	public ServiceDataModelRenderer getDataModelRenderer(final ServiceDataModel serviceDataModel, int rendererType) {
		if (!(serviceDataModel instanceof SimpleServiceDataModel))
			return null;
		
		return new ServiceDataModelRenderer() {
			public ServiceView buildView(Window parent) {
				if (parent instanceof Frame)
					currentView = new HPMThemeView(HPMThemeService.this, (Frame)parent, HPMThemeService.this.entity);
				else if (parent instanceof Dialog)
					currentView = new HPMThemeView(HPMThemeService.this, (Dialog)parent, HPMThemeService.this.entity);
				// The view takes the elaboration groups and the parameter list of the model that
				// this renderer was created for.
				currentView.setHPMInformation(((SimpleServiceDataModel)serviceDataModel).elaborationGroups,
																			 ((SimpleServiceDataModel)serviceDataModel).parameter);
				if (defaultSelection != null) {
					currentView.setDefaultSelections(defaultSelection);
				}
				return HPMThemeService.this;
			}
		};
	}

	public ServiceDataModel getDataModel(ServiceDataModel serviceDataModel) throws ServiceDataModelNotFoundException, RemoteException {
		this.modelShowed = true;
		try {
			// Remote getRequestData with the bound entity; the response carries the parameter and
			// elaboration lists as attributes.
			proxy.setRemoteMethodName("getRequestData");
			proxy.addParameter(this.entity);
			ServiceResponse serviceResponse =  ((ServiceResponse)proxy.executeCall());
		
			Vector modelsParameterList = (Vector)serviceResponse.getAttribute(MODELS_PARAMETER_LIST);
			Vector modelsElaborationList = (Vector)serviceResponse.getAttribute(MODELS_ELABORATION_LIST);
			if (this.props != null) {
				List pfilter = (List)this.props.get(PARAMETER_FILTER);
				if (pfilter != null && modelsParameterList != null) {
					// keep only the parameters listed in the filter
					for (int j=modelsParameterList.size()-1; j >= 0; j--) {
						Parameter param = (Parameter)modelsParameterList.get(j);
						if (!pfilter.contains(param.getId())) {
							// Walking from the end lets remove(j) shift only entries already
							// checked; for a list A,B,C and filter B, C is removed at j=2, B kept
							// at j=1 and A removed at j=0.
							modelsParameterList.remove(j);
						}
					}
					// A filter that removes every parameter is treated like a missing list, so the
					// check below reports no data instead of returning an empty model.
					if (modelsParameterList.isEmpty())
						modelsParameterList = null;
				}
			}
			if (modelsParameterList == null || modelsElaborationList == null)
				 throw new ServiceDataModelNotFoundException("No models & runs found for station", i18n.getString("service.hpm.msg.NoDataAvailable"));
			return new SimpleServiceDataModel(modelsParameterList, modelsElaborationList);
		}catch (RemoteException ex) {
			// Only a remote failure wrapping a BuildRequestDataException becomes a
			// ServiceDataModelNotFoundException; any other remote error is rethrown unchanged.
			BuildRequestDataException exc = (BuildRequestDataException)WSProxy.extractThrowable(ex, BuildRequestDataException.class);
			if (exc != null) {
				throw new ServiceDataModelNotFoundException("Error while get request dataextraction", i18n.getString("service.hpm.msg.ErrorRequestData"));
			}
			throw ex;
		}
	}

	/**
	 * Expects buildResult to have run; a stored failure takes priority, and an
	 * ElaborationExecutionException inside a RemoteException becomes a
	 * ServiceReportNotFoundException with a localized message.
	 */
	public ServiceReport getReport() throws ServiceReportNotFoundException, RemoteException {
		if (this.currentException != null) {
			if (this.currentException instanceof RemoteException) {
				ElaborationExecutionException exc = (ElaborationExecutionException)WSProxy.extractThrowable((RemoteException)this.currentException, ElaborationExecutionException.class);
				if (exc != null) {
					throw new ServiceReportNotFoundException("Error while execute info extraction", i18n.getString("service.hpm.msg.ErrorExecuteElab"));
				}
				throw (RemoteException)this.currentException;
			}else
				throw (RuntimeException)this.currentException;
		}
		// Null request or response means no run or a cancelled one, and the caller gets no report.
		if (this.currentRequest== null || this.currentResponse == null)
			return null;

		Vector dates = (Vector)this.currentResponse.getAttribute(CODES);
		Vector[] values = (Vector[])this.currentResponse.getAttribute(VALUES);
		
		
		// Both the CODES and VALUES attributes are required; a response without either is reported
		// as holding no data.
		if (dates == null || values == null)
			 throw new ServiceReportNotFoundException("Error while execute info extraction", i18n.getString("service.hpm.msg.NoDataElabFound"));
		
		// The result is built once here, and the anonymous report returns the same object on every
		// call.
		final ReportResult rresult = buildReportResult(this.currentRequest, this.currentResponse);
		
		return new ServiceReport() {
			public ReportResult getReportResult() {
				return rresult;
			}
		};
	}

	/**
	 * Interfaccia ServiceView
	 */

	public void pack() {
		// These ServiceView methods forward to currentView, so buildView must have run first.
		this.currentView.pack();
	}

	public void setPreferredDimension() {
		this.currentView.setPreferredDimension();
	}

	public void setVisible(boolean visible) {
		this.currentView.setVisible(visible);
	}
	
	/**
	 * Interfaccia BatchableService
	 */
	
	public ReportResult buildBatchReportResult(String jobID, boolean delete) throws ServiceReportNotFoundException, JobSchedulingException, RemoteException {
		// Index 0 holds the stored request and index 1 the response; the checks match getReport,
		// but no stored exception is consulted.
		Object[] rre = getJobResult(jobID, delete);
		if (rre[0] == null || rre[1] == null) {
			throw new JobSchedulingException("ServiceRequest or ServiceResponse are NULL");
		}
		
		Vector dates = (Vector)(((ServiceResponse)rre[1]).getAttribute(CODES));
		Vector[] values = (Vector[])((ServiceResponse)rre[1]).getAttribute(VALUES);
		
		if (dates == null || values == null)
			 throw new ServiceReportNotFoundException("Error while execute info extraction", i18n.getString("service.hpm.msg.NoDataElabFound"));
		
		return buildReportResult((ServiceRequest)rre[0], (ServiceResponse)rre[1]);
	}
	
	/**
	 * Reads the view's selections: elaboration from jList1, threshold from jTextField1 (custom
	 * elaborations only), parameter from jComboBox1 and the date range; an elaboration and a
	 * parameter must be selected.
	 */
	protected void buildRequest() {
		this.currentRequest = new SimpleServiceRequest();
		this.currentRequest.setParameter(GEO_ENTITY, this.entity);
		this.currentRequest.setParameter(GEO_CHILD_TYPE, StationBPBean.class.getName());
		
		Elaboration elab = (Elaboration)currentView.jList1.getSelectedValue();
		this.currentRequest.setParameter(REQUEST_ELABORATION, elab);
		this.currentRequest.setParameter(REQUEST_ELABORATION_ID, elab.getId());
		
		//verifico se è presente la soglia da specificare come criterio
		if (getCustomElabInfo(elab.getId()) != null) {
			// The threshold field's Number value is sent as a Double.
			this.currentRequest.setParameter(THRESHOLD, new Double(((Number)this.currentView.jTextField1.getValue()).doubleValue()));
		}
		
		this.currentRequest.setParameter(REQUEST_PARAMETER_ID, ((Parameter)this.currentView.jComboBox1.getSelectedItem()).getId());
		// parameterMinMax holds the earliest and latest data times of the parameter; the selected
		// calendars are adjusted in place and then sent.
		Calendar[] parameterMinMax = currentView.getParameterDateMinMax();
		Calendar[] dateSelected = this.currentView.getCurrentDateSelected();
		
		// Snaps the range to whole periods of the elaboration's time filter; a filter value with
		// no case here leaves the selection as it is.
		switch (((Elaboration)this.currentView.jList1.getSelectedValue()).getTimeFilter()) {
			case Elaboration.TIME_FILTER_HOUR:
				dateSelected[0].set(Calendar.MINUTE, 0);
				dateSelected[1].set(Calendar.MINUTE, DATE_SELECTION_MAX_MINUTES);
				break;
			case Elaboration.TIME_FILTER_DAY:
				// If the data begin after midnight on the selected start day, the start moves to
				// the next day so that only complete days are requested, but never past the last
				// data time.
				if (parameterMinMax[0].get(Calendar.HOUR_OF_DAY) > 0 && dateSelected[0].get(Calendar.DAY_OF_YEAR) == parameterMinMax[0].get(Calendar.DAY_OF_YEAR) &&
				    dateSelected[0].get(Calendar.YEAR) == parameterMinMax[0].get(Calendar.YEAR))
					dateSelected[0].add(Calendar.DAY_OF_MONTH, 1);
				if (dateSelected[0].after(parameterMinMax[1]))
					dateSelected[0].setTime(parameterMinMax[1].getTime());
				
				
				// The same applies at the end: when the last data hour is before 23 on the
				// selected end day, the end moves back a day, and it is then kept no earlier than
				// the start.
				if (parameterMinMax[1].get(Calendar.HOUR_OF_DAY) < 23 && dateSelected[1].get(Calendar.DAY_OF_YEAR) == parameterMinMax[1].get(Calendar.DAY_OF_YEAR) &&
					dateSelected[1].get(Calendar.YEAR) == parameterMinMax[1].get(Calendar.YEAR))
					dateSelected[1].add(Calendar.DAY_OF_MONTH, -1);
				 
				if (dateSelected[1].before(dateSelected[0]))
					dateSelected[1].setTime(dateSelected[0].getTime());
				
				// Both ends then widen to 00:00 of the start day through hour 23 and minute
				// DATE_SELECTION_MAX_MINUTES of the end day; seconds and milliseconds keep their
				// values.
				dateSelected[0].set(Calendar.MINUTE, 0);
				dateSelected[1].set(Calendar.MINUTE, DATE_SELECTION_MAX_MINUTES);
				dateSelected[0].set(Calendar.HOUR_OF_DAY, 0);
				dateSelected[1].set(Calendar.HOUR_OF_DAY, 23);
				break;
			case Elaboration.TIME_FILTER_MONTH:
				// Monthly logic: a first month whose data begin after day 1 is skipped, and a last
				// month whose data end before its final day is dropped, each only when the
				// selection starts or ends in that month.
				if (parameterMinMax[0].get(Calendar.DAY_OF_MONTH) > 1 && dateSelected[0].get(Calendar.MONTH) == parameterMinMax[0].get(Calendar.MONTH) &&
						dateSelected[0].get(Calendar.YEAR) == parameterMinMax[0].get(Calendar.YEAR))
						dateSelected[0].add(Calendar.MONTH, 1);
				if (dateSelected[0].after(parameterMinMax[1]))
					dateSelected[0].setTime(parameterMinMax[1].getTime());
				
				if (parameterMinMax[1].get(Calendar.DAY_OF_MONTH) < parameterMinMax[1].getActualMaximum(Calendar.DAY_OF_MONTH) && dateSelected[1].get(Calendar.MONTH) == parameterMinMax[1].get(Calendar.MONTH) &&
						dateSelected[1].get(Calendar.YEAR) == parameterMinMax[1].get(Calendar.YEAR))
					dateSelected[1].add(Calendar.MONTH, -1);
				if (dateSelected[1].before(dateSelected[0]))
					dateSelected[1].setTime(dateSelected[0].getTime());
				
				dateSelected[0].set(Calendar.MINUTE, 0);
				dateSelected[1].set(Calendar.MINUTE, DATE_SELECTION_MAX_MINUTES);
				dateSelected[0].set(Calendar.HOUR_OF_DAY, 0);
				dateSelected[1].set(Calendar.HOUR_OF_DAY, 23);
				dateSelected[0].set(Calendar.DAY_OF_MONTH, 1);
				// getActualMaximum uses the end's own month, for example 29 for February in a leap
				// year.
				dateSelected[1].set(Calendar.DAY_OF_MONTH, dateSelected[1].getActualMaximum(Calendar.DAY_OF_MONTH));
				break;
			case Elaboration.TIME_FILTER_YEAR:
				// tempCalendar serves as the year-boundary reference against which the first and
				// last data times are compared.
				Calendar tempCalendar = Calendar.getInstance();
				tempCalendar.clear(Calendar.MILLISECOND);
				if (dateSelected[0].get(Calendar.YEAR) == parameterMinMax[0].get(Calendar.YEAR)) {
					tempCalendar.set(parameterMinMax[0].get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
					// The first data year is incomplete when its data begin after 1 January
					// 00:00:00, and the start skips it only if a later data year exists.
					if (parameterMinMax[0].after(tempCalendar) && dateSelected[0].get(Calendar.YEAR) < parameterMinMax[1].get(Calendar.YEAR))
						dateSelected[0].add(Calendar.YEAR, 1);
				}
				if (dateSelected[1].get(Calendar.YEAR) == parameterMinMax[1].get(Calendar.YEAR)) {
					tempCalendar.set(parameterMinMax[1].get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, DATE_SELECTION_MAX_MINUTES, 0);
					// The last data year is incomplete when its data end before 31 December at 23
					// and DATE_SELECTION_MAX_MINUTES; the end then goes back a year, but not
					// before the start year.
					if (parameterMinMax[1].before(tempCalendar)) {
						if (dateSelected[1].get(Calendar.YEAR) > dateSelected[0].get(Calendar.YEAR))
							dateSelected[1].add(Calendar.YEAR, -1);
						else
							dateSelected[1].set(Calendar.YEAR, dateSelected[0].get(Calendar.YEAR));
					}
				}
				dateSelected[0].set(dateSelected[0].get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
				// Year-locked elaborations confine the end to the start's year, so a range over
				// several years shrinks to one; the others run to 31 December of the end's own
				// year.
				if (isElaborationYearLock(elab))
					dateSelected[1].set(dateSelected[0].get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, DATE_SELECTION_MAX_MINUTES, 0);
				else
					dateSelected[1].set(dateSelected[1].get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, DATE_SELECTION_MAX_MINUTES, 0);
		}
		this.currentRequest.setParameter(REQUEST_MIN_DATE, dateSelected[0].getTime());
		this.currentRequest.setParameter(REQUEST_MAX_DATE, dateSelected[1].getTime());
		Logger.getLogger("it.bribelia.hpm").log(Priority.DEBUG, "Date selected from : " + dateSelected[0].getTime());
		Logger.getLogger("it.bribelia.hpm").log(Priority.DEBUG, "Date selected to : " + dateSelected[1].getTime());
	}
	
	/**
	 * Order matters: the request is built before the flags are reset and the worker thread starts.
	 */
	void buildResult() {
		this.buildRequest();
		
		this.cancelElab = false;
		this.currentException = null;
		this.currentProgCtrl = new ProgressController();
		Thread process = new Thread(currentProgCtrl);
		process.start();
		currentView.showProgressDialog(new CancelListener());
		// If cancel was pressed, everything is cleared so getReport returns null instead of a
		// stale result.
		if (this.cancelElab) {
			this.currentRequest = null;
			this.currentResponse = null;
			this.currentException = null;
		}
		Logger.getLogger("it.bribelia.hpm").log(Priority.DEBUG, "Result::" + this.currentResponse);
	}
	
	/**
	 * Uses a proxy from buildTemporaryProxy instead of the proxy field that isAvailableFor and
	 * getDataModel set up.
	 */
	private ServiceResponse getResponse(ServiceRequest request) throws RemoteException {
		WSProxy tmpProxy = buildTemporaryProxy();
		tmpProxy.setRemoteMethodName("executeElaboration");
		tmpProxy.addParameter(request);
		return (ServiceResponse)tmpProxy.executeCall();
	}
	
	private class ProgressController implements Runnable {
				boolean kill = false;
				public void run() {
					this.kill = false;
					ServiceResponse response = null;
					Exception exception = null;
					try {
						response = getResponse(currentRequest);
					}catch (Exception exc) {
						exception = exc;
					}
					// a cancelled elaboration leaves the fields to the next one
					synchronized (HPMThemeService.this) {
						// kill is read here and written by CancelListener under the same lock, so
						// a cancel lands either before the result is stored or after.
						if (kill)
							return;
						currentResponse = response;
						currentException = exception;
					}
					currentView.dispose();
				}
			}
			
			private class CancelListener implements ActionListener {
				public void actionPerformed(ActionEvent e) {
					synchronized (HPMThemeService.this) {
						cancelElab = true;
						currentProgCtrl.kill = true;
					}
				}
			}
	
	
	/**
	 * Holds the two vectors from getDataModel; getDataModelRenderer serves only this type.
	 */
	class SimpleServiceDataModel implements ServiceDataModel{
		
		Vector parameter = null;
		Vector elaborationGroups = null;
		
			SimpleServiceDataModel(Vector parameter, Vector elaborationGroups) {
				this.parameter = parameter;
				this.elaborationGroups = elaborationGroups;
			}
			
	}
	
	/**
	 * Display settings for one configured custom elaboration, each field taken from the same index
	 * of the configuration arrays in setConfiguration.
	 */
	class CustomElabInfo {
		String id;
		boolean showUM;
		String labelIn;
		String UMIn;
		String dataFormatter;
		String dataName;
		String dataLabel;
	}
	
}
