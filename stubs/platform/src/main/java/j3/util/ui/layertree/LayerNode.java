// Stand-in for J3's j3.util.ui.layertree.LayerNode: a node of the map's layer tree.
package j3.util.ui.layertree;

public class LayerNode {

	private String id;
	private Object refLayer;

	public String getId() {
		return id;
	}

	public Object getRefLayer() {
		return refLayer;
	}
}
