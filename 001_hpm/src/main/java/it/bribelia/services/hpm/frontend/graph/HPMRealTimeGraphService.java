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

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Servizio grafico real time
 * 
 */

public class HPMRealTimeGraphService extends HPMGraphService implements it.bribelia.services.hpm.HPMRealTimeGraphService {

	/**
	 * i18n
	 */
	private static ResourceBundle i18n = ResourceBundle.getBundle("it.bribelia.services.hpm.frontend.resources.frontend");

	/**
	 * Costruttore
	 * 
	 */
	public HPMRealTimeGraphService() {
		super(it.bribelia.services.hpm.HPMRealTimeGraphService.SERVICE_ID.getId(), 1);
	}

	/**
	 * Nome del Servizio
	 */
	public String getName() {
		return i18n.getString("service.hpm.rt.graph.Name");
	}

	/**
	 * Descrizione del Servizio
	 */
	public String getRemark() {
		return i18n.getString("service.hpm.rt.graph.Remark");
	}

	public ImageIcon getBigIcon() {
		return new ImageIcon(HPMUtils.class.getResource("frontend/resources/rt_graph_icon.png"));
	}

	@Override
	protected String getTitelDataModel() {
		return i18n.getString("service.hpm.rt.graph.titologrande");
	}

	public ServiceDataModelRenderer getDataModelRenderer(ServiceDataModel serviceDataModel, int viewID) {
		// Any other model type gets no renderer.
		if (!(serviceDataModel instanceof SimpleServiceDataModel)) {
			return null;
		}

		// costruisco il renderizzatore per la definizione del dataModel
		return new ServiceDataModelRenderer() {

			// costruisco la view mediante i dati del data model
			public ServiceView buildView(Window parent) {
				// Only a Frame or Dialog parent creates a new view; any other Window leaves
				// currentView as it was.
				if (parent instanceof Frame) {
					currentView = new HPMGraphView(HPMRealTimeGraphService.this, (Frame) parent, entity);
				} else if (parent instanceof Dialog) {
					currentView = new HPMGraphView(HPMRealTimeGraphService.this, (Dialog) parent, entity);
				}
				currentView.setHPMInformation(((SimpleServiceDataModel) serviceDataModel).elaborationGroups,
						((SimpleServiceDataModel) serviceDataModel).parameter);
				if (defaultSelection != null) {
					currentView.setDefaultSelections(defaultSelection);
				}

				// The enclosing service is returned as the ServiceView, not the HPMGraphView just
				// built.
				return HPMRealTimeGraphService.this;
			}
		};
	}

