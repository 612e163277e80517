// Stand-in for J3's j3.util.rendering.GraphicDescriberPolygon: how a polygon layer is drawn.
package j3.util.rendering;

import java.awt.BasicStroke;

public class GraphicDescriberPolygon {

	private boolean fill;
	private BasicStroke borderStroke;

	public void setFill(boolean fill) {
		this.fill = fill;
	}

	public void setBorderStroke(BasicStroke borderStroke) {
		this.borderStroke = borderStroke;
	}
}
