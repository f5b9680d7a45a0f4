/*
 * Text renderer backed by a MIDP Font, built from a three-letter spec and a color and kept in a
 * static table keyed by spec plus color, so repeated requests share one instance. The vertical
 * offset and line height for each spec come from ConfigLoader and are applied when measuring and
 * drawing.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.lorvozo.mat.ConfigLoader;

public final class FontCache extends TextRenderer {
	private Font font = null;
	private int yOffset = 0;
	private int color = 0;
	private int height;
	private static final Hashtable cache = new Hashtable();

	private FontCache(Font font, int yOffset, int height) {
		this.font = font;
		this.yOffset = yOffset;
		// A configured height above zero wins; otherwise the height is the font height less one.
		if (height > 0) {
			this.height = height;
		} else {
			this.height = font.getHeight() - 1;
		}

		font.getBaselinePosition();
		font.getHeight();
	}

	// spec letters: face (M monospace, S system, else proportional),
	// style (B bold, I italic, else plain), size (L large, M medium, else small)
	public static FontCache getInstance(String spec, int color) {
		int face = Font.FACE_PROPORTIONAL;
		int style = Font.STYLE_PLAIN;
		int fontSize = Font.SIZE_SMALL;
		char faceChar = 'P';
		char styleChar = 'P';
		char sizeChar = 'S';

		// A short spec stops at its first missing letter and the remaining letters keep their
		// defaults, so "M" gives monospace, plain, small.
		try {
			faceChar = spec.charAt(0);
			styleChar = spec.charAt(1);
			sizeChar = spec.charAt(2);
		} catch (Exception ignored) {
		}

		switch (faceChar) {
			case 'M':
			case 'm':
				face = Font.FACE_MONOSPACE;
				break;
			case 'S':
			case 's':
				face = Font.FACE_SYSTEM;
				break;
			default:
				break;
		}

		switch (styleChar) {
			case 'B':
			case 'b':
				// Adding one to STYLE_PLAIN (0) gives STYLE_BOLD (1).
				style++;
				break;
			case 'I':
			case 'i':
				style = Font.STYLE_ITALIC;
				break;
			default:
				// Any other style letter appends P to the spec, which changes both the cache key
				// and the ConfigLoader lookups: "SPM" with color 0 is stored under "SPMP0".
				spec = spec + "P";
				break;
		}

		switch (sizeChar) {
			case 'L':
			case 'l':
				fontSize = Font.SIZE_LARGE;
				break;
			case 'M':
			case 'm':
				fontSize = Font.SIZE_MEDIUM;
				break;
			default:
				break;
		}

		FontCache cached;
		if ((cached = (FontCache)cache.get(spec + color)) == null) {
			Font font = Font.getFont(face, style, fontSize);
			cached = new FontCache(font, ConfigLoader.getFontYOffset(spec), ConfigLoader.getFontHeight(spec));
			cached.color = color;
			cache.put(spec + color, cached);
		}

		return cached;
	}

	public final int getHeight() {
		return this.height;
	}

	public final int getStringWidth(String text) {
		return this.font.stringWidth(text);
	}

	/**
	 * Draws in the color fixed when this instance was cached; the color argument is not used.
	 */
	public final void drawText(Graphics graphics, String text, int x, int y, int color) {
		this.drawText(graphics, text, x, y, this.color, 0);
	}

	public final void drawText(Graphics graphics, String text, int x, int y, int color, int anchor) {
		graphics.setFont(this.font);
		graphics.setColor(color);
		graphics.drawString(text, x, y + this.yOffset, anchor);
	}
}
