/*
 * Drives the client graph services through their real dialogs, against the SOAP host started once
 * for the class. ClientDialogs opens the dialogs on the event thread and waits for their windows.
 * A test picks values in the view, presses a button or double clicks, waits for the dialog to
 * close, and then reads the report the service built from its request and response. Two tests skip
 * the dialogs: one builds the view directly and reads the request it yields, and the other plants
 * a response by hand to see how a missing reading is rendered.
 */
package it.bribelia.services.hpm.frontend.graph;

import static it.bribelia.services.hpm.ClientDialogs.*;
import static org.junit.Assert.*;

import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.frontend.ServiceDataModel;
import it.bribelia.frontend.result.SimpleGraphReportResult;
import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.SimpleElaboration;
import it.bribelia.services.hpm.entity.SimpleElaborationGroup;
import it.bribelia.services.hpm.entity.SimpleParameter;
import it.bribelia.ws.SimpleServiceRequest;
import it.bribelia.ws.SimpleServiceResponse;

import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** The historian graph and the express graphs, through their services and real dialogs, against the back end. */
public class HistorianAndExpressGraphClientTest {

	@BeforeClass
	public static void start() throws Exception {
		SoapCalls.startServer();
	}

	/**
	 * Polls through ClientDialogs.await, so it fails after the time limit, or at once if the
	 * service's flow has recorded an error.
	 */
	static void awaitClosed(final java.awt.Window view) throws Exception {
		await("the dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !view.isShowing();
			}
		});
	}

	@Test
	public void historianGraphOfAParameterUpToTheUserTime() throws Exception {
		final HPMHistorianGraphService service = (HPMHistorianGraphService) new HPMHistorianGraphService()
				.buildReportableGeoEntityService(new StationBPBean("ST003", "Milano - Brera"), new Hashtable());
		openDialogs(service);
		final HPMGraphView view = awaitWindow(HPMGraphView.class);
		// The range labels of the first parameter are kept so they can be compared once the second
		// parameter is selected.
		final String[] rainRange = { view.jLabel1a.getText(), view.jLabel2a.getText() };
		// the temperature has three days of data, the rain four: the availability follows the parameter
		onEdt(new Runnable() {
			public void run() {
				view.jComboBox1.setSelectedIndex(1);
				ListModel elaborations = view.jList1.getModel();
				for (int i = 0; i < elaborations.getSize(); i++)
					if (((Elaboration) elaborations.getElementAt(i)).getId().equals("3"))
						view.jList1.setSelectedIndex(i);
			}
		});
		// The minimum must change with the parameter, while the maximum stays the user's limit,
		// 00:00 of yesterday, the same for both parameters.
		assertFalse(rainRange[0].equals(view.jLabel1a.getText()));
		Calendar limit = SoapCalls.hoursAgo(0);
		limit.set(Calendar.HOUR_OF_DAY, 0);
		limit.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(HPMGraphView.dateformatter.format(limit.getTime()), view.jLabel2a.getText());
		assertEquals(rainRange[1], view.jLabel2a.getText());

		// The click is queued without waiting, so the dialog can close on its own; the report is
		// read only once the dialog is gone.
		click(view.jButton1);
		awaitClosed(view);
		SimpleGraphReportResult report = (SimpleGraphReportResult) service.getReport().getReportResult();
		assertEquals("Temperatura - Andamento temporale - Stazione Milano - Brera", report.getTitle());
		assertEquals(Arrays.asList("Data", "Valore (°C)", "Validità (%)"), Arrays.asList(report.getColumnNames()));
		String[][] rows = report.getRows();
		assertTrue(rows.length > 40);
		// the last hour asked is the user's last one, up to its minute 55
		limit.add(Calendar.MINUTE, 30);
		assertEquals(HPMGraphView.dateformatter.format(limit.getTime()), rows[rows.length - 1][0]);
	}

	/** A parameter measured from 2020 to the last slot of 2024, whose elaborations are monthly and yearly: whole months and years are asked. */
	@Test
	public void monthlyAndYearlyElaborationsAskWholeMonthsAndYears() throws Exception {
		final HPMHistorianGraphService service = (HPMHistorianGraphService) new HPMHistorianGraphService()
				.buildReportableGeoEntityService(new StationBPBean("ST003", "Milano - Brera"), new Hashtable());
		// The parameter, the group and the data model are built locally, so the view opens without
		// asking the server for request data.
		SimpleParameter parameter = new SimpleParameter("9", "Portata");
		final Calendar cal = Calendar.getInstance();
		// clear() drops every field of the current time, so only the date and time set next
		// remain, with zero seconds.
		cal.clear();
		cal.set(2020, Calendar.JANUARY, 1, 0, 0);
		parameter.setMinimumDate(cal.getTime());
		cal.set(2024, Calendar.DECEMBER, 31, 23, 55);
		parameter.setMaximumDate(cal.getTime());
		SimpleElaboration monthly = new SimpleElaboration("M", "Media mensile");
		monthly.setTimeFilter(3);
		SimpleElaboration yearly = new SimpleElaboration("Y", "Media annua");
		// The yearly elaboration is added second, so list index 1 selects it further down.
		yearly.setTimeFilter(4);
		SimpleElaborationGroup group = new SimpleElaborationGroup("G", "Elaborazioni mensili e annue");
		group.getElaborationList().add(monthly);
		group.getElaborationList().add(yearly);
		// SimpleServiceDataModel is an inner class of the service, hence service.new.
		final ServiceDataModel model = service.new SimpleServiceDataModel(new Vector(Arrays.asList(parameter)), new Vector(Arrays.asList(group)));
		final Date[] asked = new Date[2];
		onEdt(new Runnable() {
			public void run() {
				// the dialog opens on the monthly elaboration
				service.getDataModelRenderer(model, 0).buildView(FRAME);
				HPMGraphView view = service.currentView;
				// the hidden day picker on the 31st, November chosen: the month stays November
				cal.set(2023, Calendar.JANUARY, 31, 0, 0);
				view.jComboBox4.setSelectedDate(cal.getTime());
				view.jComboBox5.setSelectedIndex(Calendar.NOVEMBER);
				view.jComboBox6.setSelectedItem("2023");
				// buildRequest reads the view's current state into currentRequest, so each call
				// captures only the selections made just before it.
				service.buildRequest();
				asked[0] = (Date) service.currentRequest.getParameter("REQUEST_MIN_DATE_SELECTED");
				// from 2023 to 2024 yearly: the data end at the last slot of 2024, so 2024 is whole
				view.jList1.setSelectedIndex(1);
				view.jComboBox6.setSelectedItem("2023");
				view.jComboBox10.setSelectedItem("2024");
				service.buildRequest();
				asked[1] = (Date) service.currentRequest.getParameter("REQUEST_MAX_DATE_SELECTED");
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		assertEquals("01/11/2023 00:00", format.format(asked[0]));
		assertEquals("31/12/2024 23:55", format.format(asked[1]));
	}

	/** Double clicks the day of the express view: 0 the last 24 hours, else that many days ago. */
	static SimpleGraphReportResult express(HPMExpressService installed, StationBPBean station, final int day) throws Exception {
		// The service is built for the station from the installed instance. The row is selected
		// first, then clicked with a synthetic MOUSE_CLICKED of click count 2, two pixels inside
		// its cell.
		final HPMExpressService service = (HPMExpressService) installed.buildReportableGeoEntityService(station, new Hashtable());
		openDialogs(service);
		final HPMExpressView view = awaitWindow(HPMExpressView.class);
		onEdt(new Runnable() {
			public void run() {
				view.jList1.setSelectedIndex(day);
				java.awt.Rectangle cell = view.jList1.getCellBounds(day, day);
				view.jList1.dispatchEvent(new MouseEvent(view.jList1, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
						cell.x + 2, cell.y + 2, 2, false));
			}
		});
		// The view closing marks the end of the request, after which the report can be read.
		awaitClosed(view);
		return (SimpleGraphReportResult) service.getReport().getReportResult();
	}

	@Test
	public void expressHydroGraphOfTheLast24Hours() throws Exception {
		SimpleGraphReportResult report = express(new HPMRealTimeExpressHydroGraphService(), new StationBPBean("ST001", "Milano - Lambro"), 0);
		// 49 rows for the last 24 hours, one per date, with the four hydro series as columns after
		// the date.
		assertEquals(49, report.getRows().length);
		assertEquals(Arrays.asList("Data", "Valore (cm)", "Portata (m³/s)", "Volume (milioni di m³)", "Validità (%)"),
				Arrays.asList(report.getColumnNames()));
	}

	@Test
	public void expressHydroGraphWithAMissingFlowReading() throws Exception {
		StationBPBean station = new StationBPBean("ST001", "Milano - Lambro");
		HPMRealTimeExpressHydroGraphService service = (HPMRealTimeExpressHydroGraphService) new HPMRealTimeExpressHydroGraphService()
				.buildReportableGeoEntityService(station, new Hashtable());
		// Neither dialog nor server is used: a request and a two-date response are planted in the
		// service's current fields, and the report is built straight from them.
		SimpleServiceRequest request = new SimpleServiceRequest();
		request.setParameter("GEO_ENTITY", station);
		SimpleServiceResponse response = new SimpleServiceResponse();
		response.setAttribute("DATES", new Vector(Arrays.asList(SoapCalls.hoursAgo(1), SoapCalls.hoursAgo(0))));
		response.setAttribute("VALUES", new Vector[] { new Vector(Arrays.asList(120.0, 121.0)), new Vector(Arrays.asList(3.0, null)),
				new Vector(Arrays.asList(0.1, null)), new Vector(Arrays.asList(100.0, 100.0)) });
		response.setAttribute("MEASURE_UNIT", "cm");
		response.setAttribute("PARAMETER", new SimpleParameter("802", "Livello idrometrico"));
		service.currentRequest = request;
		service.currentResponse = response;
		String[][] rows = ((SimpleGraphReportResult) service.getReport().getReportResult()).getRows();
		assertEquals("3.0", rows[0][2]);
		// The null flow stays a null cell rather than text, while the level on the same row still
		// prints.
		assertNull(rows[1][2]);
		assertEquals("121.0", rows[1][1]);
	}

	@Test
	public void expressRainGraphOfAPastDay() throws Exception {
		SimpleGraphReportResult report = express(new HPMRealTimeExpressPluvioGraphService(), new StationBPBean("ST002", "Como - Villa Geno"), 2);
		assertEquals("Precipitazione - Pioggia cumulata", report.getTitle());
		String[][] rows = report.getRows();
		assertEquals(48, rows.length);
		// Day 2 gives 48 rows, and the last row's cumulated value must exceed 10.
		assertTrue(Double.parseDouble(rows[47][1]) > 10.0);
	}
}
