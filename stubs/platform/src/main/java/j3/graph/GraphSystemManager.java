// Stand-in for J3's j3.graph.GraphSystemManager: the chart settings of the platform (no chart is drawn here).
package j3.graph;

public interface GraphSystemManager {
}
