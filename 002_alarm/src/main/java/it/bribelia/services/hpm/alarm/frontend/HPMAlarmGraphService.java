/*
 * Builds a chart report of rainfall values, alarm states and alarm thresholds for one geographic
 * entity, with the data fetched through a remote call. setConfiguration loads the entity classes
 * the service accepts, and isAvailableFor checks an entity and a property map against them.
 * buildReportableGeoEntityService then returns a clone bound to that entity and map. getReport on
 * the clone picks the remote method from the service id in the map and reads back an array of
 * Vectors. It turns those Vectors into string series of time, value and alarm state, while the
 * nested label classes render x-axis ticks as offsets from an instant T0 chosen during that build.
 */
package it.bribelia.services.hpm.alarm.frontend;

import com.klg.jclass.chart.JCAxis;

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
import it.bribelia.frontend.result.SimpleGraphReportResult;
import it.bribelia.frontend.result.SimpleValidityInfoReportResult;
import it.bribelia.services.hpm.HPMUtils;
import it.bribelia.ws.ElaborationExecutionException;
import it.bribelia.ws.ServiceResponse;
import it.bribelia.ws.WSProxy;

import j3.frontend.result.GraphInfoExtraTemplate;
import j3.frontend.result.ReportResult;
import j3.graph.JCLabelGenerator;
import j3.graph.JCLabelGeneratorPersister;

import java.awt.Color;
import java.io.Serializable;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.commons.configuration.Configuration;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * <p>Title: HPMAlarmService </p>
 * <p>Description: contiene la serie dei servizi relativo all'allarmistica idro-geologica</p>
 *
 */

