/*
 * Acts as the desktop frontend for a remote alarm service bound to one geographic entity, and
 * turns its elaborations into table-shaped theme reports. getDataModel fetches parameter lists
 * from the remote side, the renderer builds an HPMAlarmView from them, and buildResult turns the
 * user's choices into a request that a background ProgressController sends while a progress dialog
 * is shown. getReport then reads the shared current request, response and exception fields and
 * hands the response to one of the builder methods, which lay it out as columns of strings. For
 * the refreshable alarm kinds, the result is also registered in the static updaters table under
 * its report id, so that setupReportBeforeShow can attach the shown model and updateReport can
 * rebuild the same report from a fresh response. buildReportableGeoEntityService clones the
 * service per entity, so each clone keeps its own current-elaboration state while the updaters
 * table is shared by all of them.
 */
package it.bribelia.services.hpm.alarm.frontend;

import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.frontend.BaseGeoService;
import it.bribelia.frontend.PushableService;
import it.bribelia.frontend.ReportableGeoEntityService;
import it.bribelia.frontend.ReportableService;
import it.bribelia.frontend.ServiceDataModel;
import it.bribelia.frontend.ServiceDataModelNotFoundException;
import it.bribelia.frontend.ServiceDataModelRenderer;
import it.bribelia.frontend.ServiceReport;
import it.bribelia.frontend.ServiceReportConfiguration;
import it.bribelia.frontend.ServiceReportNotFoundException;
import it.bribelia.frontend.ServiceReportRenderer;
import it.bribelia.frontend.result.SimpleColumnInfoReportResult;
import it.bribelia.frontend.result.SimpleThemeReportResult;
import it.bribelia.frontend.result.SimpleUpdatableThemeReportResult;
import it.bribelia.frontend.ui.ServiceView;
import it.bribelia.j3report.func.inst.ServiceAbstractInstantFunc;
import it.bribelia.services.hpm.HPMUtils;
import it.bribelia.services.hpm.alarm.entity.Parameter;
import it.bribelia.services.hpm.alarm.entity.SimpleParameter;
import it.bribelia.system.BribeliaSystem;
import it.bribelia.util.ServiceUtilities;
import it.bribelia.ws.BuildRequestDataException;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceRequest;
import it.bribelia.ws.WSProxy;

