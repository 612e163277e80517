package it.bribelia.services.hpm.frontend.graph;

import static it.bribelia.services.hpm.ClientDialogs.*;
import static org.junit.Assert.*;

import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.frontend.result.SimpleGraphReportResult;
import it.bribelia.services.hpm.SoapCalls;
import it.bribelia.services.hpm.entity.Elaboration;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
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
		assertFalse(rainRange[0].equals(view.jLabel1a.getText()));
		Calendar limit = SoapCalls.hoursAgo(0);
		limit.set(Calendar.HOUR_OF_DAY, 0);
		limit.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(HPMGraphView.dateformatter.format(limit.getTime()), view.jLabel2a.getText());
		assertEquals(rainRange[1], view.jLabel2a.getText());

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

	/** Double clicks the day of the express view: 0 the last 24 hours, else that many days ago. */
	static SimpleGraphReportResult express(HPMExpressService installed, StationBPBean station, final int day) throws Exception {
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
		awaitClosed(view);
		return (SimpleGraphReportResult) service.getReport().getReportResult();
	}

	@Test
	public void expressHydroGraphOfTheLast24Hours() throws Exception {
		SimpleGraphReportResult report = express(new HPMRealTimeExpressHydroGraphService(), new StationBPBean("ST001", "Milano - Lambro"), 0);
		assertEquals(49, report.getRows().length);
		assertEquals(Arrays.asList("Data", "Valore (cm)", "Portata (m³/s)", "Volume (milioni di m³)", "Validità (%)"),
				Arrays.asList(report.getColumnNames()));
	}

	@Test
	public void expressRainGraphOfAPastDay() throws Exception {
		SimpleGraphReportResult report = express(new HPMRealTimeExpressPluvioGraphService(), new StationBPBean("ST002", "Como - Villa Geno"), 2);
		assertEquals("Precipitazione - Pioggia cumulata", report.getTitle());
		String[][] rows = report.getRows();
		assertEquals(48, rows.length);
		assertTrue(Double.parseDouble(rows[47][1]) > 10.0);
	}
}
