// Stand-in for the platform's it.bribelia.frontend.ServiceReportRenderer: a service's own view of its report.
package it.bribelia.frontend;

import it.bribelia.frontend.ui.ServiceView;

import java.awt.Frame;

public interface ServiceReportRenderer {

	public ServiceView buildView(Frame owner);
}