	@Override
	protected ReportResult buildReportResult(ServiceRequest request, ServiceResponse response) {
		GeoEntity geoEntity = (GeoEntity) request.getParameter(GEO_ENTITY);
		Parameter parameter = (Parameter) response.getAttribute(PARAMETER);
		Elaboration elabor = (Elaboration) request.getParameter(REQUEST_ELABORATION);
		int displayType = 3;
		int dateType = 1;
		String labelDates = "service.hpm.date";
		String templateDates = HPMUtils.getTemplateFormatShow(1);
		SimpleDateFormat dtFormat = new SimpleDateFormat(templateDates);
		String templateValues = TEMPLATE_NUMERIC_VALUE;
		if (parameter.getId().equals(SENSOR_WINDSPEED_COD)) {
			displayType = 34;
			templateValues = TEMPLATE_WINDSPEED_VALUE;
		}
		// verifico se questa elaborazione di vento è quella particolare che richiede un ulteriore step da mostrare grafica
		if (elabor.getId().equals(ELAB_RT_WIND_TDAYBYCLASS)) {
			displayType = 12;
			templateValues = TEMPLATE_CLASS_VALUE;
		}

		// A custom elaboration always sets the date type. An empty label, template or formatter
		// keeps the default chosen above.
		CustomElabInfo elabInfo = getCustomElabInfo(elabor.getId());
		if (elabInfo != null) {
			dateType = elabInfo.dataType;
			labelDates = (elabInfo.label.equals("")) ? labelDates : elabInfo.label;
			templateDates = (elabInfo.dataTemplate.equals("")) ? templateDates : elabInfo.dataTemplate;
			dtFormat = (elabInfo.dataFormatter.equals("")) ? dtFormat : new SimpleDateFormat(elabInfo.dataFormatter);
		}

		SimpleGraphReportResult reportResult = new SimpleGraphReportResult(this.getID() + "_" + parameter.getId() + "_" + (String) response
				.getAttribute(QUERY));
		reportResult.setDisplayType(displayType);
		reportResult.setTitle(parameter.getName() + " - " + elabor.getName() + " - " + geoEntity.getResourceBundle().getString(geoEntity.getClass().getName())
				+ " " + geoEntity.getName());
		reportResult.setTitleXAxis(i18n.getString(labelDates));
		Vector dates = (Vector) response.getAttribute(DATES);
		Vector values[] = (Vector[]) response.getAttribute(VALUES);

		// imposto il periodo di validità
		SimpleValidityInfoReportResult infos[] = null;

		// verifico se si tratta di una elaborazione a sequenza
		if (isSequenceElab(elabor)) {
			// Sequence layout has two more columns than series: 0 progressive number, 1 value, 2
			// date, 3 validity (when present).
			infos = new SimpleValidityInfoReportResult[values.length + 2];
			infos[0] = new SimpleValidityInfoReportResult(2, i18n.getString("service.hpm.sequencevals"), "");
			infos[0].setLabel(i18n.getString("service.hpm.valueseq"));
			// Replaces the x-axis title set from labelDates above.
			reportResult.setTitleXAxis(i18n.getString("service.hpm.sequencevals"));
		} else {
			infos = new SimpleValidityInfoReportResult[values.length + 1];
			infos[0] = new SimpleValidityInfoReportResult(dateType, i18n.getString("service.hpm.timeinterval"), templateDates);
			infos[0].setLabel(i18n.getString(labelDates));
			// The display template follows the elaboration's time filter, not dateType.
			infos[0].setTemplateFormatShow(HPMUtils.getTemplateFormatShow(elabor.getTimeFilter()));
		}
		// aggiungo la prima elaborazione come main graphic line
		if (elabor.getId().equals(ELAB_RT_WIND_TDAYBYCLASS)) {
			String labels[] = {i18n.getString("service.hpm.wind.n"), i18n.getString("service.hpm.wind.ne"), i18n.getString("service.hpm.wind.e"),
					i18n.getString("service.hpm.wind.se"), i18n.getString("service.hpm.wind.s"), i18n.getString("service.hpm.wind.so"),
					i18n.getString("service.hpm.wind.o"), i18n.getString("service.hpm.wind.no"), i18n.getString("service.hpm.wind.7777"),
					i18n.getString("service.hpm.wind.8888"), i18n.getString("service.hpm.wind.nc")};
			// Each series gets one direction label in order. labels has 11 entries, so
			// values.length above 11 would index past it.
			for (int i = 1; i < infos.length; i++) {
				// da 1 in quanto l'indice 0 è riservato alla data
				infos[i] = new SimpleValidityInfoReportResult(3, labels[i - 1], templateValues);
				infos[i].setLabel("");
				infos[i].setMeasureUnit("");
			}

		} else if (isSequenceElab(elabor)) {
			// aggiungo il valore misurato come elaborazione principale
			infos[1] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.measuredvals"), templateValues);
			infos[1].setLabel(i18n.getString("service.hpm.value"));
			infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());
			infos[2] = new SimpleValidityInfoReportResult(2, i18n.getString("service.hpm.timeinterval"), "");
			infos[2].setLabel(i18n.getString("service.hpm.date"));
			// The date column in a sequence always uses format 2, overriding any custom formatter.
			dtFormat = new SimpleDateFormat(HPMUtils.getTemplateFormatShow(2));

			if (values.length == 2) {
				// più di una elaborazione, quindi aggiungo una elaborazione in più per la validità
				infos[3] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
				infos[3].setLabel(i18n.getString("service.hpm.validity"));
				infos[3].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));
				reportResult.setColumnValidity(3);
				infos[3].setValidityMin(1);
				infos[3].setValidityMax(100);
			}
		} else if (parameter.getId().equals(SENSOR_HYDRO_COD) && elabor.getId().equals(ELAB_RT_TEMPORALTREND)) {
			// caso particolare per livelli + portata
			// check di tutti gli elementi di portata e volume: se sono tutti ZERO o SSD
			// mostro solo livelli e validità
			boolean isNullZero = this.isAllNullZeroData(values[1]) && this.isAllNullZeroData(values[2]);

			if (!isNullZero) {
				// The extra Y axis is set only when flow and volume are shown.
				reportResult.setYExtraAxisSequence(1);
				// aggiungo il valore misurato come elaborazione principale
				infos[1] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.measuredvals"), templateValues);
				infos[1].setLabel(i18n.getString("service.hpm.value"));
				infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());
				// aggiungo il valore "portata"
				infos[2] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.flowratestim"), templateValues);
				infos[2].setLabel(i18n.getString("service.hpm.flowrate"));
				infos[2].setMeasureUnit(i18n.getString("service.hpm.flowrateum"));
				// aggiungo il valore "volume"
				infos[3] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.volumepass"), templateValues);
				infos[3].setLabel(i18n.getString("service.hpm.volume"));
				infos[3].setMeasureUnit(i18n.getString("service.hpm.volumeum"));

				// aggiungo la validita'
				infos[4] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
				infos[4].setLabel(i18n.getString("service.hpm.validity"));
				infos[4].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));
				reportResult.setColumnValidity(4);
				infos[4].setValidityMin(1);
				infos[4].setValidityMax(100);
			} else {
				// caso in cui la portata e il volume sono tutti a zero
				SimpleValidityInfoReportResult[] tmpInfos = infos;
				// Shrinks from 5 to 3 columns: date, level, validity. The data layout below must
				// match.
				infos = new SimpleValidityInfoReportResult[tmpInfos.length - 2];
				infos[0] = tmpInfos[0];
				// aggiungo il valore misurato come elaborazione principale
				infos[1] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.measuredvals"), templateValues);
				infos[1].setLabel(i18n.getString("service.hpm.value"));
				infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());
				// aggiungo la validita'
				infos[2] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
				infos[2].setLabel(i18n.getString("service.hpm.validity"));
				infos[2].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));
				reportResult.setColumnValidity(2);
				infos[2].setValidityMin(1);
				infos[2].setValidityMax(100);
			}
		} else {

			// Counts use the count template and no unit of measure.
			if (isCountElab(elabor)) {
				// in questo caso il formato dei valori è quello di un conteggio
				infos[1] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.measuredcount"), TEMPLATE_COUNT_VALUE);
				infos[1].setLabel(i18n.getString("service.hpm.valuecount"));
				infos[1].setMeasureUnit("");

			} else {
				infos[1] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.measuredvals"), templateValues);
				infos[1].setLabel(i18n.getString("service.hpm.value"));
				infos[1].setMeasureUnit(response.getAttribute(MEASURE_UNIT).toString());

			}
			// Validity is added only with exactly two series; setColumnValidity(2) matches data
			// row 2.
			if (values.length == 2) {
				// più di una elaborazione, quindi aggiungo una elaborazione in più per la validità
				infos[2] = new SimpleValidityInfoReportResult(3, i18n.getString("service.hpm.validperc"), TEMPLATE_PERC_VALUE);
				infos[2].setLabel(i18n.getString("service.hpm.validity"));
				infos[2].setMeasureUnit(i18n.getString("service.hpm.sym.perc"));
				reportResult.setColumnValidity(2);
				infos[2].setValidityMin(1);
				infos[2].setValidityMax(100);
			}
		}
		reportResult.setColumnInfo(infos);

		// Default layout: date plus one row per series. The sequence branch and the all-zero hydro
		// branch replace it so row count matches infos.
		String data[][] = new String[values.length + 1][dates.size()];
		// verifico se si tratta dell'elaborazione per riepilogo today by class in quanto in questo caso
		// richiede un trattamento differente
		if (elabor.getId().equals(ELAB_RT_WIND_TDAYBYCLASS)) {
			int j;
			for (int i = 0; i < dates.size(); i++) {
				// costruisco la data
				Date dt = ((Calendar) dates.elementAt(i)).getTime();
				data[0][i] = dtFormat.format(dt);

				// data.length is values.length + 1, so row j holds series j - 1.
				for (j = 1; j < data.length; j++) {
					data[j][i] = ((Double) values[j - 1].elementAt(i)).toString();
				}
			}
		} else if (isSequenceElab(elabor)) {
			// caso sequenza: la prima colonna è il numero progressivo, la data formattata va come colonna a parte
			data = new String[values.length + 2][dates.size()];

			for (int i = 0; i < dates.size(); i++) {
				// costruisco la data
				Date dt = ((Calendar) dates.elementAt(i)).getTime();
				// The progressive number is 1-based: the first sample shows "1".
				data[0][i] = String.valueOf(i + 1);
				data[1][i] = ((Double) values[0].elementAt(i)).toString();
				data[2][i] = dtFormat.format(dt);
				if (values.length == 2) {
					// più di una elaborazione, quindi aggiungo una elaborazione in più per la validità
					data[3][i] = ((Double) values[1].elementAt(i)).toString();
				}
			}
		} else if (parameter.getId().equals(SENSOR_HYDRO_COD) && elabor.getId().equals(ELAB_RT_TEMPORALTREND)) {
			// caso particolare livelli + portate
			// check di tutti gli elementi di portata e volume: se sono tutti ZERO o SSD
			// mostro solo livelli e validità
			boolean isNullZero = this.isAllNullZeroData(values[1]) && this.isAllNullZeroData(values[2]);

			if (!isNullZero) {
				int j;
				for (int i = 0; i < dates.size(); i++) {
					// costruisco la data
					Date dt = ((Calendar) dates.elementAt(i)).getTime();
					data[0][i] = dtFormat.format(dt);

					for (j = 1; j < values.length + 1; j++) {
						data[j][i] = ((Double) values[j - 1].elementAt(i)).toString();
					}
				}
			} else {
				// caso in cui la portata e il volume sono tutti a zero
				data = new String[values.length - 1][dates.size()];
				for (int i = 0; i < dates.size(); i++) {
					// costruisco la data
					Date dt = ((Calendar) dates.elementAt(i)).getTime();
					data[0][i] = dtFormat.format(dt);
					// mostro nel grafico solo livelli e validità
					data[1][i] = ((Double) values[0].elementAt(i)).toString();
					data[2][i] = ((Double) values[3].elementAt(i)).toString();
				}
			}
		} else {
			int j;
			for (int i = 0; i < dates.size(); i++) {
				// costruisco la data
				Date dt = ((Calendar) dates.elementAt(i)).getTime();
				data[0][i] = dtFormat.format(dt);

				for (j = 1; j < values.length + 1; j++) {
					data[j][i] = ((Double) values[j - 1].elementAt(i)).toString();
				}
			}
		}

		reportResult.addDataElement(data, "", geoEntity.getResourceBundle().getString(geoEntity.getClass().getName()) + " " + geoEntity.getName(), null);
		Vector thList = (Vector) response.getAttribute(THRESHOLDS);
		if (thList != null && thList.size() > 0) {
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
			// Logs every threshold key at INFO.
			for (Object key : hsth.keySet()) {
				Logger.getLogger(this.getClass()).log(Priority.INFO, "soglia: " + key);
			}
			if (hsth.size() > 0) {
				reportResult.setThresholds(hsth);
			}
			return reportResult;
		}

		return reportResult;
	}

	/**
	 * Richiede che il servizio sia pianificato per una eventuale elaborazione batch
	 * 
	 * @throws JobSchedulingException
	 */
	@Override
	public void buildBatchResponse() throws JobSchedulingException, RemoteException {
		// buildRequest must run first so currentRequest is set. The job name is read from
		// currentView, so a view must already exist.
		this.buildRequest();
		// ora devo richiamare quindi l'esecuzione del job in batch e richiedo l'id e lo associo a quelli dei job in batch
		executeJob(this.getID(), currentRequest, currentView.getResourceBundle().getString("service.hpm.rt.graph.Name"));
	}
}
