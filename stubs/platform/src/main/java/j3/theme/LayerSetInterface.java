// Stand-in for J3's layer set of a map view (there is no map here).
package j3.theme;

public interface LayerSetInterface {

	public void notifyLayerSetChange();
}
