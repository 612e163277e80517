/*
 * Builds the historian graph for one parameter, elaboration and geographic entity, and wires a
 * graph view for this service. The renderer from getDataModelRenderer creates an HPMGraphView,
 * loads it from a SimpleServiceDataModel and stores it in currentView. buildBatchResponse later
 * reads its resource bundle, so a view must exist before a batch job is queued. buildReportResult
 * turns the response's date vector and value vectors into column descriptors and a column-major
 * string matrix. The layout is chosen by elaboration kind (sequence, hydrometric temporal trend,
 * count or plain). Any threshold levels from the response are attached to the result.
 */
package it.bribelia.services.hpm.frontend.graph;

import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.ServiceDataModel;
import it.bribelia.frontend.ServiceDataModelRenderer;
import it.bribelia.frontend.result.SimpleGraphReportResult;
import it.bribelia.frontend.result.SimpleValidityInfoReportResult;
import it.bribelia.frontend.ui.ServiceView;
import it.bribelia.services.hpm.HPMUtils;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.services.hpm.entity.Threshold;
import it.bribelia.util.JobSchedulingException;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;

import j3.frontend.result.ReportResult;
import j3.frontend.result.ValidityInfoReportResult;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

public class HPMHistorianGraphService extends HPMGraphService implements it.bribelia.services.hpm.HPMHistorianGraphService {
	
	private static ResourceBundle i18n = ResourceBundle.getBundle("it.bribelia.services.hpm.frontend.resources.frontend");
	
