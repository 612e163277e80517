/*
 * A non-resizable dialog that shows a service icon, a service name label, an info line and a
 * bordered grid with one "label : value" row for each entry of the labels vector, plus a close
 * button. The constructor stores its arguments and then calls jbInit, which builds every panel
 * from those stored fields, and then pack sizes the window. jbInit stacks three panels vertically
 * in a BorderLayout: the icon and text panel at the top, the entity grid in the middle and the
 * button panel at the bottom. Pressing the close button, or the dialog's own close control,
 * disposes the dialog.
 */
package it.bribelia.services.info.frontend;

import com.terraria.util.SimpleResourceBundle;

import it.bribelia.frontend.ServiceDataModel;
import it.bribelia.frontend.ServiceReport;
import it.bribelia.frontend.ui.ServiceView;
import it.bribelia.util.ui.BaseDialog;
import it.bribelia.util.ui.ImagePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class SimpleInfoView
    extends BaseDialog
    implements ServiceView
{
  public SimpleInfoView(Frame parent, String geoEntity, String info, Vector labels,
                        Hashtable data)
  {
    super(parent, false);
    // These assignments must come before jbInit, because the row loop reads labels and data and
    // the info label reads infoText. The title receives geoEntity as its only argument.
    this.sourceGeoEntity = geoEntity;
    this.labels = labels;
    this.data = data;
    this.infoText = info;

    this.setTitle("service.info.Title", new Object[] {geoEntity});
    // pack runs after jbInit so that the preferred size covers the rows that were built. For
    // example, five labels give a grid five rows tall.
    jbInit();
    pack();
    System.out.println("");
  }

  public ServiceDataModel getDataModel()
  {
    throw new UnsupportedOperationException("Method getDataModel() not yet implemented.");
  }

  public ServiceReport getReport()
  {
    throw new UnsupportedOperationException("Method getReport() not yet implemented.");
  }

  public int maxWidth = 0;

  Border etchedBorder;
  BorderLayout borderLayout = new BorderLayout();
  JPanel infoPanel = new JPanel();
  JPanel dynamicPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JButton okButton = new JButton();
  FontMetrics fontMetrics = null;
  /** The labels. */
  Vector labels;
  /** The info text. */
  protected String infoText;

  /**
   * Holds the entity name passed to the constructor. In the shown code it is used only as the
   * title argument.
   */
  protected String sourceGeoEntity;
  /** The data. */
  Hashtable data;

  /**
   * An 8-pixel empty margin is placed around the whole content panel.
   */
  Border paddingBorder = BorderFactory.createEmptyBorder(8, 8, 8, 8);
  TitledBorder entityTitledBorder;
  JLabel serviceLabel = new JLabel();
  JLabel infoLabel = new JLabel();
  JTable dataTable;
  /** The service icon. */
  ImagePanel imagePanel = new ImagePanel(Toolkit.getDefaultToolkit().createImage(
      SimpleInfoView.class.getResource("resources/icon.png")).getScaledInstance(48, 45, Image.SCALE_DEFAULT));

  GridBagLayout buttonPanelLayout = new GridBagLayout();
  GridBagLayout infoPanelLayout = new GridBagLayout();
  GridBagLayout dynamicPanelLayout = new GridBagLayout();

  JPanel entityPanel = new JPanel();

  boolean layoutDone = false;

  /**
   * Static, so the bundle is built once and then shared by every instance of this dialog.
   */
  private static SimpleResourceBundle i18n = null;

  /**
   * Builds the bundle on the first call from the named base name, passing the superclass's bundle
   * and this class's loader. Later calls return the cached object, so the superclass bundle seen
   * by the first instance is the one every later instance gets.
   */
  public ResourceBundle getResourceBundleImpl()
  {
    if (i18n != null) {
      return i18n;
    }
    i18n = new SimpleResourceBundle("it.bribelia.services.info.frontend.resources.frontend",
                                      super.getResourceBundleImpl(),
                                      getClass().getClassLoader());
    return i18n;
  }

  private void jbInit()
  {
    JPanel rootPanel = new JPanel();

    rootPanel.setBorder(paddingBorder);
    // A white highlight over a mid-grey shadow gives the etched frame used by the entity panel's
    // titled border.
    etchedBorder = BorderFactory.createEtchedBorder(Color.white,
                                                    new Color(134, 134, 134));
    entityTitledBorder = new TitledBorder(etchedBorder,
                                          "service.info.BorderTitle1");

    okButton.setMinimumSize(new Dimension(110, 27));
    okButton.setPreferredSize(com.terraria.swing.BaseDialog.BUTTON_PREFERRED_SIZE);
    okButton.setText("button.Close");
    okButton.addActionListener(new BaseInfoView_okButton_actionAdapter(this));

    infoPanel.setMinimumSize(new Dimension(235, 58));
    infoPanel.setOpaque(true);

    this.setDefaultCloseOperation(SimpleInfoView.DISPOSE_ON_CLOSE);

    serviceLabel.setFont(serviceLabel.getFont().deriveFont(Font.PLAIN, (float) 20.0));
    infoLabel.setFont(infoLabel.getFont().deriveFont(Font.PLAIN, (float) 20.0));

    entityPanel.setOpaque(true);
    entityPanel.setLayout(new GridBagLayout());
    // one row per label: "label : value"
    for (int i = 0; i < labels.size(); i++) {
      // Row i holds three cells: column 0 has the label in 14-point bold, column 1 has a colon and
      // column 2 has the value. An empty labels vector produces no rows, so only the titled border
      // is shown.
      JLabel label = new JLabel( (String) labels.elementAt(i));
      label.setFont(label.getFont().deriveFont(Font.BOLD, (float) 14.0));
      entityPanel.add(label,
                      new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 2, 0, 5), 0, 5));
      label = new JLabel(":");
      // Only the colon in the last row gets a 5-pixel bottom inset, which keeps a gap above the
      // border. With three labels, only i == 2 gets it.
      int bottomInset = (i == labels.size() - 1) ? 5 : 0;
      entityPanel.add(label,
                      new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.CENTER,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 2, bottomInset, 2), 0, 5));
      // The label string itself is the key into data. A missing key makes get return null, so that
      // value cell shows no text.
      label = new JLabel( (String) data.get(labels.elementAt(i)));
      entityPanel.add(label,
                      new GridBagConstraints(2, i, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 5, 0, 2), 0, 5));
    }

    buttonPanel.setOpaque(true);
    buttonPanel.setLayout(buttonPanelLayout);
    infoPanel.setLayout(infoPanelLayout);
    dynamicPanel.setLayout(dynamicPanelLayout);

    entityPanel.setBorder(entityTitledBorder);

    this.serviceLabel.setText("service.info.Name");
    this.infoLabel.setText(infoText);

    borderLayout.setHgap(5);
    borderLayout.setVgap(5);
    // Making the close button the default button lets Enter close the dialog.
    getRootPane().setDefaultButton(okButton);
    rootPanel.setLayout(borderLayout);
    buttonPanel.add(okButton, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 2), 0, 0));
    // The icon spans grid rows 0 and 1, so the service name and the info text stack to its right
    // in column 1.
    infoPanel.add(imagePanel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
                                                  GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 5),
                                                  45, 48));
    infoPanel.add(serviceLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 5), 70, 0));
    infoPanel.add(infoLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 5), 70, 0));
    dynamicPanel.add(entityPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.EAST, GridBagConstraints.BOTH,
        new Insets(0, 0, 0, 0), 0, 0));

    rootPanel.add(infoPanel, BorderLayout.NORTH);
    rootPanel.add(dynamicPanel, BorderLayout.CENTER);
    rootPanel.add(buttonPanel, BorderLayout.SOUTH);

    this.getContentPane().add(rootPanel, null);
    // Resizing is turned off after the content is added, so the dialog keeps the size that pack
    // computes.
    this.setResizable(false);
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    // dispose releases the window, which matches the DISPOSE_ON_CLOSE setting used for the
    // window's own close control.
    dispose();
  }
}

