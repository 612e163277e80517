// Stand-in for the platform's it.bribelia.util.ui.BaseDialog: a dialog with the platform's resource
// bundle (texts that are keys of the bundle are shown translated), titles from the bundle and a
// modal progress dialog with a Cancel button.
package it.bribelia.util.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class BaseDialog extends com.terraria.swing.BaseDialog {

	protected Border border4 = BorderFactory.createEmptyBorder(4, 4, 4, 4);

	private int disposals = 0;

	public BaseDialog(Frame owner, boolean modal) {
		super(owner, modal);
	}

	public BaseDialog(Dialog owner, boolean modal) {
		super(owner, modal);
	}

	public ResourceBundle getResourceBundle() {
		return getResourceBundleImpl();
	}

	public ResourceBundle getResourceBundleImpl() {
		return ResourceBundle.getBundle("it.bribelia.util.ui.resources.dialog");
	}

	/** The title is the text of the key in the bundle, formatted with the arguments. */
	public void setTitle(String key, Object... args) {
		setTitle(MessageFormat.format(text(key), args));
	}

	/** A modal progress dialog over this one; Cancel calls the listener. It does not show once this dialog is disposed. */
	protected JDialog showProgressDialog(final ActionListener cancel, int width) {
		final int created = disposals;
		final JDialog progress = new JDialog(this, text("progress.Title"), true) {
			public void setVisible(boolean visible) {
				if (!visible || created == disposals)
					super.setVisible(visible);
			}
		};
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JButton cancelButton = new JButton(text("progress.Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel.actionPerformed(e);
				progress.dispose();
			}
		});
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panel.add(new JLabel(text("progress.Message")), BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		panel.add(cancelButton, BorderLayout.SOUTH);
		progress.setContentPane(panel);
		progress.pack();
		progress.setSize(Math.max(width, progress.getWidth()), progress.getHeight());
		progress.setLocationRelativeTo(this);
		return progress;
	}

	public void setPreferredDimension() {
	}

	public void dispose() {
		disposals++;
		super.dispose();
	}

	public void addNotify() {
		super.addNotify();
		translate(getContentPane());
	}

	public void setVisible(boolean visible) {
		if (visible)
			translate(getContentPane());
		super.setVisible(visible);
	}

	private String text(String key) {
		ResourceBundle bundle = getResourceBundle();
		return bundle != null && key != null && bundle.containsKey(key) ? bundle.getString(key) : key;
	}

	private void translate(Container container) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JLabel)
				((JLabel) children[i]).setText(text(((JLabel) children[i]).getText()));
			else if (children[i] instanceof AbstractButton)
				((AbstractButton) children[i]).setText(text(((AbstractButton) children[i]).getText()));
			if (children[i] instanceof JComponent && ((JComponent) children[i]).getBorder() instanceof TitledBorder) {
				TitledBorder border = (TitledBorder) ((JComponent) children[i]).getBorder();
				border.setTitle(text(border.getTitle()));
			}
			if (children[i] instanceof JTabbedPane) {
				JTabbedPane tabs = (JTabbedPane) children[i];
				for (int t = 0; t < tabs.getTabCount(); t++)
					tabs.setTitleAt(t, text(tabs.getTitleAt(t)));
			}
			if (children[i] instanceof Container)
				translate((Container) children[i]);
		}
	}
}
