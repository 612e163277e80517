// Stand-in for the platform's it.bribelia.frontend.ServiceDataModelRenderer: builds the dialog of a data model.
package it.bribelia.frontend;

import it.bribelia.frontend.ui.ServiceView;

import java.awt.Window;

public interface ServiceDataModelRenderer {

	public ServiceView buildView(Window owner);
}
