/*
 * Adds to the basic info window a titled, scrolling list of the extra parameters, placed in the
 * inherited dynamicPanel; InfoService picks this view when a report carries parameters.
 */
package it.bribelia.services.info.frontend;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

//Description: Finestra derivata da SimpleInfoView
public class ExtendedInfoView extends SimpleInfoView {

	Border border;
	JScrollPane container;
	JPanel parameterPanel = new JPanel(new BorderLayout());
	TitledBorder titledBorder;
	
	public ExtendedInfoView(Frame parent,String title,String info,Vector attributes,Hashtable values,Vector parameters) {
		super(parent,title,info,attributes,values);

		this.border = BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134));
		titledBorder = new TitledBorder(border, "service.info.BorderTitle2");
		JList parameter = new JList(parameters.toArray());
		container = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		// Five rows set the list's preferred height; longer lists scroll vertically, and no
		// horizontal bar appears.
		parameter.setVisibleRowCount(5);
		container.getViewport().setView(parameter);
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setBorder(border4);
		listPanel.add(container, BorderLayout.CENTER);
		parameterPanel.add(listPanel,BorderLayout.CENTER);
		parameterPanel.setBorder(this.titledBorder);		
		// Grid row 1 puts the panel below row 0; weightx 1.0 with BOTH lets it take the full
		// width.
		dynamicPanel.add(parameterPanel,	new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Packing again resizes the window to include the panel just added.
		pack();
	}

}
