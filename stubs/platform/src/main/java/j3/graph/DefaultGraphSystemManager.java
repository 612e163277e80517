// Stand-in for J3's j3.graph.DefaultGraphSystemManager (no chart is drawn here).
package j3.graph;

public class DefaultGraphSystemManager implements GraphSystemManager {
}
