// Stand-in for J3's view model of a report: the window that shows it.
package j3.report;

import java.awt.Window;

public interface ViewModel {

	public Window getView();
}
