/*
 * Lays out wrapped text once in the constructor, storing each line with x and y offsets taken from
 * the box's alignment. Draw then paints the visible lines at those offsets from a given origin in
 * the set colour.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextBlock {
    private String[] lines;
    private int[] xOffsets;
    private int[] yOffsets;
    private TextRenderer font;
    private int visibleLines;
    private int color;

    public TextBlock(TextRenderer font, String text, Rect bounds, int align) {
        this(font, text, bounds, align, Integer.MAX_VALUE);
    }

    /**
     * Visible lines are capped by maxLines and by how many font heights fit. Example: bounds
     * height 50 and font height 12 fit 4 lines, so 6 wrapped lines show 4, with topPadding (50 -
     * 48) / 2 = 1.
     */
    private TextBlock(TextRenderer font, String text, Rect bounds, int align, int maxLines) {
        Vector vector = StringUtil.wrapText(font, text, bounds.width);
        int size = vector.size();
        this.visibleLines = size;
        if (this.visibleLines > maxLines) {
            this.visibleLines = maxLines;
        }

        int fitLines = bounds.height / font.getHeight();
        if (size > fitLines) {
            this.visibleLines = fitLines;
        }

        int topPadding = (bounds.height - this.visibleLines * font.getHeight()) / 2;
        this.lines = new String[size];
        this.xOffsets = new int[size];
        this.yOffsets = new int[this.visibleLines];

        for(int line = 0; line < size; ++line) {
            this.lines[line] = (String)vector.elementAt(line);
            // horizontal alignment bits
            switch (align & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) {
            // Left alignment, no horizontal bit, or several bits at once match no case and keep
            // offset 0.
            case Graphics.HCENTER:
                this.xOffsets[line] = (bounds.width - font.getStringWidth(this.lines[line])) / 2;
                break;
            case Graphics.RIGHT:
                this.xOffsets[line] = bounds.width - font.getStringWidth(this.lines[line]);
            }

            // Y offsets exist only for visible lines; hidden lines keep their text and x offset
            // but are never drawn.
            if (line < this.visibleLines) {
                // vertical alignment bits
                switch (align & (Graphics.VCENTER | Graphics.TOP | Graphics.BOTTOM)) {
                case Graphics.VCENTER:
                    this.yOffsets[line] = line * font.getHeight() + topPadding;
                    break;
                case Graphics.TOP:
                    this.yOffsets[line] = line * font.getHeight();
                    break;
                case Graphics.BOTTOM:
                    // Bottom alignment puts the last visible line flush with the box bottom.
                    this.yOffsets[line] = bounds.height - (this.visibleLines - line) * font.getHeight();
                }
            }
        }

        this.font = font;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void draw(Graphics graphics, int x, int y) {
        for(int line = 0; line < this.visibleLines; ++line) {
            this.font.drawText(graphics, this.lines[line], x + this.xOffsets[line], y + this.yOffsets[line], this.color, Graphics.TOP | Graphics.LEFT);
        }

    }
}
