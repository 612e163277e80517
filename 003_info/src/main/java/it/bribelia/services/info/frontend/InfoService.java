/*
 * Client side of the info service: a prototype instance is cloned for each geographic entity, the
 * clone asks the remote getInfo method for that entity's data, and a renderer turns the reply into
 * a window. getReport wraps the reply's attribute list, value map and optional extra-info list in
 * a GeoEntityServiceReport. getReportRenderer accepts only that report, with renderer type 0.
 * SimpleRenderer then builds a SimpleInfoView, or an ExtendedInfoView when extra infos are
 * present. The entity field set on the clone is read by both getReport and the renderer, so
 * buildReportableGeoEntityService must come first.
 */
package it.bribelia.services.info.frontend;

import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.BaseGeoService;
import it.bribelia.frontend.ReportableGeoEntityService;
import it.bribelia.frontend.ReportableService;
import it.bribelia.frontend.ServiceDataModel;
import it.bribelia.frontend.ServiceDataModelNotFoundException;
import it.bribelia.frontend.ServiceDataModelRenderer;
import it.bribelia.frontend.ServiceReport;
import it.bribelia.frontend.ServiceReportNotFoundException;
import it.bribelia.frontend.ServiceReportRenderer;
import it.bribelia.frontend.ui.ServiceView;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.WSProxy;

import j3.frontend.result.ReportResult;

import java.awt.Frame;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class InfoService 
	extends BaseGeoService 
	implements it.bribelia.services.info.InfoService, ReportableGeoEntityService, Cloneable {
    
	private GeoEntity entity;
    /**
     * Loaded once when the class initialises; names, remarks and error messages all come from it,
     * and a missing bundle makes class initialisation fail.
     */
    private static ResourceBundle i18n = null;
    
    
    static {
        i18n = ResourceBundle.getBundle("it.bribelia.services.info.frontend.resources.frontend");        
    }
    
	/** 
	 * Crea un nuovo oggetto 
	 */
	public InfoService() {
		super(SERVICE_ID.getId(), 1);			                       
	}
	
	
	public ReportableGeoEntityService buildReportableGeoEntityService(GeoEntity geoEntity, Map props) {
		Logger.getLogger("it.bribelia.info").log(Priority.DEBUG,"Clonazione del servizio per l'esecuzione della chiamata SOAP");
		try {
			// Each entity gets its own copy, so setting entity leaves the instance this method is
			// called on untouched; a refused clone yields null.
			InfoService service = (InfoService)clone();
			service.entity = geoEntity;
			return service;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}	
	
    public ReportableService buildReportableService() {
        // TODO implementare il metodo.
        throw new UnsupportedOperationException("method not yet implemented");
    }

    public ImageIcon getBigIcon() {
        return new ImageIcon(InfoService.class.getResource("resources/icon.png"));
    }

    public ServiceDataModel getDataModel(ServiceDataModel serviceDataModel) throws ServiceDataModelNotFoundException, RemoteException {
        // TODO implementare il metodo.
        throw new UnsupportedOperationException("method not yet implemented");
    }

    public ServiceDataModelRenderer getDataModelRenderer(ServiceDataModel serviceDataModel, int typeRenderer) {
        // TODO implementare il metodo.
        throw new UnsupportedOperationException("method not yet implemented");
    }

    public String getName() {        
        return i18n.getString("service.info.Name");
    }
    
    public String getRemark() {        
        return i18n.getString("service.info.Remark");
    }

    public ServiceReport getReport() throws ServiceReportNotFoundException, RemoteException {
		try {
			// The method name and the entity parameter are set on the inherited proxy before the
			// call is made.
			proxy.setRemoteMethodName("getInfo");
			proxy.addParameter(entity);
			ServiceResponse response = (ServiceResponse)proxy.executeCall();
			Logger.getLogger("it.bribelia.info").log(Priority.DEBUG,"Report ottenuto dalla chiamata del servizio di informazione : "+response);			
			Vector attrs = (Vector) response.getAttribute(ATTIBUTES_LIST);
			Map valus = (Map) response.getAttribute(ATTIBUTES_VALUES_LIST);
            
			// Attributes and values are both required; without either there is nothing to show, so
			// the user gets the no-info message.
			if (attrs==null || valus==null) {
                throw new ServiceReportNotFoundException("Nothing info found for " + entity,i18n.getString("service.info.msg.NoInfoAvailable"));
            }

            // The extra-info list is optional; whether it is null later decides which of the two
            // views is built.
            Vector params = (Vector)response.getAttribute(EXTRA_INFOS_LIST);
                        
			return new GeoEntityServiceReport(attrs, valus,params);
			
		} catch (RemoteException ex) {
			// A remote failure caused by an ElaborationExecutionException becomes a
			// report-not-found error with a localized message; any other remote error is rethrown
			// unchanged.
			ElaborationExecutionException exc = (ElaborationExecutionException)WSProxy.extractThrowable(ex,ElaborationExecutionException.class);
			if(exc!=null) {
                throw new ServiceReportNotFoundException("Error while execute info extraction",i18n.getString("service.info.msg.ErrorExecuteElab"));
			} else {
				throw ex;
			}			
		}
    }

    public ServiceReport getReport(ServiceDataModel serviceDataModel) throws ServiceReportNotFoundException, RemoteException {
        // TODO implementare il metodo.
        throw new UnsupportedOperationException("method not yet implemented");
    }

    public ServiceReportRenderer getReportRenderer(ServiceReport serviceReport, int typeRenderer) {
        // Renderer type 0 is the only one built; any other type or report class yields null.
        if (!(serviceReport instanceof GeoEntityServiceReport))
            return null;

        if (typeRenderer == 0)
            return new SimpleRenderer((GeoEntityServiceReport) serviceReport);
        return null;
    }

    protected WSProxy getWSProxyImpl(URL URI) {
		return null;
    }

    public boolean hasMoreServiceDataModel() {
        return false;
    }

    public boolean hasReportRenderer() {
        return true;
    }   
    
	private class GeoEntityServiceReport implements ServiceReport {

        Vector attributes;
        Vector parameters;
        Map values;

        GeoEntityServiceReport(Vector attrs, Map valus,Vector params) {
			attributes = attrs;
			values = valus;
            parameters = params;
		}

		public ReportResult getReportResult() {
			return null;
		}
	}
	
    private class SimpleRenderer implements ServiceReportRenderer {
		
		GeoEntityServiceReport report;
	
		SimpleRenderer(GeoEntityServiceReport report) { this.report = report; }
	
		public ServiceView buildView(Frame parent) {
			Logger.getLogger("it.bribelia.info").log(Priority.DEBUG,"Costruzione della View per il servizio informativo");
			// The window title is the entity bundle's text keyed by the entity's class name; the
			// info line appends a space and the entity name.
			String info = (entity.getResourceBundle().getString(entity.getClass().getName())+" "+entity.getName());	
			Vector attrs = report.attributes;
			// The value map is copied into a Hashtable because the views take one; a Hashtable
			// rejects null keys or values, so such an entry would throw here.
			Hashtable valus = new Hashtable(report.values);
            if (report.parameters == null) {
                return new SimpleInfoView(parent,entity.getResourceBundle().getString(entity.getClass().getName()),info,attrs,valus);
            } else {
                Vector params = report.parameters;
                return new ExtendedInfoView(parent,entity.getResourceBundle().getString(entity.getClass().getName()),info,attrs,valus,params);
            }
		}
	}

}
