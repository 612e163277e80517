/*
 * Drives the client side of the info service in the order the platform does. InfoService first
 * says it is available for the entity and builds the per-entity service; that service asks for no
 * dialog and gives its report, and the report's renderer builds the view on the event dispatch
 * thread. The tests then read the view's label grid and, for stations, its parameter list, and
 * close the view with its OK button. The SOAP server is started once, before the shared
 * InfoService is made.
 */
package it.bribelia.services.info.frontend;

import static it.bribelia.services.hpm.ClientDialogs.*;
import static org.junit.Assert.*;

import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.geographical.impl.CommuneLombBean;
import it.bribelia.entity.geographical.impl.ProvinceLombBean;
import it.bribelia.entity.geographical.impl.RegionLombBean;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.frontend.ReportableGeoEntityService;
import it.bribelia.frontend.ServiceReport;
import it.bribelia.frontend.ui.ServiceView;
import it.bribelia.services.hpm.SoapCalls;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

/** The info service, through its views, against the back end. */
public class InfoClientTest {

	/**
	 * One InfoService is made for all tests, after the server has started.
	 */
	static InfoService installed;

	@BeforeClass
	public static void start() throws Exception {
		SoapCalls.startServer();
		installed = new InfoService();
	}

	/** The platform's flow: no dialog, the report and its renderer's view. */
	static SimpleInfoView show(GeoEntity entity) throws Exception {
		assertTrue(installed.isAvailableFor(entity, new Hashtable()));
		final ReportableGeoEntityService service = installed.buildReportableGeoEntityService(entity, new Hashtable());
		// Info takes no input, so no data model step comes before the report.
		assertFalse(service.hasMoreServiceDataModel());
		final ServiceReport report = service.getReport();
		assertTrue(service.hasReportRenderer());
		// The one-element array lets the anonymous Runnable hand the view back; reading view[0]
		// afterwards relies on onEdt having run the task before it returns.
		final SimpleInfoView[] view = new SimpleInfoView[1];
		onEdt(new Runnable() {
			public void run() {
				ServiceView shown = service.getReportRenderer(report, 0).buildView(FRAME);
				shown.pack();
				shown.setPreferredDimension();
				shown.setVisible(true);
				view[0] = (SimpleInfoView) shown;
			}
		});
		return view[0];
	}

	/** The "name : value" rows of the view. */
	static List<String> rows(SimpleInfoView view) {
		List<String> rows = new ArrayList<String>();
		Component[] labels = view.entityPanel.getComponents();
		// The panel holds its labels in groups of three: the name, a middle component that is
		// skipped, and the value. For example, six components give rows from i = 0 and i = 3, and
		// the i + 2 < length test drops a trailing incomplete group.
		for (int i = 0; i + 2 < labels.length; i += 3)
			rows.add(((JLabel) labels[i]).getText() + " : " + ((JLabel) labels[i + 2]).getText());
		return rows;
	}

	static void close(final SimpleInfoView view) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				view.okButton.doClick();
			}
		});
		// Clicking OK has to dispose the window, so it is no longer displayable.
		assertFalse(view.isDisplayable());
	}

	@Test
	public void stationShowsItsAttributesAndParameters() throws Exception {
		SimpleInfoView view = show(new StationBPBean("ST001", "Milano - Lambro"));
		// A station gets the extended view with its parameter list; the other entities get the
		// simple one.
		assertTrue(view instanceof ExtendedInfoView);
		assertEquals("Informazioni - Stazione", view.getTitle());
		List<String> rows = rows(view);
		// The rows are given as the failure message, so a failed check shows what was actually
		// displayed.
		assertTrue(rows.toString(), rows.contains("Nome : Milano - Lambro"));
		assertTrue(rows.contains("Quota dello zero idrometrico (m) : 112.35"));
		assertTrue(rows.contains("Corpo idrico : Fiume Lambro"));
		// The parameter list is the view of the container's viewport; its two entries match the
		// two parameters the back end gives for ST001.
		JList parameters = (JList) ((ExtendedInfoView) view).container.getViewport().getView();
		assertEquals(2, parameters.getModel().getSize());
		close(view);
	}

	@Test
	public void communeProvinceAndRegionShowTheSimpleView() throws Exception {
		SimpleInfoView view = show(new CommuneLombBean("013075", "Como"));
		assertFalse(view instanceof ExtendedInfoView);
		assertTrue(rows(view).contains("Provincia : CO"));
		close(view);
		view = show(new ProvinceLombBean("015", "Milano"));
		// The province view shows exactly these two rows in this order, while the region view
		// shows only the principal town.
		assertEquals("[Sigla : MI, Capoluogo : Milano]", rows(view).toString());
		close(view);
		view = show(new RegionLombBean("03", "Lombardia"));
		assertEquals("[Capoluogo : Milano]", rows(view).toString());
		close(view);
	}
}
