package unnamed;

/**
 * Rettangolo (posizione e dimensioni) usato da skin, regioni da ridisegnare e video.
 */
public final class Rect {
	public int x, y, width, height;

	public Rect() {
	}

	public Rect(int x, int y, int width, int height) {
		set(x, y, width, height);
	}

	/**
	 * Copies the values; later changes to src do not affect this rectangle.
	 */
	public Rect(Rect src) {
		copyFrom(src);
	}

	public final void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final void copyFrom(Rect r) {
		set(r.x, r.y, r.width, r.height);
	}

	/** Vero se r sta tutto dentro questo rettangolo */
	public final boolean contains(Rect r) {
		// Edges count as inside: (0,0,10,10) contains (5,5,5,5), and equal rectangles contain each
		// other.
		return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
	}
}
