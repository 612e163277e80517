/*
 * Builds the graph report for cumulated rainfall in the real-time express service.
 * buildReportResult takes the geographic entity from the request, and the parameter, dates, value
 * series, measure unit and thresholds from the response. From these it makes the column
 * descriptors and a column-major table of strings, adding a validity-percentage column when a
 * second series is present. It then attaches the non-null criticality levels of each threshold as
 * named reference values.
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
import j3.frontend.result.ValidityInfoReportResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * ServizioExpressDettaglioPluvio
 * 
 */
public class HPMRealTimeExpressPluvioGraphService extends HPMExpressService implements it.bribelia.services.hpm.HPMRealTimeExpressPluvioGraphService {

	/**
	 * Pattern formattazione data
	 */
	public static final String DATA_FORMAT_DATE = "HH:mm dd-MM-yyyy";

	/**
	 * i18n
	 */
	private static ResourceBundle i18n = ResourceBundle.getBundle("it.bribelia.services.hpm.frontend.resources.frontend");

	/**
	 * Costruttore
	 * 
	 */
	public HPMRealTimeExpressPluvioGraphService() {
		super(it.bribelia.services.hpm.HPMRealTimeExpressPluvioGraphService.SERVICE_ID.getId(), 1);
	}

	/**
	 * Nome del Servizio
	 */
	public String getName() {
		return i18n.getString("service.hpm.express.graph.pluvio.Name");
	}

	/**
	 * Descrizione del Servizio
	 */
	public String getRemark() {
		return i18n.getString("service.hpm.express.graph.pluvio.Remark");
	}

	public ImageIcon getBigIcon() {
		// The icon path is resolved relative to the package of HPMUtils, not of this class.
		return new ImageIcon(HPMUtils.class.getResource("frontend/resources/rt_pluvio_graph_icon.png"));
	}

	@Override
	protected ReportResult buildReportResult(ServiceRequest request, ServiceResponse response) {
		GeoEntity geoEntity = (GeoEntity) request.getParameter(GEO_ENTITY);
		Parameter parameter = (Parameter) response.getAttribute(PARAMETER);

		// The report identifier joins the service id, parameter id and query attribute with
		// underscores, so each distinct query gets its own id.
		SimpleGraphReportResult reportResult = new SimpleGraphReportResult(this.getID() + "_" + parameter.getId() + "_" + (String) response
				.getAttribute(QUERY));
		reportResult.setDisplayType(3);
		reportResult.setTitle(parameter.getName() + " - " + i18n.getString("service.hpm.cumulated"));
		reportResult.setTitleXAxis(i18n.getString("service.hpm.date"));
		Vector dates = (Vector) response.getAttribute(DATES);
		// values[0] holds the cumulated series and the optional values[1] its validity
		// percentages; each vector is read by position for every date index, so it needs at least
		// dates.size() Double elements.
		Vector values[] = (Vector[]) response.getAttribute(VALUES);
		// imposto il periodo di validità
		SimpleValidityInfoReportResult infos[] = new SimpleValidityInfoReportResult[values.length + 1];
		infos[0] = new SimpleValidityInfoReportResult(1, i18n.getString("service.hpm.timeinterval"), DATA_FORMAT_DATE);
		infos[0].setLabel(i18n.getString("service.hpm.date"));
		// aggiungo il valore "cumulato" come elaborazione principale
		infos[1] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.measuredvals"), "");
		infos[1].setLabel(i18n.getString("service.hpm.value"));
		infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());

		// The third column is flagged as the validity column and accepts percentages from 1 to
		// 100.
		if (values.length == 2) {
			// più di una elaborazione, quindi aggiungo una elaborazione in più per la validità
			infos[2] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.validperc"), "");
			infos[2].setLabel(i18n.getString("service.hpm.validity"));
			infos[2].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));
			reportResult.setColumnValidity(2);
			infos[2].setValidityMin(1);
			infos[2].setValidityMax(100);
		}

		reportResult.setColumnInfo(infos);

		SimpleDateFormat dtFormat = new SimpleDateFormat(DATA_FORMAT_DATE);
		// The table is indexed [column][row]: column 0 holds dates formatted with
		// DATA_FORMAT_DATE, column 1 the cumulated values, and column 2 validity when present.
		String data[][] = new String[values.length + 1][dates.size()];
		for (int i = 0; i < dates.size(); i++) {
			// costruisco la data
			Date dt = ((Calendar) dates.elementAt(i)).getTime();
			data[0][i] = dtFormat.format(dt);
			// Double.toString yields text such as "12.5"; a non-Double element would throw
			// ClassCastException.
			data[1][i] = ((Double) values[0].elementAt(i)).toString();
			if (values.length == 2) {
				// più di una elaborazione, quindi aggiungo una elaborazione in più per la validità
				data[2][i] = ((Double) values[1].elementAt(i)).toString();
			}
		}

		// The series label is the entity's class name, localized through its own bundle, followed
		// by the entity name.
		reportResult.addDataElement(data, "", geoEntity.getResourceBundle().getString(geoEntity.getClass().getName()) + " " + geoEntity.getName(), null);
		Vector thList = (Vector) response.getAttribute(THRESHOLDS);
		if (thList != null && thList.size() > 0) {
			// Keys read "<threshold name> - criticità <level>"; two thresholds with the same name
			// overwrite each other's levels, and null levels are skipped because Hashtable rejects
			// null values.
			Hashtable hsth = new Hashtable();
			for (int i = 0; i < thList.size(); i++) {
				Threshold th = (Threshold) thList.get(i);
				if (th.getCriticitaOrdinaria() != null) {
					hsth.put(th.getName() + " - " + "criticità ordinaria", th.getCriticitaOrdinaria());
				}
				if (th.getCriticitaModerata() != null) {
					hsth.put(th.getName() + " - " + "criticità moderata", th.getCriticitaModerata());
				}
				if (th.getCriticitaElevata() != null) {
					hsth.put(th.getName() + " - " + "criticità elevata", th.getCriticitaElevata());
				}
				if (th.getCriticitaEstrema() != null) {
					hsth.put(th.getName() + " - " + "criticità estrema", th.getCriticitaEstrema());
				}

			}
			// Thresholds are attached only if at least one level was set.
			if (hsth.size() > 0) {
				reportResult.setThresholds(hsth);
			}
			return reportResult;
		}

		return reportResult;
	}

}
