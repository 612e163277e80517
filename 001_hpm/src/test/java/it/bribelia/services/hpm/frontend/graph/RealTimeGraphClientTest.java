/*
 * Drives the real-time graph service end to end against a SOAP back end that is started once for
 * the class. Each test builds a station-bound service from the shared installed instance and opens
 * its dialog. It makes its choices on the Swing event thread, presses buttons, and then checks the
 * report the service holds. The tests cover a normal run, date validation, a cancel followed by a
 * failure, and a batch job whose result is fetched back through the installed service. Every test
 * reads service.currentView only after openLevelGraph has returned with the dialog showing.
 */
package it.bribelia.services.hpm.frontend.graph;

import static it.bribelia.services.hpm.ClientDialogs.*;
import static org.junit.Assert.*;

import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.frontend.job.JobViewManager;
import it.bribelia.frontend.result.SimpleGraphReportResult;
import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.Parameter;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.ListModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** The real-time graph, through the service and its real dialog, against the back end. */
public class RealTimeGraphClientTest {

	/**
	 * The station's name is part of the report title asserted in the first test.
	 */
	static final StationBPBean STATION = new StationBPBean("ST001", "Milano - Lambro");
	/**
	 * Set once per class. Each test derives its own station service from it, but the batch test
	 * asks this instance, not the derived one, for the job's report.
	 */
	static HPMRealTimeGraphService installed;

	@BeforeClass
	public static void start() throws Exception {
		// Must run before any service is built, since the dialogs and elaborations call the back
		// end over SOAP.
		SoapCalls.startServer();
		installed = new HPMRealTimeGraphService();
	}

	/** Opens the dialog for the station and chooses the hydrometric level with elaboration 1. */
	static HPMRealTimeGraphService openLevelGraph() throws Exception {
		// A fresh service with an empty properties table on every call, so no test sees another
		// test's report or cancel flag.
		final HPMRealTimeGraphService service = (HPMRealTimeGraphService) installed.buildReportableGeoEntityService(STATION, new Hashtable());
		openDialogs(service);
		final HPMGraphView view = awaitWindow(HPMGraphView.class);
		// The combo box and list belong to a showing dialog, so they are changed on the event
		// dispatch thread. If no item matches an id, the dialog keeps whatever it had selected.
		onEdt(new Runnable() {
			public void run() {
				// The loop scans every item without stopping, so if two items share the id, the
				// later one ends up selected.
				for (int i = 0; i < view.jComboBox1.getItemCount(); i++)
					if (((Parameter) view.jComboBox1.getItemAt(i)).getId().equals("802"))
						view.jComboBox1.setSelectedIndex(i);
				// The list model is read only after the parameter selection above, so it reflects
				// whatever that selection left in the list.
				ListModel elaborations = view.jList1.getModel();
				for (int i = 0; i < elaborations.getSize(); i++)
					if (((Elaboration) elaborations.getElementAt(i)).getId().equals("1"))
						view.jList1.setSelectedIndex(i);
			}
		});
		return service;
	}

	/**
	 * The tests treat the dialog disappearing as the sign that the run or the cancel has finished,
	 * so they poll for it.
	 */
	static void awaitClosed(final HPMGraphView view) throws Exception {
		await("the dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !view.isShowing();
			}
		});
	}

	@Test
	public void executeShowsTheGraphOfLevelsFlowsAndVolumes() throws Exception {
		HPMRealTimeGraphService service = openLevelGraph();
		HPMGraphView view = (HPMGraphView) service.currentView;
		// jButton1 runs the elaboration; the test waits for the dialog to close before reading the
		// report.
		click(view.jButton1);
		awaitClosed(view);
		SimpleGraphReportResult report = (SimpleGraphReportResult) service.getReport().getReportResult();
		assertEquals("Livello idrometrico - Livelli, portate e volumi - Stazione Milano - Lambro", report.getTitle());
		assertEquals(Arrays.asList("Data", "Valore (cm)", "Portata (m³/s)", "Volume (milioni di m³)", "Validità (%)"),
				Arrays.asList(report.getColumnNames()));
		String[][] rows = report.getRows();
		assertTrue(rows.length > 90);
		// Column 3 is the volume column by the names above. The last row's volume must exceed that
		// of the row at index 1.
		assertTrue(Double.parseDouble(rows[rows.length - 1][3]) > Double.parseDouble(rows[1][3]));
		// the four criticalities of the station's three kinds of level thresholds
		assertEquals(12, report.getThresholds().size());
	}

	@Test
	public void aMaximumDateBeforeTheMinimumShowsTheMessageAndRunsNothing() throws Exception {
		HPMRealTimeGraphService service = openLevelGraph();
		final HPMGraphView view = (HPMGraphView) service.currentView;
		onEdt(new Runnable() {
			public void run() {
				// The end date is made equal to the start date, so only the two index selections
				// that follow decide that the end falls before the start.
				view.jComboBox8.setSelectedDate(view.jComboBox4.getSelectedDate());
				view.jComboBox7.setSelectedIndex(0);
				view.jComboBox3.setSelectedIndex(23);
			}
		});
		click(view.jButton1);
		// The message must be dismissed before anything else, and the dialog stays open afterwards
		// so the dates can be corrected.
		assertEquals("La data finale è precedente alla data iniziale", closeMessage());
		assertTrue(view.isShowing());
		// jButton2 closes the dialog without running, so no report is ever set.
		click(view.jButton2);
		awaitClosed(view);
		assertNull(service.getReport());
	}

	@Test
	public void aCancelledElaborationThatFailsLaterLeavesNoReport() throws Exception {
		final HPMRealTimeGraphService service = openLevelGraph();
		HPMGraphView view = (HPMGraphView) service.currentView;
		// The callable hands the helper the service's cancelElab flag to watch.
		executeCancelledThenFailed(view.jButton1, new Callable<Boolean>() {
			public Boolean call() {
				return service.cancelElab;
			}
		});
		// the call fails after the cancel: the dialog stays, and closing it shows no report and no error
		assertTrue(view.isShowing());
		click(view.jButton2);
		awaitClosed(view);
		assertNull(service.getReport());
	}

	@Test
	public void batchExecutionSchedulesAJobWhoseReportOpensFromTheJobsList() throws Exception {
		HPMRealTimeGraphService service = openLevelGraph();
		HPMGraphView view = (HPMGraphView) service.currentView;
		// Ticking jCheckBox1 turns the run into a scheduled job, answered by a message instead of
		// a report.
		view.jCheckBox1.setSelected(true);
		click(view.jButton1);
		assertTrue(closeMessage().startsWith("Elaborazione batch pianificata"));
		awaitClosed(view);
		List jobs = JobViewManager.getInstance().getJobs();
		// The last job in the list is taken as the one just scheduled.
		final JobViewManager.Job job = (JobViewManager.Job) jobs.get(jobs.size() - 1);
		assertEquals("HPMRT_GRAPH_SERVICE", job.getServiceId());
		await("the job", new Callable<Boolean>() {
			public Boolean call() {
				return job.isDone();
			}
		});
		// The report is rebuilt from the job id through the installed service rather than the one
		// the dialog used.
		SimpleGraphReportResult report = (SimpleGraphReportResult) installed.buildBatchReportResult(job.getId(), false);
		assertEquals(5, report.getColumnNames().length);
		assertTrue(report.getRows().length > 90);
	}
}
