/*
 * Client-side service that asks a remote elaboration, through the inherited proxy, for data about
 * one geographic entity and turns the reply into a report. A caller first clones a configured
 * instance for an entity with buildReportableGeoEntityService. It then gets a renderer whose
 * buildView creates the selection dialog, and shows the dialog through pack and setVisible. A
 * double click in that dialog calls buildResult, which stores the request and then either the
 * response or the exception in fields. getReport later reads those fields, rethrowing a stored
 * failure or wrapping the output of buildReportResult. The view must exist before buildResult,
 * pack or setVisible run.
 */
package it.bribelia.services.hpm.frontend.graph;

import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.BaseGeoService;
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
import it.bribelia.j3report.func.inst.ServiceAbstractInstantFunc;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.SimpleServiceRequest;
import it.bribelia.ws.WSProxy;

import j3.frontend.result.ReportResult;
import j3.report.ReportViewManagerModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public abstract class HPMExpressService extends BaseGeoService implements it.bribelia.services.hpm.HPMExpressService, ReportableGeoEntityService, ServiceView, Cloneable {
    /**
     * Number patterns for the report: with the first, 1234.5 is shown as 1,234.50; with the
     * second, 12.7 is shown as 13.
     */
    public final static String TEMPLATE_NUMERIC_VALUE = "#,##0.00";
    public final static String TEMPLATE_PERC_VALUE = "#,##0";
    /**
     * Loaded once when the class loads; getReport takes its localized error messages from it.
     */
    private static ResourceBundle i18n = ResourceBundle.getBundle("it.bribelia.services.hpm.frontend.resources.frontend");
    /**
     * Set only on the copies made by buildReportableGeoEntityService; buildResult sends this
     * entity as the GEO_ENTITY request parameter.
     */
    private GeoEntity entity;
    private Map props;
    protected HPMExpressView currentView;
    /**
     * Set by getDataModel so that hasMoreServiceDataModel offers exactly one data model.
     */
    protected boolean modelShowed = false;

    /**
     * Outcome of the latest buildResult. The response keeps its previous value when the remote
     * call fails, which is why getReport checks currentException before it looks at the response.
     */
    protected ServiceResponse currentResponse;
    protected ServiceRequest currentRequest;
    protected Exception currentException;

    public HPMExpressService(String serviceId, int serviceType) {
        super(serviceId, serviceType);
    }

    protected WSProxy getWSProxyImpl(URL remoteURL) throws RemoteException {
        return null;
    }

    /**
     * Clones this service and gives the copy its own entity and properties, leaving the receiver
     * unchanged; returns null if clone throws CloneNotSupportedException.
     */
    public ReportableGeoEntityService buildReportableGeoEntityService(GeoEntity entity, Map props) {
        Logger.getLogger("it.bribelia.services.hpm.frontend").log(Priority.DEBUG, "Clonazione del servizio per l'esecuzione della chiamata SOAP");
        try {
            /** @todo verificare se ha senso clonare non l'oggetto, ma solo il connettore? */
            HPMExpressService srv = (HPMExpressService) clone();
            srv.entity = entity;
            srv.props = props;
            return srv;
        } catch (CloneNotSupportedException ex) {
//      Non dovrebbe succedere
        }
        return null;
    }

    /**
     * Ritorna true se il servizio e' disponibile per l'entita',<br>
     * verificandolo anche tramite una chiamata remota
     *
     * @param entity     GeoEntity
     * @param properties Map
     * @return boolean
     */
    public boolean isAvailableFor(GeoEntity entity, Map properties) {
        // The superclass checks run first, so an entity they reject never causes a remote call.
        if (!super.isAvailableFor(entity, properties)) return false;
//    Provvedo alla verifica logica dei parametri di input
//    Attraverso un direct call
        proxy.setRemoteMethodName("isAvailableFor");
        proxy.addParameter(entity);
        try {
            Boolean ret = (Boolean) proxy.executeCall();
            return ret.booleanValue();
        } catch (RemoteException ex) {
            Logger.getLogger("it.bribelia.services.hpm.frontend").log(Priority.WARN, "Error while verify service availability for <<" + entity + ">>", ex);
        }
        return false;
    }

    /**
     * Costruisce il risultato desiderato prendendo dati sia dalla risposta del
     * wreb service sia dalla richiesta stesa
     *
     * @param request ServiceRequest
     * @param response ServiceResponse
     * @return ReportResult
     */
    protected abstract ReportResult buildReportResult(ServiceRequest request, ServiceResponse response);


    public ReportableService buildReportableService() {
        throw new UnsupportedOperationException("method not yet implemented");
    }

    public ServiceReport getReport(ServiceDataModel model) throws ServiceReportNotFoundException, RemoteException {
        throw new UnsupportedOperationException("method not yet implemented");
    }

    public ServiceReportRenderer getReportRenderer(ServiceReport srvReport, int rendererType) {
        throw new UnsupportedOperationException("method not yet implemented");
    }

    /**
     * Returns an empty data model; after this first call the flag makes hasMoreServiceDataModel
     * return false.
     */
    public ServiceDataModel getDataModel(ServiceDataModel model) throws ServiceDataModelNotFoundException, RemoteException {
        modelShowed = true;
        return new ServiceDataModel() {
        };
    }

    public ServiceDataModelRenderer getDataModelRenderer(ServiceDataModel model, int rendererType) {
        return new ServiceDataModelRenderer() {
            // The dialog is created with the parent as its owner; for any other Window type
            // currentView keeps its previous value. The service itself is returned as the view and
            // forwards pack and setVisible to currentView.
            public ServiceView buildView(Window parent) {
                if (parent instanceof Frame)
                    currentView = new HPMExpressView(HPMExpressService.this, (Frame) parent);
                else if (parent instanceof Dialog)
                    currentView = new HPMExpressView(HPMExpressService.this, (Dialog) parent);
                return HPMExpressService.this;
            }
        };
    }

    public ServiceReport getReport() throws ServiceReportNotFoundException, RemoteException {

        // A failure stored by buildResult takes precedence over any response. A remote failure
        // caused by an ElaborationExecutionException becomes a ServiceReportNotFoundException with
        // a localized message. Other remote failures are rethrown unchanged, and non-remote ones
        // are cast to RuntimeException and rethrown.
        if (currentException != null) {
            if (currentException instanceof RemoteException) {
                ElaborationExecutionException e = (ElaborationExecutionException) WSProxy.extractThrowable((RemoteException) currentException, ElaborationExecutionException.class);
                if (e != null)
                    throw new ServiceReportNotFoundException("Error while execute info extraction",
                            i18n.getString("service.hpm.msg.ErrorExecuteElab")
                    );
                else throw (RemoteException) currentException;
            } else throw (RuntimeException) currentException;
        }
        // If there is no completed request and response, for example before any double click, the
        // method returns null.
        if (currentRequest != null && currentResponse != null) {

//      verifica esistenza dati
      final Vector date = (Vector) currentResponse.getAttribute(DATES);
      // Both the dates and the values attributes must be present; if either is missing, the report
      // is refused with a localized no-data message before buildReportResult is called.
      final Vector[] values = (Vector[]) currentResponse.getAttribute(VALUES);
      if (date == null || values == null) throw new ServiceReportNotFoundException("Error while execute info extraction",
          i18n.getString("service.hpm.msg.NoDataElabFound"));

          // The result is computed once here, and the anonymous report returns that same instance
          // on every call.
          final ReportResult rresult = buildReportResult(currentRequest, currentResponse);
          return new ServiceReport() {
                public ReportResult getReportResult() {
                    return rresult;
                }
            };
        }
        return null;
    }

    /**
     * Called by the view on a double click. The selected list index is sent as EXPRESS_TYPE: 0 for
     * the last 24 hours, and 1 to 6 for the days before. Any exception from the remote
     * executeElaboration call is stored rather than thrown, so that getReport can raise it later.
     */
    void buildResult() {
        currentException = null;
        currentRequest = new SimpleServiceRequest();
        currentRequest.setParameter(GEO_ENTITY, entity);
        currentRequest.setParameter(EXPRESS_TYPE, new Integer(currentView.jList1.getSelectedIndex()));
        try {
            proxy.setRemoteMethodName("executeElaboration");
            proxy.addParameter(currentRequest);
            currentResponse = (ServiceResponse)proxy.executeCall();
        } catch (Exception exc) {
            currentException = exc;
        }
        // On failure, this logs either the previous response or null.
        Logger.getLogger("it.bribelia.hpm").log(Priority.DEBUG, "Result::" + currentResponse);
    }

    /**
     * Supplies the shared graph manager singleton, with no setup before showing and no instant
     * function.
     */
    public ServiceReportConfiguration getServiceReportConfiguration() {
        return new ServiceReportConfiguration() {
            public j3.graph.GraphSystemManager getGraphSystemManager() {
                return GraphSystemManager.getInstance();
            }

            public void setupReportBeforeShow(ReportViewManagerModel model) {
            }

            public ServiceAbstractInstantFunc getInstantFunc(ReportViewManagerModel mdl) {
                return null;
            }
        };
    }

    public boolean hasMoreServiceDataModel() {
        return !modelShowed;
    }

    public boolean hasReportRenderer() {
        return false;
    }


//	Dimensioniamo la finestra solita con il layoutmanager di default
    public void pack() {
        // Needs currentView, which only the renderer's buildView creates.
        currentView.pack();
    }

    public void setPreferredDimension() {
    }


    /**
     * Widens the view to at least 200 pixels and keeps its height: a packed width of 150 becomes
     * 200, while a width of 320 stays as it is.
     */
    public void setVisible(boolean flag) {
        if (currentView.getSize().width < 200)
            currentView.setSize(200, currentView.getSize().height);
        currentView.setVisible(flag);
    }
}
