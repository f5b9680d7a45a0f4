/*
 * Static helpers that draw skin images, tiled images, boxes, and wrapped, aligned text into
 * rectangles. Offset variants shift the caller's Rect in place and undo the shift in a finally
 * block, so the Rect is unchanged afterwards. Text layout goes through drawLines, which fills the
 * shared static lines and positions vectors and empties them before returning. That sharing is why
 * drawLines is synchronized and why it expects both vectors to be empty on entry.
 */
package unnamed;

import com.lorvozo.mat.ConfigLoader;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {

	private static final Vector lines = new Vector();
	private static final Vector positions = new Vector();

	public static Image getImage(SkinBox part) {
		return AppState.skinLoader.getSkin().getImage(part.imageName);
	}

	public static void drawImage(Image image, Rect rect, Graphics graphics) {
		try {
			// MIDP treats an anchor of 0 as top-left. A null image is skipped, and drawing errors
			// are ignored.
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
		Image image = AppState.skinLoader.getSkin().getImage(imageName);
		drawImage(image, rect, graphics);
	}

	public static void drawSprite(SkinBox part, Graphics graphics) {
		drawNamedImage(part.imageName, part.area, graphics);
	}

	public synchronized static void drawSpriteOffset(SkinBox part, int offsetX, int offsetY,
			Graphics graphics) {
		part.area.x += offsetX;
		part.area.y += offsetY;
		try {
			drawNamedImage(part.imageName, part.area, graphics);
		} finally {
			part.area.x -= offsetX;
			part.area.y -= offsetY;
		}
	}

	public static void tileSprite(SkinBox part, int offsetX, int offsetY, int width, int height,
			Graphics graphics) {
		Image image = AppState.skinLoader.getSkin().getImage(part.imageName);
		// The width and height give the area to fill, not the part's own size; tiling starts at
		// the part's origin plus the offset.
		drawTiled(image, part.area.x + offsetX, part.area.y + offsetY, width, height, graphics);
	}

	// Repeats the image over a width x height area starting at (x, y)
	private static void drawTiled(Image image, int x, int y, int width, int height, Graphics graphics) {
		if (image != null) {
			int tileWidth = image.getWidth();
			int tileHeight = image.getHeight();
			int rowHeight;
			for (int dy = 0; dy < height; dy += rowHeight) {
				// A 30-pixel tile over a width of 70 gives columns of 30, 30 and 10, and only the
				// last, partial column goes through the clip branch.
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
						// The clip is reset to the whole display, not to any clip the caller had
						// set.
						graphics.setClip(0, 0, ConfigLoader.displayWidth, ConfigLoader.displayHeight);
					}
				}
			}
		}
	}

	public static void drawBox(int rgb, int outlineRgb, int borderWidth, Rect rect, Graphics graphics) {
		/** first draw a filled rectangle **/
		graphics.setColor(rgb);
		graphics.fillRect(rect.x, rect.y, rect.width, rect.height);
		/** then draw a line rectangle bound (boundary) to this filled rectangle **/
		graphics.setColor(outlineRgb);
		for(int i = 0; i < 1; i++)
			graphics.drawRect(rect.x, rect.y, rect.width, rect.height);
	}

	public static void drawText(String text, TextStyle style, Graphics graphics) {
		// Draws in the style's area with no lines skipped and no extra line spacing.
		drawLabel(style.font, text, 0, style.area, style.align, style.maxLines, 0, graphics);
	}

	public synchronized static void drawTextOffset(String text, TextStyle style, int offsetX,
			int offsetY, Graphics graphics) {
		style.area.x += offsetX;
		style.area.y += offsetY;
		try {
			drawLabel(style.font, text, 0, style.area, style.align, style.maxLines
					, 0, graphics);
		} finally {
			style.area.x -= offsetX;
			style.area.y -= offsetY;
		}
	}

	public static void drawLabel(TextRenderer font, String text, int maxHeight, Rect rect,
			Tier align, int maxLines, int lineSpacing, Graphics graphics) {
		drawLabelClipped(font, text, 0, maxHeight, rect, align, maxLines, 0, graphics);
	}

	public static void drawLabelClipped(TextRenderer font, String text, int linesToSkip,
			int maxHeight, Rect rect, Tier align, int maxLines, int lineSpacing, Graphics graphics) {
		drawLines(font, text, linesToSkip, rect, align, maxLines, lineSpacing, graphics, 0);
	}

	private static synchronized void drawLines(TextRenderer font, String text, int skipLines,
			Rect rect, Tier align, int maxLines, int lineSpacing, Graphics graphics, int scrollLines) {
		int i, line, textWidth, x, y;

		Point pos;
		// mode 1 keeps the text on one line, any other mode wraps it to the rect's width
		if (maxLines != 1) {
			// Lines are wrapped to rect.width, then the first skipLines lines are dropped. For
			// example, 5 lines with skipLines 2 leave 3, while skipLines 5 leaves none.
			StringUtil.wrapTextInto(font, text, rect.width, lines);
			if (lines.size() > skipLines) {
				for (int j = 0; j < skipLines; j++) {
					lines.removeElementAt(0);
				}
			} else {
				lines.removeAllElements();
			}
		} else {
			// Relies on lines being empty here, which the clearing at the end of each call
			// ensures.
			lines.addElement(text);
		}

		// Gives the height of n lines with spacing between them; 3 lines of height 12 with spacing
		// 2 give 3*14 - 2 = 40.
		int totalHeight = lines.size() * (font.getHeight() + lineSpacing) - lineSpacing;
		int padding = 0;
		// if the text is taller than the rect, it stays at the top
		if (rect.height > totalHeight) {
			// either centre, top or bottom as we know that totalHeight < rect.height
			if (align.vertical == 13) { // vertical centre
				// With rect.height 60 and totalHeight 40, centring pads by 10, and bottom
				// alignment below would pad by 20.
				padding = (rect.height - totalHeight) / 2;
			} else if (align.vertical == 12) { // bottom
				padding = rect.height - totalHeight;
			} // else top, no padding
		}

		// calculate lines being drawn....fit in box check
		for (line = 0; line < lines.size(); line++) {
			textWidth = font.getStringWidth(lines.elementAt(line).toString());
			x = rect.x;
			y = rect.y + padding + (line * (font.getHeight() + lineSpacing));

			// For rect.x 10, width 100 and text width 40, centred text starts at 40 and
			// right-aligned text at 70. Text wider than the rect starts left of rect.x and is
			// clipped.
			if (align.horizontal == 3) {
				// centred text, calculate midpos (if textwidth < rect.width)
				x = rect.x + ((rect.width - textWidth) / 2);
			} else if (align.horizontal == 2) {
				// right aligned
				x = (rect.x + rect.width) - textWidth;
			} // else left (1), as is any other code

			// Positions are computed for every line, including any beyond maxLines.
			positions.addElement(new Point(x, y));
		}

		graphics.setClip(rect.x, rect.y, rect.width, rect.height);
		for (i = 0; i < lines.size(); i++) {
			if (maxLines > 0 && (i + 1) > maxLines) {
				break;
			}
			pos = (Point) positions.elementAt(i);
			x = pos.x;
			// scrollLines moves the text up by whole lines, and the only caller here always passes
			// 0.
			y = pos.y - (scrollLines * (font.getHeight() + lineSpacing));
			font.drawText(graphics, lines.elementAt(i).toString(), x, y, 0);

			if (maxLines > 0 && i == maxLines) {
				break;
			}
		}
		graphics.setClip(0, 0, ConfigLoader.displayWidth, ConfigLoader.displayHeight);
		// Both shared vectors are emptied so that the next call starts from nothing.
		lines.removeAllElements();
		positions.removeAllElements();
	}
}
