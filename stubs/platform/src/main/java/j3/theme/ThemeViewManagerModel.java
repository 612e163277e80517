// Stand-in for J3's j3.theme.ThemeViewManagerModel: a thematic map report window.
package j3.theme;

import j3.report.geo.GeoReportViewManagerModel;

public interface ThemeViewManagerModel extends GeoReportViewManagerModel {

	public LayerSetManager getLocalLayerSetManager();

	public LayerSetInterface getLayerSetInterface();
}
