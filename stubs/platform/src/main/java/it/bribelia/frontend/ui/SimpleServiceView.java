// Stand-in for the platform's it.bribelia.frontend.ui.SimpleServiceView: the modal dialog of a service.
package it.bribelia.frontend.ui;

import it.bribelia.util.ui.BaseDialog;

import java.awt.Dialog;
import java.awt.Frame;

public class SimpleServiceView extends BaseDialog {

	public SimpleServiceView(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public SimpleServiceView(Dialog owner, boolean modal) {
		super(owner, modal);
	}
}
