// Stand-in for J3's j3.frontend.result.ColumnExtraTemplate: extra drawing settings of a column.
package j3.frontend.result;

public interface ColumnExtraTemplate {
}
