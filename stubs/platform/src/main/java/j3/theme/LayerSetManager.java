// Stand-in for J3's layer set manager of a map view: there is no map here, so no layer set
// loads and none is available; the selection is kept.
package j3.theme;

import j3.util.ui.layertree.LayerNode;

import java.util.Enumeration;
import java.util.Vector;

public class LayerSetManager {

	private final Vector selected = new Vector();

	public void loadVectorLayerSet(String layerSetId) {
	}

	public Vector selected() {
		return selected;
	}

	public Enumeration getAvailable() {
		return new Vector().elements();
	}

	public Enumeration getSystem() {
		return new Vector().elements();
	}

	public void addSelectedLayerNodes(LayerNode node, boolean selected) {
		if (selected && !this.selected.contains(node))
			this.selected.addElement(node);
	}
}
