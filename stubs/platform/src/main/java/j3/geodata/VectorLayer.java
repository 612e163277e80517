// Stand-in for J3's j3.geodata.VectorLayer: a vector layer of the map (there is no map here).
package j3.geodata;

public class VectorLayer {

	private Object graphicDescriber;

	public Object getGraphicDescriber() {
		return graphicDescriber;
	}
}
