/*
 * Drives the alarm service through its dialog and checks the theme reports it builds. It also
 * covers a report built straight from a hand-made response, the dialog's validation messages, the
 * periodic re-run of an open alarm report, and the alarm graph service with its label persistence.
 * A server starts once, and the installed service gets a BribeliaSystem whose showReport records
 * each pushed report in pushed; that is how the refresh test sees updates. Each Choice sets the
 * dialog's widgets on the event thread before Execute is pressed. report then waits for the dialog
 * to close and reads the service's result.
 */
package it.bribelia.services.hpm.alarm.frontend;

import static it.bribelia.services.hpm.ClientDialogs.*;
import static org.junit.Assert.*;

import it.bribelia.entity.geographical.impl.RegionLombBean;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.frontend.result.SimpleGraphReportResult;
import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.services.hpm.alarm.entity.SimpleParameter;
import it.bribelia.system.BribeliaSystem;
import it.bribelia.ws.SimpleServiceRequest;
import it.bribelia.ws.SimpleServiceResponse;

import j3.frontend.result.ReportResult;
import j3.report.ViewModel;
import j3.theme.LayerSetInterface;
import j3.theme.LayerSetManager;
import j3.theme.UpdatableThemeViewManagerModel;

import java.awt.Window;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.w3c.dom.Document;
import org.junit.Test;

/** The alarm service, through its real dialog, and the alarm graph, against the back end. */
public class AlarmClientTest {

	static final RegionLombBean REGION = new RegionLombBean("03", "Lombardia");
	/**
	 * Shared by every test in the class, so the refresh test clears it before counting updates.
	 */
	static final Vector<ReportResult> pushed = new Vector<ReportResult>();
	static HPMAlarmService installed;

	@BeforeClass
	public static void start() throws Exception {
		SoapCalls.startServer();
		installed = new HPMAlarmService();
		// showReport is overridden so that reports are collected into pushed rather than
		// displayed.
		installed.setBribeliaSystem(new BribeliaSystem() {
			public void showReport(ReportResult report) {
				pushed.add(report);
			}
		});
	}

	/** Chooses an alarm in the dialog as HPMAlarmUtils.getCurrentElaboration reads it. */
	interface Choice {
		void on(HPMAlarmView view);
	}

	/** Opens the alarm dialog for the region, makes the choice and presses Execute; gives the view. */
	static HPMAlarmView open(HPMAlarmService service, final Choice choice) throws Exception {
		// Execute is pressed without waiting: callers either wait for the dialog to close or read
		// the message it raised.
		openDialogs(service);
		final HPMAlarmView view = awaitWindow(HPMAlarmView.class);
		onEdt(new Runnable() {
			public void run() {
				choice.on(view);
			}
		});
		// The click happens only after the choice has run on the event thread.
		click(view.jButton1);
		return view;
	}

	/**
	 * Suits only choices that run successfully, because it reads getReport after the dialog
	 * closes.
	 */
	static ReportResult report(Choice choice) throws Exception {
		HPMAlarmService service = (HPMAlarmService) installed.buildReportableGeoEntityService(REGION, new Hashtable());
		awaitClosed(open(service, choice));
		return service.getReport().getReportResult();
	}

