package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.lorvozo.mat.ConfigLoader;

public final class FontCache extends Session {
	private Font font = null;
	private int baseline = 0;
	private int size = 0;
	private int height;
	private static final Hashtable cache = new Hashtable();

	private FontCache(Font font, int baseline, int height) {
		this.font = font;
		this.baseline = baseline;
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
	public static FontCache getInstance(String spec, int size) {
		int face = 64;
		int style = 0;
		int fontSize = 8;
		char faceChar = 'P';
		char styleChar = 'P';
		char sizeChar = 'S';

		try {
			faceChar = spec.charAt(0);
			styleChar = spec.charAt(1);
			sizeChar = spec.charAt(2);
		} catch (Exception ignored) {
		}

		switch (faceChar) {
			case 'M':
			case 'm':
				face = 32;
				break;
			case 'S':
			case 's':
				face = 0;
				break;
			default:
				break;
		}

		switch (styleChar) {
			case 'B':
			case 'b':
				style++;
				break;
			case 'I':
			case 'i':
				style = 2;
				break;
			default:
				spec = spec + "P";
				break;
		}

		switch (sizeChar) {
			case 'L':
			case 'l':
				fontSize = 16;
				break;
			case 'M':
			case 'm':
				fontSize = 0;
				break;
			default:
				break;
		}

		FontCache cached;
		if ((cached = (FontCache)cache.get(spec + size)) == null) {
			Font font = Font.getFont(face, style, fontSize);
			cached = new FontCache(font, ConfigLoader.getYOffset(spec), ConfigLoader.getHeight(spec));
			cached.size = size;
			cache.put(spec + size, cached);
		}

		return cached;
	}

	public final int getHeight() {
		return this.height;
	}

	public final int getStringWidth(String text) {
		return this.font.stringWidth(text);
	}

	public final void drawText(Graphics graphics, String text, int x, int y, int color) {
		this.drawText(graphics, text, x, y, this.size, 0);
	}

	public final void drawText(Graphics graphics, String text, int x, int y, int color, int anchor) {
		graphics.setFont(this.font);
		graphics.setColor(color);
		graphics.drawString(text, x, y + this.baseline, anchor);
	}
}
