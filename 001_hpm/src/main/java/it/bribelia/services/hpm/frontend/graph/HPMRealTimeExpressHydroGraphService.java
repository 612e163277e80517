/*
 * Builds the real-time hydrometric graph: one date column plus level, flow rate, volume and an
 * optional validity percentage, read from the response's DATES and VALUES vectors. When the flow
 * rate and volume series hold only nulls or zeros, both columns are dropped from the descriptors
 * and from the matrix. Missing samples stay null in the matrix instead of being converted to text.
 * Threshold levels are attached the same way as in the historian graph.
 */
package it.bribelia.services.hpm.frontend.graph;

import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.result.SimpleGraphReportResult;
import it.bribelia.frontend.result.SimpleValidityInfoReportResult;
import it.bribelia.services.hpm.HPMUtils;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.services.hpm.entity.Threshold;
import it.bribelia.ws.ServiceRequest;
import it.bribelia.ws.ServiceResponse;

import j3.frontend.result.ReportResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HPMRealTimeExpressHydroGraphService extends HPMExpressService implements it.bribelia.services.hpm.HPMRealTimeExpressHydroGraphService {  
  
  protected static Log log = LogFactory.getLog(HPMRealTimeExpressHydroGraphService.class);
  
  /**
   * Dates are shown as hour:minute followed by day-month-year, both in the column descriptor and
   * in the matrix formatter.
   */
  public static final String DATA_FORMAT_DATE = "HH:mm dd-MM-yyyy";
		
	private static ResourceBundle i18n = ResourceBundle.getBundle("it.bribelia.services.hpm.frontend.resources.frontend");
	
	public HPMRealTimeExpressHydroGraphService() {
		super(SERVICE_ID.getId(), 1);
	}
     
  
  public String getName() {
    return i18n.getString("service.hpm.express.graph.hydro.Name");  
  }

	
  public String getRemark() {
    return i18n.getString("service.hpm.express.graph.hydro.Remark");
  }

	
  public ImageIcon getBigIcon() {
    return new ImageIcon(HPMUtils.class.getResource("frontend/resources/rt_hydro_graph_icon.png"));
  }

	
  /**
   * VALUES must hold at least three vectors (level, flow rate, volume), because values[1] and
   * values[2] are read unconditionally; a fourth vector is treated as validity.
   */
  protected ReportResult buildReportResult(ServiceRequest request, ServiceResponse response) {
    GeoEntity geoEntity = (GeoEntity)request.getParameter(GEO_ENTITY);
    Parameter parameter = (Parameter)response.getAttribute(PARAMETER);
    
    SimpleGraphReportResult reportResult = new SimpleGraphReportResult(getID() + "_" + parameter.getId() + "_" + (String)response.getAttribute(QUERY));
    reportResult.setDisplayType(3); 
    reportResult.setTitle(parameter.getName() + " - " + i18n.getString("service.hpm.hourlymid"));
    reportResult.setTitleXAxis(i18n.getString("service.hpm.date"));
    
    Vector dates = (Vector)response.getAttribute(DATES);    
    Vector values[] = (Vector[])response.getAttribute(VALUES);
      
    SimpleValidityInfoReportResult[] infos = null;
    
    // flow rate and volume columns are dropped when they carry no data
    boolean isNullZero = isAllNullZeroData(values[1]) && isAllNullZeroData(values[2]);
    // With data present, there are values.length + 1 descriptors: four without validity, or five
    // with validity at index 4. Flow rate and volume use the extra y axis.
    if(!isNullZero) {
        reportResult.setYExtraAxisSequence(1);
        infos = new SimpleValidityInfoReportResult[values.length + 1];
        infos[0] = new SimpleValidityInfoReportResult(1, 
                                                      i18n.getString("service.hpm.timeinterval"), DATA_FORMAT_DATE);
        infos[0].setLabel(i18n.getString("service.hpm.date"));
        
        infos[1] = new SimpleValidityInfoReportResult(3, 
                                                      i18n.getString("service.hpm.measuredvals"), TEMPLATE_NUMERIC_VALUE);
        infos[1].setLabel(i18n.getString("service.hpm.value"));
        infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());
        infos[2] = new SimpleValidityInfoReportResult(3, 
                                                      i18n.getString("service.hpm.flowratestim"), TEMPLATE_NUMERIC_VALUE);
        infos[2].setLabel(i18n.getString("service.hpm.flowrate"));
        infos[2].setMeasureUnit(i18n.getString("service.hpm.flowrateum"));

        infos[3] = new SimpleValidityInfoReportResult(3, 
                                                      i18n.getString("service.hpm.volumepass"), TEMPLATE_NUMERIC_VALUE);
        infos[3].setLabel(i18n.getString("service.hpm.volume"));
        infos[3].setMeasureUnit(i18n.getString("service.hpm.volumeum"));
        if(values.length == 4) {
            infos[4] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
            infos[4].setLabel(i18n.getString("service.hpm.validity"));
            infos[4].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));          
            reportResult.setColumnValidity(4);
            infos[4].setValidityMin(1);
            infos[4].setValidityMax(100);
        }
    }
    else {
        // With empty flow rate and volume, two columns are removed. For example, four vectors give
        // three descriptors: date, level and validity at index 2. Three vectors give just date and
        // level.
        infos = new SimpleValidityInfoReportResult[values.length - 1];
        infos[0] = new SimpleValidityInfoReportResult(1, 
                                                      i18n.getString("service.hpm.timeinterval"), DATA_FORMAT_DATE);
        infos[0].setLabel(i18n.getString("service.hpm.date"));
                  
        infos[1] = new SimpleValidityInfoReportResult(3, 
                                                      i18n.getString("service.hpm.measuredvals"), TEMPLATE_NUMERIC_VALUE);
        infos[1].setLabel(i18n.getString("service.hpm.value"));
        infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());
        
        if(values.length == 4) {
            infos[2] = new SimpleValidityInfoReportResult(3, 
                                                          i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
            infos[2].setLabel(i18n.getString("service.hpm.validity"));
            infos[2].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));
            reportResult.setColumnValidity(2);
            infos[2].setValidityMin(1);
            infos[2].setValidityMax(100);
        }
    }
    // The descriptor count equals the matrix row count built below in both branches.
    reportResult.setColumnInfo(infos);
        
    
    // The matrix is column-major, data[column][sample], with one sample per entry of DATES.
    String[][] data = null;
    SimpleDateFormat dtFormat = new SimpleDateFormat(DATA_FORMAT_DATE);
    if(!isNullZero) {
        data = new String[values.length + 1][dates.size()];
        for(int i = 0; i < dates.size(); i++) {
            Date dt = ((Calendar)dates.elementAt(i)).getTime();
            data[0][i] = dtFormat.format(dt);
            // The loop bound is data.length, which equals values.length + 1, so column j always
            // maps to values[j-1].
            for(int j = 1; j < data.length; j++) {
                data[j][i] = values[j-1].elementAt(i) == null ? null : ((Double)values[j-1].elementAt(i)).toString();
            }
        }  
    }
    else {
        data = new String[values.length - 1][dates.size()];
        for(int i = 0; i < dates.size(); i++) {
            Date dt = ((Calendar)dates.elementAt(i)).getTime();
            data[0][i] = dtFormat.format(dt);
            // A null sample stays null here instead of failing in toString.
            data[1][i] = values[0].elementAt(i) == null ? null : ((Double)values[0].elementAt(i)).toString();  
            // Validity comes from the fourth vector and is written only when that vector exists,
            // matching the descriptor at index 2.
            if(values.length == 4)  
                data[2][i] = values[3].elementAt(i) == null ? null : ((Double)values[3].elementAt(i)).toString(); 
        }
    }
    // One data element covers the whole matrix, labelled with the entity's localized class label
    // and name.
    reportResult.addDataElement(data, "", geoEntity.getResourceBundle().getString(geoEntity.getClass().getName()) + " " + geoEntity.getName(), null);
    
    // Up to four entries per threshold, one per non-null criticality level; thresholds are set
    // only if at least one entry exists, and the result is returned either way.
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
        if(hsth.size() > 0) reportResult.setThresholds(hsth);
        return reportResult;
    }
    
    return reportResult;    
  }
  
  
  // true when every element is null or zero
  protected boolean isAllNullZeroData(Vector data) {
      // An empty vector returns true. Each element is unboxed and compared numerically, so -0.0
      // counts as zero, while NaN counts as data.
      boolean flag = true;
      for(int i = 0; i < data.size(); i++) {
            Double dt = (Double)data.get(i);
            if(dt != null && dt != 0) flag = false;
      }
      return flag;
  }
  
	
}
