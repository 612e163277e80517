/*
 * Modal, undecorated dialog that lets the user choose the time span for the elaboration from a
 * seven-entry list: the last 24 hours, then each of the six previous days labelled by weekday and
 * day of month. A double click on an entry makes the owning service run buildResult and then
 * closes the dialog. The cancel button closes the dialog without running anything. Labels come
 * from a resource bundle that is built once and cached in a static field.
 */
package it.bribelia.services.hpm.frontend.graph;

import com.terraria.util.SimpleResourceBundle;

import it.bribelia.util.ui.BaseDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class HPMExpressView extends BaseDialog {
	/**
	 * Number of list entries, including the last-24-hours entry; it is also used as the visible
	 * row count, so all entries fit.
	 */
	public static final int ELABORATION_DAY = 7;
/**
 * Shared by every instance and filled on first use by getResourceBundleImpl.
 */
private static com.terraria.util.SimpleResourceBundle i18n = null;

  private HPMExpressService viewMgr;

  JLabel selection = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  MouseListener listener;
  JList jList1 = new JList();
  JButton jButton1 = new JButton();
  Border border1;

  public HPMExpressView(HPMExpressService viewMgr, Frame owner) {
    super(owner, true);
    this.viewMgr = viewMgr;
    jbInit();
//		Definizione lista dei giorni validi x il calcolo
    initListSelection();
  }

public HPMExpressView(HPMExpressService viewMgr, Dialog owner) {
        super(owner, true);
        this.viewMgr = viewMgr;
        jbInit();
//		Definizione lista dei giorni validi x il calcolo
        initListSelection();
  }

private void jbInit(){
  JPanel contentPane = new JPanel();
  border1 = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white,
      Color.lightGray, new Color(93, 93, 93), new Color(134, 134, 134));
  contentPane.setBorder(border1);
  setContentPane(contentPane);
  jList1.addMouseListener(listener);
  // Requests to remove a selection are ignored, so a ctrl-click on the selected row does not
  // deselect it.
  jList1.setSelectionModel(new DefaultListSelectionModel() {
        public void removeSelectionInterval(int index0, int index1) {
        // Do nothing
        }
  });

  // Removes the window frame; the bevelled border of the content pane provides the outline
  // instead.
  this.setUndecorated(true);
  selection.setText(getResourceBundle().getString("service.hpm.selectmoment"));
  selection.setFont(selection.getFont().deriveFont(Font.BOLD,11f));


  jButton1.setPreferredSize(BUTTON_PREFERRED_SIZE);
  jButton1.setText("service.hpm.view.graph.annulla");

  jButton1.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      dispose();
    }
  });

  this.getContentPane().setLayout(gridBagLayout1);
  this.getContentPane().add(selection,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      , GridBagConstraints.CENTER, GridBagConstraints.NONE,
      new Insets(10, 10, 0, 10), 0, 0));
  this.getContentPane().add(jList1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
      , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
      new Insets(10, 10, 10, 10), 0, 0));
  this.getContentPane().add(jButton1,
      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      , GridBagConstraints.CENTER, GridBagConstraints.NONE,
      new Insets(0, 0, 10, 0), 0, 0));
  }

/**
 * Each loop step moves the calendar back 24 hours from now. With ELABORATION_DAY at 7, index 0
 * holds the last-24-hours entry and indices 1 to 6 hold the days one to six before today. The
 * selected index is what buildResult sends to the service.
 */
private void initListSelection() {
   Calendar calend = Calendar.getInstance();
   SimpleDateFormat formatter = new java.text.SimpleDateFormat();
   final DefaultListModel model = new DefaultListModel();
   // Full weekday name followed by the two-digit day of month, in the default locale.
   formatter.applyPattern("EEEE dd");
   model.addElement(getResourceBundle().getString("service.hpm.last24hm"));
   for (int i=1; i<ELABORATION_DAY; i++) {
     calend.add(Calendar.HOUR,-24);
     model.addElement(formatter.format(calend.getTime()));
   }
   jList1.setModel(model);
   // Preselects the last-24-hours entry.
   jList1.setSelectedIndex(0);
   jList1.setVisibleRowCount(ELABORATION_DAY);
      jList1.setBorder(BorderFactory.createLoweredBevelBorder());
      jList1.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            // Only double clicks start the elaboration; a single click just moves the selection.
            if (e.getClickCount() != 2) return;
            // buildResult runs on the event thread, so the wait cursor stays until the remote call
            // returns and the dialog is disposed.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            viewMgr.buildResult();

			dispose();
      }
      });
}


/**
	 * Ritorna il bundle i18n per questa classe
	 *
	 * @return 	il bundle di risorse
	 */
public java.util.ResourceBundle getResourceBundleImpl() {
	// Built on first use from the named bundle, passing the superclass bundle and this class's
	// loader; later calls return the cached instance.
	if (i18n != null) return i18n;

i18n = new com.terraria.util.SimpleResourceBundle("it.bribelia.services.hpm.frontend.resources.frontend",  super.getResourceBundleImpl(), this.getClass().getClassLoader());

    return i18n;

}

}