	public HPMHistorianGraphService() {
		super(SERVICE_ID.getId(), 1);
	}
	
	  
  public String getName() {
    return i18n.getString("service.hpm.Hist.graph.Name");
  }

	
  public String getRemark() {
    return i18n.getString("service.hpm.Hist.graph.Remark");
  }

	
  public ImageIcon getBigIcon() {
    return new ImageIcon(HPMUtils.class.getResource("frontend/resources/hist_graph_icon.png"));
  }

	
  protected String getTitelDataModel() {
    return i18n.getString("service.hpm.Hist.graph.titologrande");
  }

	
  /**
   * Returns null for any data model that is not a SimpleServiceDataModel, so callers get no
   * renderer for other model types.
   */
  public ServiceDataModelRenderer getDataModelRenderer(final ServiceDataModel serviceDataModel, int dataType) {
    if(!(serviceDataModel instanceof SimpleServiceDataModel)) return null;
    
    return new ServiceDataModelRenderer() {
      // Only a Frame or Dialog parent creates a new view; with any other window, currentView keeps
      // whatever it already held.
      public ServiceView buildView(Window parent) {
        if(parent instanceof Frame)
        	currentView = new HPMGraphView(HPMHistorianGraphService.this, (Frame)parent, entity);
        else if(parent instanceof Dialog)
        	currentView = new HPMGraphView(HPMHistorianGraphService.this, (Dialog)parent, entity);
        
        // The view takes the elaboration groups and parameter straight from the data model;
        // default selections are applied afterwards, only when some were set.
        currentView.setHPMInformation(((SimpleServiceDataModel)serviceDataModel).elaborationGroups, 
                                      ((SimpleServiceDataModel)serviceDataModel).parameter);
        if(defaultSelection != null)
        	currentView.setDefaultSelections(defaultSelection);
        // The service itself, not the HPMGraphView, is handed back as the ServiceView.
        return HPMHistorianGraphService.this;
      }
    };   
  }

	
  /**
   * Column 0 of the result is always the x axis: the formatted date, or the 1-based sample number
   * for sequence elaborations. Further columns follow the order of the VALUES vectors, and the
   * last one is the validity percentage whenever it is present.
   */
  protected ReportResult buildReportResult(ServiceRequest request, ServiceResponse response) {
    GeoEntity geoEntity = (GeoEntity)request.getParameter(GEO_ENTITY);
    Parameter parameter = (Parameter)response.getAttribute(PARAMETER);
    Elaboration elabor = (Elaboration)request.getParameter(REQUEST_ELABORATION);

    // Defaults for the x axis and the value format; a custom elaboration entry and the wind-speed
    // parameter may override them below.
    int displayType = 3;
    int dateType = 1;
    String labelDates = "service.hpm.date";
	  String templateDates = HPMUtils.getTemplateFormatShow(1);
	  SimpleDateFormat dtFormat = new SimpleDateFormat(HPMUtils.getTemplateFormatShow(1));
	  String templateValues = TEMPLATE_NUMERIC_VALUE;
    // Wind speed switches both the display type and the value template together.
    if(parameter.getId().equals(SENSOR_WINDSPEED_COD)) {
    	displayType = 34;
    	templateValues = TEMPLATE_WINDSPEED_VALUE;
    }
    
    // Fields of the custom elaboration info left as empty strings keep the defaults set above; the
    // date type is always taken from it when an entry exists.
    CustomElabInfo elabInfo = getCustomElabInfo(elabor.getId());
    if(elabInfo != null) {
    	dateType = elabInfo.dataType;
    	labelDates = elabInfo.label.equals("") ? labelDates : elabInfo.label;
    	templateDates = elabInfo.dataTemplate.equals("") ? templateDates : elabInfo.dataTemplate;
    	dtFormat = elabInfo.dataFormatter.equals("") ? dtFormat : new SimpleDateFormat(elabInfo.dataFormatter);
    }
    
    // The result id joins the service id, the parameter id and the query string from the response,
    // separated by underscores.
    SimpleGraphReportResult reportResult = new SimpleGraphReportResult(getID() + "_" + parameter.getId() + "_" + (String)response.getAttribute(QUERY));
    reportResult.setDisplayType(displayType); 
    // The title reads parameter name, elaboration name, then the entity's localized class label
    // and its name.
    reportResult.setTitle(parameter.getName() + " - " + elabor.getName() + " - " + 
                          geoEntity.getResourceBundle().getString(geoEntity.getClass().getName()) + " " + geoEntity.getName());
    reportResult.setTitleXAxis(i18n.getString(labelDates));

    
    // VALUES holds one vector per measured series, each indexed like DATES; every element is read
    // below as a Calendar or a Double.
    Vector dates = (Vector)response.getAttribute(DATES);    
    Vector values[] = (Vector[])response.getAttribute(VALUES);
    
    SimpleValidityInfoReportResult[] infos = null;
    // Sequence elaborations get one extra descriptor slot, because both the sample number and the
    // date become columns.
    if(isSequenceElab(elabor)) {
        infos = new SimpleValidityInfoReportResult[values.length + 2];  
        infos[0] = new SimpleValidityInfoReportResult(2, 
                                                      i18n.getString("service.hpm.sequencevals"), "");
        infos[0].setLabel(i18n.getString("service.hpm.valueseq"));            
        reportResult.setTitleXAxis(i18n.getString("service.hpm.sequencevals"));
    }
    else {
        // The plain layout has one descriptor for the date plus one per value vector; for example,
        // two vectors (value and validity) give three descriptors.
        infos = new SimpleValidityInfoReportResult[values.length + 1];   
        infos[0] = new SimpleValidityInfoReportResult(dateType, 
                                                      i18n.getString("service.hpm.timeinterval"), templateDates);
        infos[0].setLabel(i18n.getString(labelDates));
        // The display template follows the elaboration's time filter, while the constructor
        // template may come from the custom elaboration info.
        infos[0].setTemplateFormatShow(HPMUtils.getTemplateFormatShow(elabor.getTimeFilter()));
    }
    
    // Sequence layout: column 1 holds the values and column 2 the date. Column 3 holds validity
    // when a second vector is present, giving 1 + 2 + 1 = 4 descriptors.
    if(isSequenceElab(elabor)) {
        infos[1] = new SimpleValidityInfoReportResult(3, 
                                                      i18n.getString("service.hpm.measuredvals"), templateValues);
        infos[1].setLabel(i18n.getString("service.hpm.value"));
        infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());
        
        infos[2] = new SimpleValidityInfoReportResult(2, 
                                                      i18n.getString("service.hpm.timeinterval"), "");
        infos[2].setLabel(i18n.getString("service.hpm.date"));
        // This replaces any formatter chosen from the custom elaboration info, so sequence dates
        // always use format template 2.
        dtFormat = new SimpleDateFormat(HPMUtils.getTemplateFormatShow(2));
        
        if(values.length == 2) {
            infos[3] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
            infos[3].setLabel(i18n.getString("service.hpm.validity"));
            infos[3].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));
            reportResult.setColumnValidity(3);
            infos[3].setValidityMin(1);
            infos[3].setValidityMax(100);
        }
        
    }
    else if(parameter.getId().equals(SENSOR_HYDRO_COD) && elabor.getId().equals(ELAB_HS_TEMPORALTREND)) {
        // flow rate and volume columns are dropped when they carry no data
        boolean isNullZero = isAllNullZeroData(values[1]) && isAllNullZeroData(values[2]);
        // With four vectors (level, flow rate, volume, validity), this branch keeps five columns:
        // date, level, flow rate, volume, and validity at index 4. The flow rate and volume series
        // use the extra y axis.
        if(!isNullZero) {
            reportResult.setYExtraAxisSequence(1);
            infos[1] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.measuredvals"), templateValues);
            infos[1].setLabel(i18n.getString("service.hpm.value"));
            infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());
            infos[2] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.flowratestim"), templateValues);
            infos[2].setLabel(i18n.getString("service.hpm.flowrate"));
            infos[2].setMeasureUnit(i18n.getString("service.hpm.flowrateum"));

            infos[3] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.volumepass"), templateValues);
            infos[3].setLabel(i18n.getString("service.hpm.volume"));
            infos[3].setMeasureUnit(i18n.getString("service.hpm.volumeum"));
                       
            infos[4] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
            infos[4].setLabel(i18n.getString("service.hpm.validity"));
            infos[4].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));          
            reportResult.setColumnValidity(4);
            // The validity lower bound here is 0, while every other branch of this method uses 1.
            infos[4].setValidityMin(0);
            infos[4].setValidityMax(100);
        }
        else {
            // The descriptor array shrinks by two. For example, four vectors give 4 + 1 - 2 = 3
            // columns: date, level and validity. The date descriptor is carried over from the old
            // array.
            SimpleValidityInfoReportResult[] tmpInfos = infos;
            infos = new SimpleValidityInfoReportResult[tmpInfos.length - 2];
            infos[0] = tmpInfos[0];
            infos[1] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.measuredvals"), templateValues);
            infos[1].setLabel(i18n.getString("service.hpm.value"));
            infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());   
                              	
            infos[2] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
            infos[2].setLabel(i18n.getString("service.hpm.validity"));
            infos[2].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));          
            reportResult.setColumnValidity(2);
            infos[2].setValidityMin(1);
            infos[2].setValidityMax(100);
        }           
    }
    else {
        // Count elaborations show counts with their own template and an empty measure unit instead
        // of the response's unit.
        if(isCountElab(elabor)) {
            infos[1] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.measuredcount"), TEMPLATE_COUNT_VALUE);
            infos[1].setLabel(i18n.getString("service.hpm.valuecount"));
            infos[1].setMeasureUnit("");
        }
        else {
            infos[1] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.measuredvals"), templateValues);
            infos[1].setLabel(i18n.getString("service.hpm.value"));
            infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());
        }
        
        // A second value vector is taken to be validity and is marked as the validity column at
        // index 2.
        if(values.length == 2) {
            infos[2] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
            infos[2].setLabel(i18n.getString("service.hpm.validity"));
            infos[2].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));
            reportResult.setColumnValidity(2);
            infos[2].setValidityMin(1);
            infos[2].setValidityMax(100);
        }
    }
    // The descriptors must match the row count of the data matrix built next, column for column.
    reportResult.setColumnInfo(infos);  

    
    // The matrix is column-major: data[column][sample], with one entry per element of DATES.
    String[][] data = null;
    if(isSequenceElab(elabor)) {              
        data = new String[values.length + 2][dates.size()];
        for(int i = 0; i < dates.size(); i++) {
          Date dt = ((Calendar)dates.elementAt(i)).getTime();
          // Sample numbers start at 1, and the value and date columns follow the descriptor order
          // set above.
          data[0][i] = String.valueOf(i + 1);
          data[1][i] = ((Double)values[0].elementAt(i)).toString();
          data[2][i] = dtFormat.format(dt);
          if(values.length == 2) 
            data[3][i] = ((Double)values[1].elementAt(i)).toString();
      } 
    }	
    else if(parameter.getId().equals(SENSOR_HYDRO_COD) && elabor.getId().equals(ELAB_HS_TEMPORALTREND)) {
        // This recomputes the same emptiness test as above, so the matrix shape matches the
        // descriptors chosen there.
        boolean isNullZero = isAllNullZeroData(values[1]) && isAllNullZeroData(values[2]);
        if(!isNullZero) {
            // Column j holds values[j-1], which shifts every series right by one to make room for
            // the date column.
            data = new String[values.length + 1][dates.size()];
            for(int i = 0; i < dates.size(); i++) {
                Date dt = ((Calendar)dates.elementAt(i)).getTime();
                data[0][i] = dtFormat.format(dt);
                for(int j = 1; j < values.length + 1; j++) {
                    data[j][i] = ((Double)values[j-1].elementAt(i)).toString();
                }
            }
        }
        else {
            // values[1] and values[2] are skipped, so only level (values[0]) and validity
            // (values[3]) follow the date, giving three columns from four vectors.
            data = new String[values.length - 1][dates.size()];
            for(int i = 0; i < dates.size(); i++) {
                Date dt = ((Calendar)dates.elementAt(i)).getTime();
                data[0][i] = dtFormat.format(dt);
                data[1][i] = ((Double)values[0].elementAt(i)).toString(); 
                data[2][i] = ((Double)values[3].elementAt(i)).toString();                 
            }
        }
    }
    else {
        // Plain and count layouts are filled the same way: the date first, then each value vector
        // in order.
        data = new String[values.length + 1][dates.size()];
        for(int i = 0; i < dates.size(); i++) {
            Date dt = ((Calendar)dates.elementAt(i)).getTime();
            data[0][i] = dtFormat.format(dt);
            for(int j = 1; j < values.length + 1; j++) {
                data[j][i] = ((Double)values[j-1].elementAt(i)).toString();
            }
        }
    }    
    // The whole matrix is added as a single data element, labelled with the entity's localized
    // class label and name.
    reportResult.addDataElement(data, "", geoEntity.getResourceBundle().getString(geoEntity.getClass().getName()) + " " + geoEntity.getName(), null);
        
    // Each threshold adds up to four entries, one per non-null criticality level, keyed as the
    // threshold name plus the level label. An entry with a repeated key replaces the earlier one
    // in the Hashtable.
    Vector thList = (Vector)response.getAttribute(THRESHOLDS);
    if(thList != null && thList.size() > 0) {
        Hashtable hsth = new Hashtable();
        Threshold th;
        for(int i = 0; i < thList.size(); i++) {
            th = (Threshold)thList.get(i);
            if(th.getCriticitaOrdinaria() != null) hsth.put(th.getName() + " - " + "criticità ordinaria", th.getCriticitaOrdinaria());
            if(th.getCriticitaModerata() != null) hsth.put(th.getName() + " - " + "criticità moderata", th.getCriticitaModerata());
            if(th.getCriticitaElevata() != null) hsth.put(th.getName() + " - " + "criticità elevata", th.getCriticitaElevata());
            if(th.getCriticitaEstrema() != null) hsth.put(th.getName() + " - " + "criticità estrema", th.getCriticitaEstrema());
        }
        // Thresholds are set only when at least one level value was present; the result is
        // returned in either case.
        if(hsth.size() > 0) reportResult.setThresholds(hsth);
        return reportResult;
    }
    
    return reportResult;
  }


  /**
   * Rebuilds currentRequest and queues it as a job named after the service. The job name is read
   * through currentView, so the view must already have been built.
   */
  @Override
  public void buildBatchResponse() throws JobSchedulingException, RemoteException {
    buildRequest();
    executeJob(getID(), currentRequest, currentView.getResourceBundle().getString("service.hpm.Hist.graph.Name"));
  }
	
}
