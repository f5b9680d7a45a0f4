/*
 * Vertical menu with a selected index and a window of visibleCount rows starting at firstVisible,
 * laid out from the current skin's sprites. setItems drops "none" entries, resets the selection
 * and window, and sizes the window from the skin. next and previous move the selection and slide
 * the window to keep it in view. draw paints the mask, the header and the visible rows, and
 * getSelectedId returns the selected entry's code.
 */
package unnamed;

import com.lorvozo.mat.ConfigLoader;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollList {

	private Vector items;
	private int selectedIndex;
	private int firstVisible;
	private int visibleCount;
	private boolean centered;
	private int maxRowsShown = 4;
	private Rect selectionRect;

	public ScrollList() {
		this.selectedIndex = 0;
		this.firstVisible = 0;
		this.visibleCount = 0;
		this.items = new Vector();
		this.selectionRect = new Rect();
	}

	public final void setCentered(boolean centered) {
		this.centered = centered;
	}

	public final Vector getItems() {
		return items;
	}

	public final void setItems(Vector item) {
		Vector newItem = new Vector();

		for (int i = 0; i < item.size(); i++) {
			if (!((NamedCode) item.elementAt(i)).isNone()) {
				newItem.addElement(item.elementAt(i));
			}
		}

		SkinCore skin;
		int len = (skin = AppState.skinLoader.getSkin()).menuGraphicAreaSx.area.height;
		this.visibleCount = 0;
		this.selectedIndex = 0;
		this.firstVisible = 0;
		this.items = newItem;
		// Rows that fit below the header. For example, an area of 200, a header of 40 and rows of
		// 32 give (200-40)/32 = 5, which is capped to 3 when only three items remain.
		this.visibleCount = (len - skin.menuGraphicTop.area.height) / skin.menuGraphicItemBg.area.height;

		if (this.visibleCount > this.items.size()) {
			this.visibleCount = this.items.size();
		}
	}

	/**
	 * dx true takes the origin from menuGraphicAreaSx, false from menuGraphicAreaDx.
	 */
	public final void draw(Graphics g, boolean dx) {
		int x = 0;
		int y = 0;

		SkinCore skin = AppState.skinLoader.getSkin();

		x = 0;
		y = 0;

		if (dx) {
			x = skin.menuGraphicAreaSx.area.x;
			y = skin.menuGraphicAreaSx.area.y;
		} else {
			x = skin.menuGraphicAreaDx.area.x;
			y = skin.menuGraphicAreaDx.area.y;
		}

		int lx = x;
		int ly = y;
		int itemHeight = skin.menuGraphicItemBg.area.height;
		int h = this.visibleCount * itemHeight + skin.menuGraphicTop.area.height;

		// A centered menu is padded to at least maxRowsShown rows and centered in the left area's
		// height; otherwise it grows upward from the origin.
		if (this.centered) {
			if (this.visibleCount < this.maxRowsShown) {
				h = this.maxRowsShown * itemHeight + skin.menuGraphicTop.area.height;
			}
			ly = y + (skin.menuGraphicAreaSx.area.height - h) / 2;
		} else {
			ly -= h;
		}

		Painter.tileSprite(skin.menuGraphicMask, 0, 0, ConfigLoader.displayWidth, ConfigLoader.displayHeight, g);

		Painter.drawSpriteOffset(skin.menuGraphicTop, lx, ly, g);

		ly += skin.menuGraphicTop.area.height;

		if (this.visibleCount > 0) {

			if (this.visibleCount < this.maxRowsShown) {
				// Short lists are pushed down by half the missing rows; for example, 2 rows of 32
				// with a maximum of 4 shift by (4-2)*32/2 = 32.
				ly += (this.maxRowsShown - this.visibleCount) * itemHeight / 2;
			}

			for (int i = this.firstVisible; i < this.firstVisible + this.visibleCount; i++) {

				if (this.selectedIndex == i) {
					Painter.drawSpriteOffset(skin.menuGraphicItemSelBg, lx, ly, g);
					Painter.drawTextOffset(this.itemAt(i).label, skin.menuTextSelected, lx, ly, g);
				} else {
					Painter.drawSpriteOffset(skin.menuGraphicItemBg, lx, ly, g);
					Painter.drawTextOffset(this.itemAt(i).label, skin.menuText, lx, ly, g);
				}

				ly += itemHeight;
			}
		}

		g.setColor(0);

		if (!this.centered) {
			g.drawLine(0, skin.menuGraphicMask.area.height, skin.menuGraphicMask.area.width, skin.menuGraphicMask.area.height);
		}
	}

	/**
	 * dx is not used; the rectangle spans the header plus the visible rows.
	 */
	public final Rect getSelectionRect(boolean dx) {

		SkinCore skin = AppState.skinLoader.getSkin();

		int x = 0;
		int y = 0;
		int w = 0;
		int h = 0;

		// the rectangle is always taken from the left menu area
		x = skin.menuGraphicAreaSx.area.x;
		y = skin.menuGraphicAreaSx.area.y;

		int itemHeight = skin.menuGraphicItemBg.area.height;
		h = this.visibleCount * itemHeight + skin.menuGraphicTop.area.height;
		w = skin.menuGraphicItemBg.area.width;

		this.selectionRect.set(x, y, w, h);
		return this.selectionRect;
	}

	private NamedCode itemAt(int index) {
		return (NamedCode) items.elementAt(index);
	}

	public final boolean hasNext() {
		if (this.selectedIndex < this.items.size() - 1) {
			return true;
		}
		return false;
	}

	public final boolean hasPrevious() {
		if (this.selectedIndex > 0) {
			return true;
		}
		return false;
	}

	public final void next() {
		if (this.hasNext()) {
			this.selectedIndex++;
			// Example: with 3 visible rows and firstVisible 0, moving the selection from 2 to 3
			// gives 3-0 >= 3, so the window slides to start at 1.
			if (this.selectedIndex - this.firstVisible >= this.visibleCount) {
				this.firstVisible++;
			}
		}
	}

	public final void previous() {
		if (this.hasPrevious()) {
			this.selectedIndex = this.selectedIndex - 1;
			if (this.firstVisible > this.selectedIndex) {
				this.firstVisible--;
			}
		}
	}

	/**
	 * On an empty list elementAt throws, so callers should only ask after setItems has kept at
	 * least one entry.
	 */
	public final int getSelectedId() {
		return this.itemAt(this.selectedIndex).code;
	}
}
