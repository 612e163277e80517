// Stand-in for J3's j3.frontend.result.ColumnInfoReportResult: the description of a report column.
package j3.frontend.result;

public interface ColumnInfoReportResult {

	public String getLabel();
}