import j3.frontend.result.ColumnInfoReportResult;
import j3.frontend.result.ReportResult;
import j3.graph.GraphSystemManager;
import j3.report.ReportViewManagerModel;
import j3.report.geo.GeoReportViewManagerModel;
import j3.theme.UpdatableThemeViewManagerModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class HPMAlarmService
    extends BaseGeoService
    implements it.bribelia.services.hpm.alarm.HPMAlarmService,
               ReportableGeoEntityService, ServiceView, PushableService,
               Cloneable {
  
  /**
   * Configuration key whose value is read as a whole number of minutes.
   */
  public static final String PROPS_REFRESH_TIME = "refresh.time";
  /**
   * Refresh period in milliseconds, defaulting to 10 minutes (10*60*1000 = 600000). It is static,
   * so every setConfiguration call overwrites it for all instances.
   */
  protected static long REFRESH_TIME = 10*60*1000;
  
  /**
   * Formati di visualizzazione dei valori numerici
   */
  public static final String
  TEMPLATE_COUNT_VALUE = "#,###", TEMPLATE_NUMERIC_VALUE = "#,##0.00";

  /**
   * Risorse di internazionalizzazione.
   */
  private static ResourceBundle i18n = ResourceBundle.getBundle(
      "it.bribelia.services.hpm.alarm.frontend.resources.frontend");

  /**
   * Set by getDataModel; hasMoreServiceDataModel returns its negation, so only one data model is
   * offered per service instance.
   */
  private boolean modelShowed = false;
  /**
   * Set on the clone made by buildReportableGeoEntityService. It is sent to the remote
   * getRequestData call and placed in every elaboration request as the alarm's geo entity.
   */
  protected GeoEntity entity;
  protected Map props;

  /**
   * Created by the renderer's buildView. pack, setVisible, buildResult and buildReportResultSHB
   * all dereference it, so buildView must have run first.
   */
  private HPMAlarmView currentView;
  private Configuration config;
  private BribeliaSystem sinSystem;
  
  /**
   * Maps report ids to the ReportUpdater objects of refreshable reports. It is static and so
   * shared by every clone, and all access to it in this class is synchronized on the table itself.
   */
  static Hashtable<String,ReportUpdater> updaters = new Hashtable<String,ReportUpdater>();
  /**
   * Static and only read here; when it is non-null, it is passed to each new view as its default
   * selections.
   */
  static Hashtable defaultSelection = null;
  
  public HPMAlarmService() {
    // The service id comes from the SERVICE_ID constant; the second argument is passed through
    // unchanged to the base class.
    super(SERVICE_ID.getId(), 1);
  }

  @Override
  protected void setConfiguration(Configuration configuration) {
    // The base class is configured first, and the configuration is kept here for local use.
    super.setConfiguration(configuration);
    config = configuration;
    // Any failure, such as a missing property (parseInt(null) throws) or a non-numeric value, is
    // only logged as a warning, and REFRESH_TIME keeps its previous value. For example, "5" gives
    // 5*60*1000 = 300000 ms.
    try {
      Properties props = ServiceUtilities.extractProperties(config);

      REFRESH_TIME = Integer.parseInt(props.getProperty(PROPS_REFRESH_TIME))*60*1000;
    } catch (Exception ex) {
      Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.WARN,"Error while read service file configuration",ex);
    }
  }

  public String getName() {
    // The display name and remark are looked up in the package's resource bundle, which is loaded
    // once in a static field.
    return i18n.getString("service.hpm.alarm.Name");
  }

  public String getRemark() {
    return i18n.getString("service.hpm.alarm.Remark");
  }

  public ImageIcon getBigIcon() {
    // The icon path is resolved relative to this class's package.
    return new ImageIcon(HPMAlarmService.class.getResource("resources/hpma_tem.png"));
  }

  protected WSProxy getWSProxyImpl(URL wsURL) {
    return null;
  }

  public ReportableService buildReportableService() {
    throw new UnsupportedOperationException("method not yet implemented");
  }

  public void setBribeliaSystem(BribeliaSystem sinSystem) {
    // Kept for updateReport, which shows rebuilt reports through it, so it must be set before any
    // refresh arrives.
    this.sinSystem = sinSystem;
  }
  
  /**
   * Rebuilds a refreshable report from a fresh request and response and shows it through the
   * system. Only the generic real-time, hydro rain, hydro level and landslide vigilance ids are
   * handled, and each is wrapped as an updatable theme result. These four produce the same report
   * ids that getReport registered, so the shown report can be matched up.
   */
  void updateReport(String elabId, ServiceRequest fRequest, ServiceResponse response) {
    ReportResult tempResult=null;
    if (elabId.equals(GERERIC_ALARM_RT)) {
      tempResult = new SimpleUpdatableThemeReportResult((SimpleThemeReportResult)buildReportResultSHRT(fRequest,response,getID()+"_"+GERERIC_ALARM_RT));
    } else if (elabId.equals(HYDRO_ALARM_RAIN)) {
      tempResult = new SimpleUpdatableThemeReportResult((SimpleThemeReportResult)buildReportResultHydroRain(fRequest,response));
    }  else if (elabId.equals(HYDRO_ALARM_LEVEL)) {
      tempResult = new SimpleUpdatableThemeReportResult((SimpleThemeReportResult)buildReportResultHydroLevel(fRequest,response,getID()+"_"+HYDRO_ALARM_LEVEL));
    } else if (elabId.equals(LANDSLIDE_ALARM_VIGILANCE)) {
      tempResult = new SimpleUpdatableThemeReportResult((SimpleThemeReportResult)buildReportResultLandslideVigilance(fRequest,response));
    }   
    // Any other elaboration id leaves tempResult null, and nothing is shown.
    if (tempResult!=null) {
      sinSystem.showReport(tempResult);
    }
  }
  
  
  /**
   * Filled by getDataModel. buildResult reads its elements 0 and 1 when it builds the two-slot
   * parameter vector of the generic alarms.
   */
  private Vector modelsGAParameterList ;
  
  /**
   * Calls the remote getRequestData method with the entity on the base class proxy, then reads the
   * two parameter lists from the response. modelShowed is set first, so it is true even when the
   * call fails.
   */
  public ServiceDataModel getDataModel(ServiceDataModel oldDataModel) throws ServiceDataModelNotFoundException, RemoteException {
    modelShowed = true;
    try {
      proxy.setRemoteMethodName("getRequestData");
      proxy.addParameter(entity);
      ServiceResponse response = (ServiceResponse) proxy.executeCall();

      Vector modelsParameterList = (Vector) response.getAttribute(
          MODELS_PARAMETER_LIST);
      
      modelsGAParameterList  = (Vector) response.getAttribute(
      MODELS_GENERICALARM_PARAMETER_LIST);
      

      // Both lists are required; if either is absent, the user gets a localized "no models
      // available" message instead of an empty view.
      if (modelsParameterList == null || modelsGAParameterList == null) {
        throw new ServiceDataModelNotFoundException(
            "No models & runs found for station",
             i18n.getString("service.hpm.alarm.msg.NoModelRunAvailable"));
      }

      SimpleServiceDataModel mdl = new SimpleServiceDataModel(
          modelsParameterList,modelsGAParameterList);

      return mdl;
    } catch (RemoteException ex) {
      // A remote exception that wraps a BuildRequestDataException becomes a localized data-model
      // error; every other remote exception is rethrown unchanged.
      BuildRequestDataException ttr = (BuildRequestDataException) WSProxy.
          extractThrowable(ex, BuildRequestDataException.class);
      if (ttr != null) {
        ServiceDataModelNotFoundException ndx = new
            ServiceDataModelNotFoundException(
                "Error while get request dataextraction",
                i18n.getString("service.hpm.alarm.msg.ErrorRequestData")
                );
        throw ndx;
      }
      throw ex;
    }
  }

  /**
   * Returns a renderer only for models produced by getDataModel, and null otherwise. The mode
   * argument is not used.
   */
  public ServiceDataModelRenderer getDataModelRenderer(final ServiceDataModel
      model, int mode) {
    if (! (model instanceof SimpleServiceDataModel)) {
      return null;
    }

    return new ServiceDataModelRenderer() {
      public ServiceView buildView(Window w) {
        // The window type picks the HPMAlarmView constructor; a window that is neither a Frame nor
        // a Dialog leaves currentView as it was before the next lines use it.
        if (w instanceof Frame) {
          currentView = new HPMAlarmView(HPMAlarmService.this, (Frame) w, entity);
        } else if (w instanceof Dialog) {
          currentView = new HPMAlarmView(HPMAlarmService.this, (Dialog) w, entity);
        }
        // The view receives both parameter lists from the model, and then the shared default
        // selections if there are any.
        currentView.setHPMInformation(((SimpleServiceDataModel)model).parameter,((SimpleServiceDataModel)model).gaParameterList);
        if (defaultSelection!=null) currentView.setDefaultSelections(defaultSelection);
        // The service itself is returned as the view because it implements ServiceView, and its
        // pack and setVisible delegate to currentView.
        return HPMAlarmService.this;
      }
    };
  }

  public ServiceReport getReport(ServiceDataModel mdl) {
    throw new UnsupportedOperationException("method not yet implemented");
  }

  /**
   * Set to true by CancelListener. buildResult checks it after the progress dialog returns, to
   * discard a cancelled run.
   */
  protected boolean cancelElab = false;
  /**
   * The worker of the running elaboration; CancelListener sets its kill flag.
   */
  protected ProgressController currentProgCtrl= null;
  /**
   * Written by ProgressController under the service lock and read by getReport. A cancel resets it
   * to null.
   */
  protected ServiceResponse currentResponse=null;
  /**
   * Built by buildResult for each elaboration, then sent by the worker and reused by the report
   * builders.
   */
  protected ServiceRequest currentRequest = null;
  /**
   * The failure of the last remote call, if any. getReport checks it before anything else.
   */
  protected Exception currentException = null;

  /**
   * The elaboration id chosen in the view at the last buildResult; getReport uses it to pick the
   * builder.
   */
  protected String currentElaboration = null;
  /**
   * Turns the state left by buildResult into a report. A stored exception is converted or rethrown
   * first. A cleared request or response, as after a cancel, yields null. A response without codes
   * or values raises a localized "no data" error.
   */
  public ServiceReport getReport() throws ServiceReportNotFoundException,
          RemoteException {
    if (currentException!=null) {
      if (currentException instanceof RemoteException) {
          // A remote exception that wraps an ElaborationExecutionException becomes a localized
          // report error; any other remote exception is rethrown as it is.
          ElaborationExecutionException ttr = (ElaborationExecutionException) WSProxy.
              extractThrowable((RemoteException) currentException,
                               ElaborationExecutionException.class);
          if (ttr != null) {
            ServiceReportNotFoundException ndx = new
                ServiceReportNotFoundException("Error while execute info extraction",
                                               i18n.
                getString(
                      "service.hpm.alarm.msg.ErrorExecuteElab")
                    );
            throw ndx;
          }
          throw (RemoteException) currentException;
        }

    // getResponse only declares RemoteException, so any other exception the worker caught is
    // unchecked, and this cast holds.
    throw (RuntimeException)currentException;
    }
    
    if (currentRequest==null || currentResponse==null) {
      return null;
    }
    
    // Both attributes are only checked for presence here; each builder reads them again from the
    // response.
    Vector dates = (Vector)currentResponse.getAttribute(ALARM_CODES);
    Vector[] values = (Vector[])currentResponse.getAttribute(ALARM_VALUES);

    if (dates == null || values == null) {
      ServiceReportNotFoundException ndx = new
      ServiceReportNotFoundException("Error while execute info extraction",
                                               i18n.
      getString("service.hpm.alarm.msg.NoDataElabFound")
      );
      
      throw ndx;
    }
    
    ReportResult tempResult=null;
    
    // The four refreshable kinds are wrapped as updatable results and registered in updaters under
    // their report id, together with this service, the elaboration id and the request. The two
    // generic snapshot kinds and the landslide forecast are one-shot reports. An id that matches
    // no branch leaves the result null.
    if (currentElaboration.equals(GERERIC_ALARM_RT)) {
      tempResult = new SimpleUpdatableThemeReportResult((SimpleThemeReportResult)buildReportResultSHRT(currentRequest,currentResponse,getID()+"_"+GERERIC_ALARM_RT));
      // put replaces any earlier updater with the same report id. buildResult looks in this table
      // to refuse a second copy of an alarm that is already enabled.
      synchronized (updaters) {
        Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG,"Registro l'allarme <<"+tempResult.getReportId()+">>");
        updaters.put(tempResult.getReportId(),new ReportUpdater(this,currentElaboration,tempResult.getReportId(),currentRequest));
      }
    } else if (currentElaboration.equals(GERERIC_ALARM_SH_A)) {
      // The generic snapshot uses the same table layout as the real-time alarm, under its own
      // report id, and is not registered for refresh.
      tempResult = buildReportResultSHRT(currentRequest,currentResponse,getID()+"_"+GERERIC_ALARM_SH_A);
    } else if (currentElaboration.equals(GERERIC_ALARM_SH_B)) {
      tempResult = buildReportResultSHB(currentRequest,currentResponse);
    } else if (currentElaboration.equals(HYDRO_ALARM_RAIN)) {
      tempResult = new SimpleUpdatableThemeReportResult((SimpleThemeReportResult)buildReportResultHydroRain(currentRequest,currentResponse));
      // Only the rain, landslide vigilance and landslide forecast results carry this service-id
      // property.
      tempResult.getProperties().put("PROPS_SERVICE_ID",HYDRO_ALARM_RAIN);
      synchronized (updaters) {
        Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG,"Registro l'allarme <<"+tempResult.getReportId()+">>");
        updaters.put(tempResult.getReportId(),new ReportUpdater(this,currentElaboration,tempResult.getReportId(),currentRequest));
      }
    }  else if (currentElaboration.equals(HYDRO_ALARM_LEVEL)) {
      tempResult = new SimpleUpdatableThemeReportResult((SimpleThemeReportResult)buildReportResultHydroLevel(currentRequest,currentResponse,getID()+"_"+HYDRO_ALARM_LEVEL));
      synchronized (updaters) {
        Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG,"Registro l'allarme <<"+tempResult.getReportId()+">>");
        updaters.put(tempResult.getReportId(),new ReportUpdater(this,currentElaboration,tempResult.getReportId(),currentRequest));
      }
    } else if (currentElaboration.equals(LANDSLIDE_ALARM_VIGILANCE)) {
      tempResult = new SimpleUpdatableThemeReportResult((SimpleThemeReportResult)buildReportResultLandslideVigilance(currentRequest,currentResponse));
      tempResult.getProperties().put("PROPS_SERVICE_ID",LANDSLIDE_ALARM_VIGILANCE);
      synchronized (updaters) {
        Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG,"Registro l'allarme <<"+tempResult.getReportId()+">>");
        updaters.put(tempResult.getReportId(),new ReportUpdater(this,currentElaboration,tempResult.getReportId(),currentRequest));
      }
    }  else if (currentElaboration.equals(LANDSLIDE_ALARM_PREVISION)) {
      tempResult = buildReportResultLandslidePrevision(currentRequest,currentResponse,getID()+"_"+LANDSLIDE_ALARM_PREVISION);
      tempResult.getProperties().put("PROPS_SERVICE_ID",LANDSLIDE_ALARM_PREVISION);
    }
    
    // A final copy is needed so that the anonymous ServiceReport below can capture the result.
    final ReportResult rresult = tempResult;
    
    return new ServiceReport() {
      public ReportResult getReportResult() {
          return rresult;
      }
    };
  }
  
  /**
   * funzione di costruzione della tabella finale relativa all'allarme generico
   * @param fRequest Request
   * @param response dati elaborazione
   * @param reportID identificativo del report
   * @return tabella elaborata
   */
  public static ReportResult buildReportResultSHRT(ServiceRequest fRequest, ServiceResponse response, String reportID) {
    // Static, so updateReport's refresh path can use it without a view. The request supplies the
    // entity, the child type and a vector of parameter slots in which unticked slots hold empty
    // placeholders. The response supplies the station codes, the value vectors (three per slot:
    // status, value and date) and the date of the last state. The output rows are: row 0 codes,
    // row 1 worst status, row 2 its description, then three rows for each ticked parameter
    // starting at row 3.
    GeoEntity geoChild = null;
    
    // informazioni su oggetto che ha generato il report
    geoChild = (GeoEntity)fRequest.getParameter(GEO_ENTITY_ALARM);
    String geoEntityInfo = (String)fRequest.getParameter(GEO_CHILD_TYPE);

    // preparo generico oggetto di output
    SimpleThemeReportResult reportResult = new SimpleThemeReportResult(reportID);
    reportResult.setGeoParentChild(geoChild.getId(), geoChild.getClass().
                                   getName(), geoEntityInfo);

    // recupero informazioni sulla richiesta
    Vector parameter = (Vector)fRequest.getParameter(REQUEST_PARAMETER_SH_RT);

    // preparo List title
    String ftitle,stitle;
    ftitle = geoChild.getResourceBundle().getString(geoChild.getClass().
          getName()) + " " + geoChild.getName()+ " - "+i18n.getString(
      "service.hpm.alarm.allarmegenerico") + " - ";
    
    // gestione tipo di allarme
    if (((String)fRequest.getParameter(TYPE_ALARM_ID)).equals(GERERIC_ALARM_RT))
      ftitle += i18n.getString(
            "service.hpm.alarm.ultimoaggiornamento");
    else ftitle +=i18n.getString(
          "service.hpm.alarm.statodel");
    
    stitle = i18n.getString("service.hpm.alarm.parametricritici") +
      " (";
    String parameterName = "";
    
    // Names are joined with ", " and entries with an empty name are skipped, so ticking only a
    // parameter named A gives "(A)", and ticking A and B gives "(A, B)".
    boolean firvirg = false;
    for (int i=0;i<parameter.size();i++) {
      parameterName = ((SimpleParameter)parameter.elementAt(i)).getName();
          if (!parameterName.equals("")) {
            if (firvirg)
              stitle +=", ";
            stitle += parameterName;
            firvirg = true;
          }
    }
    stitle+=")";
    // DATE_OF_LAST_STATE must be a Calendar, because both this line and the title read it without
    // a null check.
    Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG,"DATE_OF_LAST_STATE: "+(((Calendar) response.getAttribute(DATE_OF_LAST_STATE))).getTime());
    ftitle += " " +HPMAlarmUtils.formatDate((
   ((Calendar) response.getAttribute(DATE_OF_LAST_STATE))).getTime());
    
    reportResult.setTitles(ftitle, stitle);
    
    // ricavo elenco dati da produrre in output
    Vector codes = (Vector) response.getAttribute(ALARM_CODES);
    Vector[] values = (Vector[]) response.getAttribute(ALARM_VALUES);

    // informazioni da riportare nella tabella
    SimpleColumnInfoReportResult[] infos = new SimpleColumnInfoReportResult[
        values.length+2];

    // intestazioni gravità allarme
    infos[0] = new SimpleColumnInfoReportResult(3,
                                                i18n.getString(
        "service.hpm.alarm.gen.statusalarm"), TEMPLATE_COUNT_VALUE);
    // The first two column descriptors are the global status and its description; they describe
    // data rows 1 and 2, because row 0 holds the station codes.
    infos[0].setLabel(i18n.getString(
                                      "service.hpm.alarm.gen.status")
                               );
    infos[0].setMeasureUnit("");

    infos[1] = new SimpleColumnInfoReportResult(2, "",
                                                "");
    infos[1].setLabel(i18n.getString(
                                      "service.hpm.alarm.gen.statusdescr")
                               );
    infos[1].setMeasureUnit("");
    
    // intestazioni effettive
    int insertParams=0;
    // Only slots with a non-empty id count as ticked. The k-th ticked parameter gets its column
    // descriptors from index 2+3k, so two ticked parameters start at 2 and 5.
    for (int i=0;i<parameter.size();i++) {
      if (!((SimpleParameter)parameter.elementAt(i)).getId().equals("")) {
        HPMAlarmUtils.updateInfoResult(infos,2+insertParams*3,(SimpleParameter)parameter.elementAt(i));
        insertParams++;
      }
    }

    // There is one more row than descriptors, for the codes row. For example, 6 value vectors give
    // 8 descriptors and 9 rows.
    String[][] data = new String[values.length+3][codes.size()];

    
    
    for (int i = 0; i < codes.size(); i++) {
      // Each column is one station code, in response order.
      data[0][i] = (String) codes.elementAt(i);
      
      // preparo informazione sulla criticità globale stazione e tiene lo stato globale maggiore
      int totalStat = -1;
      // columns by count of the ticked parameters, values by their slot in the request
      for (int r=0,slot=0;r<insertParams;r++,slot++) {
       // Skips placeholder slots so that slot indexes the value vectors while r indexes the output
       // rows. If only the second slot is ticked, r=0 reads values[3..5] and writes rows 3..5.
       while (((SimpleParameter)parameter.elementAt(slot)).getId().equals(""))
         slot++;
       // The station's overall status is the highest status among the ticked parameters. It starts
       // at -1, which stays the result when no parameter is ticked.
       data[3+r*3][i] = HPMAlarmUtils.getAlarmStatus(((Double) values[slot*3].elementAt(i)).intValue());
       if (((Double) values[slot*3].elementAt(i)).intValue()>totalStat)
         totalStat = ((Double) values[slot*3].elementAt(i)).intValue();
       
       // A null or non-Double value makes the conversion throw, and the cell shows the string form
       // of NaN instead.
       try {
       data[3+r*3+1][i] = ((Double) values[slot*3+1].elementAt(i)).toString();
       } catch (Exception ex) {
         data[3+r*3+1][i] = new Double(Double.NaN).toString();
       }
       // A missing date is shown as "--".
       if (values[slot*3+2].elementAt(i)!=null)
        data[3+r*3+2][i] = HPMAlarmUtils.simpleFormatDate((
             ((Calendar) values[slot*3+2].elementAt(i))).getTime());
       else
        data[3+r*3+2][i] = "--";
      }
      // valore del parametro "statusalarm" globale della stazione
      data[1][i] = String.valueOf(totalStat);
     
      // stato del parametro "statusalarm"
      
      data[2][i] = HPMAlarmUtils.getAlarmStatus(totalStat);
    }

    
    // The descriptors and the row-major string table are handed over together, and the result is a
    // plain, non-updatable theme result.
    reportResult.setInfoData((ColumnInfoReportResult[]) infos, data);
    return reportResult;
  }
  
  /**
   * funzione di costruzione della tabella finale relativa alla tendenza a due ore
   * @param fRequest Request
   * @param response dati elaborazione
   * @return tabella elaborata
   */
  protected ReportResult buildReportResultSHB(ServiceRequest fRequest, ServiceResponse response) {
    // Builds the two-hour trend table. The subtitle comes from the parameter currently selected in
    // the view's jList4, so the view must be alive with a selection. Only values[0] is read, and
    // it yields three rows: code, trend value and trend-status description.
    GeoEntity geoChild = null;

    // informazioni su oggetto che ha generato il report
    geoChild = (GeoEntity) fRequest.getParameter(GEO_ENTITY_ALARM);
    String geoEntityInfo = (String) fRequest.getParameter(GEO_CHILD_TYPE);

    // preparo generico oggetto di output
    SimpleThemeReportResult reportResult = new SimpleThemeReportResult(
        getID()+ "_"+ GERERIC_ALARM_SH_B);
    reportResult.setGeoParentChild(geoChild.getId(), geoChild.getClass().
                                   getName(), geoEntityInfo);

    // preparo List title
    String ftitle, stitle;

    ftitle = geoChild.getResourceBundle().getString(geoChild.getClass().
        getName()) + " " + geoChild.getName()+ " - "+i18n.getString(
    "service.hpm.alarm.tendenzadueore");
    stitle = ((SimpleParameter)currentView.jList4.getSelectedValue()).getName()+" ("+((SimpleParameter)currentView.jList4.getSelectedValue()).getUnitMesure()+")"+" - "+i18n.getString(
          "service.hpm.alarm.statodel")+" " + HPMAlarmUtils.formatDate(((Calendar) (response.getAttribute(DATE_OF_LAST_STATE))).getTime());
    reportResult.setTitles(ftitle, stitle);
 
    // ricavo elenco dati da produrre in output
    Vector codes = (Vector) response.getAttribute(ALARM_CODES);
    Vector[] values = (Vector[]) response.getAttribute(ALARM_VALUES);
 
    SimpleColumnInfoReportResult[] infos = new SimpleColumnInfoReportResult[
        values.length+1];

 
    // eventuale intestazioni
    
    infos[0] = new SimpleColumnInfoReportResult(3,i18n.getString(
    "service.hpm.alarm.trend.statusalarm"), TEMPLATE_COUNT_VALUE);
    infos[0].setLabel(i18n.getString(
    "service.hpm.alarm.trend.status")
    );
    infos[0].setMeasureUnit("");

    infos[1] = new SimpleColumnInfoReportResult(2, "",
                                                "");
    infos[1].setLabel(i18n.getString(
    "service.hpm.alarm.trend.statusdescr")
    );
    infos[1].setMeasureUnit("");
    
    // With the single trend vector, this gives 3 rows for 2 descriptors, because row 0 is the
    // codes row.
    String[][] data = new String[values.length+2][codes.size()];

    for (int i = 0; i < codes.size(); i++) {
      data[0][i] = (String) codes.elementAt(i);
      // Each trend value must be a non-null Double; there is no fallback here, unlike the other
      // builders.
      data[1][i] =  ((Double) values[0].elementAt(i)).toString();
      data[2][i] = HPMAlarmUtils.getTrendStatus(((Double) values[0].elementAt(i)).intValue());
    }
    reportResult.setInfoData((ColumnInfoReportResult[]) infos, data);
    return reportResult;
  }
  
  /**
   * funzione di costruzione della tabella finale relativa al rischio idraulico (pioggia)
   * @param fRequest Request
   * @param response dati elaborazione
   * @return tabella elaborata
   */
  protected ReportResult buildReportResultHydroRain(ServiceRequest fRequest, ServiceResponse response) {
    // Builds the rain table from PARAMETER_USED, the codes and the value vectors (status, value
    // and date). Seven column descriptors are filled, so values must hold at least three vectors,
    // giving values.length+4 slots. getRainData merges consecutive rows of the same station into
    // one column, with up to three detail strings.
    GeoEntity geoChild = null;

    // informazioni su oggetto che ha generato il report
    geoChild = (GeoEntity) fRequest.getParameter(GEO_ENTITY_ALARM);
    String geoEntityInfo = (String) fRequest.getParameter(GEO_CHILD_TYPE);
    Parameter parameter = (Parameter)response.getAttribute(PARAMETER_USED);
    // preparo generico oggetto di output
    SimpleThemeReportResult reportResult = new SimpleThemeReportResult(
        getID()+ "_"+ HYDRO_ALARM_RAIN);
    reportResult.setGeoParentChild(geoChild.getId(), geoChild.getClass().
                                   getName(), geoEntityInfo);

    // preparo List title
    String ftitle, stitle;

    ftitle = geoChild.getResourceBundle().getString(geoChild.getClass().
        getName()) + " " + geoChild.getName()+ " - "+i18n.getString(
    "service.hpm.alarm.rischioidraulico")+" - "+i18n.getString(
    "service.hpm.alarm.ultimoaggiornamento");
    stitle = parameter.getName()+" ("+parameter.getUnitMesure()+")";
    ftitle += " " + HPMAlarmUtils.formatDate(((Calendar) (response.getAttribute(DATE_OF_LAST_STATE))).getTime());
    reportResult.setTitles(ftitle, stitle);
    Vector codes = (Vector) response.getAttribute(ALARM_CODES);
    Vector[] values = (Vector[]) response.getAttribute(ALARM_VALUES);
    // With three value vectors, there are 7 descriptors for the 8 rows that getRainData returns,
    // and descriptor k describes row k+1.
    SimpleColumnInfoReportResult[] infos = new SimpleColumnInfoReportResult[
        values.length+4];
    
    infos[0] = new SimpleColumnInfoReportResult(3,i18n.getString(
    "service.hpm.alarm.hydro.statusalarm"), TEMPLATE_COUNT_VALUE);
    infos[0].setLabel(i18n.getString(
    "service.hpm.alarm.hydro.status")
    );
    infos[0].setMeasureUnit("");

    infos[1] = new SimpleColumnInfoReportResult(2, "",
                                                "");
    infos[1].setLabel(i18n.getString(
    "service.hpm.alarm.hydro.statusdescr")
    );
    infos[1].setMeasureUnit("");
    
    infos[2] = new SimpleColumnInfoReportResult(3,i18n.getString(
    "service.hpm.alarm.hydro.values"), TEMPLATE_NUMERIC_VALUE);
    infos[2].setLabel(i18n.getString(
    "service.hpm.alarm.hydro.value")
    );
    infos[2].setMeasureUnit(parameter.getUnitMesure());
    
    infos[3] = new SimpleColumnInfoReportResult(1, "Data",
    "");
    infos[3].setLabel("Data");
    infos[3].setMeasureUnit("");
    
    // Descriptors 4 to 6 label the summary strings of the first, second and third consecutive row
    // of a station.
    infos[4] = new SimpleColumnInfoReportResult(2, "1° dato significativo",
        "");
    infos[4].setLabel("1° dato significativo:");
    infos[4].setMeasureUnit("");
    
    infos[5] = new SimpleColumnInfoReportResult(2, "2° dato significativo",
        "");
    infos[5].setLabel("2° dato significativo:");
    infos[5].setMeasureUnit("");
    
    infos[6] = new SimpleColumnInfoReportResult(2, "3° dato significativo",
        "");
    infos[6].setLabel("3° dato significativo:");
    infos[6].setMeasureUnit("");
    
    String[][] mdata = getRainData(codes,values,parameter);
    
    reportResult.setInfoData((ColumnInfoReportResult[]) infos, mdata);
    return reportResult;
  } 
  
  /**
   * Formats one response row as "<status description>, valore <value or --> <unit> delle
   * <formatted date>". The date at that index must be non-null.
   */
  private static String getToolTipRow(Vector[] values, int idValues, SimpleDateFormat sdf, Parameter parameter) {
    return HPMAlarmUtils.getAlarmStatus(((Double) values[0].elementAt(idValues)).intValue())+", valore "+(values[1].elementAt(idValues)!=null?(Double) values[1].elementAt(idValues):"--")+" "+parameter.getUnitMesure()+" delle "+sdf.format(((Calendar) values[2].elementAt(idValues)).getTime());
  } 
  
  private class DataOut {
    String stazione,stato,descrStato,cumulata,data,primoDato,secondoDato,terzoDato;
  }
   
  /**
   * Collects one column per run of consecutive equal station codes, taking at most three rows per
   * column. The first row of a run supplies status, value and date in rows 1 to 4, and rows 5 to 7
   * summarize the first, second and third row of the run. For example, codes [A, A, B] give two
   * columns: A, with a second summary and "--" as its third, and B, with "--" twice. A run of four
   * or more equal codes starts a new column after the third.
   */
  private static String[][] getRainData(Vector codes, Vector[] values, Parameter parameter) {
    
    String templateDates = HPMUtils.getTemplateFormatShow(1);
    SimpleDateFormat sdf = new SimpleDateFormat(templateDates);

    Vector<String[]> vdata = new Vector<String[]>();

    // Only indexes 0 to 7 are written, so values must hold at least three vectors; any further
    // rows stay null.
    String[] data = new String[values.length + 5];
    for (int i = 0;i<codes.size();i++) {
      String stazione = (String) codes.elementAt(i);
      data[0] = stazione;
      Double stato = (Double)values[0].elementAt(i);
      data[1] = stato.toString();
      data[2] =
          HPMAlarmUtils.getAlarmStatus(stato.intValue());
      
      // Only a missing value is caught, and it is shown as the string form of NaN.
      try {
        data[3] =   ((Double) values[1].elementAt(i)).toString();
      } catch (NullPointerException ex) {
        data[3] = new Double(Double.NaN).toString();
      }
      data[4] =
          sdf.format(((java.util.Calendar) values[2].elementAt(i)).getTime());
      data[5]=getToolTipRow(values, i, sdf,parameter);
      // the next rows of the same station, up to three in all
      if (i+1<codes.size() && ((String)codes.elementAt(i)).equals(((String)codes.elementAt(i+1)))) {
        i++;
        data[6]=getToolTipRow(values, i, sdf, parameter);
      } else {
        data[6] = "--";
      }
      if (i+1<codes.size() && ((String)codes.elementAt(i)).equals(((String)codes.elementAt(i+1)))) {
        i++;
        data[7]=getToolTipRow(values, i, sdf, parameter);
      } else {
        data[7] = "--";
      }
      vdata.add(data);
      // A fresh array is needed for every column because vdata keeps a reference to the previous
      // one. After the loop, the last fresh array is only used for its length.
      data = new String[values.length + 5];
    }
       
    // Transposes to [row][column], the layout that setInfoData receives from the other builders.
    // No codes give an array of data.length rows with zero columns.
    String[][] mdata = new String[data.length][vdata.size()];
    for (int i=0;i<vdata.size();i++) 
      for (int j=0;j<data.length;j++) {
        mdata[j][i]=vdata.get(i)[j];
      }
  
    return mdata;
  }
  
  /**
   * Derives the display name from the entity's resource bundle and name, then uses the
   * four-argument form. Callers that already have a name can call that form directly.
   */
  public static ReportResult buildReportResultHydroLevel(ServiceRequest fRequest, ServiceResponse response, String reportID) {
    GeoEntity geoChild = (GeoEntity) fRequest.getParameter(GEO_ENTITY_ALARM);
    return buildReportResultHydroLevel(fRequest,response,reportID,geoChild.getResourceBundle().getString(geoChild.getClass().getName())+" "+geoChild.getName());
  }
  
  /**
   * funzione di costruzione della tabella finale relativa al rischio idraulico (livelli)
   * @param fRequest Request
   * @param response dati elaborazione
   * @param reportID identificativo del report
   * @param geoEName nome dell'entità geografica mostrato nel titolo
   * @return tabella elaborata
   */
  public static ReportResult buildReportResultHydroLevel(ServiceRequest fRequest, ServiceResponse response, String reportID, String geoEName) {
    // Builds the level table with one column per code and four rows: code, status, status
    // description and value. The level stored under HYDRO_ALARM_LEVEL in the request picks the
    // subtitle label (critical, warning or drought), and an unmatched level leaves the label
    // empty.
    GeoEntity geoChild = null;

    // informazioni su oggetto che ha generato il report
    geoChild = (GeoEntity) fRequest.getParameter(GEO_ENTITY_ALARM);
    String geoEntityInfo = (String) fRequest.getParameter(GEO_CHILD_TYPE);
    Parameter parameter = (Parameter)response.getAttribute(PARAMETER_USED);
    // preparo generico oggetto di output
    SimpleThemeReportResult reportResult = new SimpleThemeReportResult(
        reportID);
    reportResult.setGeoParentChild(geoChild.getId(), geoChild.getClass().
                                   getName(), geoEntityInfo);

    // preparo List title
    String ftitle, stitle, alarmselected="";
    
    if (fRequest.getParameter(HYDRO_ALARM_LEVEL).equals(REQUEST_LEVEL_CRITICITA))
      alarmselected = i18n.getString("service.hpm.alarm.view.livelloCriticita");
    else if (fRequest.getParameter(HYDRO_ALARM_LEVEL).equals(REQUEST_LEVEL_ALLERTAMENTO))
      alarmselected = i18n.getString("service.hpm.alarm.view.livelloAllertamento");
    else if (fRequest.getParameter(HYDRO_ALARM_LEVEL).equals(REQUEST_LEVEL_SICCITA))
      alarmselected = i18n.getString("service.hpm.alarm.view.livelloSiccita");

    ftitle = geoEName + " - "+i18n.getString(
    "service.hpm.alarm.rischioidraulico")+" - "+i18n.getString(
    "service.hpm.alarm.ultimoaggiornamento");
    stitle = alarmselected +" - "+parameter.getName()+" ("+parameter.getUnitMesure()+")";
    ftitle += " " + HPMAlarmUtils.formatDate(((Calendar) (response.getAttribute(DATE_OF_LAST_STATE))).getTime());
    reportResult.setTitles(ftitle, stitle);
    Vector codes = (Vector) response.getAttribute(ALARM_CODES);
    Vector[] values = (Vector[]) response.getAttribute(ALARM_VALUES);
    SimpleColumnInfoReportResult[] infos = new SimpleColumnInfoReportResult[
        values.length+1];
    
    infos[0] = new SimpleColumnInfoReportResult(3,i18n.getString(
    "service.hpm.alarm.hydro.statusalarm"), TEMPLATE_COUNT_VALUE);
    infos[0].setLabel(i18n.getString(
    "service.hpm.alarm.hydro.status")
    );
    infos[0].setMeasureUnit("");

    infos[1] = new SimpleColumnInfoReportResult(2, "",
                                                "");
    infos[1].setLabel(i18n.getString(
    "service.hpm.alarm.hydro.statusdescr")
    );
    infos[1].setMeasureUnit("");
    
    infos[2] = new SimpleColumnInfoReportResult(3,i18n.getString(
    "service.hpm.alarm.hydro.values"), TEMPLATE_NUMERIC_VALUE);
    infos[2].setLabel(i18n.getString(
    "service.hpm.alarm.hydro.value")
    );
    infos[2].setMeasureUnit(parameter.getUnitMesure());
    
    
    // Rows 0 to 3 are written, so two value vectors (status and value) give exactly the 4 rows
    // needed.
    String[][] data = new String[values.length+2][codes.size()];

    for (int i = 0; i < codes.size(); i++) {
      data[0][i] = (String) codes.elementAt(i);
      data[1][i] =  ((Double) values[0].elementAt(i)).toString();
      data[2][i] = HPMAlarmUtils.getAlarmStatus(((Double) values[0].elementAt(i)).intValue());
      try {
        // A missing value is shown as the string form of NaN.
        data[3][i] =   ((Double) values[1].elementAt(i)).toString();
      } catch (NullPointerException ex) {
        data[3][i] = new Double(Double.NaN).toString();
      }
    }
    reportResult.setInfoData((ColumnInfoReportResult[]) infos, data);
    return reportResult;
  }
  
  /**
   * funzione di costruzione della tabella finale relativa alla vigilanza sul rischio frane
   * @param fRequest Request
   * @param response dati elaborazione
   * @return tabella elaborata
   */
  protected ReportResult buildReportResultLandslideVigilance(ServiceRequest fRequest, ServiceResponse response) {
    // Builds the landslide vigilance table with the same seven-descriptor, eight-row layout as the
    // rain table, through getRainData. Here the date descriptor also receives the date display
    // template.
    GeoEntity geoChild = null;

    // informazioni su oggetto che ha generato il report
    geoChild = (GeoEntity) fRequest.getParameter(GEO_ENTITY_ALARM);
    String geoEntityInfo = (String) fRequest.getParameter(GEO_CHILD_TYPE);
    Parameter parameter = (Parameter)response.getAttribute(PARAMETER_USED);
    // preparo generico oggetto di output
    SimpleThemeReportResult reportResult = new SimpleThemeReportResult(
        getID()+ "_"+ LANDSLIDE_ALARM_VIGILANCE);
    reportResult.setGeoParentChild(geoChild.getId(), geoChild.getClass().
                                   getName(), geoEntityInfo);

    // preparo List title
    String ftitle, stitle;

    ftitle = geoChild.getResourceBundle().getString(geoChild.getClass().
        getName()) + " " + geoChild.getName()+ " - "+i18n.getString(
    "service.hpm.alarm.rischiofranesup")+" - "+i18n.getString(
    "service.hpm.alarm.ultimoaggiornamento");
    stitle = i18n.getString(
    "service.hpm.alarm.vigilanzasu")+" ";
    stitle +=" - " +parameter.getName()+" ("+parameter.getUnitMesure()+")";
    ftitle += " " + HPMAlarmUtils.formatDate(
    ((Calendar) (response.getAttribute(DATE_OF_LAST_STATE))).getTime());
    reportResult.setTitles(ftitle, stitle);
    Vector codes = (Vector) response.getAttribute(ALARM_CODES);
    Vector[] values = (Vector[]) response.getAttribute(ALARM_VALUES);
    // The template from getTemplateFormatShow(1) is the same one that getRainData uses to format
    // the dates, so the column format matches the cell text.
    String templateDates = HPMUtils.getTemplateFormatShow(1);
    SimpleColumnInfoReportResult[] infos = new SimpleColumnInfoReportResult[
        values.length+4];
    
    infos[0] = new SimpleColumnInfoReportResult(3,i18n.getString(
    "service.hpm.alarm.hydro.statusalarm"), TEMPLATE_COUNT_VALUE);
    infos[0].setLabel(i18n.getString(
    "service.hpm.alarm.hydro.status")
    );
    infos[0].setMeasureUnit("");

    infos[1] = new SimpleColumnInfoReportResult(2, "",
                                                "");
    infos[1].setLabel(i18n.getString(
    "service.hpm.alarm.hydro.statusdescr")
    );
    infos[1].setMeasureUnit("");
    
    infos[2] = new SimpleColumnInfoReportResult(3,i18n.getString(
    "service.hpm.alarm.hydro.values"), TEMPLATE_NUMERIC_VALUE);
    infos[2].setLabel(i18n.getString(
    "service.hpm.alarm.hydro.value")
    );
    infos[2].setMeasureUnit(parameter.getUnitMesure());

    
    infos[3] = new SimpleColumnInfoReportResult(1, "Data",
        templateDates);
    infos[3].setLabel("Data");
    infos[3].setMeasureUnit("");
    
    infos[4] = new SimpleColumnInfoReportResult(2, "1° dato significativo",
        "");
    infos[4].setLabel("1° dato significativo:");
    infos[4].setMeasureUnit("");
    
    infos[5] = new SimpleColumnInfoReportResult(2, "2° dato significativo",
        "");
    infos[5].setLabel("2° dato significativo:");
    infos[5].setMeasureUnit("");
    
    infos[6] = new SimpleColumnInfoReportResult(2, "3° dato significativo",
        "");
    infos[6].setLabel("3° dato significativo:");
    infos[6].setMeasureUnit("");
    
    String[][] mdata = getRainData(codes,values,parameter);
    
    reportResult.setInfoData((ColumnInfoReportResult[]) infos, mdata);
    return reportResult;
  }
  
  /**
   * Static forecast counterpart of the vigilance table, with landslide labels and "state of"
   * wording. It uses the report id it receives and is never registered for refresh.
   */
  public static ReportResult buildReportResultLandslidePrevision(ServiceRequest fRequest, ServiceResponse response, String reportID) {
    GeoEntity geoChild = null;

    // informazioni su oggetto che ha generato il report
    geoChild = (GeoEntity) fRequest.getParameter(GEO_ENTITY_ALARM);
    String geoEntityInfo = (String) fRequest.getParameter(GEO_CHILD_TYPE);
    Parameter parameter = (Parameter)response.getAttribute(PARAMETER_USED);
    // preparo generico oggetto di output
    SimpleThemeReportResult reportResult = new SimpleThemeReportResult(
        reportID);
    reportResult.setGeoParentChild(geoChild.getId(), geoChild.getClass().
                                   getName(), geoEntityInfo);

    // preparo List title
    String ftitle, stitle;

    ftitle = geoChild.getResourceBundle().getString(geoChild.getClass().
        getName()) + " " + geoChild.getName()+ " - "+i18n.getString(
    "service.hpm.alarm.rischiofranesup")+" - "+i18n.getString(
    "service.hpm.alarm.statodel");
    stitle = i18n.getString(
    "service.hpm.alarm.previsionea")+" - "+parameter.getName()+" ("+parameter.getUnitMesure()+")";
    ftitle += " " + HPMAlarmUtils.formatDate(((Calendar) (response.getAttribute(DATE_OF_LAST_STATE))).getTime());
    reportResult.setTitles(ftitle, stitle);
    Vector codes = (Vector) response.getAttribute(ALARM_CODES);
    Vector[] values = (Vector[]) response.getAttribute(ALARM_VALUES);
    String templateDates = HPMUtils.getTemplateFormatShow(1);
    SimpleColumnInfoReportResult[] infos = new SimpleColumnInfoReportResult[
        values.length+4];
    
    infos[0] = new SimpleColumnInfoReportResult(3,i18n.getString(
    "service.hpm.alarm.landslide.statusalarm"), TEMPLATE_COUNT_VALUE);
    infos[0].setLabel(i18n.getString(
    "service.hpm.alarm.landslide.status")
    );
    infos[0].setMeasureUnit("");

    infos[1] = new SimpleColumnInfoReportResult(2, "",
                                                "");
    infos[1].setLabel(i18n.getString(
    "service.hpm.alarm.landslide.statusdescr")
    );
    infos[1].setMeasureUnit("");
    
    infos[2] = new SimpleColumnInfoReportResult(3,i18n.getString(
    "service.hpm.alarm.landslide.values"), TEMPLATE_NUMERIC_VALUE);
    infos[2].setLabel(i18n.getString(
    "service.hpm.alarm.landslide.value")
    );
    infos[2].setMeasureUnit(parameter.getUnitMesure());

    
    infos[3] = new SimpleColumnInfoReportResult(1, "Data",
        templateDates);
    infos[3].setLabel("Data");
    infos[3].setMeasureUnit("");
    
    infos[4] = new SimpleColumnInfoReportResult(2, "1° dato significativo",
        "");
    infos[4].setLabel("1° dato significativo:");
    infos[4].setMeasureUnit("");
    
    infos[5] = new SimpleColumnInfoReportResult(2, "2° dato significativo",
        "");
    infos[5].setLabel("2° dato significativo:");
    infos[5].setMeasureUnit("");
    
    infos[6] = new SimpleColumnInfoReportResult(2, "3° dato significativo",
        "");
    infos[6].setLabel("3° dato significativo:");
    infos[6].setMeasureUnit("");
    String[][] mdata = getRainData(codes,values,parameter);
    
    reportResult.setInfoData((ColumnInfoReportResult[]) infos, mdata);
    return reportResult;
  }

  /**
   * No custom renderer is supplied, which matches hasReportRenderer returning false.
   */
  public ServiceReportRenderer getReportRenderer(ServiceReport report, int
      mode) {
    return null;
  }

  /**
   * The configuration only acts before a report is shown. Non-geo models are left alone; geo
   * models get their layer set, and if the report id is registered in updaters, the model is
   * handed to its updater so that later refreshes reach the shown view.
   */
  public ServiceReportConfiguration getServiceReportConfiguration() {
    return new ServiceReportConfiguration() {
      public GraphSystemManager getGraphSystemManager() {
        return null;
      }

      public void setupReportBeforeShow(ReportViewManagerModel mdl) {
        if (! (mdl instanceof GeoReportViewManagerModel)) {
          return;
        }
        setupLayerSet((GeoReportViewManagerModel) mdl);
        synchronized(updaters) {
          ReportUpdater updat = updaters.get(mdl.getReportResult().getReportId());
          if (updat==null) {
            return;
          }
          // Registered ids belong to results wrapped as updatable theme results, and the cast
          // relies on those being shown in UpdatableThemeViewManagerModel instances.
          updat.registerReport((UpdatableThemeViewManagerModel)mdl);
        }
      }

      public ServiceAbstractInstantFunc getInstantFunc(ReportViewManagerModel
          mdl) {
        return null;
      }
    };
  }

  public boolean hasMoreServiceDataModel() {
    // True until getDataModel has been called once.
    return ! modelShowed;
  }

  public boolean hasReportRenderer() {
    return false;
  }

  /**
   * Packs the view to its preferred size and widens it to at least 400 pixels, keeping the height,
   * so a packed width of 320 becomes 400.
   */
  public void pack() {
    currentView.pack();
    if (currentView.getSize().width < 400) {
      currentView.setSize(400, currentView.getSize().height);
    }
  }

  /**
   * Intentionally empty; pack already sizes the view.
   */
  public void setPreferredDimension() {
  }

  public void setVisible(boolean b) {
    currentView.setVisible(b);
  }
  
  /**
   * Runs the elaboration chosen in the view. An alarm whose report id is already registered with
   * an enabled updater is refused with an information dialog. Otherwise a new request is built
   * from the view's controls, the remote call runs on a worker thread while the progress dialog is
   * shown, and the outcome is left in the current fields for getReport.
   */
  void buildResult() {
    synchronized(updaters) {
      // The key is built the same way as the report ids of the refreshable kinds, from the
      // elaboration now selected in the view.
      ReportUpdater updat = updaters.get(getID()+"_"+HPMAlarmUtils.getCurrentElaboration(this.currentView));
      if (updat!=null && updat.isEnabled()) {
        Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG,"L'allarme <<"+getID()+"_"+currentElaboration+">> è già stato registrato ed è abilitato.");
        JOptionPane.showMessageDialog(this.currentView,currentView.getResourceBundle().getString("service.hpm.alarm.reportalreadyshow"),currentView.getResourceBundle().getString("title.ApplicationName"),JOptionPane.INFORMATION_MESSAGE);
        return;
      } 
    }
    // A new request object is built for every elaboration, because ReportUpdater instances keep
    // the previous request.
    currentRequest = new SimpleServiceRequest();
    currentElaboration = HPMAlarmUtils.getCurrentElaboration(this.currentView);
    
    currentRequest.setParameter(TYPE_ALARM_ID,currentElaboration);
    currentRequest.setParameter(GEO_ENTITY_ALARM,entity);
    currentRequest.setParameter(GEO_CHILD_TYPE,
                                StationBPBean.class.getName());
    
    // Both generic alarms send a vector with exactly two slots, holding a ticked parameter from
    // the GA list or an empty placeholder. The fixed positions let buildReportResultSHRT map value
    // vectors by slot, and a ticked slot needs the GA list to have that index.
    if (currentElaboration.equals(GERERIC_ALARM_RT)) {
      Vector elabList = new Vector();
      SimpleParameter def = new SimpleParameter();
      if (currentView.jCheckBox1.isSelected()) 
        elabList.addElement(modelsGAParameterList.elementAt(0));
      else 
        elabList.addElement(def);
      if (currentView.jCheckBox2.isSelected()) 
        elabList.addElement(modelsGAParameterList.elementAt(1));
      else 
        elabList.addElement(def);
      currentRequest.setParameter(REQUEST_PARAMETER_SH_RT,elabList);
    } else if (currentElaboration.equals(GERERIC_ALARM_SH_A)) {
      Vector elabList = new Vector();
      SimpleParameter def = new SimpleParameter();
      if (currentView.jCheckBox4.isSelected()) 
        elabList.addElement(modelsGAParameterList.elementAt(0));
      else 
        elabList.addElement(def);
      if (currentView.jCheckBox5.isSelected()) 
        elabList.addElement(modelsGAParameterList.elementAt(1));
      else 
        elabList.addElement(def); 
      currentRequest.setParameter(REQUEST_PARAMETER_SH_RT,elabList);
    }   
    else if (currentElaboration.equals(GERERIC_ALARM_SH_B)) {
      // The trend elaboration sends only the id of the parameter selected in jList4.
      currentRequest.setParameter(REQUEST_PARAMETER_SH_B_ID, ((Parameter)currentView.jList4.getSelectedValue()).getId());
    }   
    else if (currentElaboration.equals(HYDRO_ALARM_RAIN)) {
    }   
    else if (currentElaboration.equals(HYDRO_ALARM_LEVEL)) {
      // The checked radio button picks the level threshold; if none is checked, no level is set.
      if (currentView.jRadioButton1.isSelected())
        currentRequest.setParameter(HYDRO_ALARM_LEVEL,REQUEST_LEVEL_CRITICITA);
      else if (currentView.jRadioButton2.isSelected())
        currentRequest.setParameter(HYDRO_ALARM_LEVEL,REQUEST_LEVEL_ALLERTAMENTO);
      else if (currentView.jRadioButton3.isSelected())
        currentRequest.setParameter(HYDRO_ALARM_LEVEL,REQUEST_LEVEL_SICCITA);
    }    else if (currentElaboration.equals(LANDSLIDE_ALARM_VIGILANCE)) {
    }     else if (currentElaboration.equals(LANDSLIDE_ALARM_PREVISION)) {
    } 
    // Cancel and failure state from the previous run is cleared before the new worker starts.
    cancelElab = false;
    currentException = null;
    currentProgCtrl = new ProgressController();
    Thread th = new Thread(currentProgCtrl);
    th.start();
    
    // The checks below run once showProgressDialog returns. The worker disposes the view when its
    // call ends, and the CancelListener lets the user stop waiting.
    currentView.showProgressDialog(new CancelListener());
    
    // A cancelled run clears the request, response and exception, so that getReport returns null.
    if (cancelElab) {
      currentRequest = null;
      currentResponse = null;
      currentException = null;
    }   
    Logger.getLogger("it.bribelia.hpm").log(Priority.DEBUG, "Result :" +
        currentResponse);
  }

  /**
   * Returns a clone bound to the given entity and properties, so that each entity keeps its own
   * current-elaboration fields. Null is returned if cloning is refused.
   */
  public ReportableGeoEntityService buildReportableGeoEntityService(
      GeoEntity entity, Map props) {
    Logger.getLogger("it.bribelia.services.hpm.alarm.frontend").log(Priority.DEBUG,"Clonazione del servizio per l'esecuzione della chiamata SOAP");
    HPMAlarmService service;
    try {
      service = (HPMAlarmService) clone();
      service.entity = entity;
      service.props = props;
      return service;
    }
    catch (CloneNotSupportedException e) {
      return null;
    }   
  }
  
  protected ServiceResponse getResponse(ServiceRequest request) throws RemoteException {
    // Each elaboration builds its own proxy and calls executeElaboration on it, instead of
    // reconfiguring the base class proxy that getDataModel uses.
    WSProxy tmpProxy = buildTemporaryProxy();
    tmpProxy.setRemoteMethodName("executeElaboration");
    tmpProxy.addParameter(request);
    return (ServiceResponse) tmpProxy.executeCall();
  }
  
  /**
   * Performs the remote elaboration off the calling thread. The kill flag is read and written only
   * while holding the service's lock, alongside CancelListener.
   */
  private class ProgressController implements Runnable {
    boolean kill = false;
    
    public void run() {
      kill = false;
      ServiceResponse response = null;
      Exception exception = null;
      // Any exception is kept and reported later by getReport, never thrown from the thread.
      try {
        response = getResponse(HPMAlarmService.this.currentRequest);
      } catch (Exception exc) {
        exception = exc;
      }
      // a cancelled elaboration leaves the fields to the next one
      synchronized (HPMAlarmService.this) {
        // If the run was cancelled, the result is dropped and the view is not disposed; otherwise
        // response and exception are stored together under the same lock.
        if (kill)
          return;
        currentResponse = response;
        currentException = exception;
      }
      // hide progress view ...
      currentView.dispose();
    }
  }

  private class CancelListener implements ActionListener {
    /**
     * Under the same lock as the worker, so either the worker sees the kill flag or its results
     * are already stored.
     */
    public void actionPerformed(ActionEvent actionEvent) {
      synchronized (HPMAlarmService.this) {
        HPMAlarmService.this.cancelElab = true;
        HPMAlarmService.this.currentProgCtrl.kill = true;
      }
    }
  }

  /**
   * Carries the two parameter lists from getDataModel to the renderer, which passes them to the
   * view.
   */
  class SimpleServiceDataModel implements ServiceDataModel {
    Vector parameter=null,gaParameterList=null;
    SimpleServiceDataModel(Vector modelsParameterList, Vector modelsGAParameterList) {
      parameter = modelsParameterList;
      gaParameterList = modelsGAParameterList;
    }
  }
  
}