	static void awaitClosed(final HPMAlarmView view) throws Exception {
		await("the dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !view.isShowing();
			}
		});
	}

	static HPMAlarmService service() {
		return (HPMAlarmService) installed.buildReportableGeoEntityService(REGION, new Hashtable());
	}

	/**
	 * kind is the index in jComboBox1. With kind 1, the type is chosen in jComboBox2, and
	 * otherwise in jComboBox3. For example, alarm(2, 1) selects kind 2 and index 1 of jComboBox3.
	 */
	static Choice alarm(final int kind, final int type) {
		return new Choice() {
			public void on(HPMAlarmView view) {
				view.jComboBox1.setSelectedIndex(kind);
				(kind == 1 ? view.jComboBox2 : view.jComboBox3).setSelectedIndex(type);
			}
		};
	}

	/**
	 * Mode 0 uses check boxes 1 and 2, and mode 1 uses check boxes 4 and 5; tab 0 is always shown.
	 */
	static Choice generic(final int mode, final boolean first, final boolean second) {
		return new Choice() {
			public void on(HPMAlarmView view) {
				view.jComboBox1.setSelectedIndex(0);
				view.jComboBox4.setSelectedIndex(mode);
				view.jTabbedPane1.setSelectedIndex(0);
				(mode == 0 ? view.jCheckBox1 : view.jCheckBox4).setSelected(first);
				(mode == 0 ? view.jCheckBox2 : view.jCheckBox5).setSelected(second);
			}
		};
	}

	@Test
	public void eachAlarmTypeGivesItsThemeReport() throws Exception {
		// Mode 0 with both parameters ticked gives one row per station, three in all.
		String[][] rows = report(generic(0, true, true)).getRows();
		assertEquals(3, rows.length);
		assertEquals("ST001", rows[0][0]);
		// ST001's level is in moderate criticality
		assertEquals("4", rows[0][1]);
		assertEquals("Criticità moderata", rows[0][3]);

		// Mode 1 on tab 1, with the first list entry, is the two-hour trend the dialog reads.
		ReportResult trend = report(new Choice() {
			public void on(HPMAlarmView view) {
				view.jComboBox1.setSelectedIndex(0);
				view.jComboBox4.setSelectedIndex(1);
				view.jTabbedPane1.setSelectedIndex(1);
				view.jList4.setSelectedIndex(0);
			}
		});
		assertEquals(3, trend.getRows().length);
		assertEquals(3, trend.getColumnNames().length);

		ReportResult rain = report(alarm(1, 0));
		assertEquals("HYDRO_ALARM_RAIN", rain.getProperties().get("PROPS_SERVICE_ID"));
		// the hour and the day of the last state
		java.util.Date last = SoapCalls.hoursAgo(0).getTime();
		assertTrue(rain.getTitle(), rain.getTitle().contains("delle " + new java.text.SimpleDateFormat("HH:mm").format(last) + " del "
				+ new java.text.SimpleDateFormat("d MMM y").format(last)));
		// a row for each station, with its three latest states
		assertEquals(3, rain.getRows().length);
		assertEquals(8, rain.getColumnNames().length);

		ReportResult level = report(alarm(1, 1));
		assertEquals("ST001", level.getRows()[0][0]);
		assertEquals("Criticità moderata", level.getRows()[0][2]);

		assertEquals(3, report(alarm(2, 0)).getRows().length);
		ReportResult prevision = report(alarm(2, 1));
		assertEquals("LANDSLIDE_ALARM_PREVISION", prevision.getProperties().get("PROPS_SERVICE_ID"));
		assertEquals(3, prevision.getRows().length);
	}

	@Test
	public void genericAlarmStateOfTheSecondParameterOnly() throws Exception {
		// Mode 1, with only the second parameter ticked.
		String[][] rows = report(generic(1, false, true)).getRows();
		// ST001's rain: its state, value and date, not the empty first slot's
		assertEquals("ST001", rows[0][0]);
		// Neither "NaN" nor the "--" placeholder may appear where ST001's value and date go.
		assertFalse("NaN".equals(rows[0][4]));
		assertFalse("--".equals(rows[0][5]));
	}

	/** The rain report's rows: a station with one state only, then one with its three latest. */
	@Test
	public void rainReportOfStationsWithFewerStates() throws Exception {
		// Request and response are built by hand, so buildReportResultHydroRain is checked without
		// the back end.
		SimpleServiceRequest request = new SimpleServiceRequest();
		request.setParameter("GEO_ENTITY", REGION);
		request.setParameter("GEO_CHILD_TYPE", StationBPBean.class.getName());
		SimpleServiceResponse response = new SimpleServiceResponse();
		SimpleParameter rain = new SimpleParameter();
		rain.setName("Precipitazione");
		rain.setUnitMesure("mm");
		response.setAttribute("PARAMETER_RAIN", rain);
		response.setAttribute("DATE_OF_LAST_STATE", SoapCalls.hoursAgo(0));
		// ST001 appears once and ST002 three times, and the three VALUES vectors run parallel to
		// these codes.
		response.setAttribute("CODES", new Vector(Arrays.asList("ST001", "ST002", "ST002", "ST002")));
		response.setAttribute("VALUES", new Vector[] { new Vector(Arrays.asList(4.0, 3.0, 2.0, 2.0)),
				new Vector(Arrays.asList(20.4, 16.0, 12.0, 8.0)),
				new Vector(Arrays.asList(SoapCalls.hoursAgo(0), SoapCalls.hoursAgo(0), SoapCalls.hoursAgo(1), SoapCalls.hoursAgo(2))) });
		// Rows collapse to one per station, so four codes give two rows. ST001 has a single state,
		// so column 6 shows "--". ST002's row shows its first value, 16.0, in column 3 and its
		// third, 8.0, inside column 7.
		String[][] rows = service().buildReportResultHydroRain(request, response).getRows();
		assertEquals(2, rows.length);
		assertEquals("ST001", rows[0][0]);
		assertEquals("--", rows[0][6]);
		assertEquals("ST002", rows[1][0]);
		assertEquals("16.0", rows[1][3]);
		assertTrue(rows[1][7], rows[1][7].contains("valore 8.0"));
	}

	@Test
	public void validationMessagesWhenNothingIsChosen() throws Exception {
		// Nothing is ticked, so Execute raises a message instead of running.
		final HPMAlarmView view = open(service(), generic(0, false, false));
		assertEquals("Selezionare almeno un parametro", closeMessage());
		onEdt(new Runnable() {
			public void run() {
				// the two-hour trend without a parameter
				view.jComboBox4.setSelectedIndex(1);
				view.jTabbedPane1.setSelectedIndex(1);
				view.jList4.clearSelection();
			}
		});
		click(view.jButton1);
		// The trend tab has its own message when no list entry is selected.
		assertEquals("Selezionare un elemento", closeMessage());
		click(view.jButton2);
		awaitClosed(view);
	}

	@Test
	public void anOpenAlarmReportIsRunAgainEveryRefreshTimeUntilItCloses() throws Exception {
		// The field is static, so the 300 stays in effect for the tests that run after this one.
		HPMAlarmService.REFRESH_TIME = 300;
		final ReportResult report = report(alarm(1, 0));
		final JDialog window = new JDialog(FRAME, false);
		// The report configuration is prepared with a model that pairs the report with its
		// non-modal window before the window is shown.
		installed.getServiceReportConfiguration().setupReportBeforeShow(new ReportModel(report, window));
		// Cleared so that only reports pushed after this point count as updates.
		pushed.clear();
		onEdt(new Runnable() {
			public void run() {
				window.setVisible(true);
			}
		});
		await("an update of the report", new Callable<Boolean>() {
			public Boolean call() {
				// An update is a pushed report whose id matches the open one.
				return !pushed.isEmpty() && pushed.get(0).getReportId().equals(report.getReportId());
			}
		});

		// the same alarm while its report is open
		HPMAlarmView again = open(service(), alarm(1, 0));
		// A second run of the same alarm is refused while its report is open.
		assertEquals("Il rapporto di questo allarme è già aperto e si aggiorna automaticamente", closeMessage());
		click(again.jButton2);
		awaitClosed(again);

		onEdt(new Runnable() {
			public void run() {
				// Disposing the window must remove the report's entry from
				// HPMAlarmService.updaters, which is keyed by report id.
				window.dispose();
			}
		});
		await("the updater to stop", new Callable<Boolean>() {
			public Boolean call() {
				return !HPMAlarmService.updaters.containsKey(report.getReportId());
			}
		});
		// The first sleep lets any update already under way arrive before clearing; after the
		// second, nothing new may have been pushed.
		Thread.sleep(700);
		pushed.clear();
		Thread.sleep(700);
		assertTrue(pushed.isEmpty());
	}

	@Test
	public void alarmGraphOfAStationOfAnAlarmReport() throws Exception {
		HPMAlarmGraphService graph = new HPMAlarmGraphService();
		StationBPBean station = new StationBPBean("ST001", "Milano - Lambro");
		Hashtable props = new Hashtable();
		// Without PROPS_SERVICE_ID in the properties, the graph is not offered for the station.
		assertFalse(graph.isAvailableFor(station, props));
		props.put("PROPS_SERVICE_ID", "LANDSLIDE_ALARM_PREVISION");
		assertTrue(graph.isAvailableFor(station, props));
		SimpleGraphReportResult report = (SimpleGraphReportResult) ((HPMAlarmGraphService) graph
				.buildReportableGeoEntityService(station, props)).getReport().getReportResult();
		assertTrue(report.getTitle().startsWith("Rischio frane superficiali - Stazione Milano - Lambro"));
		// measured, forecast and the four thresholds
		assertEquals(12 + 12 + 4 * 23, report.getRows().length);

		props.put("PROPS_SERVICE_ID", "HYDRO_ALARM_RAIN");
		report = (SimpleGraphReportResult) ((HPMAlarmGraphService) graph.buildReportableGeoEntityService(station, props)).getReport()
				.getReportResult();
		// The rain alarm graph has at least as many rows as the 48-point series the back end gives
		// for that alarm.
		assertTrue(report.getRows().length >= 48);
	}

	/** The alarm graph's time labels are saved with the report and restored as they were. */
	@Test
	public void theAlarmGraphLabelsAreSavedAndRestored() throws Exception {
		HPMAlarmGraphService.LabelDateFormatter labels = new HPMAlarmGraphService.LabelDateFormatter(1234567L, null, 40.0, 20.0);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// A round trip through a DOM element of a fresh document; t0 and the tick spacing must
		// come back unchanged.
		org.w3c.dom.Element saved = new JCLabelGeneratorPersister_v20(labels).buildXmlElement(doc);
		HPMAlarmGraphService.LabelDateFormatter restored = (HPMAlarmGraphService.LabelDateFormatter) new JCLabelGeneratorPersister_v20()
				.restorejcLabelGenerator(saved);
		assertEquals(1234567L, restored.t0);
		assertEquals(40.0, restored.getTickSpacing(), 0.0);
	}

	/** A report window's model, as the platform's report view gives it. */
	static class ReportModel implements UpdatableThemeViewManagerModel, ViewModel, LayerSetInterface {
		/**
		 * The report and window given to the constructor are returned as they are by
		 * getReportResult and getView.
		 */
		final ReportResult report;
		final Window window;

		ReportModel(ReportResult report, Window window) {
			this.report = report;
			this.window = window;
		}

		public ReportResult getReportResult() {
			return report;
		}

		/**
		 * Each call gives a new, empty LayerSetManager.
		 */
		public LayerSetManager getLocalLayerSetManager() {
			return new LayerSetManager();
		}

		/**
		 * This one object serves as its own layer set interface and view model.
		 */
		public LayerSetInterface getLayerSetInterface() {
			return this;
		}

		public void notifyLayerSetChange() {
		}

		public ViewModel getViewModel() {
			return this;
		}

		public Window getView() {
			return window;
		}
	}
}
