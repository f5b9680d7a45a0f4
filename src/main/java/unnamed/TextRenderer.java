/*
 * Abstract font used for skin text: line height, string width, and drawing a string at a point in
 * a color, with or without an anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Font della skin; FontCache ne e' l'implementazione.
 */
public abstract class TextRenderer {
	public abstract int getHeight();

	public abstract int getStringWidth(String s);

	public abstract void drawText(Graphics g, String s, int x, int y, int color);

	public abstract void drawText(Graphics g, String s, int x, int y, int color, int anchor);
}
