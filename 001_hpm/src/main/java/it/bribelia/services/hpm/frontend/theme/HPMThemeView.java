/*
 * Builds a modal dialog where the user picks a parameter, an elaboration group, one of its
 * elaborations, a start and end date-time range and, for some elaborations, a threshold. It then
 * either builds the result at once or schedules a batch job through HPMThemeService. Data enters
 * through setHPMInformation, which stores the parameter and group vectors and fills every combo.
 * After that, choices cascade through listeners: a parameter change filters the groups, a group
 * change refills the elaboration list, and an elaboration change decides which time controls are
 * enabled and which of two range cards is shown. The range is edited either with two date pickers
 * plus hour combos or with month and year combos, and getCurrentDateSelected turns whichever card
 * is visible into two Calendars. The chosen state travels as a Hashtable keyed by the
 * DEFAULT_SELECTION constants; it is saved into HPMThemeService.defaultSelection on execute and
 * can be restored with setDefaultSelections.
 */
package it.bribelia.services.hpm.frontend.theme;

import com.standbysoft.component.date.DefaultDateSelectionModel;
import com.standbysoft.component.date.swing.JDatePicker;
import com.terraria.util.SimpleResourceBundle;

import it.bribelia.entity.GeoEntity;
import it.bribelia.frontend.job.JobViewManager;
import it.bribelia.frontend.ui.SimpleServiceView;
import it.bribelia.services.hpm.HPMUtils;
import it.bribelia.services.hpm.entity.Elaboration;
import it.bribelia.services.hpm.entity.ElaborationGroup;
import it.bribelia.services.hpm.entity.Parameter;
import it.bribelia.util.JobSchedulingException;
import it.bribelia.util.ui.ImagePanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * Extends SimpleServiceView, passing true as the second constructor argument. The setTitle
 * overload, BUTTON_PREFERRED_SIZE, the progress dialog overload and the parent resource bundle
 * used below are all inherited from it.
 */
public class HPMThemeView extends SimpleServiceView
{
    /**
     * One formatter shared by every instance, using the pattern HPMUtils.getTemplateFormatShow(1)
     * returns. It formats the first and last available dates into jLabel1a and jLabel2a.
     */
    public static final SimpleDateFormat dateformatter = new SimpleDateFormat(
            HPMUtils.getTemplateFormatShow(1));

    /**
     * Keys of the selection Hashtable built by getDefaultSelections and read by
     * setDefaultSelections. The parameter, group and elaboration entries hold ids, the two date
     * entries hold Calendar objects, and the threshold entry holds a Double.
     */
    public static final String DEFAULT_SELECTION_PARAMETER = "DEFAULT_SELECTION_PARAMETER";
    public static final String DEFAULT_SELECTION_ELABORATIONGROUP = "DEFAULT_SELECTION_ELABORATIONGROUP";
    public static final String DEFAULT_SELECTION_ELABORATION = "DEFAULT_SELECTION_ELABORATION";
    public static final String DEFAULT_SELECTION_MINDATE = "DEFAULT_SELECTION_MINDATE";
    public static final String DEFAULT_SELECTION_MAXDATE = "DEFAULT_SELECTION_MAXDATE";
    public static final String DEFAULT_SELECTION_THRESHOLD = "DEFAULT_SELECTION_THRESHOLD";

    /**
     * Static, so the bundle that getResourceBundleImpl builds lazily is shared by all instances.
     * The execute handler and updateElaborationChange read this field directly, so
     * getResourceBundleImpl must have filled it before they run.
     */
    private static SimpleResourceBundle i18n = null;

    /**
     * Service this view reports to. It supplies the title text and the per-elaboration year-lock
     * and custom-threshold lookups, and it runs buildResult or buildBatchResponse on execute.
     */
    HPMThemeService viewMgr;
    GeoEntity entity;

    /**
     * Both vectors are set only by setHPMInformation. parameter holds Parameter objects and needs
     * at least one element; elaborationGroups holds ElaborationGroup objects, which are filtered
     * per parameter before they are shown.
     */
    Vector elaborationGroups;
    Vector parameter;

    /**
     * Hour labels "00" to "23". An item's index equals its hour, which is how the hour combos are
     * both set and read.
     */
    private String[] ore = new String[24];

    private String[] giorni = new String[31];
    /**
     * Localized short month names in calendar order, so index 0 is January and the index matches
     * Calendar.MONTH.
     */
    private String[] mesi;

    /**
     * Year labels from the first to the last available year, rebuilt whenever the parameter range
     * changes.
     */
    private String[] anno;

    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel4 = new JPanel();
    JPanel jPanel5 = new JPanel();
    JPanel jPanel6 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel7 = new JPanel();
    JPanel jPanel8 = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabel2 = new JLabel();
    JComboBox jComboBox1 = new JComboBox();
    JPanel jPanel9 = new JPanel();
    JPanel jPanel10 = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel1a = new JLabel();
    JLabel jLabel2a = new JLabel();
    JPanel jPanel11 = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JTextField textFieldInfoElab = new JTextField();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JComboBox jComboBox3 = new JComboBox();
    /**
     * Start-day picker on the date card; jComboBox3 beside it holds the start hour.
     */
    JDatePicker jComboBox4 = new JDatePicker();
    JComboBox jComboBox5 = new JComboBox();
    JComboBox jComboBox6 = new JComboBox();
    JLabel jLabel8 = new JLabel();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel28 = new JLabel();
    JLabel jLabel29 = new JLabel();
    JLabel jLabel20 = new JLabel();
    JComboBox jComboBox7 = new JComboBox();
    /**
     * End-day picker on the date card; jComboBox7 beside it holds the end hour.
     */
    JDatePicker jComboBox8 = new JDatePicker();
    JComboBox jComboBox9 = new JComboBox();
    JComboBox jComboBox10 = new JComboBox();
    JPanel jPanel12 = new JPanel();
    JPanel jPanel13 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JComboBox jComboBox2 = new JComboBox();
    JLabel jLabel10 = new JLabel();
    JList jList1 = new JList();
    JPanel jPanel15 = new JPanel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();
    BorderLayout borderLayout6 = new BorderLayout();
    JPanel jPanel16 = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    TitledBorder titledBorder5;
    TitledBorder titledBorder6;
    TitledBorder titledBorder7;
    TitledBorder titledBorder8;
    TitledBorder titledBorder9;
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    JPanel jPanel17 = new JPanel();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel15 = new JLabel();
    JPanel jPanel18 = new JPanel();
    ImageIcon img = new ImageIcon(HPMUtils.class
            .getResource("frontend/resources/rt_theme_icon.png"));
    ImagePanel imagePanel;
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    JPanel jPanel19 = new JPanel();
    JPanel jPanel20 = new JPanel();
    BorderLayout borderLayout8 = new BorderLayout();
    /**
     * Switches jPanel19 between the date card "jPanel11" and the month/year card "jPanel20". The
     * visible card decides how getCurrentDateSelected reads the range.
     */
    CardLayout cardLayout1 = new CardLayout();
    GridBagLayout gridBagLayout11 = new GridBagLayout();
    JPanel jPanel14 = new JPanel();
    GridBagLayout gridBagLayout12 = new GridBagLayout();
    JLabel jLabel5 = new JLabel();
    /**
     * When ticked, execute schedules a batch job and closes the dialog instead of building the
     * result in place.
     */
    JCheckBox jCheckBox1 = new JCheckBox();

