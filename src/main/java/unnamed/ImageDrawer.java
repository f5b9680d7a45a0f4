/*
 * Wraps a Graphics so callers draw images through one object; drawImage passes its arguments
 * straight to Graphics.drawImage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageDrawer {
	public Graphics graphics;

	public ImageDrawer(Graphics graph) {
		this.graphics = graph;
	}

	public final void drawImage(Image img, int x, int y, int anchor) {
		this.graphics.drawImage(img, x, y, anchor);
	}
}
