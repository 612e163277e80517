// Stand-in for J3's j3.report.geo.GeoReportViewManagerModel: a report window over the map.
package j3.report.geo;

import j3.report.ReportViewManagerModel;

public interface GeoReportViewManagerModel extends ReportViewManagerModel {
}
