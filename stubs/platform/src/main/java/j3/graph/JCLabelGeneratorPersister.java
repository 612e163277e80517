// Stand-in for J3's j3.graph.JCLabelGeneratorPersister: saves and restores a label generator as XML.
package j3.graph;

public interface JCLabelGeneratorPersister {
}
