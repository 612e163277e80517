// Stand-in for the platform's it.bribelia.util.ui.ImagePanel: a component that paints an image.
package it.bribelia.util.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;

public class ImagePanel extends JComponent {

	private final Image image;

	public ImagePanel(Image image) {
		this.image = image;
		if (image != null)
			setPreferredSize(new Dimension(Math.max(image.getWidth(null), 0), Math.max(image.getHeight(null), 0)));
	}

	protected void paintComponent(Graphics g) {
		if (image != null)
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
	}
}
