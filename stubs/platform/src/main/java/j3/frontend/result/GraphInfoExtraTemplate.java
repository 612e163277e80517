// Stand-in for J3's j3.frontend.result.GraphInfoExtraTemplate: extra drawing settings of a graph column
// (the chart itself is not drawn here).
package j3.frontend.result;

public interface GraphInfoExtraTemplate extends ColumnExtraTemplate {
}
