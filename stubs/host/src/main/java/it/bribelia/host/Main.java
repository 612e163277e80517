// Stand-in for the platform's start: the monitoring database with the sample data, the Axis server
// with every back-end service and the sign-in service, and the client shell.
package it.bribelia.host;

import it.bribelia.backend.system.AxisServerHost;

import javax.swing.SwingUtilities;

public class Main {

	public static void main(String[] args) throws Exception {
		if (System.getProperty("hpm.user") == null)
			System.setProperty("hpm.user", "operatore");
		AxisServerHost.start(AxisServerHost.port());
		System.out.println("Axis server on 127.0.0.1:" + AxisServerHost.port() + ", signed in as " + System.getProperty("hpm.user"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new ClientShell().setVisible(true);
			}
		});
	}
}
