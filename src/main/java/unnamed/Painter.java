package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {

	private static final Vector lines = new Vector();
	private static final Vector positions = new Vector();

	public static Image getImage(Layout part) {
		return Screen.skinHolder.getSkin().getImage(part.imageName);
	}

	public static void drawImage(Image image, Rect rect, Graphics graphics) {
		try {
			if(image != null) graphics.drawImage(image, rect.x, rect.y, 0);
		} catch (Exception e) {

		}
	}

	public static void drawImageOffset(Image image, Rect rect, int offsetX, int offsetY, Graphics graphics) {
		try {
			rect.x += offsetX;
			rect.y += offsetY;
			drawImage(image, rect, graphics);
		} finally {
			rect.x -= offsetX;
			rect.y -= offsetY;
		}
	}

	private static void drawNamedImage(String imageName, Rect rect, Graphics graphics) {
		Image image = Screen.skinHolder.getSkin().getImage(imageName);
		drawImage(image, rect, graphics);
	}

	public static void drawSprite(Layout part, Graphics graphics) {
		drawNamedImage(part.imageName, part.rect, graphics);
	}

	public synchronized static void drawSpriteOffset(Layout part, int offsetX, int offsetY,
			Graphics graphics) {
		part.rect.x += offsetX;
		part.rect.y += offsetY;
		try {
			drawNamedImage(part.imageName, part.rect, graphics);
		} finally {
			part.rect.x -= offsetX;
			part.rect.y -= offsetY;
		}
	}

	public static void tileSprite(Layout part, int offsetX, int offsetY, int width, int height,
			Graphics graphics) {
		Image image = Screen.skinHolder.getSkin().getImage(part.imageName);
		drawTiled(image, part.rect.x, part.rect.y, width, height, graphics);
	}

	// Repeats the image over a width x height area starting at (x, y)
	private static void drawTiled(Image image, int x, int y, int width, int height, Graphics graphics) {
		if (image != null) {
			int tileWidth = image.getWidth();
			int tileHeight = image.getHeight();
			int rowHeight;
			for (int dy = 0; dy < height; dy += rowHeight) {
				rowHeight = Math.min(tileHeight, height - dy);
				int columnWidth;
				for (int dx = 0; dx < width; dx += columnWidth) {
					columnWidth = Math.min(tileWidth, width - dx);
					if (columnWidth == tileWidth && rowHeight == tileHeight) {
						graphics.drawImage(image, x + dx, y + dy, 0);
					} else {
						// clip the partial tile at the right or bottom edge
						graphics.setClip(x + dx, y + dy, columnWidth, rowHeight);
						graphics.drawImage(image, x + dx, y + dy, 0);
						graphics.setClip(0, 0, Screen.width, Screen.height);
					}
				}
			}
		}
	}

	public static void drawBox(int rgb, int outlineRgb, int alpha, Rect rect, Graphics graphics) {
		/** first draw a filled rectangle **/
		graphics.setColor(rgb);
		graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
		/** then draw a line rectangle bound (boundary) to this filled rectangle **/
		graphics.setColor(outlineRgb);
		for(int i = 0; i < 1; i++)
			graphics.drawRect(rect.x, rect.y, rect.width, rect.height);
	}

	public static void drawText(String text, TextStyle style, Graphics graphics) {
		drawLabel(style.font, text, style.maxHeight, style.rect, style.layout, style.mode, 0, graphics);
	}

	public synchronized static void drawTextOffset(String text, TextStyle style, int offsetX,
			int offsetY, Graphics graphics) {
		style.rect.x += offsetX;
		style.rect.y += offsetY;
		try {
			drawLabel(style.font, text, style.maxHeight, style.rect, style.layout, style.mode
					, 0, graphics);
		} finally {
			style.rect.x -= offsetX;
			style.rect.y -= offsetY;
		}
	}

	public static void drawLabel(TextRenderer font, String text, int maxHeight, Rect rect,
			Layout2 layout, int colorIndex, int xOffset, Graphics graphics) {
		drawLabelClipped(font, text, 0, maxHeight, rect, layout, colorIndex, 0, graphics);
	}

	public static void drawLabelClipped(TextRenderer font, String text, int linesToSkip,
			int maxHeight, Rect rect, Layout2 layout, int colorIndex, int xOffset, Graphics graphics) {
		drawLines(font, text, linesToSkip, rect, layout, colorIndex, xOffset, graphics, 0);
	}

	private static synchronized void drawLines(TextRenderer font, String text, int skipLines,
			Rect rect, Layout2 layout, int colorIndex, int xOffset, Graphics graphics, int scrollLines) {
		int i, line, textWidth, x, y;

		Point pos;
		// mode 1 keeps the text on one line, any other mode wraps it to the rect's width
		if (colorIndex != 1) {
			TextWrapper.wrapTextInto(font, text, rect.width, lines);
			if (lines.size() > skipLines) {
				for (int j = 0; j < skipLines; j++) {
					lines.removeElementAt(0);
				}
			}
		} else {
			lines.addElement(text);
		}

		int totalHeight = lines.size() * (font.getLineHeight() + xOffset) - xOffset;
		int padding = 0;
		// if the text is taller than the rect, it stays at the top
		if (rect.height > totalHeight) {
			// either centre, top or bottom as we know that totalHeight < rect.height
			if (layout.vertical == 13) { // vertical centre
				padding = (rect.height - totalHeight) / 2;
			} else if (layout.vertical == 12) { // bottom
				padding = rect.height - totalHeight;
			} // else top, no padding
		}

		// calculate lines being drawn....fit in box check
		for (line = 0; line < lines.size(); line++) {
			textWidth = font.stringWidth(lines.elementAt(line).toString());
			x = rect.x;
			y = rect.y + padding + (line * (font.getLineHeight() + xOffset));

			if (layout.horizontal == 3) {
				// centred text, calculate midpos (if textwidth < rect.width)
				x = rect.x + ((rect.width - textWidth) / 2);
			} else if (layout.horizontal == 2) {
				// right aligned
				x = (rect.x + rect.width) - textWidth;
			} else if (layout.horizontal != 1) {
				// only left (1), right (2) and centre (3) get a position
				continue;
			}

			positions.addElement(new Point(x, y));
		}

		graphics.setClip(rect.x, rect.y, rect.width, rect.height);
		for (i = 0; i < lines.size(); i++) {
			if (colorIndex > 0 && (i + 1) > colorIndex) {
				break;
			}
			pos = (Point) positions.elementAt(i);
			x = pos.x;
			y = pos.y - (scrollLines * (font.getLineHeight() + xOffset));
			font.drawString(graphics, lines.elementAt(i).toString(), x, y, 0);

			if (colorIndex > 0 && i == colorIndex) {
				break;
			}
		}
		graphics.setClip(0, 0, Screen.width, Screen.height);
		lines.removeAllElements();
		positions.removeAllElements();
	}
}
