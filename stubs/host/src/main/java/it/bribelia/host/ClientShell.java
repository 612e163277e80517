// Stand-in for the platform's desktop client: the geo entities of the monitoring database, the installed
// client services available for the selected one, the platform's flow that runs a service, the report
// windows and the list of batch jobs.
package it.bribelia.host;

import it.bribelia.entity.GeoEntity;
import it.bribelia.entity.geographical.impl.CommuneLombBean;
import it.bribelia.entity.geographical.impl.ProvinceLombBean;
import it.bribelia.entity.geographical.impl.RegionLombBean;
import it.bribelia.entity.hpm.impl.StationBPBean;
import it.bribelia.frontend.BaseGeoService;
import it.bribelia.frontend.BatchableService;
import it.bribelia.frontend.PushableService;
import it.bribelia.frontend.ReportableGeoEntityService;
import it.bribelia.frontend.ServiceDataModel;
import it.bribelia.frontend.ServiceReport;
import it.bribelia.frontend.ServiceReportConfiguration;
import it.bribelia.frontend.job.JobViewManager;
import it.bribelia.frontend.ui.ServiceView;
import it.bribelia.system.BribeliaSystem;

import j3.frontend.result.ReportResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ClientShell extends JFrame implements BribeliaSystem {

	/** The installed client services. */
	static final String[] SERVICES = {
		"it.bribelia.services.hpm.frontend.graph.HPMRealTimeGraphService",
		"it.bribelia.services.hpm.frontend.graph.HPMHistorianGraphService",
		"it.bribelia.services.hpm.frontend.graph.HPMRealTimeExpressHydroGraphService",
		"it.bribelia.services.hpm.frontend.graph.HPMRealTimeExpressPluvioGraphService",
		"it.bribelia.services.hpm.frontend.theme.HPMRealTimeThemeService",
		"it.bribelia.services.hpm.frontend.theme.HPMHistorianThemeService",
		"it.bribelia.services.hpm.alarm.frontend.HPMAlarmService",
		"it.bribelia.services.hpm.alarm.frontend.HPMAlarmGraphService",
		"it.bribelia.services.info.frontend.InfoService" };

	private final List services = new ArrayList();
	private final Map stations = new Hashtable();
	private final List reports = new ArrayList();
	private final JList entityList = new JList();
	private final JList serviceList = new JList();

	public ClientShell() {
		super("Monitoraggio idro-meteorologico");
		for (int i = 0; i < SERVICES.length; i++) {
			try {
				BaseGeoService service = (BaseGeoService) Class.forName(SERVICES[i]).newInstance();
				if (service instanceof PushableService)
					((PushableService) service).setBribeliaSystem(this);
				services.add(service);
			} catch (Exception ex) {
				System.err.println("Service " + SERVICES[i] + " not installed: " + ex);
			}
		}
		entityList.setListData(loadEntities());
		entityList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					serviceList.setListData(availableServices((GeoEntity) entityList.getSelectedValue(), new Hashtable()));
			}
		});
		serviceList.setCellRenderer(new ServiceRenderer());
		serviceList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					openSelected();
			}
		});
		JButton open = new JButton("Apri servizio");
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openSelected();
			}
		});
		JButton jobs = new JButton("Elaborazioni batch");
		jobs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new JobsDialog().setVisible(true);
			}
		});
		JPanel lists = new JPanel(new GridLayout(1, 2, 6, 6));
		lists.add(titled(new JScrollPane(entityList), "Entità geografiche"));
		lists.add(titled(new JScrollPane(serviceList), "Servizi disponibili"));
		JPanel buttons = new JPanel();
		buttons.add(open);
		buttons.add(jobs);
		getContentPane().add(lists, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setSize(640, 420);
		setLocationRelativeTo(null);
	}

	static JScrollPane titled(JScrollPane pane, String title) {
		pane.setBorder(BorderFactory.createTitledBorder(title));
		return pane;
	}

	/** The regions, provinces, communes and stations of the monitoring database. */
	private Vector loadEntities() {
		Vector entities = new Vector();
		try {
			Connection conn = DriverManager.getConnection(System.getProperty("hpm.db.url"));
			try {
				Statement stm = conn.createStatement();
				String[] queries = { "SELECT COD_REGIONE, REGIONE FROM REGIONI ORDER BY 2", "SELECT COD_PROVINCIA, PROVINCIA FROM PROVINCE ORDER BY 2",
						"SELECT COD_COMUNE, COMUNE FROM COMUNI ORDER BY 2", "SELECT COD_STAZIONE, STAZIONE FROM STAZIONI ORDER BY 2" };
				for (int q = 0; q < queries.length; q++) {
					ResultSet rs = stm.executeQuery(queries[q]);
					while (rs.next()) {
						String id = rs.getString(1), name = rs.getString(2);
						GeoEntity entity = q == 0 ? new RegionLombBean(id, name) : q == 1 ? new ProvinceLombBean(id, name)
								: q == 2 ? (GeoEntity) new CommuneLombBean(id, name) : new StationBPBean(id, name);
						if (q == 3)
							stations.put(id, entity);
						entities.add(entity);
					}
				}
			} finally {
				conn.close();
			}
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Errore durante la lettura delle entità: " + ex, getTitle(), JOptionPane.ERROR_MESSAGE);
		}
		return entities;
	}

	Vector availableServices(GeoEntity entity, Map props) {
		Vector available = new Vector();
		if (entity == null)
			return available;
		for (Object service : services)
			if (((ReportableGeoEntityService) service).isAvailableFor(entity, props))
				available.add(service);
		return available;
	}

	GeoEntity station(String code) {
		return (GeoEntity) stations.get(code);
	}

	private void openSelected() {
		if (entityList.getSelectedValue() != null && serviceList.getSelectedValue() != null)
			runService((ReportableGeoEntityService) serviceList.getSelectedValue(), (GeoEntity) entityList.getSelectedValue(),
					new Hashtable());
	}

	/** The platform's flow: the service's dialogs, then its report. */
	void runService(ReportableGeoEntityService installed, GeoEntity entity, Map props) {
		ReportableGeoEntityService service = installed.buildReportableGeoEntityService(entity, props);
		try {
			ServiceDataModel model = null;
			while (service.hasMoreServiceDataModel()) {
				model = service.getDataModel(model);
				ServiceView view = service.getDataModelRenderer(model, 0).buildView(this);
				view.pack();
				view.setPreferredDimension();
				view.setVisible(true);
			}
			ServiceReport report = service.getReport();
			if (report == null)
				return;
			if (service.hasReportRenderer()) {
				ServiceView view = service.getReportRenderer(report, 0).buildView(this);
				view.pack();
				view.setPreferredDimension();
				view.setVisible(true);
			} else {
				showReport(report.getReportResult(), service.getServiceReportConfiguration());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), getTitle(), JOptionPane.WARNING_MESSAGE);
		}
	}

	public void showReport(ReportResult result) {
		showReport(result, null);
	}

	/** Shows the report: an open report of the same id is updated, else a report window opens. */
	void showReport(final ReportResult result, final ServiceReportConfiguration config) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showReport(result, config);
				}
			});
			return;
		}
		for (Object window : reports) {
			ReportWindow open = (ReportWindow) window;
			if (open.isDisplayable() && open.getReportResult().getReportId().equals(result.getReportId())) {
				open.setReportResult(result);
				return;
			}
		}
		ReportWindow window = new ReportWindow(this, result);
		reports.add(window);
		if (config != null)
			config.setupReportBeforeShow(window);
		window.setVisible(true);
	}

	private class ServiceRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
			BaseGeoService service = (BaseGeoService) value;
			super.getListCellRendererComponent(list, service.getName(), index, selected, focus);
			setToolTipText(service.getRemark());
			return this;
		}
	}

	/** The client's batch jobs; a finished one opens as a report. */
	class JobsDialog extends JDialog {
		final JList jobs = new JList();

		JobsDialog() {
			super(ClientShell.this, "Elaborazioni batch", false);
			refresh();
			JobViewManager.getInstance().addJobListListener(new Runnable() {
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							refresh();
						}
					});
				}
			});
			JButton open = new JButton("Apri risultato");
			open.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					openJob((JobViewManager.Job) jobs.getSelectedValue());
				}
			});
			JPanel buttons = new JPanel();
			buttons.add(open);
			getContentPane().add(new JScrollPane(jobs), BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			setSize(400, 300);
			setLocationRelativeTo(ClientShell.this);
		}

		void refresh() {
			jobs.setListData(JobViewManager.getInstance().getJobs().toArray());
		}

		void openJob(JobViewManager.Job job) {
			if (job == null || !job.isDone())
				return;
			Object service = null;
			for (Object installed : services)
				if (installed instanceof BatchableService && ((BaseGeoService) installed).getID().equals(job.getServiceId()))
					service = installed;
			try {
				showReport(((BatchableService) service).buildBatchReportResult(job.getId(), false),
						((ReportableGeoEntityService) service).getServiceReportConfiguration());
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), getTitle(), JOptionPane.WARNING_MESSAGE);
			}
		}
	}
}
