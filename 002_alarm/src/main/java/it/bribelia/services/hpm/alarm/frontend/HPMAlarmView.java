/*
 * A modal Swing dialog where the user picks one of three elaborations for a GeoEntity and sets
 * that elaboration's options before running it. Each JComboBox shares
 * ElaborationListSelectionListener, which reads the action command and selected index and flips a
 * CardLayout deck, so the visible option panels always follow the combo choices. The caller must
 * pass data in a set order: setHPMInformation fills the parameter list and checkbox labels, and
 * only then can setDefaultSelections restore earlier choices from a Hashtable keyed by the
 * COMPONENT_ constants. The execute button validates through HPMAlarmUtils, stores
 * getDefaultSelections() in HPMAlarmService.defaultSelection and calls viewMgr.buildResult().
 */
package it.bribelia.services.hpm.alarm.frontend;

import com.terraria.swing.BaseDialog;
import com.terraria.util.SimpleResourceBundle;

import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.ui.SimpleServiceView;
import it.bribelia.services.hpm.alarm.entity.Parameter;
import it.bribelia.services.hpm.alarm.entity.SimpleParameter;
import it.bribelia.util.ui.ImagePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HPMAlarmView extends SimpleServiceView {

	protected static Log log = LogFactory.getLog(HPMAlarmView.class);


	// chiavi per salvare le selezioni di default
	public static final String COMPONENT_COMBO = "COMPONENT_COMBO1";

	/**
	 * Maps to the id of the Parameter selected in jList4, not to its index, so a restored
	 * selection finds the same parameter even if the list order changes.
	 */
	public static final String COMPONENT_LIST4 = "COMPONENT_LIST4";

	/**
	 * Maps to a boolean[3] holding the state of jRadioButton1..3 in that order.
	 */
	public static final String COMPONENT_RADIO = "COMPONENT_RADIO1";

	/**
	 * Maps to a boolean[4] for jCheckBox1, jCheckBox2, jCheckBox4 and jCheckBox5, in that order.
	 */
	public static final String COMPONENT_CHECK = "COMPONENT_CHECK1";

	/**
	 * Maps to an Integer holding the selected tab index of jTabbedPane1.
	 */
	public static final String COMPONENT_TAB = "COMPONENT_TAB";


	/**
	 * Static, so the first dialog builds it in getResourceBundleImpl and every later instance
	 * reuses it.
	 */
	private static SimpleResourceBundle i18n = null;

	/**
	 * Supplies the name shown in the header label and runs buildResult when the user confirms.
	 */
	HPMAlarmService viewMgr;

	GeoEntity entity;

	/**
	 * Parameter objects shown in jList4; stays null until setHPMInformation is called, and
	 * setDefaultSelections iterates it.
	 */
	Vector parameter;
	JPanel jPanel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();

	JPanel jPanel2 = new JPanel();
	JPanel jPanel3 = new JPanel();
	JPanel jPanel4 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();

	JPanel jPanel5 = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel jPanel6 = new JPanel();


	TitledBorder titledBorder1;


	/**
	 * Loaded from the classpath relative to this class's package when the instance is created,
	 * then drawn by jPanel18.
	 */
	ImageIcon img  = new ImageIcon(HPMAlarmView.class.getResource("resources/hpma_tem.png"));
	JComboBox jComboBox1;
	CardLayout cardLayout1 = new CardLayout();
	JPanel jPanel7 = new JPanel();
	JPanel jPanel8 = new JPanel();


	JPanel jPanel9 = new JPanel();

	TitledBorder titledBorder2;
	TitledBorder titledBorder3;
	JCheckBox jCheckBox1 = new JCheckBox();
	JCheckBox jCheckBox2 = new JCheckBox();
	JCheckBox jCheckBox4 = new JCheckBox();
	JCheckBox jCheckBox5 = new JCheckBox();

	BorderLayout borderLayout3 = new BorderLayout();

	JPanel jPanel10 = new JPanel();
	JComboBox jComboBox2;

	JPanel jPanel11 = new JPanel();
	CardLayout cardLayout2 = new CardLayout();

	JPanel jPanel12 = new JPanel();

	JPanel jPanel13 = new JPanel();
	TitledBorder titledBorder4;
	TitledBorder titledBorder5;
	GridBagLayout gridBagLayout3 = new GridBagLayout();

	JRadioButton jRadioButton1 = new JRadioButton();
	JRadioButton jRadioButton2 = new JRadioButton();
	JRadioButton jRadioButton3 = new JRadioButton();
	BorderLayout borderLayout4 = new BorderLayout();

	JPanel jPanel14 = new JPanel();
	TitledBorder titledBorder6;
	TitledBorder titledBorder7;
	JComboBox jComboBox3;
	JPanel jPanel15 = new JPanel();
	CardLayout cardLayout3 = new CardLayout();
	JPanel jPanel16 = new JPanel();
	JPanel jPanel17 = new JPanel();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	JPanel jPanel19 = new JPanel();
	ImagePanel jPanel18;
	JPanel jPanel20 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	BorderLayout borderLayout5 = new BorderLayout();
	BorderLayout borderLayout6 = new BorderLayout();
	BorderLayout borderLayout7 = new BorderLayout();
	BorderLayout borderLayout8 = new BorderLayout();
	BorderLayout borderLayout9 = new BorderLayout();
	BorderLayout borderLayout10 = new BorderLayout();
	BorderLayout borderLayout11 = new BorderLayout();

	JPanel jPanel21 = new JPanel();
	JPanel jPanel22 = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	BorderLayout borderLayout12 = new BorderLayout();
	JPanel jPanel23 = new JPanel();
	Border border1;
	Border border2;
	Border border3;

	JPanel jPanel24 = new JPanel();

	TitledBorder titledBorder8;
	JComboBox jComboBox4 = new JComboBox<Object>();
	BorderLayout borderLayout13 = new BorderLayout();
	JPanel jPanel25 = new JPanel();
	CardLayout cardLayout4 = new CardLayout();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel jPanel26 = new JPanel();
	JPanel jPanel27 = new JPanel();
	JPanel jPanel28 = new JPanel();
	JPanel jPanel29 = new JPanel();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	JList jList4 = new JList<Object>();
	BorderLayout borderLayout14 = new BorderLayout();
	BorderLayout borderLayout15 = new BorderLayout();


	/**
	 * Builds the dialog modal over a Frame; the title joins the entity's localized class name and
	 * its name. Any exception from jbInit is only printed, so the dialog can come back partly
	 * built.
	 */
	public HPMAlarmView(HPMAlarmService mgr, Frame parent, GeoEntity entity)
			throws HeadlessException {
		super(parent, true);
		this.viewMgr = mgr;
		this.entity = entity;

		this.setTitle("service.hpm.alarm.theme", entity.getResourceBundle().getString(entity.getClass().getName()) + " " + entity.getName());
		try {
			jbInit();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same as the Frame constructor but owned by a Dialog, so the view can open from another modal
	 * window.
	 */
	public HPMAlarmView(HPMAlarmService mgr, Dialog parent, GeoEntity entity)
			throws HeadlessException {
		super(parent, true);
		this.viewMgr = mgr;
		this.entity = entity;

		this.setTitle("service.hpm.alarm.theme", entity.getResourceBundle().getString(entity.getClass().getName()) + " " + entity.getName());
		try {
			jbInit();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the whole component tree: a header with image, service name, entity and elaboration
	 * combo; a central card deck with one card per elaboration; and the execute and cancel buttons
	 * at the bottom. Component texts and border titles are set to resource keys, while combo items
	 * are looked up through i18n.
	 */
	private void jbInit() throws Exception {
		this.setResizable(false);
		// Must run before the arrays below, because they read i18n and it is null until this call.
		getResourceBundleImpl();
		// Item order sets the card each index selects in ElaborationListSelectionListener: index 0
		// shows jPanel7, 1 shows jPanel8, 2 shows jPanel9.
		String[] elabName = {i18n.getString("service.hpm.alarm.view.allarmeGenerico"),i18n.getString("service.hpm.alarm.view.rischioIdraulico"),i18n.getString("service.hpm.alarm.view.rischioFraneSuperficiali")};
		// Index 0 shows card jPanel12 and index 1 shows jPanel21 inside jPanel11.
		String[] paramIdroName = {i18n.getString("service.hpm.alarm.view.pioggia"), i18n.getString("service.hpm.alarm.view.livelloIdrometrico")};
		// Index 0 shows card jPanel16 and index 1 shows jPanel17 inside jPanel15.
		String[] paramFraneName = {i18n.getString("service.hpm.alarm.view.vigilanza"), i18n.getString("service.hpm.alarm.view.previsione")};
		// Index 0 shows jPanel28 (checkboxes 1 and 2) and index 1 shows the tabbed pane inside
		// jPanel25.
		String[] modalita = {i18n.getString("service.hpm.alarm.view.rt"), i18n.getString("service.hpm.alarm.view.screenshoot")};

		titledBorder1 = new TitledBorder("service.hpm.alarm.view.elaborazione");
		titledBorder2 = new TitledBorder("service.hpm.alarm.view.parametri"); 
		titledBorder3 = new TitledBorder("service.hpm.alarm.view.parametri");
		titledBorder4 = new TitledBorder("");
		titledBorder4.setBorder(BorderFactory.createEmptyBorder());
		titledBorder5 = new TitledBorder("service.hpm.alarm.view.livello"); 
		titledBorder6 = new TitledBorder("service.hpm.alarm.view.fase"); 
		titledBorder7 = new TitledBorder("");
		titledBorder7.setBorder(BorderFactory.createEmptyBorder());
		titledBorder8 =	new TitledBorder("service.hpm.alarm.view.modalita");


		jComboBox1 = new JComboBox<String>(elabName);

		// The negative top and bottom insets (-6 and -13) cancel part of the space the untitled
		// titled border reserves, so jPanel24 and jPanel29 show as thin framed strips.
		border2 = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(-6, 0, -13, 0));

		border3 = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(-6, 0, -13, 0));

		jComboBox2 = new JComboBox<String>(paramIdroName);
		jComboBox3 = new JComboBox<String>(paramFraneName);
		jComboBox4 = new JComboBox<String>(modalita);
		



		jPanel1.setLayout(borderLayout1);

		jPanel1.setBorder(new EmptyBorder(5, 5, 5, 5));

		jPanel4.setLayout(gridBagLayout1);
		jButton1.setText("service.hpm.alarm.view.esegui");
		jButton2.setText("service.hpm.alarm.view.annulla");
		jPanel2.setLayout(borderLayout2);

		jPanel6.setBorder(titledBorder1);
		jPanel6.setLayout(borderLayout5);
		jPanel3.setLayout(cardLayout1);
		jPanel7.setLayout(borderLayout11);

		jPanel8.setLayout(borderLayout3);

		jPanel10.setBorder(titledBorder3);
		jPanel10.setLayout(borderLayout6);
		jPanel11.setLayout(cardLayout2);
		jPanel12.setBorder(titledBorder4);
		jPanel12.setLayout(borderLayout7);

		jPanel13.setBorder(titledBorder5);
		jPanel13.setLayout(gridBagLayout3);
		jRadioButton1.setText("service.hpm.alarm.view.livelloCriticita");
		jRadioButton2.setText("service.hpm.alarm.view.livelloAllertamento");
		jRadioButton3.setText("service.hpm.alarm.view.livelloSiccita");
		ButtonGroup bg = new ButtonGroup();
		// The first level option starts selected; the ButtonGroup added below then keeps exactly
		// one of the three selected.
		jRadioButton1.setSelected(true);

		jPanel9.setLayout(borderLayout4);

		jPanel14.setBorder(titledBorder6);
		jPanel14.setLayout(borderLayout8);

		jPanel15.setLayout(cardLayout3);
		jPanel15.setBorder(titledBorder7);
		jPanel5.setLayout(gridBagLayout4);
		jPanel16.setLayout(borderLayout9);
		jPanel17.setLayout(borderLayout10);
		jPanel7.setBorder(null);
		jPanel28.setLayout(borderLayout15);
		jPanel22.setBorder(titledBorder2);
		jPanel22.setDebugGraphicsOptions(0);
		jPanel22.setLayout(gridBagLayout2);
		jPanel21.setLayout(borderLayout12);
		jPanel24.setBorder(border2);
		jPanel29.setBorder(border3);
		jPanel23.setBorder(titledBorder8);
		jPanel23.setDebugGraphicsOptions(0);
		jPanel23.setLayout(borderLayout13);
		jPanel25.setLayout(cardLayout4);
		jPanel26.setLayout(gridBagLayout6);
		jPanel27.setBorder(BorderFactory.createEtchedBorder());
		jPanel27.setLayout(borderLayout14);
		jPanel26.setBorder(BorderFactory.createEtchedBorder());
		jList4.setCellRenderer(new ParameterRenderer());
		// impedisce di deselezionare l'elemento corrente
		jList4.setSelectionModel(new DefaultListSelectionModel()
			{
			    // Ignoring removals means a click or a programmatic clear cannot empty the
			    // selection. With SINGLE_SELECTION set below, one parameter stays selected once
			    // setListElement picks index 0, and getDefaultSelections relies on that when it
			    // reads the selected value's id.
			    public void removeSelectionInterval(int index0, int index1)
			    {
			    }
			});
		jList4.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		bg.add(jRadioButton1);
		bg.add(jRadioButton2);
		bg.add(jRadioButton3);
		// Layout: jPanel1 puts the header (jPanel2) at NORTH, the card deck jPanel3 at CENTER and
		// the button row jPanel4 at SOUTH.
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jPanel2, BorderLayout.NORTH);
		jPanel2.add(jPanel5, BorderLayout.NORTH);
		jPanel18 = new ImagePanel(img.getImage());
		// Header columns split extra width 0.3 / 0.4 / 0.3. The image at column 0 and the empty
		// jPanel20 at column 2 both get ipadx 55, which keeps the labels in jPanel19 centred
		// between them.
		jPanel5.add(jPanel19, new GridBagConstraints(1, 0, 1, 1, 0.4, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		jPanel5.add(jPanel18, new GridBagConstraints(0, 0, 1, 1, 0.3, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 0), 55, 0));
		jPanel5.add(jPanel20, new GridBagConstraints(2, 0, 1, 1, 0.3, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 55, 0));

		jPanel2.add(jPanel6, BorderLayout.CENTER);
		jLabel1.setFont(jLabel1.getFont().deriveFont(Font.PLAIN,16));
		jLabel1.setText(viewMgr.getName());
		jLabel2.setFont(jLabel2.getFont().deriveFont(Font.BOLD,12));
		jLabel2.setText(entity.getResourceBundle().getString(entity.getClass().getName()) + " " + entity.getName());
		jPanel19.setLayout(gridBagLayout5);
		jPanel19.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		jPanel19.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 10, 5), 0, 0));
		// The action command set on each combo picks the branch the shared listener runs, so it
		// must match the strings tested there.
		jComboBox1.addActionListener(new ElaborationListSelectionListener());
		jComboBox1.setActionCommand("elaboration");
		jPanel6.add(jComboBox1, BorderLayout.CENTER);
		jPanel1.add(jPanel3, BorderLayout.CENTER);
		// The card names given here must equal the strings passed to CardLayout.show in
		// ElaborationListSelectionListener; a mismatch would leave the card unchanged.
		jPanel3.add(jPanel7, "jPanel7");
		jPanel22.add(jCheckBox1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.4,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		jPanel22.add(jCheckBox2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.4,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 8, 0), 0, 0));
		// jPanel25 holds two cards: jPanel28 with checkboxes 1 and 2 for the first modalita
		// choice, and the tabbed pane for the second.
		jPanel25.add(jPanel28, "jPanel28");
		jPanel28.add(jPanel22, BorderLayout.NORTH);
		jPanel28.add(jPanel29, BorderLayout.SOUTH);
		jPanel25.add(jTabbedPane1,"jTabbedPane1");
		// The first tab repeats the same two options as checkboxes 4 and 5; setHPMInformation
		// gives both pairs the same labels.
		jTabbedPane1.add(jPanel26, "service.hpm.alarm.view.tab.statoattuale");
		jPanel26.add(jCheckBox4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 0, 0, 0), 0, 0));
		jPanel26.add(jCheckBox5, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						0, 0, 5, 0), 0, 0));
		jTabbedPane1.add(jPanel27, "service.hpm.alarm.view.tab.tendenza");
		JScrollPane scrollPane4 = new JScrollPane(jList4);
		// Shows five rows at a time and scrolls any longer parameter list.
		jList4.setVisibleRowCount(5);
		jPanel27.add(scrollPane4, BorderLayout.CENTER);
		jPanel7.add(jPanel23, BorderLayout.NORTH);
		jComboBox4.setActionCommand("modalita");
		jComboBox4.addActionListener(new ElaborationListSelectionListener());
		jPanel23.add(jComboBox4, BorderLayout.CENTER);
		jPanel7.add(jPanel25, BorderLayout.CENTER);
		jPanel3.add(jPanel8, "jPanel8");
		jPanel8.add(jPanel10, BorderLayout.NORTH);
		jComboBox2.addActionListener(new ElaborationListSelectionListener());
		jComboBox2.setActionCommand("livello");
		jPanel10.add(jComboBox2, BorderLayout.CENTER);
		jPanel8.add(jPanel11, BorderLayout.CENTER);
		jPanel11.add(jPanel12, "jPanel12");
		jPanel21.add(jPanel13, BorderLayout.NORTH);
		jPanel11.add(jPanel21, "jPanel21");
		jPanel13.add(jRadioButton1, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.5, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel13.add(jRadioButton2, new GridBagConstraints(0, 1, 1, 1, 0.0,
				0.5, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel13.add(jRadioButton3, new GridBagConstraints(0, 2, 1, 1, 0.0,
				0.5, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		jPanel21.add(jPanel24, BorderLayout.SOUTH);
		jPanel3.add(jPanel9, "jPanel9");
		jPanel9.add(jPanel14, BorderLayout.NORTH);
		jComboBox3.addActionListener(new ElaborationListSelectionListener());
		jComboBox3.setActionCommand("intervallo");
		jPanel14.add(jComboBox3, BorderLayout.CENTER);
		jPanel9.add(jPanel15, BorderLayout.CENTER);
		jPanel15.add(jPanel16, "jPanel16");
		jPanel15.add(jPanel17, "jPanel17");


		jPanel1.add(jPanel4, BorderLayout.SOUTH);
        jButton1.setPreferredSize(BaseDialog.BUTTON_PREFERRED_SIZE);
        jButton2.setPreferredSize(BaseDialog.BUTTON_PREFERRED_SIZE);
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// validateElaboration returns null when the choices are acceptable, otherwise a
				// resource key whose message is shown, and the dialog stays open.
				String resultValidation = HPMAlarmUtils.validateElaboration(HPMAlarmView.this);
				if (resultValidation != null)
				{
					JOptionPane.showMessageDialog(HPMAlarmView.this, i18n.getString(resultValidation), i18n.getString("title.ApplicationName"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Salvo le selezioni correnti come default
				HPMAlarmService.defaultSelection = getDefaultSelections();

				// Selections are saved before buildResult, so they are kept for the next dialog
				// even if building the result fails.
				viewMgr.buildResult();
			}
		});

		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes without saving the selections, so HPMAlarmService.defaultSelection keeps
				// its earlier value.
				HPMAlarmView.this.dispose();
			}
		});

		jPanel4.add(jButton1, new GridBagConstraints(0, 0, 1, 1, 0.8, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 5), 0, 0));
		jPanel4.add(jButton2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						5, 0, 0, 0), 0, 0));

	}

	/**
	 * Replaces the list's model with a new one holding the elements in array order and selects the
	 * first. For an empty array JList ignores setSelectedIndex(0), so nothing is selected.
	 */
	private void setListElement(JList list, Object[] element)
	{
		DefaultListModel model = new DefaultListModel();
		model.removeAllElements();
		for (int i = 0; i < element.length; i++)
		{
			model.addElement(element[i]);
		}
		list.setModel(model);
		list.setSelectedIndex(0);
	}

	/**
	 * Returns the list element itself, which must be a JCheckBox, restyled to the list's colours,
	 * font and enabled state. Because it skips the isSelected highlight, selection shows only
	 * through the checkbox's own state.
	 */
	protected class ListCheckBoxCellRenderer extends DefaultListCellRenderer
	{

		public Component getListCellRendererComponent(JList list, Object value,int index, boolean isSelected, boolean cellHasFocus)
		{
			JCheckBox checkbox = (JCheckBox) value;
			checkbox.setBackground(list.getBackground());
			checkbox.setForeground(list.getForeground());
			checkbox.setEnabled(list.isEnabled());
			checkbox.setFont(list.getFont());
			checkbox.setFocusPainted(false);
			checkbox.setBorderPainted(true);
			checkbox.setBorder(UIManager.getBorder("List.focusCellHighlightBorder"));
			return checkbox;
		}
	}

	/**
	 * gaParameter must hold at least two entries: the first two names label both checkbox pairs (1
	 * and 4, 2 and 5), so each modalita shows the same two options. Each element of parameter must
	 * be a Parameter, because ParameterRenderer and setDefaultSelections cast to it.
	 */
	public void setHPMInformation(Vector parameter, Vector<SimpleParameter> gaParameter )
	{
		this.parameter = parameter;
		setListElement(jList4, parameter.toArray());
		jCheckBox1.setText((gaParameter.elementAt(0)).getName());
		jCheckBox2.setText((gaParameter.elementAt(1)).getName());

		jCheckBox4.setText((gaParameter.elementAt(0)).getName());
		jCheckBox5.setText((gaParameter.elementAt(1)).getName());
	}

	/**
	 * Expects a table shaped like the one getDefaultSelections builds, and must follow
	 * setHPMInformation because it walks parameter. If no parameter id matches, jList4 keeps the
	 * index 0 that setListElement chose.
	 */
	public void setDefaultSelections(Hashtable defaultselection)
	{
		boolean[] jCheckBoxSelected = (boolean[]) defaultselection.get(COMPONENT_CHECK);
		jCheckBox1.setSelected(jCheckBoxSelected[0]);
		jCheckBox2.setSelected(jCheckBoxSelected[1]);
		jCheckBox4.setSelected(jCheckBoxSelected[2]);
		jCheckBox5.setSelected(jCheckBoxSelected[3]);

		for (int i = 0; i < parameter.size(); i++)
		{
			if (((Parameter)parameter.elementAt(i)).getId().equals(defaultselection.get(COMPONENT_LIST4)))
			{
				this.jList4.setSelectedIndex(i);
				break;
			}
		}

		// setSelectedIndex fires each combo's action listeners, so the shared listener switches
		// the card decks to match the restored indexes. jComboBox1 is set last, so its card is
		// chosen after the inner decks are in place.
		int[] jComboSelected = (int[]) defaultselection.get(COMPONENT_COMBO);
		jComboBox4.setSelectedIndex(jComboSelected[3]);
		jComboBox3.setSelectedIndex(jComboSelected[2]);
		jComboBox2.setSelectedIndex(jComboSelected[1]);
		jComboBox1.setSelectedIndex(jComboSelected[0]);


		// In a ButtonGroup, setSelected(false) on the selected button is ignored, so only the true
		// entry counts. For {false, true, false}, selecting jRadioButton2 makes the group clear
		// jRadioButton1.
		boolean[] jRadioButtonSelected = (boolean[]) defaultselection.get(COMPONENT_RADIO);
		jRadioButton1.setSelected(jRadioButtonSelected[0]);
		jRadioButton2.setSelected(jRadioButtonSelected[1]);
		jRadioButton3.setSelected(jRadioButtonSelected[2]);

		jTabbedPane1.setSelectedIndex(( (Integer) defaultselection.get(COMPONENT_TAB)).intValue());

	}

	/**
	 * Captures the current state under the COMPONENT_ keys. For example, generic elaboration,
	 * second idro item, first frane item and tabbed mode give COMPONENT_COMBO = {0, 1, 0, 1},
	 * while COMPONENT_LIST4 holds the selected parameter's id.
	 */
	Hashtable<String,Object> getDefaultSelections()
	{
		Hashtable<String,Object> selection = new Hashtable<String,Object>();
		int[] combo = new int[4];
		combo[0] = jComboBox1.getSelectedIndex();
		combo[1] = jComboBox2.getSelectedIndex();
		combo[2] = jComboBox3.getSelectedIndex();
		combo[3] = jComboBox4.getSelectedIndex();
		selection.put(COMPONENT_COMBO, combo);

		boolean[] jCheckBoxSelected = new boolean[4];
		jCheckBoxSelected[0] = jCheckBox1.isSelected();
		jCheckBoxSelected[1] = jCheckBox2.isSelected();
		jCheckBoxSelected[2] = jCheckBox4.isSelected();
		jCheckBoxSelected[3] = jCheckBox5.isSelected();
		selection.put(COMPONENT_CHECK, jCheckBoxSelected);

		boolean[] jRadioButtonSelected = new boolean[3];
		jRadioButtonSelected[0] = jRadioButton1.isSelected();
		jRadioButtonSelected[1] = jRadioButton2.isSelected();
		jRadioButtonSelected[2] = jRadioButton3.isSelected();
		selection.put(COMPONENT_RADIO, jRadioButtonSelected);

		// Needs a selected Parameter in jList4; the selection model above stops the user from
		// clearing it once it is set.
		selection.put(COMPONENT_LIST4, ((Parameter)jList4.getSelectedValue()).getId());

		selection.put(COMPONENT_TAB, new Integer(jTabbedPane1.getSelectedIndex()));

		return selection;
	}

	public void setPreferredDimension()
	{

	}

	/**
	 * Builds the bundle on the first call, with the superclass bundle as parent, then returns the
	 * stored static instance on every later call, from any dialog.
	 */
	public ResourceBundle getResourceBundleImpl()
	{
		if(i18n != null)
		{
			return i18n;
		}
		i18n = new SimpleResourceBundle("it.bribelia.services" +
				".hpm.alarm.frontend.resources.frontend", super.getResourceBundleImpl(), this.getClass().getClassLoader());
		return i18n;
	}

	/**
	 * One listener serves all four combos: the action command names the combo and the selected
	 * index names the card. An index with no case, such as -1, leaves the shown card as it was.
	 */
	class ElaborationListSelectionListener implements java.awt.event.ActionListener
	{

		public void actionPerformed( ActionEvent event ) throws NullPointerException{

			    int index = ( (JComboBox) event.getSource() ).getSelectedIndex();
			    if(event.getActionCommand().equals("elaboration") )
			    {
				    switch ( index ) {
				    case 0:
					      ((CardLayout) jPanel3.getLayout()).show(jPanel3, "jPanel7");
					      break;
					    case 1:
					    	((CardLayout) jPanel3.getLayout()).show(jPanel3, "jPanel8");
					      break;
					    case 2:
					    	((CardLayout) jPanel3.getLayout()).show(jPanel3, "jPanel9");
					      break;
					}
			    }

			    else if(event.getActionCommand().equals("livello") )
			    {
				    switch ( index ) {
				    case 0:
					      ((CardLayout) jPanel11.getLayout()).show(jPanel11, "jPanel12");
					      break;
					    case 1:
					    	((CardLayout) jPanel11.getLayout()).show(jPanel11, "jPanel21");
					      break;
					}
			    }

			    else if(event.getActionCommand().equals("intervallo") )
			    {
				    switch ( index ) {
				    case 0:
					      ((CardLayout) jPanel15.getLayout()).show(jPanel15, "jPanel16");
					      break;
					    case 1:
					    	((CardLayout) jPanel15.getLayout()).show(jPanel15, "jPanel17");
					      break;
					}
			    }

			    // Plain if rather than else if, but the four commands differ, so at most one
			    // branch runs per event.
			    if(event.getActionCommand().equals("modalita") )
			    {
				    switch ( index ) {
				    case 0:
					      ((CardLayout) jPanel25.getLayout()).show(jPanel25, "jPanel28");
					      break;
					    case 1:
					    	((CardLayout) jPanel25.getLayout()).show(jPanel25, "jTabbedPane1");
					      break;
					}
			    }
		}
	}

	/**
	 * Shows the wait cursor while the progress dialog is up and clears it after setVisible
	 * returns; for a modal dialog that happens only when the dialog closes.
	 */
	void showProgressDialog(ActionListener listener)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		JDialog dialog = showProgressDialog(listener, this.getWidth());
		dialog.setVisible(true);
		setCursor(null);
	}

	class ParameterRenderer extends DefaultListCellRenderer
	{

		/**
		 * Keeps the default renderer's selection and focus colours and only replaces the text with
		 * the Parameter's name, so every list element must be a Parameter.
		 */
		public Component getListCellRendererComponent(JList list, Object value,int index, boolean isSelected, boolean cellHasFocus)
		{
			JLabel currentLabel = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			currentLabel.setText(((Parameter)value).getName());
			return currentLabel;

		}
	}

}
