// Stand-in for J3's j3.frontend.result.ValidityInfoReportResult: a graph column with its validity range.
package j3.frontend.result;

public interface ValidityInfoReportResult extends ColumnInfoReportResult {
}
