/*
 * Runs the real-time and historian theme services through their dialog against a SOAP back end
 * started once for the class. choose opens the dialog and, on the event thread, selects a
 * parameter, an elaboration group, an elaboration and an optional threshold. The tests then press
 * Execute or Cancel and read the report the service keeps. One test bypasses the dialog and loads
 * an XML configuration to see how custom elaboration entries read the um attribute. The batch test
 * fetches the job's report back through the instance the service was derived from.
 */
package it.bribelia.services.hpm.frontend.theme;

import static it.bribelia.services.hpm.ClientDialogs.*;
import static org.junit.Assert.*;

import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.geographical.impl.ProvinceLombBean;
import it.bribelia.entity.geographical.impl.RegionLombBean;
import it.bribelia.frontend.job.JobViewManager;
import it.bribelia.frontend.result.SimpleThemeReportResult;
import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.ElaborationGroup;
import it.bribelia.services.hpm.entity.Parameter;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.ListModel;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.BeforeClass;
import org.junit.Test;

/** The real-time and historian themes, through their services and real dialog, against the back end. */
public class ThemeClientTest {

	@BeforeClass
	public static void start() throws Exception {
		// No service is installed here; each test creates the instance it needs.
		SoapCalls.startServer();
	}

	/** Opens the theme dialog and chooses the parameter and the elaboration (and the threshold, where it asks one). */
	static HPMThemeView choose(HPMThemeService service, final String parameterId, final String elaborationId, final Double threshold)
			throws Exception {
		// Opening happens off the event thread; the view is taken once its window is showing.
		openDialogs(service);
		final HPMThemeView view = awaitWindow(HPMThemeView.class);
		// Parameter, group and elaboration are chosen in that order, and the list model is fetched
		// after the group selection so that it holds what that selection loaded.
		onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < view.jComboBox1.getItemCount(); i++)
					if (((Parameter) view.jComboBox1.getItemAt(i)).getId().equals(parameterId))
						view.jComboBox1.setSelectedIndex(i);
				// A group is chosen if any of its elaborations has the wanted id; when several
				// groups match, the last one stays selected.
				for (int g = 0; g < view.jComboBox2.getItemCount(); g++)
					for (java.util.Enumeration e = ((ElaborationGroup) view.jComboBox2.getItemAt(g)).elaborationList(); e.hasMoreElements();)
						if (((Elaboration) e.nextElement()).getId().equals(elaborationId))
							view.jComboBox2.setSelectedIndex(g);
				ListModel elaborations = view.jList1.getModel();
				for (int i = 0; i < elaborations.getSize(); i++)
					if (((Elaboration) elaborations.getElementAt(i)).getId().equals(elaborationId))
						view.jList1.setSelectedIndex(i);
				// A null threshold leaves the field untouched, which is how the historian and
				// cancel tests call it.
				if (threshold != null)
					view.jTextField1.setValue(threshold);
			}
		});
		return view;
	}

	static void awaitClosed(final HPMThemeView view) throws Exception {
		await("the dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !view.isShowing();
			}
		});
	}

	/**
	 * Builds a service bound to the geographic entity from an installed instance, with an empty
	 * properties table.
	 */
	static HPMThemeService theme(HPMThemeService installed, GeoEntity entity) {
		return (HPMThemeService) installed.buildReportableGeoEntityService(entity, new Hashtable());
	}

	@Test
	public void realTimeThemeOfTheHoursOverAThreshold() throws Exception {
		HPMThemeService service = theme(new HPMRealTimeThemeService(), new RegionLombBean("03", "Lombardia"));
		// Parameter 2, elaboration 3, threshold 3.0. The expected title shows that threshold as "3
		// mm", without a decimal part.
		HPMThemeView view = choose(service, "2", "3", Double.valueOf(3));
		// This elaboration takes a threshold, so the field must be enabled before Execute.
		assertTrue(view.jTextField1.isEnabled());
		click(view.jButton1);
		awaitClosed(view);
		SimpleThemeReportResult report = (SimpleThemeReportResult) service.getReport().getReportResult();
		assertTrue(report.getTitle(), report.getTitle().startsWith("Regione Lombardia - Precipitazione (mm) - Ore sopra soglia (3 mm)"));
		String[][] rows = report.getRows();
		// Only one station of the region, ST002, passes the threshold in the sample data.
		assertEquals(1, rows.length);
		assertEquals("ST002", rows[0][0]);
	}

	@Test
	public void historianThemeOfTheStationsOfAProvince() throws Exception {
		HPMThemeService service = theme(new HPMHistorianThemeService(), new ProvinceLombBean("015", "Milano"));
		HPMThemeView view = choose(service, "3", "1", null);
		// This elaboration asks no threshold, so the field is disabled.
		assertFalse(view.jTextField1.isEnabled());
		click(view.jButton1);
		awaitClosed(view);
		SimpleThemeReportResult report = (SimpleThemeReportResult) service.getReport().getReportResult();
		assertEquals(1, report.getRows().length);
		assertEquals("ST003", report.getRows()[0][0]);
		// The column names are compared through List.toString, which gives the bracketed,
		// comma-separated form.
		assertEquals("[Stazione, Valore (°C), Validità (%)]", java.util.Arrays.asList(report.getColumnNames()).toString());
	}

	@Test
	public void aCancelledElaborationThatFailsLaterLeavesNoReport() throws Exception {
		final HPMThemeService service = theme(new HPMRealTimeThemeService(), new RegionLombBean("03", "Lombardia"));
		// The same cancel-then-fail path as the graph test, here on the region-wide real-time
		// theme.
		HPMThemeView view = choose(service, "802", "1", null);
		executeCancelledThenFailed(view.jButton1, new Callable<Boolean>() {
			public Boolean call() {
				return service.cancelElab;
			}
		});
		assertTrue(view.isShowing());
		click(view.jButton2);
		awaitClosed(view);
		assertNull(service.getReport());
	}

	/** A custom elaboration may lack the um attribute: it then shows no unit, and the others keep theirs. */
	@Test
	public void customElaborationsWithAndWithoutTheUnitAttribute() throws Exception {
		// The configuration is built in memory, so the test needs no file and no server-side
		// configuration.
		XMLConfiguration config = new XMLConfiguration();
		// Entry 1 has no um attribute, and entry 3 sets it to true.
		config.load(new StringReader("<configuration><customelab>"
				+ "<elab id='1' labelin='a' umin='b' dtformatter='#,##0' dtname='c' dtlabel='d'/>"
				+ "<elab id='3' um='true' labelin='e' umin='f' dtformatter='#,##0.0' dtname='g' dtlabel='h'/>"
				+ "</customelab></configuration>"));
		HPMRealTimeThemeService service = new HPMRealTimeThemeService();
		service.setConfiguration(config);
		// A missing um attribute reads as false, so no unit is shown for that elaboration.
		assertFalse(service.getCustomElabInfo("1").showUM);
		assertTrue(service.getCustomElabInfo("3").showUM);
		assertEquals("e", service.getCustomElabInfo("3").labelIn);
	}

	@Test
	public void themeAsABatchJob() throws Exception {
		// Kept in a variable because the batch report is fetched from this instance, not from the
		// derived service.
		HPMRealTimeThemeService installed = new HPMRealTimeThemeService();
		HPMThemeService service = theme(installed, new RegionLombBean("03", "Lombardia"));
		HPMThemeView view = choose(service, "802", "1", null);
		view.jCheckBox1.setSelected(true);
		click(view.jButton1);
		assertTrue(closeMessage().startsWith("Elaborazione batch pianificata"));
		awaitClosed(view);
		List jobs = JobViewManager.getInstance().getJobs();
		final JobViewManager.Job job = (JobViewManager.Job) jobs.get(jobs.size() - 1);
		await("the job", new Callable<Boolean>() {
			public Boolean call() {
				return job.isDone();
			}
		});
		SimpleThemeReportResult report = (SimpleThemeReportResult) installed.buildBatchReportResult(job.getId(), false);
		assertEquals(2, report.getRows().length);
		// The report's properties carry the chosen Parameter object under PARAMETER, so its id
		// survives the batch run.
		assertEquals("802", ((Parameter) report.getProperties().get("PARAMETER")).getId());
	}
}
