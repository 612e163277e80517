// Stand-in for the platform's report window (J3's report view): the titles of a report and a table of its
// columns and data. It is the model the services' report configuration sets up; a station of the
// report opens the services available for it, with the report's properties.
package it.bribelia.host;

import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.ReportableGeoEntityService;

import j3.frontend.result.ReportResult;
import j3.report.ViewModel;
import j3.theme.LayerSetInterface;
import j3.theme.LayerSetManager;
import j3.theme.UpdatableThemeViewManagerModel;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class ReportWindow extends JDialog implements UpdatableThemeViewManagerModel, ViewModel, LayerSetInterface {

	private final ClientShell shell;
	private final LayerSetManager layers = new LayerSetManager();
	private final JLabel title = new JLabel();
	private final JTable table = new JTable();
	private ReportResult result;

	public ReportWindow(ClientShell shell, ReportResult result) {
		super(shell, false);
		this.shell = shell;
		title.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		JButton stationServices = new JButton("Servizi della stazione");
		stationServices.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openStationService();
			}
		});
		JButton close = new JButton("Chiudi");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(stationServices);
		buttons.add(close);
		getContentPane().add(title, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setReportResult(result);
		setSize(760, 420);
		setLocationRelativeTo(shell);
	}

	public ReportResult getReportResult() {
		return result;
	}

	public void setReportResult(ReportResult result) {
		this.result = result;
		String text = result.getTitle() == null ? result.getReportId() : result.getTitle();
		setTitle(text.replace('\n', ' '));
		title.setText("<html>" + text.replace("\n", "<br>") + "</html>");
		table.setModel(new DefaultTableModel(result.getRows(), result.getColumnNames()));
	}

	/** The row's first column, when it is the code of a station, opens the services available for it. */
	void openStationService() {
		int row = table.getSelectedRow();
		GeoEntity station = row < 0 ? null : shell.station(String.valueOf(table.getValueAt(row, 0)));
		if (station == null) {
			JOptionPane.showMessageDialog(this, "Selezionare la riga di una stazione", getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Vector available = shell.availableServices(station, result.getProperties());
		if (available.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Nessun servizio disponibile per " + station, getTitle(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object[] names = new Object[available.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((it.bribelia.frontend.BaseGeoService) available.get(i)).getName();
		Object chosen = JOptionPane.showInputDialog(this, station.toString(), getTitle(), JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(chosen))
				shell.runService((ReportableGeoEntityService) available.get(i), station, result.getProperties());
	}

	public LayerSetManager getLocalLayerSetManager() {
		return layers;
	}

	public LayerSetInterface getLayerSetInterface() {
		return this;
	}

	/** There is no map here: a change of the layers has nothing to redraw. */
	public void notifyLayerSetChange() {
	}

	public ViewModel getViewModel() {
		return this;
	}

	public Window getView() {
		return this;
	}
}