    /**
     * Threshold input, parsed with the DecimalFormat pattern
     * HPMThemeService.TEMPLATE_THRESHOLD_VALUE. validator and getDefaultSelections read its value
     * as a Number.
     */
    JFormattedTextField jTextField1 = new JFormattedTextField(new DecimalFormat(HPMThemeService.TEMPLATE_THRESHOLD_VALUE));

    /**
     * Titles the dialog with the entity's localized class name followed by its name, then builds
     * the layout. An exception from jbInit is only printed, so the dialog still exists; its combos
     * and list stay empty until setHPMInformation supplies data.
     */
    public HPMThemeView(HPMThemeService viewMgr, Frame parent, GeoEntity geo)
            throws HeadlessException
    {
        super(parent, true);
        this.viewMgr = viewMgr;
        this.entity = geo;
        setTitle("service.hpm.theme", entity.getResourceBundle().getString(
                entity.getClass().getName())
                + " " + entity.getName());

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as the Frame constructor, except that the owner is a Dialog, so the view can be opened
     * from another dialog.
     */
    public HPMThemeView(HPMThemeService viewMgr, Dialog parent, GeoEntity geo)
            throws HeadlessException
    {
        super(parent, true);
        this.viewMgr = viewMgr;
        this.entity = geo;
        setTitle("service.hpm.theme", entity.getResourceBundle().getString(
                entity.getClass().getName())
                + " " + entity.getName());

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates the borders, sets fixed label widths, wires the selection listeners and both
     * buttons, and places the panels. The header with the image and titles goes on top, the
     * parameter and period column on the left, the elaboration column on the right, and the
     * buttons with the description field at the bottom.
     */
    private void jbInit() throws Exception
    {
        // The width is forced by setPreferredDimension, so the user cannot resize the dialog.
        setResizable(false);
        titledBorder1 = new TitledBorder("");
        titledBorder2 = new TitledBorder("");
        titledBorder3 = new TitledBorder("");
        titledBorder5 = new TitledBorder("");
        titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(),
                "service.hpm.view.theme.Periodo");
        titledBorder7 = new TitledBorder("");
        titledBorder8 = new TitledBorder(BorderFactory.createEtchedBorder(),
                "service.hpm.view.theme.Parametro");
        titledBorder9 = new TitledBorder(BorderFactory.createEtchedBorder(),
                "service.hpm.view.theme.Elaborazione");

        jPanel1.setLayout(borderLayout1);
        jPanel1.setBorder(new EmptyBorder(5, 5, 5, 5));
        // Five elaborations are visible before the list scrolls.
        jList1.setVisibleRowCount(5);
        // the selection can never be cleared
        jList1
                .setSelectionModel(new DefaultListSelectionModel()
                {
                    public void removeSelectionInterval(int index0, int index1)
                    {
                    }
                });
        JScrollPane scrollPane = new JScrollPane(jList1);
        // Any change in the elaboration list re-runs updateElaborationChange, which re-enables the
        // time controls and the threshold field.
        jList1.addListSelectionListener(new ElaborationListSelectionListener());

        // renderer per i combo box
        jComboBox1.setRenderer(new ParameterRenderer());
        // Parameter and group changes cascade: ParameterListener rebuilds the group combo, and
        // that combo's selection fires ElaborationGroupListener, which refills jList1.
        jComboBox1.addActionListener(new ParameterListener());
        jComboBox2.setRenderer(new ElaborationGroupRenderer());
        jComboBox2.addActionListener(new ElaborationGroupListener());
        jList1.setCellRenderer(new ElaborationRenderer());

        jPanel5.setLayout(borderLayout2);
        jPanel6.setLayout(borderLayout3);
        jPanel7.setLayout(gridBagLayout1);

        jLabel2.setText("service.hpm.view.theme.Parametri");

        jLabel5.setFont(jLabel5.getFont().deriveFont(Font.BOLD, 11));
        jLabel2.setFont(jLabel2.getFont().deriveFont(Font.BOLD, 11));

        jPanel8.setLayout(borderLayout8);

        jPanel9.setLayout(borderLayout5);
        jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel3.setText("service.hpm.view.theme.disponibilitadati");
        jLabel3.setFont(jLabel2.getFont().deriveFont(Font.BOLD, 11));
        jLabel1a.setBorder(BorderFactory.createLoweredBevelBorder());
        jLabel2a.setBorder(BorderFactory.createLoweredBevelBorder());

        jPanel11.setLayout(gridBagLayout2);

        jLabel4.setText("service.hpm.view.theme.ore");
        // Fixed 50-pixel widths keep the hour, date, month and year headings aligned across both
        // cards.
        jLabel4.setPreferredSize(new Dimension(50, jLabel4.getPreferredSize().height));
        jLabel6.setText("service.hpm.view.graph.mese");
        jLabel6.setPreferredSize(new Dimension(50, jLabel6.getPreferredSize().height));
        jLabel7.setText("service.hpm.view.graph.anno");
        jLabel7.setPreferredSize(new Dimension(50, jLabel7.getPreferredSize().height));
        jLabel20.setText("service.hpm.view.graph.data");
        jLabel20.setPreferredSize(new Dimension(50, jLabel20.getPreferredSize().height));
        jLabel8.setText("service.hpm.view.graph.datainizio");
        jLabel8.setFont(jLabel2.getFont().deriveFont(Font.BOLD, 11));
        jLabel8.setPreferredSize(new Dimension(25, jLabel8.getPreferredSize().height));
        jLabel9.setText("service.hpm.view.graph.datafine");
        jLabel9.setFont(jLabel2.getFont().deriveFont(Font.BOLD, 11));
        jLabel9.setPreferredSize(new Dimension(25, jLabel9.getPreferredSize().height));
        jLabel28.setText("service.hpm.view.graph.datainizio");
        jLabel28.setFont(jLabel2.getFont().deriveFont(Font.BOLD, 11));
        jLabel28.setPreferredSize(new Dimension(25, jLabel28.getPreferredSize().height));
        jLabel29.setText("service.hpm.view.graph.datafine");
        jLabel29.setFont(jLabel2.getFont().deriveFont(Font.BOLD, 11));
        jLabel29.setPreferredSize(new Dimension(25, jLabel29.getPreferredSize().height));

        jCheckBox1.setText("check.Bacth");
        jComboBox4.setFont(jComboBox3.getFont());
        jComboBox8.setFont(jComboBox7.getFont());
        // Both pickers refuse an empty selection, because getCurrentDateSelected reads their dates
        // on either card.
        jComboBox4.setEmptySelectionAllowed(false);
        jComboBox8.setEmptySelectionAllowed(false);
        
        jPanel12.setLayout(borderLayout6);
        jLabel1.setText("service.hpm.view.theme.elab");
        jLabel1.setFont(jLabel2.getFont().deriveFont(Font.BOLD, 11));
        jLabel10.setText("service.hpm.view.theme.tipoelab");
        jLabel10.setFont(jLabel2.getFont().deriveFont(Font.BOLD, 11));
        jPanel15.setLayout(gridBagLayout4);
        jPanel4.setLayout(gridBagLayout5);
        jButton1.setText("service.hpm.view.theme.esegui");
        jButton1.setPreferredSize(BUTTON_PREFERRED_SIZE);
        jButton2.setText("service.hpm.view.theme.annulla");
        jButton2.setPreferredSize(BUTTON_PREFERRED_SIZE);
        jPanel3.setLayout(gridBagLayout6);
        jPanel13.setLayout(gridBagLayout7);
        jPanel16.setLayout(gridBagLayout3);
        jPanel8.setBorder(titledBorder6);
        jPanel7.setBorder(titledBorder8);
        jPanel5.setBorder(titledBorder9);
        jPanel6.setBorder(null);
        jPanel6.setPreferredSize(new Dimension(507, 191));
        textFieldInfoElab.setEditable(false);
        jPanel10.setLayout(gridBagLayout8);
        jPanel2.setLayout(gridBagLayout10);
        jPanel17.setLayout(gridBagLayout9);

        jLabel13.setFont(jLabel13.getFont().deriveFont(Font.PLAIN, 16));
        jLabel13.setText(viewMgr.getTitelDataModel());
        jLabel15.setFont(jLabel15.getFont().deriveFont(Font.BOLD, 12));
        jLabel15.setText(entity.getResourceBundle().getString(
                entity.getClass().getName())
                + " " + entity.getName());
        imagePanel = new ImagePanel(img.getImage());
        imagePanel.setPreferredSize(new Dimension(95, 65));
        jPanel19.setLayout(cardLayout1);
        jPanel20.setLayout(gridBagLayout11);
        jPanel14.setLayout(gridBagLayout12);
        jLabel5.setText("service.hpm.view.theme.soglia");
        // The threshold label and field stay disabled until updateElaborationChange finds custom
        // info for the selected elaboration. The initial 0.0 is exactly the value validator
        // reports as zero.
        jLabel5.setEnabled(false);
        jTextField1.setValue(new Double(0.0));
        jTextField1.setPreferredSize(new Dimension(100, 21));
        jTextField1.setEnabled(false);
        //******************* AGGIUNTA PANNELLO IMAGINE *******************************
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);
        // jPanel2 is the header: the image on the left, the title and entity name stacked in
        // jPanel17, and an empty jPanel18 on the right.
        jPanel1.add(jPanel2, BorderLayout.NORTH);
        jPanel2.add(jPanel17, new GridBagConstraints(1, 0, 1, 1, 0.4, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel2.add(imagePanel, new GridBagConstraints(0, 0, 1, 1, 0.3, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0), 0, 0));
        this.jPanel17.add(jLabel13, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        this.jPanel17.add(jLabel15, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 10, 5), 0, 0));
        //**********************************
        jPanel2.add(jPanel18, new GridBagConstraints(2, 0, 1, 1, 0.3, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // jPanel3 holds the two columns. The left column jPanel6 stacks the parameter choice
        // (jPanel7) over the period box (jPanel8).
        jPanel1.add(jPanel3, BorderLayout.CENTER);
        jPanel6.add(jPanel7, BorderLayout.NORTH);
        jPanel7.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        jPanel7.add(jComboBox1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel6.add(jPanel8, BorderLayout.CENTER);

        // jPanel9 shows the availability heading, with the first and last available dates side by
        // side, above the card panel.
        jPanel9.add(jLabel3, BorderLayout.NORTH);
        jPanel9.add(jPanel10, BorderLayout.CENTER);
        jPanel10.add(jLabel2a, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        jPanel8.add(jPanel19, BorderLayout.CENTER);
        // These names are the keys that CardLayout.show uses in updateTimeFilter.
        jPanel19.add(jPanel11, "jPanel11");
        jPanel19.add(jPanel20, "jPanel20");

        jPanel8.add(jPanel9, BorderLayout.NORTH);
        // Date card: rows 1 and 2 are start and end, with the hour combo in column 1 and the day
        // picker in column 2.
        jPanel11.add(jLabel8, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.3
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        jPanel11.add(jLabel4, new GridBagConstraints(1, 0, 1, 1, 0.4, 0.3
                , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        jPanel11.add(jLabel20, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.3
                , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        jPanel11.add(jLabel9, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.3
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        jPanel11.add(jComboBox4, new GridBagConstraints(2, 1, 1, 1, 0.5, 0.3
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
        jPanel11.add(jComboBox3, new GridBagConstraints(1, 1, 1, 1, 0.4, 0.3
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
        jPanel11.add(jComboBox7, new GridBagConstraints(1, 2, 1, 1, 0.4, 0.3
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
        jPanel11.add(jComboBox8, new GridBagConstraints(2, 2, 1, 1, 0.5, 0.3
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));

        // Month/year card: the same rows, with the month combo in column 1 and the year combo in
        // column 2.
        jPanel20.add(jLabel28, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.3
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        jPanel20.add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.19, 0.3
                , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        jPanel20.add(jLabel7, new GridBagConstraints(2, 0, 1, 1, 0.51, 0.3
                , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 0), 0, 0));
        jPanel20.add(jLabel29, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.3
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
        jPanel20.add(jComboBox6, new GridBagConstraints(2, 1, 1, 1, 0.51, 0.3
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
        jPanel20.add(jComboBox5, new GridBagConstraints(1, 1, 1, 1, 0.19, 0.3
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
        jPanel20.add(jComboBox9, new GridBagConstraints(1, 2, 1, 1, 0.19, 0.3
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
        jPanel20.add(jComboBox10, new GridBagConstraints(2, 2, 1, 1, 0.51, 0.3
                , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
        jPanel1.add(jPanel4, BorderLayout.SOUTH);


        // Execute handler. validator returns null or a message key. Any key except the
        // zero-threshold one stops execution with a notice; the zero-threshold key asks for
        // confirmation and continues only on a yes answer.
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String resultValidation = validator();
                if (resultValidation != null)
                {
                    if (!resultValidation.equals("service.hpm.rt.validation.error.overthresholdszero"))
                    {
                        JOptionPane.showMessageDialog(HPMThemeView.this, i18n
                                .getString(resultValidation), i18n
                                .getString("title.ApplicationName"),
                                JOptionPane.INFORMATION_MESSAGE);
                        return;
                    }
                    else
                    {
                        int res = JOptionPane.showConfirmDialog(HPMThemeView.this, i18n
                                .getString(resultValidation), i18n
                                .getString("title.ApplicationName"),
                                JOptionPane.YES_NO_OPTION);
                        // With YES_NO_OPTION a yes answer returns YES_OPTION, which has the same
                        // value as OK_OPTION, so this test lets a yes through.
                        if (res != JOptionPane.OK_OPTION)
                        {
                            return;
                        }
                    }
                }

                // The current choices are stored in the shared static field before either path
                // runs, so a later view can restore them through setDefaultSelections.
                HPMThemeService.defaultSelection = getDefaultSelections();
                if (jCheckBox1.isSelected())
                {
                    // invio al batch
                    try
                    {
                        // Batch path: the wait cursor covers the remote scheduling call. On
                        // success the job list is refreshed so the new job appears.
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        viewMgr.buildBatchResponse();
                        JOptionPane.showMessageDialog(HPMThemeView.this,
                                getResourceBundle().getString(
                                        "msg.SchedulingJobSuccess"),
                                getResourceBundle().getString(
                                        "title.ApplicationName"),
                                JOptionPane.INFORMATION_MESSAGE);
                        JobViewManager.getInstance().updateJobList();
                    }
                    catch (RemoteException ex)
                    {
                        // Remote failures and scheduling failures show different messages, but
                        // both are logged as warnings and both fall through to dispose.
                        JOptionPane.showMessageDialog(HPMThemeView.this,
                                getResourceBundle().getString(
                                        "msg.ErrorServiceExecution"),
                                getResourceBundle().getString(
                                        "title.ApplicationName"),
                                JOptionPane.WARNING_MESSAGE);
                        Logger.getLogger("it.bribelia.forefloods").log(
                                Priority.WARN,
                                "Error while call buildResponse()", ex);
                    }
                    catch (JobSchedulingException ex)
                    {
                        JOptionPane.showMessageDialog(HPMThemeView.this,
                                getResourceBundle().getString(
                                        "msg.ErrorSchedulingJob"),
                                getResourceBundle().getString(
                                        "title.ApplicationName"),
                                JOptionPane.WARNING_MESSAGE);
                        Logger.getLogger("it.bribelia.forefloods").log(
                                Priority.WARN,
                                "Error while call buildResponse()", ex);
                    }

                    
                    // The dialog closes after a batch request, whatever its outcome.
                    dispose();
                }
                else
                {
                    // Immediate path: the dialog stays open, so the user can change choices and
                    // run again.
                    viewMgr.buildResult();
                }
            }
        });
        // Cancel closes the dialog without saving the selection.
        jButton2.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });

        // Bottom area: the elaboration description field spans all three columns, above the batch
        // check box and the two buttons.
        jPanel4.add(jCheckBox1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        jPanel4.add(jButton1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
        jPanel4.add(jButton2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        jPanel4.add(textFieldInfoElab, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));


        // Right column: the group label, group combo and elaboration label sit above the scrolling
        // list, with the threshold row underneath.
        jPanel5.add(jPanel16, BorderLayout.NORTH);
        jPanel16.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        jPanel16.add(jComboBox2, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        jPanel16.add(jLabel10, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        jPanel5.add(scrollPane, BorderLayout.CENTER);
        jPanel5.add(jPanel14, BorderLayout.SOUTH);
        jPanel14.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 0), 0, 0));
        jPanel14.add(jTextField1, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 0), 0, 0));
        jPanel13.add(jPanel15, new GridBagConstraints(1, 0, 1, 1, 0.5, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jPanel10.add(jLabel1a, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel3.add(jPanel5, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // The left column gets 20 extra pixels of width and fills vertically, while the right
        // column takes all spare width.
        jPanel3.add(jPanel6, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 20, 0));
    }

    /**
     * Entry point for data. It stores the vectors, derives the available range from the first
     * parameter, fills the hour, month and year combos, loads the parameter and group combos,
     * selects the first elaboration and preselects a default range. An empty parameter vector
     * makes elementAt(0) throw.
     */
    public void setHPMInformation(Vector elaborationGroups, Vector parameter)
    {
        this.elaborationGroups = elaborationGroups;
        this.parameter = parameter;

        Calendar resetMin = Calendar.getInstance();

        // Only the first parameter's range is read here, because a DefaultComboBoxModel built from
        // a vector selects its first element, so range and selection agree at start. Minutes and
        // seconds are zeroed so the bounds match what whole-hour combos can express; milliseconds
        // are kept.
        Date minimumDate = ((Parameter) parameter.elementAt(0)).getMinimumDate();
        resetMin.setTime(minimumDate);
        resetMinSec(resetMin);
        minimumDate = resetMin.getTime();
        Date maximumDate = ((Parameter) parameter.elementAt(0)).getMaximumDate();
        resetMin.setTime(maximumDate);
        resetMinSec(resetMin);
        maximumDate = resetMin.getTime();

        jLabel1a.setText(dateformatter.format(minimumDate));
        jLabel2a.setText(dateformatter.format(maximumDate));

        setTimeComboBox(minimumDate, maximumDate);
        setYearComboBox(minimumDate, maximumDate);

        // default setting: the elaboration selected sets the time combos up, they must be filled first
        jComboBox1.setModel(new DefaultComboBoxModel(parameter));
        // Groups are filtered for the first parameter, the one the combo selects by default.
        // setSelectedIndex(0) fires ElaborationGroupListener to fill jList1, and it needs at least
        // one qualifying group, since selecting index 0 of an empty combo throws.
        jComboBox2.setModel(new DefaultComboBoxModel(
                updateElaborationGroup((Parameter) parameter.elementAt(0))));
        jComboBox2.setSelectedIndex(0);

        // Selects the first elaboration and applies its time filter before the range is positioned
        // below.
        jList1.setSelectedIndex(0);
        updateElaborationChange();

        Calendar defSelMinDate = Calendar.getInstance();
        defSelMinDate.setTime(minimumDate);
        Calendar defSelMaxDate = Calendar.getInstance();
        defSelMaxDate.setTime(maximumDate);

        // se il minimo anno è inferiore al max anno allora setta le date max e
        // min al max anno introdotto
        if (defSelMinDate.get(Calendar.YEAR) < defSelMaxDate.get(Calendar.YEAR))
        {
            // Example: an available range of 2017-05-03 to 2019-08-10 gives a default of
            // 2019-01-01 00:00 to 2019-08-10.
            defSelMaxDate.set(defSelMaxDate.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0);
            selectDateComboBox(minimumDate, maximumDate, defSelMaxDate.getTime(), maximumDate);
            selectTimeComboBox(minimumDate, maximumDate, defSelMaxDate.getTime(), maximumDate);
        }
        else
        {
            // When both ends fall in one year, the null previous dates make both select methods
            // fall back to the full available range.
            selectDateComboBox(minimumDate, maximumDate, null, null);
            selectTimeComboBox(minimumDate, maximumDate, null, null);
        }
    }

    /**
     * Fills the start and end hour combos with "00" to "23" and the start and end month combos
     * with the localized short month names.
     */
    private void setTimeComboBox(Date minDate, Date maxDate)
    {
        String zero = "0";
        for (int i = 0; i < ore.length; i++)
        {
            // From 10 on the numbers already have two digits, so the "0" padding is dropped: index
            // 9 gives "09", index 10 gives "10".
            if (i == 10)
                zero = "";
            ore[i] = zero + i;
        }
        jComboBox3.setModel(new DefaultComboBoxModel(ore));
        jComboBox7.setModel(new DefaultComboBoxModel(ore));

        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.getDefault());
        String[] months = dateFormatSymbols.getShortMonths();
        // getShortMonths returns thirteen entries, the last of them empty for twelve-month
        // calendars. Copying all but the last leaves the twelve real months.
        mesi = new String[months.length - 1];
        System.arraycopy(months, 0, mesi, 0, mesi.length);

        jComboBox5.setModel(new DefaultComboBoxModel(mesi));
        jComboBox9.setModel(new DefaultComboBoxModel(mesi));

    }

    /**
     * Builds one label per calendar year between the two dates, inclusive: 2018 and 2020 give
     * {"2018", "2019", "2020"}. The new models select the first year, so callers reselect
     * afterwards.
     */
    private void setYearComboBox(Date minDate, Date maxDate)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minDate);
        int dateMin = calendar.get(Calendar.YEAR);
        calendar.setTime(maxDate);
        int dateMax = calendar.get(Calendar.YEAR);

        anno = new String[dateMax - dateMin + 1];
        for (int i = dateMin; i <= dateMax; i++)
        {
            anno[i - dateMin] = "" + i;
        }
        jComboBox6.setModel(new DefaultComboBoxModel(anno));
        jComboBox10.setModel(new DefaultComboBoxModel(anno));
    }

    /**
     * Shows the card and enables the combos that fit the elaboration's time filter. The range
     * currently shown is carried into the card being shown, so the user's choice survives the
     * switch.
     */
    private void updateTimeFilter(boolean hour, boolean day, boolean mount, boolean year,
            Elaboration elab)
    {
        // The range is read before the card switch, because getCurrentDateSelected picks its
        // reading by which card is visible.
        Calendar[] dateSelected = getCurrentDateSelected();
        // Only month and year granularity, with no hour and no day, uses the month/year card.
        // Every other mix, including the all-false disabled filter, uses the date card with the
        // unused controls greyed out.
        if (!hour && !day && (mount || year))
        {
            // yearPanel
            selectTimeComboBox(dateSelected[0].getTime(), dateSelected[1].getTime(), null, null);
            ((CardLayout) jPanel19.getLayout()).show(jPanel19, "jPanel20");
        }
        else
        {
            // datepicker
            selectDateComboBox(((Parameter) jComboBox1.getSelectedItem()).getMinimumDate(),
                    ((Parameter) jComboBox1.getSelectedItem()).getMaximumDate(), dateSelected[0].getTime(), dateSelected[1].getTime());
            ((CardLayout) jPanel19.getLayout()).show(jPanel19, "jPanel11");
        }

        // The start and end controls of the same unit are always enabled together.
        jComboBox3.setEnabled(hour);
        jComboBox7.setEnabled(hour);
        jComboBox4.setEnabled(day);
        jComboBox8.setEnabled(day);
        jComboBox5.setEnabled(mount);
        jComboBox9.setEnabled(mount);
        jComboBox6.setEnabled(year);
        jComboBox10.setEnabled(year);
        // A year-locked elaboration keeps the end year fixed, and validator skips every date check
        // for it.
        if (viewMgr.isElaborationYearLock(elab))
            jComboBox10.setEnabled(false);
    }

    /**
     * Installs fresh selection models on both day pickers, bounded by minDate and maxDate. It then
     * selects the previous start and end days when they lie strictly inside those bounds, and
     * otherwise the bound itself. Example: bounds 2019-01-01 to 2019-06-30 with a previous end of
     * 2019-07-15 select 2019-06-30 as the end.
     */
    private void selectDateComboBox(Date minDate, Date maxDate, Date prevMinDate, Date prevMaxDate)
    {
        DefaultDateSelectionModel minAvvailableDateModel = new DefaultDateSelectionModel();
        minAvvailableDateModel.setMinimumAllowed(minDate);
        minAvvailableDateModel.setMaximumAllowed(maxDate);
        minAvvailableDateModel.setAnchorSelectionDate(minDate);
        jComboBox4.setDateSelectionModel(minAvvailableDateModel);
        
        // A previous date equal to a bound fails the strict tests but falls back to that same
        // bound, so the result does not change.
        if (prevMinDate != null && prevMinDate.after(minDate) && prevMinDate.before(maxDate))
        {
            jComboBox4.setSelectedDate(prevMinDate);
        }
        else
        {
            jComboBox4.setSelectedDate(minDate);
        }
                
        DefaultDateSelectionModel maxAvvailableDateModel = new DefaultDateSelectionModel();
        maxAvvailableDateModel.setMinimumAllowed(minDate);
        maxAvvailableDateModel.setMaximumAllowed(maxDate);
        maxAvvailableDateModel.setAnchorSelectionDate(minDate);
        jComboBox8.setDateSelectionModel(maxAvvailableDateModel);
        
        if (prevMaxDate != null && prevMaxDate.before(maxDate) && prevMaxDate.after(minDate))
        {
            jComboBox8.setSelectedDate(prevMaxDate);
        }
        else
        {
            jComboBox8.setSelectedDate(maxDate);
        }
      
    }

    /**
     * Called when the parameter changes. It rebounds the pickers, availability labels and year
     * list to the new parameter's range, keeping the user's range where it still fits.
     */
    private void updateSelectTimeComboBox()
    {
        // The selection is read before setYearComboBox replaces the year models, since that resets
        // the year combos that the month/year card reads.
        Calendar[] selectedData = getCurrentDateSelected();
        Calendar[] paramDate = getParameterDateMinMax();
        // Trimmed to whole hours, like the bounds set in setHPMInformation.
        resetMinSec(paramDate[0]);
        resetMinSec(paramDate[1]);
        selectDateComboBox(paramDate[0].getTime(), paramDate[1].getTime(), selectedData[0].getTime(), selectedData[1].getTime());
        jLabel1a.setText(dateformatter.format(paramDate[0].getTime()));
        jLabel2a.setText(dateformatter.format(paramDate[1].getTime()));
        setYearComboBox(paramDate[0].getTime(), paramDate[1].getTime());
        selectTimeComboBox(paramDate[0].getTime(), paramDate[1].getTime(), 
                selectedData[0].getTime(), selectedData[1].getTime());
    }

    /**
     * Sets the hour, month and year combos from a start and an end, taken from the previous dates
     * when they are valid and from the bounds otherwise. prevMaxDate must be non-null whenever
     * prevMinDate is, because the start is tested against it.
     */
    private void selectTimeComboBox(Date minDate, Date maxDate, Date prevMinDate, Date prevMaxDate)
    {
     
        Calendar calendarMin = Calendar.getInstance();
        Calendar calendarMax = Calendar.getInstance();
        Date date1 = new Date();
        Date date2 = new Date();
        // The start must be after minDate and before the previous end; the end must be before
        // maxDate and after minDate. Example: bounds 2019-01-01 to 2019-06-30 with a previous
        // range of 2019-03-05 to 2019-02-01 keep the end but reset the start to 2019-01-01.
        if (prevMinDate != null && prevMinDate.after(minDate) && prevMinDate.before(prevMaxDate))
        {
            date1 = prevMinDate;
        }
        else
        {
            date1 = minDate;
        }
        if (prevMaxDate != null && prevMaxDate.before(maxDate) && prevMaxDate.after(minDate))
        {
            date2 = prevMaxDate;
        }
        else
        {
            date2 = maxDate;
        }

        calendarMin.setTime(date1);
        calendarMax.setTime(date2);
        // Hour and month are set by index, which works because ore and mesi are in hour order and
        // calendar-month order.
        jComboBox3.setSelectedIndex(calendarMin.get(Calendar.HOUR_OF_DAY));
        
        jComboBox5.setSelectedIndex(calendarMin.get(Calendar.MONTH));
        // The year is set by label. A year that is not in anno leaves the current choice, because
        // an uneditable JComboBox ignores unknown items.
        jComboBox6.setSelectedItem(Integer.toString(calendarMin.get(Calendar.YEAR)));

   
        jComboBox7.setSelectedIndex(calendarMax.get(Calendar.HOUR_OF_DAY));
        
        jComboBox9.setSelectedIndex(calendarMax.get(Calendar.MONTH));
        jComboBox10.setSelectedItem(Integer.toString(calendarMax.get(Calendar.YEAR)));
    }

    // opertazioni a fine fase RT
    // **************************************************************
    void setDefaultSelections(Hashtable selection)
    {
        // check on parameters
        boolean found = false;
        // Restores a Hashtable produced by getDefaultSelections, starting with the parameter,
        // matched by id. Selecting it fires ParameterListener, which refilters the groups.
        for (int i = 0; i < parameter.size(); i++)
        {
            if (((Parameter) parameter.elementAt(i)).getId().equals(
                    (String) selection.get(DEFAULT_SELECTION_PARAMETER)))
            {
                jComboBox1.setSelectedItem(((Parameter) parameter.elementAt(i)));
                found = true;
                break;
            }
        }

        // If the parameter is no longer offered, nothing else is restored and the view keeps its
        // current choices.
        if (!found)
        {
            return;
        }

        // check on elaboration group
        found = false;
        // The elaboration is searched in every group, not only in those filtered for the
        // parameter. Selecting its group fires ElaborationGroupListener, which refills jList1
        // before setSelectedValue picks the elaboration there.
        for (int i = 0; i < elaborationGroups.size(); i++)
        {
            Enumeration e = ((ElaborationGroup) elaborationGroups.elementAt(i)).elaborationList();
            while (e.hasMoreElements())
            {
                Elaboration elab = (Elaboration) e.nextElement();
                if (elab.getId().equals((String) selection.get(DEFAULT_SELECTION_ELABORATION)))
                {
                    jComboBox2.setSelectedItem(elaborationGroups.elementAt(i));
                    jList1.setSelectedValue(elab, true);
                    updateElaborationChange();
                    found = true;
                    break;
                }
            }

            // Once the inner loop has found a match, this also leaves the group loop.
            if (found)
            {
                break;
            }
        }

        // If no group holds the saved elaboration id, the first listed elaboration is chosen
        // instead.
        if (!found)
        {
            jList1.setSelectedIndex(0);
            updateElaborationChange();
        }

        // Dates are restored last, after the elaboration has picked the card and enabled the
        // controls. Both date entries must be Calendars; the threshold and group id entries are
        // not read.
        Calendar[] parameterDate = getParameterDateMinMax();
        selectDateComboBox(parameterDate[0].getTime(), parameterDate[1].getTime(), ((Calendar) selection.get(DEFAULT_SELECTION_MINDATE)).getTime(), ((Calendar) selection.get(DEFAULT_SELECTION_MAXDATE)).getTime());
        selectTimeComboBox(parameterDate[0].getTime(), parameterDate[1].getTime(), 
                ((Calendar) selection.get(DEFAULT_SELECTION_MINDATE)).getTime(),
                ((Calendar) selection.get(DEFAULT_SELECTION_MAXDATE)).getTime());
    }

    /**
     * Snapshots the current choices under the DEFAULT_SELECTION keys. It needs a selected
     * parameter, group and elaboration, since each is cast and asked for its id. The dates are the
     * two Calendars from getCurrentDateSelected, and the threshold is the field's value as a
     * Double.
     */
    Hashtable getDefaultSelections()
    {
        Hashtable selection = new Hashtable();
        selection.put(DEFAULT_SELECTION_PARAMETER,
                ((Parameter) jComboBox1.getSelectedItem()).getId());
        selection.put(DEFAULT_SELECTION_ELABORATIONGROUP,
                ((ElaborationGroup) jComboBox2.getSelectedItem()).getId());
        selection.put(DEFAULT_SELECTION_ELABORATION, ((Elaboration) jList1.getSelectedValue())
                .getId());
        Calendar[] dateSelected = getCurrentDateSelected();
        selection.put(DEFAULT_SELECTION_MINDATE, dateSelected[0]);
        selection.put(DEFAULT_SELECTION_MAXDATE, dateSelected[1]);
        selection.put(DEFAULT_SELECTION_THRESHOLD, new Double(((Number) jTextField1.getValue())
                .doubleValue()));
        return selection;
    }

    // **************************************************************

    private Vector updateElaborationGroup(Parameter selectedParameter)
    {
        // Keeps, in their original order, only the groups that have at least one elaboration
        // available for the parameter. setHPMInformation and ParameterListener use the result as
        // the group combo's model.
        Vector enabledElementGroup = new Vector();
        for (int i = 0; i < elaborationGroups.size(); i++)
        {
            if ((updateElaborationList(selectedParameter, (ElaborationGroup) elaborationGroups.elementAt(i))).hasMoreElements())
            {
                enabledElementGroup.add(elaborationGroups.elementAt(i));
            }
        }

        return enabledElementGroup;
    }

    /**
     * Returns the group's elaborations for which isAvailableFor(selectedParameter) is true, in
     * group order. An empty enumeration marks the group as unusable for that parameter.
     */
    private Enumeration updateElaborationList(Parameter selectedParameter,
            ElaborationGroup selectedElaborationGroup)
    {
        // keep only the elaborations available for the selected parameter
        Vector enabledElement = new Vector();
        Enumeration e = selectedElaborationGroup.elaborationList();
        while (e.hasMoreElements())
        {
            Elaboration simpleElab = (Elaboration) e.nextElement();
            if (simpleElab.isAvailableFor(selectedParameter))
            {
                enabledElement.addElement(simpleElab);
            }
        }

        return enabledElement.elements();
    }

    /**
     * Zeroes minutes and seconds but keeps the hour and milliseconds, so 14:37:12 becomes
     * 14:00:00.
     */
    private void resetMinSec(Calendar calendar)
    {
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    /**
     * Turns the visible card into a start and an end Calendar. On the date card, each one is the
     * picker's date with its hour replaced by the hour combo's index. On the month/year card, each
     * is built from the year, month and hour combos, with the day taken from the hidden picker.
     */
    Calendar[] getCurrentDateSelected()
    {
        Calendar[] dateSelected = new Calendar[2];
        dateSelected[0] = Calendar.getInstance();
        dateSelected[1] = Calendar.getInstance();

        // CardLayout hides the card that is not shown, so visibility tells which controls are
        // current.
        if (jPanel11.isVisible())
        {
            dateSelected[0].setTime(jComboBox4.getSelectedDate());
            dateSelected[0].set(Calendar.HOUR_OF_DAY, jComboBox3.getSelectedIndex());
            dateSelected[1].setTime(jComboBox8.getSelectedDate());
            dateSelected[1].set(Calendar.HOUR_OF_DAY, jComboBox7.getSelectedIndex());

        }
        else
        {
            Calendar minDayCalendar = Calendar.getInstance();
            minDayCalendar.setTime(jComboBox4.getSelectedDate());
            Calendar maxDayCalendar = Calendar.getInstance();
            maxDayCalendar.setTime(jComboBox8.getSelectedDate());
            // Built at day 1 first, so the month's real length is known before the day is set. The
            // hour combo keeps the value last set by selectTimeComboBox even while disabled.
            dateSelected[0].set(Integer.parseInt((String) jComboBox6.getSelectedItem()),
                    jComboBox5.getSelectedIndex(), 1,
                    jComboBox3.getSelectedIndex(), 0, 0);
            // the day of the hidden picker, within the month chosen
            dateSelected[0].set(Calendar.DAY_OF_MONTH, Math.min(minDayCalendar.get(Calendar.DAY_OF_MONTH),
                    dateSelected[0].getActualMaximum(Calendar.DAY_OF_MONTH)));
            dateSelected[1].set(Integer.parseInt((String) jComboBox10.getSelectedItem()),
                    jComboBox9.getSelectedIndex(), 1,
                    jComboBox7.getSelectedIndex(), 0, 0);
            // Example: the end picker says day 31 and the end combos say February 2021, whose
            // actual maximum is 28, so the end day becomes 28.
            dateSelected[1].set(Calendar.DAY_OF_MONTH, Math.min(maxDayCalendar.get(Calendar.DAY_OF_MONTH),
                    dateSelected[1].getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        return dateSelected;
    }

    /**
     * Returns the selected parameter's available bounds as new, untrimmed Calendars. Callers that
     * compare them with whole hours call resetMinSec on them first.
     */
    Calendar[] getParameterDateMinMax()
    {
        Calendar[] parameterMinMax = new Calendar[2];
        parameterMinMax[0] = Calendar.getInstance();
        parameterMinMax[1] = Calendar.getInstance();
        parameterMinMax[0].setTime(((Parameter) jComboBox1.getSelectedItem()).getMinimumDate());
        parameterMinMax[1].setTime(((Parameter) jComboBox1.getSelectedItem()).getMaximumDate());
        return parameterMinMax;
    }

    /**
     * Returns null when the choices can run, and otherwise the message key of the first failing
     * check. The order is: zero threshold, missing elaboration, year lock (which skips all later
     * checks), start after end, range outside the parameter's bounds, and more than one year for
     * hourly elaborations.
     */
    private String validator()
    {
        Calendar[] dateSelected = getCurrentDateSelected();
        Calendar[] parameterMinMax = getParameterDateMinMax();
        // Only the lower bound is trimmed. Example: a minimum of 08:45 becomes 08:00, so a start
        // of 08:00 picked from the hour combo is not reported as out of range.
        resetMinSec(parameterMinMax[0]);

        if (jTextField1.isEnabled())
        {
            try
            {
                // Pushes any typed text into the value first. Text that does not parse leaves the
                // last committed value, which is what gets tested.
                jTextField1.commitEdit();
            }
            catch (ParseException e)
            {}
            // A threshold of exactly zero is reported first, and the execute handler treats it as
            // a question rather than an error.
            if (((Number) jTextField1.getValue()).doubleValue() == 0)
            {
                return "service.hpm.rt.validation.error.overthresholdszero";
            }
        }

        if (jList1.getSelectedValue() == null)
            return "service.hpm.rt.validation.error.NoElaboration";

        if (viewMgr.isElaborationYearLock((Elaboration) jList1.getSelectedValue()))
        {
            return null;
        }

        if (dateSelected[0].after(dateSelected[1]))
            return "service.hpm.rt.validation.error.DatemaxMinoreDatemin";

        if (dateSelected[0].before(parameterMinMax[0])
                || dateSelected[1].after(parameterMinMax[1]))
            return "service.hpm.rt.validation.error.DateOutOfRange";

        // Hourly elaborations are limited to one year. A start of 2020-03-01 10:00 allows an end
        // up to 2021-03-01 10:00; an end of 11:00 on that day is rejected.
        if (((Elaboration) jList1.getSelectedValue()).getTimeFilter() == Elaboration.TIME_FILTER_HOUR)
        {
            Calendar oneYearValidate = Calendar.getInstance();
            oneYearValidate.setTime(dateSelected[0].getTime());
            oneYearValidate.add(Calendar.YEAR, 1);
            if (oneYearValidate.before(dateSelected[1]))
                return "service.hpm.rt.validation.error.oneYearOutOfRange";
        }
        return null;
    }

    /**
     * Shows the progress dialog from the inherited overload at this view's width under a wait
     * cursor, which is restored once setVisible returns.
     */
    void showProgressDialog(ActionListener listener)
    {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        JDialog dialog = showProgressDialog(listener, getWidth());
        dialog.setVisible(true);
        setCursor(null);
    }

    /**
     * Keeps the current height and fixes the width at 550 pixels.
     */
    public void setPreferredDimension()
    {
        setSize(550, getHeight());
    }

    /**
     * Builds the bundle once, from the named base and the superclass bundle. Every later call, on
     * any instance, gets the cached static copy.
     */
    public ResourceBundle getResourceBundleImpl()
    {
        if (i18n != null)
            return i18n;

        i18n = new SimpleResourceBundle("it.bribelia.services.hpm.frontend.resources.frontend",
                super.getResourceBundleImpl(), getClass().getClassLoader());
        return i18n;
    }

    /**
     * Reacts to a new elaboration. It shows the description in the info field, then maps the time
     * filter to the controls: hourly enables hour, day, month and year; daily drops hour; monthly
     * keeps month and year; yearly keeps only year; disabled turns all off. A filter value that
     * matches no case leaves the time controls as they were.
     */
    void updateElaborationChange()
    {
        Elaboration elabSelected = (Elaboration) jList1.getSelectedValue();
        if (elabSelected == null)
            return;
        textFieldInfoElab.setText(elabSelected.getDescription());
        textFieldInfoElab.setToolTipText(elabSelected.getDescription());
        // enables hour, day, month and year selection according to the time filter
        switch (elabSelected.getTimeFilter())
        {
            case Elaboration.TIME_FILTER_DISABLED:
                updateTimeFilter(false, false, false, false, elabSelected);
                break;
            case Elaboration.TIME_FILTER_HOUR:
                updateTimeFilter(true, true, true, true, elabSelected);
                break;
            case Elaboration.TIME_FILTER_DAY:
                updateTimeFilter(false, true, true, true, elabSelected);
                break;
            case Elaboration.TIME_FILTER_MONTH:
                updateTimeFilter(false, false, true, true, elabSelected);
                break;
            case Elaboration.TIME_FILTER_YEAR:
                updateTimeFilter(false, false, false, true, elabSelected);
                break;
        }

        // Custom info from the service both enables the threshold field and supplies the key of
        // its label text. Without it, the field is disabled and the label keeps its last text.
        HPMThemeService.CustomElabInfo elabInfo = viewMgr.getCustomElabInfo(elabSelected.getId());
        jLabel5.setEnabled(elabInfo != null);
        jTextField1.setEnabled(elabInfo != null);
        if (elabInfo != null)
            jLabel5.setText(i18n.getString(elabInfo.labelIn));
    }

    /**
     * Forwards every list selection event to updateElaborationChange, without checking whether the
     * value is still adjusting.
     */
    class ElaborationListSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent event)
        {
            updateElaborationChange();
        }
    }

    /**
     * Refills jList1 with the chosen group's elaborations that are available for the selected
     * parameter, then selects the first. With an empty result, setSelectedIndex(0) selects nothing
     * and updateElaborationChange returns on the null selection.
     */
    class ElaborationGroupListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event) throws NullPointerException
        {
            DefaultListModel model = new DefaultListModel();
            model.removeAllElements();

            Enumeration en = updateElaborationList((Parameter) jComboBox1.getSelectedItem(),
                    (ElaborationGroup) ((JComboBox) event.getSource()).getSelectedItem());
            while (en.hasMoreElements())
            {
                model.addElement(en.nextElement());
            }
            jList1.setModel(model);
            jList1.setSelectedIndex(0);
            updateElaborationChange();
        }
    }

    /**
     * Rebuilds the group combo for the new parameter. It keeps the previous group and elaboration
     * when that group still qualifies, otherwise falls back to the first group or to an empty
     * list, and finally rebounds the dates.
     */
    class ParameterListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event) throws NullPointerException
        {
            // Captured before setModel replaces the group model and its selection.
            Object selectedElaboration = jList1.getSelectedValue();
            Object selectedElaborationGroup = jComboBox2.getSelectedItem();

            Vector elabGroup = updateElaborationGroup((Parameter) jComboBox1.getSelectedItem());
            jComboBox2.setModel(new DefaultComboBoxModel(elabGroup));

            if (elabGroup.contains(selectedElaborationGroup))
            {
                // Reselecting the group fires ElaborationGroupListener, which refills the list;
                // the old elaboration is then picked again by value.
                jComboBox2.setSelectedItem(selectedElaborationGroup);
                jList1.setSelectedValue(selectedElaboration, true);
                updateElaborationChange();
            }
            else
            {
                if (elabGroup.size() > 0)
                {
                    jComboBox2.setSelectedIndex(0);
                }
                else
                {
                    // With no qualifying group, the list is emptied directly, because no group
                    // selection is left to fire the listener.
                    jList1.setModel(new DefaultListModel());
                }
            }

            // Runs in every branch, so the pickers and year list follow the new parameter's
            // available range.
            updateSelectTimeComboBox();
        }
    }

    /**
     * Shows a Parameter by its name, so every item in jComboBox1 must be a Parameter.
     */
    class ParameterRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
        {
            JLabel currentLabel = (JLabel) super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
            currentLabel.setText(((Parameter) value).getName());
            return currentLabel;
        }
    }

    class ElaborationGroupRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
        {
            JLabel currentLabel = (JLabel) super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
            // A combo box renders its closed display with a null value when nothing is selected,
            // which happens when no group qualifies for the parameter.
            if (value == null)
                currentLabel.setText("");
            else
                currentLabel.setText(((ElaborationGroup) value).getName());
            return currentLabel;
        }
    }

    /**
     * Shows an Elaboration by its name, so every item in jList1 must be an Elaboration.
     */
    class ElaborationRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus)
        {
            JLabel currentLabel = (JLabel) super.getListCellRendererComponent(list, value, index,
                    isSelected, cellHasFocus);
            currentLabel.setText(((Elaboration) value).getName());
            return currentLabel;
        }
    }
}