public class HPMAlarmGraphService extends BaseGeoService
        implements it.bribelia.services.hpm.alarm.HPMAlarmGraphService,
        ReportableGeoEntityService, Cloneable  {
    /**
     * Configuration key whose values are fully qualified class names of the geographic entities
     * this service accepts; setConfiguration reads it as a string array.
     */
    public static final String ATTRIB_GEO_ENTITY = "geo_graph.entity[@class]";

    /**
     * Class objects loaded from ATTRIB_GEO_ENTITY; isAvailableFor scans them to decide whether an
     * entity is supported.
     */
    private Vector supportedGeoEntity;
    /**
     * Entity for one request; it is set only on the clone built by
     * buildReportableGeoEntityService, and getReport dereferences it without a null check, so
     * getReport must run on such a clone.
     */
    private GeoEntity entity;
    /**
     * Request properties; the String under "PROPS_SERVICE_ID" selects both the remote method and
     * which of the two chart layouts getReport builds.
     */
    private Map props;

    private static ResourceBundle i18n = null;

    /**
     * Number pattern handed to the measured-values column as its template; getReport itself stores
     * the values as Double.toString output and does not apply this pattern.
     */
    public static final String TEMPLATE_NUMERIC_VALUE = "#,##0.00";

    static {
        // Loaded once when the class initializes; a missing bundle raises MissingResourceException
        // there, which fails class initialization. The keys are read only in getReport's error
        // paths.
        i18n = ResourceBundle.getBundle(
                "it.bribelia.services.hpm.alarm.frontend.resources.frontend");
    }

    public HPMAlarmGraphService() {
        // Registers with the base service under the id taken from SERVICE_ID.
        super(SERVICE_ID.getId(), 1);
    }

    /**
     *
     * <b>Cosa fa</b>: Setta i parametri specifici del servizio, in questo caso
     *     preleva le entit&agrave; su cui eseguire il servizio
     * <b>Input</b>: configuration (Configuration)
     * <br><b>Output</b>:
     *
     */
    protected void setConfiguration(Configuration config) {
        super.setConfiguration(config);
        // A new Vector on every call, so reconfiguring replaces the previously loaded classes
        // instead of adding to them.
        this.supportedGeoEntity = new Vector();
        String[] entities = config.getStringArray(ATTRIB_GEO_ENTITY);
        for(int i=0;i<entities.length;i++){
            // Each name is loaded on its own; a class that cannot be loaded is only logged at
            // DEBUG and skipped. A wrong name therefore silently narrows the supported entities,
            // and if none load, isAvailableFor returns false for every entity.
            try{
                supportedGeoEntity.addElement(Class.forName(entities[i]));
            }catch(Exception ex){
                Logger.getLogger("it.bribelia.frontend").log(Priority.DEBUG,
                        "While geoservice configuration, entity <<"+entities[i]+" not found",ex);
            }
        }
    }

    /**
     *
     * <b>Cosa fa</b>: Restituisce un'icona relativa al servizio attivato
     * <b>Input</b>:
     * <br><b>Output</b>: ImageIcon
     *
     */
    public ImageIcon getBigIcon() {
        return new ImageIcon(HPMAlarmGraphService.class.getResource("resources/hpma_graph.png"));
    }

    /**
     *
     * <b>Cosa fa</b>: Restituisce il nome del servizio attivato
     * <b>Input</b>:
     * <br><b>Output</b>: String
     *
     */
    public String getName() {
        return "Grafico allarmi";
    }

    /**
     *
     * <b>Cosa fa</b>: Restituisce un commento relativo al servizio attivato
     * <b>Input</b>:
     * <br><b>Output</b>: String
     *
     */
    public String getRemark() {
        return "Commento grafico allarmi";
    }

    /**
     *
     * <b>Cosa fa</b>: Restituisce il proxy relativo al servizio attivato
     * <b>Input</b>: url (URL)
     * <br><b>Output</b>: WSProxy
     *
     */
    protected WSProxy getWSProxyImpl(URL url) {
        return null;
    }

    /**
     *
     * <b>Cosa fa</b>: Genera il servizio reportabile
     * <b>Input</b>:
     * <br><b>Output</b>: ReportableService
     *
     */
    public ReportableService buildReportableService() {
    throw new UnsupportedOperationException("method not yet implemented");
    }

    /**
     *
     * <b>Cosa fa</b>: verifica che il servizio sia disponibile per l'entit&agrave; geografica
     *     passata
     * <b>Input</b>: entity (GeoEntity), props (Map)
     * <br><b>Output</b>: boolean
     *
     */
    public boolean isAvailableFor(GeoEntity entity, Map props) {
        // Three conditions must all hold: the entity is an instance of at least one configured
        // class (isInstance also matches subclasses), props is not null, and its service id is one
        // of the three alarm ids. The loop keeps scanning after a match; the result is the same.
        Class entityClass = null;
        boolean found = false;
        for(Enumeration types = supportedGeoEntity.elements();types.hasMoreElements();){
            entityClass = (Class)types.nextElement();
            if(entityClass.isInstance(entity)){
                found = true;
            }
        }
        if(!found) {
            return false;
        }
        else {
            String id;
            if(props == null) {
                return false;
            }
            else
            {
                // A value stored under this key that is not a String throws ClassCastException
                // here instead of yielding false.
                id = (String) props.get("PROPS_SERVICE_ID");
                if(id == null) {
                    return false;
                }
                else {
                    // The accepted ids are exactly the ones getReport distinguishes: prevision
                    // takes its own branch, while vigilance and hydro share the second one.
                    if(!id.equals(HYDRO_ALARM_RAIN) &&
                            !id.equals(LANDSLIDE_ALARM_VIGILANCE) &&
                            !id.equals(LANDSLIDE_ALARM_PREVISION)) {
                        return false;
                    }
                    else {
                    return true;
                    }
                }
            }
        }
    }


    /**
     *
     * <b>Cosa fa</b>: restituisce il data model
     * <b>Input</b>: requestDataModel (ServiceDataModel)
     * <br><b>Output</b>: ServiceDataModel
     *
     */
    public ServiceDataModel getDataModel(ServiceDataModel serviceDataModel)
            throws ServiceDataModelNotFoundException, RemoteException {
        throw new UnsupportedOperationException("method not yet implemented");
    }

    /**
     *
     * <b>Cosa fa</b>: restituisce un rederer di un dto
     * <b>Input</b>: serviceDataModel (ServiceDataModel), modelRenderer (int)
     * <br><b>Output</b>: ServiceDataModelRenderer
     *
     */
    public ServiceDataModelRenderer getDataModelRenderer(ServiceDataModel serviceDataModel,
            int ModelRenderer) {
        throw new UnsupportedOperationException("method not yet implemented");
    }

    /**
     *
     * <b>Cosa fa</b>: ritorna false
     * <b>Input</b>:
     * <br><b>Output</b>: boolean
     *
     */
    public boolean hasMoreServiceDataModel() {
        return false;
    }

    /**
     *
     * <b>Cosa fa</b>: ritorna ServiceReport
     * <b>Input</b>: serviceDataModel (ServiceDataModel)
     * <br><b>Output</b>: ServiceReport
     *
     */
    public ServiceReport getReport(ServiceDataModel serviceDataModel)
            throws ServiceReportNotFoundException, RemoteException {
        throw new UnsupportedOperationException("method not yet implemented");
    }

    /**
     *
     * <b>Cosa fa</b>: non fa niente
     * <b>Input</b>:
     * <br><b>Output</b>: ServiceReportConfiguration
     *
     */
    public ServiceReportConfiguration getServiceReportConfiguration() {
        return null;
    }


   /**
    *
    * <b>Cosa fa</b>: contiene la logica per costruire l'oggetto ServiceReport contenente i dati necessari
    *     alla composizione del grafico per l'entit&agrave; geografica passata
    * <b>Input</b>:
    * <br><b>Output</b>: ServiceReport
    *
    */
    public ServiceReport getReport() throws ServiceReportNotFoundException,
            RemoteException {
        try{

            // Reads the same key isAvailableFor checked; a missing id throws NullPointerException
            // on the equals call below.
            String id = (String) props.get("PROPS_SERVICE_ID");
            // Prevision calls "getPrevisionLandslideData"; vigilance and hydro both call
            // "getHydroRainData" and are told apart remotely only by the id parameter.
            if (id.equals(LANDSLIDE_ALARM_PREVISION)) {
                proxy.setRemoteMethodName("getPrevisionLandslideData");
            } else {
                proxy.setRemoteMethodName("getHydroRainData");
            }
            // Parameters go in this order: the entity first, then the service id.
            proxy.addParameter(entity);
            proxy.addParameter(id);

            /* restituisce un array di Vector organizzato nel seguente modo:
                            p0: vettore dei timestamp
                            p1: vettore delle misure
                            p2: vettore dell'enum dello stato di allarme
                            previsione: p3 flag dato previsto, p4..p7 soglie opzionali
                            altri casi: p3..p6 soglie opzionali
                            (soglie: Ordinario, Moderato, Elevato, Estremo) */

            //--------------------------------------------------
            // costruisce il report
            //--------------------------------------------------
            ServiceResponse response = (ServiceResponse) proxy.executeCall();

            // The response attribute must be a Vector array laid out as described above. If it is
            // absent, the call ends with ServiceReportNotFoundException and a localized message;
            // an attribute of another type fails the cast instead.
            Vector[] rainList = (Vector[])response.getAttribute(ACCUMULATE_RAIN_LIST);
            if(rainList == null){
                throw new ServiceReportNotFoundException(
                        "Nothing info found for " + this.entity,
                        i18n.getString("service.info.msg.NoInfoAvailable"));
            }

            //costruisco il rapporto
            String templateDates = HPMUtils.getTemplateFormatShow(1);
            // The default title built here is replaced by setTitle in every branch except when the
            // id matches none of the three known ids.
            SimpleGraphReportResult reportResult = new SimpleGraphReportResult("rainList per "+this.entity.getName());
            // Three columns, in the row order every series below follows: [0] formatted time, [1]
            // value as text, [2] alarm state text.
            SimpleValidityInfoReportResult[] infos = new SimpleValidityInfoReportResult[3];
            infos[0] = new SimpleValidityInfoReportResult(
                    1,
                    "Distribuzione temporale", templateDates);
            infos[0].setLabel("Data");
            infos[1] = new SimpleValidityInfoReportResult(
                    3,
                    "Valori misurati", TEMPLATE_NUMERIC_VALUE);
            infos[1].setLabel("Valore");
            infos[2] = new SimpleValidityInfoReportResult(
                    2,
                    "Stato allarme", "");
            infos[2].setLabel("Stato");


            // Same pattern as the time column's template, so the dates written into each series
            // match the declared column format.
            SimpleDateFormat sdf = new SimpleDateFormat(templateDates);
            // T0 starts as the last timestamp of p0, so p0 must not be empty or get(size()-1)
            // throws. The prevision branch moves T0 back to the last measured instant; the other
            // branches keep this value.
            Date  t0d = ((GregorianCalendar)rainList[0].get(rainList[0].size()-1)).getTime(); // il t0 si riferisce all'ultimo istante
            long  t0 = t0d.getTime();
            // This LabelGenerator is attached to the time column and is adjusted afterwards
            // through setT0 and the spacing setters. It reads those fields only when
            // buildJCLabelGenerator is called, not when they are set.
            LabelGenerator label = new LabelGenerator(t0);  //servirà per le labels dell'asse x
            // Default label spacing of 40 and 20; the hydro branch lowers it to 10 and 5.
            label.setTickSpacing(40.0);
            label.setNumSpacing(20.0);
            infos[0].setExtraTemplate(label);

            reportResult.setColumnInfo(infos);
            // Start and end of the x range shaded as the forecast area; the array is filled only
            // in the prevision branch.
            String[] xAxisHighlightRanges = new String[2];
            reportResult.setDoubleYAxisVisible(true);

            // previsione frane: separa i dati misurati da quelli previsti
            if (id.equals(LANDSLIDE_ALARM_PREVISION)) {
                // Provisional title using the last timestamp as T0; the loop below rewrites it
                // once it finds a measured sample.
                reportResult.setTitle("Rischio frane superficiali - Stazione "+ this.entity.getName()+"\n T0 = "+(sdf.format(t0d)));
                // One bucket for measured samples and one for forecast samples, each holding three
                // Vectors aligned with the three columns.
                Vector[] dataCumMis = new Vector[infos.length];  //registro solo i dati reali cumulati
                for(int i=0; i<dataCumMis.length; i++) dataCumMis[i] = new Vector();
                Vector[] dataCumPrev = new Vector[infos.length];  //registro solo i dati previsti cumulati
                for(int i=0; i<dataCumPrev.length; i++) dataCumPrev[i] = new Vector();
                // in pratica gli array [][] sono organizzati con 3 vettori in riga (uno per valore di data, valore e allarme)
                // e con un vettore di dati per ogni colonna.

                //individua l'ultimo istante misurato (T0) e l'area delle previsioni
                for (int i = 0; i < rainList[0].size(); i++) {
                    if (    ((Long)rainList[3].get(i)).longValue() == 1)  {
                        //primo dato previsto: T0 resta l'ultimo istante misurato
                     break;
                    }
                    else {
                            t0d = ((GregorianCalendar) rainList[0].get(i)).getTime();
                            t0 = t0d.getTime();
                            label.setT0(t0);
                            xAxisHighlightRanges[0] = sdf.format(t0d);
                    reportResult.setTitle("Rischio frane superficiali - Stazione "+ this.entity.getName() +"\n T0 = "+(sdf.format(t0d)));
                            xAxisHighlightRanges[1] = sdf.format(
                                    ((GregorianCalendar)rainList[0].get(rainList[0].size()-1)).getTime());
                            reportResult.setXAxisHighlight(xAxisHighlightRanges,Color.LIGHT_GRAY,"Area previsioni");
                        }

                    }//for (int i=0

                // A second full pass splits every sample by its flag alone. A measured sample
                // appearing after a forecast one still goes to the measured bucket.
                for (int i = 0; i < rainList[0].size(); i++) {
                        if (((Long)rainList[3].get(i)).longValue() == 1)  {
                            dataCumPrev[0].add(sdf.format(((GregorianCalendar)rainList[0].get(i)).getTime()));
                            dataCumPrev[1].add(((Double)rainList[1].get(i)).toString());
                            dataCumPrev[2].add(HPMAlarmUtils.
                                    getAlarmStatus(((Long)rainList[2].get(i)).intValue()));
                        }
                        else {
                            dataCumMis[0].add(sdf.format(((GregorianCalendar)rainList[0].get(i)).getTime()));
                            dataCumMis[1].add(((Double)rainList[1].get(i)).toString());
                            dataCumMis[2].add(HPMAlarmUtils.
                                    getAlarmStatus(((Long)rainList[2].get(i)).intValue()));
                            }  //if
                    } //for i

                // A series is added only when its bucket has samples, and the forecast series is
                // added before the measured one.
                if (dataCumPrev[0].size() >0) {
                    // Converts the three Vectors into a String[3][n]; the inner Vectors always
                    // have equal length because each sample adds exactly one element to each.
                    String[][] dataCumPrev_v = new String[infos.length][dataCumPrev[0].size()];
                    // i vettori dati sono descritti in dataCumPrev[0]=tempo, [1]=misure, [2]=stato allarme
                    // ma poi noi dobbiamo organizzarli in formato array: [0][]=tempo [1][]=misure [2][]=stato allarme
                    for (int i=0; i< dataCumPrev[0].size(); i++) {
                        dataCumPrev_v[0][i] = (String)dataCumPrev[0].get(i);
                    }
                    for (int i=0; i< dataCumPrev[1].size(); i++) {
                        dataCumPrev_v[1][i] = (String)dataCumPrev[1].get(i);
                    }
                    for (int i=0; i< dataCumPrev[2].size(); i++) {
                        dataCumPrev_v[2][i] = (String)dataCumPrev[2].get(i);
                    }
                    reportResult.addDataElement(dataCumPrev_v, "","Pioggia prevista",
                            Color.BLUE);
                } //if

                if (dataCumMis[0].size() >0) {
                    String[][] dataCumMis_v = new String[infos.length][dataCumMis[0].size()];
                    for (int i=0; i< dataCumMis[0].size(); i++) {
                        dataCumMis_v[0][i] = (String)dataCumMis[0].get(i);
                    }
                    for (int i=0; i< dataCumMis[1].size(); i++) {
                        dataCumMis_v[1][i] = (String)dataCumMis[1].get(i);
                    }
                    for (int i=0; i< dataCumMis[2].size(); i++) {
                        dataCumMis_v[2][i] = (String)dataCumMis[2].get(i);
                    }

                    reportResult.addDataElement(dataCumMis_v,"","Pioggia misurata",
                            Color.GREEN);
                } //if

                String[][] dataOrd_v;
                String[][] dataMod_v;
                String[][] dataHig_v;
                String[][] dataExt_v;

                // Threshold display depends only on the alarm state of the first sample. State 0
                // or 1 hides all four threshold series; any other state shows each threshold whose
                // first value is non-null.
                int stato = ((Long)rainList[2].get(0)).intValue();

                if ( ( stato == 0) ||  ( stato == 1)) {
                    // non facciamo vedere le soglie
                } else {
                    // Thresholds sit in p4..p7 here because p3 holds the forecast flag. Each
                    // threshold series leaves out the last sample, so with 5 samples it holds
                    // samples 0 to 3. A null value at a sample is written as "", while its date
                    // and state are still filled.
                    if (rainList[4].get(0)  != null) {
                        dataOrd_v = new String[infos.length][rainList[0].size() - 1];
                        for (int i = 0; i < rainList[0].size() -1; i++) {
                            dataOrd_v[0][i] = sdf.format(((GregorianCalendar) rainList[0].get(i)).getTime());

                                if (rainList[4].get(i) != null) {
                                    dataOrd_v[1][i] = ((Double) rainList[4].get(i)).toString();
                                } else {  //insericsco la stringa vuota
                                    dataOrd_v[1][i] = "";
                                }
                                dataOrd_v[2][i] = HPMAlarmUtils.getAlarmStatus(((Long) rainList[2].get(i)).intValue());
                        } //for i

                        reportResult.addDataElement(dataOrd_v, "",
                                "Soglia di ordinaria criticità", Color.YELLOW);

                    } // if rainList[4].get(0)
                    // Moderate threshold from p5, built with the same row rules as the ordinary
                    // one.
                    if (rainList[5].get(0)  != null) {
                        dataMod_v = new String[infos.length][rainList[0].size() - 1];
                        for (int i = 0; i < rainList[0].size() -1; i++) {
                            dataMod_v[0][i] = sdf.format(((GregorianCalendar) rainList[0].get(i)).getTime());

                            if (rainList[5].get(i) != null) {
                                dataMod_v[1][i] = ((Double) rainList[5].get(i)).toString();
                            } else { //insericsco la stringa vuota
                                dataMod_v[1][i] = "";
                            }
                            dataMod_v[2][i] = HPMAlarmUtils.getAlarmStatus(((Long) rainList[2].get(i)).intValue());
                        } //for i

                        reportResult.addDataElement(dataMod_v, "",
                                "Soglia di moderata criticità", Color.ORANGE);

                    } // if rainList[5].get(0)
                    // High threshold from p6, with the same row rules.
                    if (rainList[6].get(0)  != null) {
                        dataHig_v = new String[infos.length][rainList[0].size()-1];
                        for (int i = 0; i < rainList[0].size() -1; i++) {
                            dataHig_v[0][i] = sdf.format(((GregorianCalendar) rainList[0].get(i)).getTime());

                            if (rainList[6].get(i) != null) {
                                dataHig_v[1][i] = ((Double)rainList[6].get(i)).toString();
                            }   else { //insericsco la stringa vuota
                                dataHig_v[1][i] = "";
                            }
                            dataHig_v[2][i] = HPMAlarmUtils.getAlarmStatus(((Long) rainList[2].get(i)).intValue());

                        } //for i

                        reportResult.addDataElement(dataHig_v, "",
                                "Soglia di elevata criticità", Color.RED);

                    } // if rainList[6].get(0)
                     // Extreme threshold from p7, with the same row rules.
                     if (rainList[7].get(0)  != null) {
                        dataExt_v = new String[infos.length][rainList[0].size()-1];

                        for (int i = 0; i < rainList[0].size() -1; i++) {
                                dataExt_v[0][i] = sdf.format(((GregorianCalendar) rainList[0].get(i)).getTime());
                                if (rainList[7].get(i) != null) {

                                    dataExt_v[1][i] = ((Double)rainList[7].get(i)).toString();
                                } else {  //insericsco la stringa vuota
                                    dataExt_v[1][i] = "";
                                }
                            dataExt_v[2][i] = HPMAlarmUtils.getAlarmStatus(((Long) rainList[2].get(i)).intValue());
                        } //for i
                        reportResult.addDataElement(dataExt_v, "",
                                "Soglia di estrema criticità", Color.MAGENTA);

                    } // if rainList[7].get(0)
                } // else



            } // id = prev
            // vigilanza frane e rischio idraulico: cumulato misurato e soglie
            else {
                // Vigilance and hydro share the rest of this branch; they differ only in title and
                // label spacing.
                if (id.equals(LANDSLIDE_ALARM_VIGILANCE)) {
                    reportResult.setTitle("Rischio frane superficiali - Stazione "+ this.entity.getName() +"\n T0 = "+(sdf.format(t0d)));
                } // LANDSLIDE_ALARM_VIGILANCE

            if (id.equals(HYDRO_ALARM_RAIN)) {
                    reportResult.setTitle("Rischio idraulico - Stazione "+ this.entity.getName() +"\n T0 = "+(sdf.format(t0d)));
                    // Hydro charts use denser x-axis labels, 10 and 5 in place of the defaults of
                    // 40 and 20.
                    label.setTickSpacing(10.0);
                    label.setNumSpacing(5.0);
            }

                // Vigilance and hydro plot every sample, including T0 itself, as a single measured
                // series.
                String[][] dataCum = new String[infos.length][rainList[0].size()];
                // organizzazione in formato array: [0][]=tempo [1][]=misure [2][]=stato allarme
                for (int i = 0; i < rainList[0].size(); i++) {  //t0 è rainList[0].get(size()-1)
                    dataCum[0][i] = sdf.format(((GregorianCalendar)
                            rainList[0].get(i)).getTime());
                    dataCum[1][i] = ((Double)rainList[1].get(i)).toString();
                    dataCum[2][i] = HPMAlarmUtils.
                            getAlarmStatus(((Long)rainList[2].get(i)).intValue());

                } //for i

                    reportResult.addDataElement(dataCum, "",
                            "Pioggia misurata", Color.GREEN);

                long dt;
                String[][] dataOrd = null;
                String[][] dataMod = null;
                String[][] dataHig = null;
                String[][] dataExt = null;

                // Same rule as in the prevision branch: a first-sample alarm state of 0 or 1 hides
                // all thresholds.
                int stato = ((Long)rainList[2].get(0)).intValue();

                if ( ( stato == 0) ||  ( stato == 1)) {
                    // non facciamo vedere le soglie
                } else {
                        // With no forecast flag, the thresholds are read from p3..p6. Each array
                        // drops the last sample. In addition, any sample whose timestamp equals T0
                        // is skipped, which leaves all three of its cells null rather than "".
                        if (rainList[3].get(0) != null) {
                            dataOrd = new String[infos.length][rainList[0].size() - 1];

                            for (int i = 0; i < rainList[0].size() -1; i++) {
                                // Offset from T0 in milliseconds. Because T0 here is the last
                                // timestamp, only earlier samples sharing that exact time are
                                // skipped.
                                dt = ((GregorianCalendar) rainList[0].get(i)).getTime().
                                        getTime() -
                                        t0;
                                if (dt != 0) {
                                    dataOrd[0][i] = sdf.format(((GregorianCalendar) rainList[0].get(i)).
                                            getTime());

                                    if (rainList[3].get(i) != null) {
                                        dataOrd[1][i] = ((Double) rainList[3].get(i)).toString();
                                    } else { //insericsco la stringa vuota
                                        dataOrd[1][i] = "";
                                    }
                                    dataOrd[2][i] = HPMAlarmUtils.getAlarmStatus(((Long) rainList[2].get(i)).intValue());
                                } // if dt
                            } //for i

                                reportResult.addDataElement(dataOrd, "",
                                        "Soglia di ordinaria criticità", Color.YELLOW);

                        } // if rainList[3].get(0)
                        // Moderate threshold from p4, with the same T0 skip and null handling.
                        if (rainList[4].get(0) != null) {
                            dataMod = new String[infos.length][rainList[0].size() - 1];
                            for (int i = 0; i < rainList[0].size() -1; i++) {
                                dt = ((GregorianCalendar) rainList[0].get(i)).getTime().
                                        getTime() -
                                        t0;
                                if (dt != 0) {
                                    dataMod[0][i] = sdf.format(((GregorianCalendar) rainList[0].get(i)).
                                            getTime());

                                    if (rainList[4].get(i) != null) {
                                        dataMod[1][i] = ((Double) rainList[4].get(i)).toString();
                                    } else {
                                        dataMod[1][i] = "";
                                    }
                                    dataMod[2][i] = HPMAlarmUtils.getAlarmStatus(((Long) rainList[2].get(i)).intValue());

                                } // if dt
                            } //for i

                                reportResult.addDataElement(dataMod, "",
                                        "Soglia di moderata criticità", Color.ORANGE);

                        } // if rainList[4].get(0)
                        // High threshold from p5, with the same rules.
                        if (rainList[5].get(0) != null) {
                            dataHig = new String[infos.length][rainList[0].size() - 1];

                            for (int i = 0; i < rainList[0].size() -1; i++) {
                                dt = ((GregorianCalendar) rainList[0].get(i)).getTime().
                                        getTime() -
                                        t0;
                                if (dt != 0) {
                                    dataHig[0][i] = sdf.format(((GregorianCalendar) rainList[0].get(i)).
                                            getTime());

                                    if (rainList[5].get(i) != null) {
                                        dataHig[1][i] = ((Double) rainList[5].get(i)).toString();
                                    } else {
                                        dataHig[1][i] = "";
                                    }
                                    dataHig[2][i] = HPMAlarmUtils.getAlarmStatus(((Long) rainList[2].get(i)).intValue());

                                } // if dt
                            } //for i

                                reportResult.addDataElement(dataHig, "",
                                        "Soglia di elevata criticità", Color.RED);

                        } // if rainList[5].get(0)
                        // Extreme threshold from p6, with the same rules.
                        if (rainList[6].get(0) != null) {
                            dataExt = new String[infos.length][rainList[0].size() - 1];

                            for (int i = 0; i < rainList[0].size() -1; i++) {
                                dt = ((GregorianCalendar) rainList[0].get(i)).getTime().
                                        getTime() -
                                        t0;
                                if (dt != 0) {
                                    dataExt[0][i] = sdf.format(((GregorianCalendar) rainList[0].get(i)).
                                            getTime());

                                    if (rainList[6].get(i) != null) {
                                        dataExt[1][i] = ((Double) rainList[6].get(i)).toString();
                                    } else {
                                        dataExt[1][i] = "";
                                    }
                                    dataExt[2][i] = HPMAlarmUtils.getAlarmStatus(((Long) rainList[2].get(i)).intValue());

                                } // if dt
                            } //for i

                                reportResult.addDataElement(dataExt, "",
                                        "Soglia di estrema criticità", Color.MAGENTA);

                        } // if rainList[6].get(0)
                    }

            } // else non id = prev
                // The finished graph is wrapped as-is; this service declares no report renderer.
                return new GeoEntityServiceReport(reportResult);

        }catch(RemoteException ex){
            // Only RemoteException is caught. When WSProxy.extractThrowable finds an
            // ElaborationExecutionException in it, the failure is reported as
            // ServiceReportNotFoundException with a localized message; otherwise the original
            // exception is rethrown unchanged.
            ElaborationExecutionException exc = (ElaborationExecutionException)
                    WSProxy.extractThrowable(ex,ElaborationExecutionException.class);
            if (exc!=null){
                throw new ServiceReportNotFoundException(
                        "Error while execute info extraction",
                        i18n.getString("service.info.msg.ErrorExecuteElab"));
            }else{
                throw ex;
            }
        }
    }

    /**
     *
     * Report che contiene il risultato grafico
     *
     */
    private class GeoEntityServiceReport implements ServiceReport{
        /**
         * Finished graph result, handed out unchanged by getReportResult.
         */
        SimpleGraphReportResult reportResult;

        GeoEntityServiceReport(SimpleGraphReportResult reportResult){
            this.reportResult = reportResult;
        }

        public ReportResult getReportResult() {
            return reportResult;
        }
    }

    /**
     *
     * <b>Cosa fa</b>: ritorna false
     * <b>Input</b>:
     * <br><b>Output</b>: boolean
     *
     */
    public boolean hasReportRenderer() {
        return false;
    }

    /**
     *
     * <b>Cosa fa</b>: ritorna il servizio inziializzato con le entit&agrave; geografiche
     *     su cui effettuare la richiesta
     * <b>Input</b>: entity (GeoEntity), props (Map)
     * <br><b>Output</b>: ReportableGeoEntityService
     *
     */
    public ReportableGeoEntityService  buildReportableGeoEntityService(GeoEntity entity, Map props) {
        // Each request works on its own clone carrying the entity and props, so the configured
        // instance itself never gets per-request state. If cloning fails, the method returns null,
        // so callers must check the result before calling getReport.
        Logger.getLogger("it.bribelia.info").log(Priority.DEBUG,"Clonazione del servizio per l'esecuzione della chiamata SOAP");
        try{
            HPMAlarmGraphService service = (HPMAlarmGraphService)clone();
            service.entity = entity;
            service.props = props;
            return service;
        }catch(CloneNotSupportedException e){
            //TODO: Portare l'exception a upstream !
            return null;
        }
    }

    /**
     *
     * <b>Cosa fa</b>: ritorna null
     * <b>Input</b>: serviceReport (ServiceReport), typeRenderer (int)
     * <br><b>Output</b>: ServiceReportRenderer
     *
     */
    public ServiceReportRenderer getReportRenderer(ServiceReport serviceReport, int typeRenderer) {
        return null;
    }


    /**
     * Holds T0 and the two spacings for the x-axis. Each buildJCLabelGenerator call creates a new
     * LabelDateFormatter from the current values, so setters called before that point take effect.
     */
    static class LabelGenerator implements GraphInfoExtraTemplate{
        private long t0;
        private double tickSpacing;
        private double numSpacing;

        /**
         * Leaves T0 at 0 and both spacings at 0.0 until the setters run.
         */
        LabelGenerator() {
        }
        LabelGenerator(long t0) {
            this.t0 = t0;
        }

        public JCLabelGenerator buildJCLabelGenerator(JCAxis axis) {
            // Captures t0 and the spacings by value; changing this generator afterwards does not
            // affect a formatter already built.
            LabelDateFormatter ldf = new LabelDateFormatter(t0,axis,tickSpacing,numSpacing);
            return ldf;
        }

        public boolean isDoubleYAxisVisible(){
            // Always reports a second Y axis, matching the setDoubleYAxisVisible(true) call in
            // getReport.
            return true;
        }

        void setT0(long t0) {
            this.t0 = t0;

        }

        void setTickSpacing(double tickSpacing) {
            this.tickSpacing = tickSpacing;

        }

        void setNumSpacing(double numSpacing) {
            this.numSpacing = numSpacing;

        }
       public JCLabelGeneratorPersister getPersister() {
        return new JCLabelGeneratorPersister_v20(this);
  }

    }

    // formatta le labels dell'asse x come distanza temporale da T0
    static class LabelDateFormatter implements JCLabelGenerator, Serializable{
        /**
         * Because the axis is transient, a deserialized formatter has a null axis, and makeLabel
         * fails until setAxis provides one.
         */
        transient JCAxis axis;  //la transizione serve per serializzare gli oggetti non serializzati
        /**
         * T0 in epoch milliseconds; every label is the offset of a tick from it.
         */
        long t0;
        double tickSpacing;
        double numSpacing;


        LabelDateFormatter(long t0,JCAxis axis,double tickSpacing,double numSpacing){
            this.t0 = t0;
            this.axis = axis;
            this.tickSpacing = tickSpacing;
            this.numSpacing = numSpacing;
        }

        public Object makeLabel(double d, int i) {
            // The axis converts the tick value to a date, and the label is that date's distance
            // from T0. The index argument i is not used.
            Date data = this.axis.valueToDate(d);
        long dt = data.getTime() - t0;
        return getFormattedDeltaTime(dt,t0);
    }

    public void setAxis(JCAxis axis) {
                this.axis = axis;
    }

    public void setT0 (long t0){
                this.t0 =t0;
    }
    /**
     * The t0 parameter shadows the field, and makeLabel passes the field value. A zero offset
     * prints the absolute T0 date; any other offset prints a signed duration.
     */
    private String getFormattedDeltaTime(long millisec, long t0){
        if(millisec == 0){
            // Uses the same date pattern as the report's time column.
            String templateDates = HPMUtils.getTemplateFormatShow(1);
            SimpleDateFormat sdf = new SimpleDateFormat(templateDates);
            return "T0 ("+sdf.format(new Date(t0))+")";
        }

        double dore=0.0;

        double dgiorni = 0.0;

        // Hours are computed from the absolute offset, and the sign is added back at the end.
        dore = Math.abs(millisec)/(60.0*60*1000.0);

            dgiorni = dore/24.0;
            String formatted = new String();
            // Offsets up to 2 days inclusive are shown in hours: 36 h gives "36h", exactly 48 h
            // gives "48h", and 1.5 h gives "1.5h".
            if(dgiorni<=2){
                    //ha un senso visualizzare in ore fino a 2 giorni
                    if(dore==Math.floor(dore)) {
                        // Whole hours are printed without decimals; fractional hours use Double's
                        // text form, for example "2.25h".
                        formatted = new String (new Double(dore).longValue()+"h");
                    }
                    else {
                        formatted = new String (""+(dore)+"h");
                    }
            }else{
                //si adotta il formato ggHH eg. 5g 23h
                dore -= Math.floor(dgiorni)*24.0;  //il residuo delle H
                    formatted = new String (""+(new Double(Math.floor(dgiorni)).longValue())+"g");
                    if(dore==Math.floor(dore)){
                        formatted += " "+new Double (dore).longValue() + "h";
                    }else{
                        formatted += " "+dore+"h";
                    }
            }
            // Negative offsets lie before T0 and are prefixed "T0 - "; positive offsets get "T0 +
            // ".
            if(millisec<0){
                formatted = "T0 - "+formatted ;
            }else{
                formatted = "T0 + "+formatted ;
            }

            return formatted;
        }

    /**
     * Spacings copied from the LabelGenerator when this formatter was built.
     */
    public double getTickSpacing() {
        return tickSpacing ;
    }
        public double getNumSpacing() { return numSpacing; }


  public JCLabelGeneratorPersister getPersister()
  {
    // Returns a new persister built around this formatter, the same way LabelGenerator does for
    // itself.
    return new JCLabelGeneratorPersister_v20(this);
  }
    }

}
