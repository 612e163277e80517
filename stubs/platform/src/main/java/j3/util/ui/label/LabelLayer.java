// Stand-in for J3's j3.util.ui.label.LabelLayer: the labels of a map layer (there is no map here).
package j3.util.ui.label;

import java.awt.Color;
import java.awt.Font;

public class LabelLayer {

	private Color color;
	private boolean duplicated;
	private boolean overlapping;
	private String labelField;
	private Font font;

	public void setColor(Color color) {
		this.color = color;
	}

	public void setDuplicated(boolean duplicated) {
		this.duplicated = duplicated;
	}

	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}

	public void setLabelField(String labelField) {
		this.labelField = labelField;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void rebuildLabel() {
	}
}
