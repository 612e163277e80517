// Stand-in for J3's j3.theme.UpdatableThemeViewManagerModel: a thematic report window that can be updated.
package j3.theme;

import j3.report.ViewModel;

public interface UpdatableThemeViewManagerModel extends ThemeViewManagerModel {

	public ViewModel getViewModel();
}
