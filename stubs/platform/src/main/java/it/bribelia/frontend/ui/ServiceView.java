// Stand-in for the platform's it.bribelia.frontend.ui.ServiceView: a service's window, as the platform drives it.
package it.bribelia.frontend.ui;

public interface ServiceView {

	public void pack();

	public void setPreferredDimension();

	public void setVisible(boolean visible);
}
