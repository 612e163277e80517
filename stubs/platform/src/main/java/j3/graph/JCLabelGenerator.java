// Stand-in for J3's j3.graph.JCLabelGenerator: the labels of a chart axis (no chart is drawn here).
package j3.graph;

public interface JCLabelGenerator {
}
