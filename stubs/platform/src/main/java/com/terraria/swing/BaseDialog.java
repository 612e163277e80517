// Stand-in for Terraria's com.terraria.swing.BaseDialog: a JDialog with the toolkit's button size.
package com.terraria.swing;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

public class BaseDialog extends JDialog {

	public static Dimension BUTTON_PREFERRED_SIZE = new Dimension(100, 25);

	public BaseDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public BaseDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}
}
