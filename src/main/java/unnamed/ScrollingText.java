/*
 * Horizontal marquee for one line of text inside a viewport. start turns on scrolling only when
 * the text is wider than the viewport. update then moves the offset over time and marks the
 * viewport dirty, and paint draws the shifted text clipped to the viewport. After one full pass it
 * stops, resets and calls the listener's resetIdle.
 */
package unnamed;

import com.lorvozo.mat.ConfigLoader;

import javax.microedition.lcdui.Graphics;

public final class ScrollingText {
	private TextRenderer font = null;
	private String text = "";
	private int color = 0;
	private Rect viewport = null;
	private Tier layout = null;
	private int step = 0;
	private int offset = 0;
	private int textWidth = 0;
	private String separator = "   ";
	private int separatorWidth = 0;
	private int textY = 0;
	private int stepInterval = 0;
	private int elapsed = 0;
	private int startDelay = 0;
	private boolean scrolling = false;
	private NowShowingScreen listener = null;

	public final void setListener(NowShowingScreen listener) {
		this.listener = listener;
	}

	public ScrollingText(TextRenderer font, String text, int color, Rect viewport, Tier layout, int startDelay, int stepInterval, int step) {
		this.font = font;
		this.text = text;
		this.color = color;
		this.viewport = viewport;
		this.layout = layout;
		// The timing arguments are replaced by the fixed values 2000, 100 and 3.
		this.startDelay = 2000;
		this.stepInterval = 100;
		this.step = 3;
		this.separatorWidth = this.font.getStringWidth(this.separator);
		this.textWidth = this.font.getStringWidth(this.text);
		// text is repeated after a separator so the scroll wraps around seamlessly
		this.text = this.text + this.separator + this.text;
		int offsetY = 0;
		// Vertical value 13 centres the line and 12 aligns it to the bottom; any other value keeps
		// it at the top of the viewport.
		if (this.layout.vertical == 13) {
			offsetY = (this.viewport.height - this.font.getHeight()) / 2;
		} else if (this.layout.vertical == 12) {
			offsetY = this.viewport.height - this.font.getHeight();
		}

		this.textY = this.viewport.y + offsetY;
	}

	public final void start() {
		if (this.viewport.width < this.textWidth) {
			this.scrolling = true;
			this.elapsed = 0;
		}

	}

	public final void update(int delta) {
		if (this.scrolling) {
			this.elapsed += delta;
			if (this.elapsed > this.startDelay) {
				// The start delay stays counted in elapsed, so once it has passed there is one
				// step per 100 units: elapsed 2150 steps once to 2050 and the offset becomes 3.
				while (this.scrolling && this.elapsed >= this.stepInterval + this.startDelay) {
					this.elapsed -= this.stepInterval;
					this.offset += this.step;
					// At text width plus separator width, the repeated copy sits where the
					// original started, so resetting to zero shows no jump.
					if (this.offset >= this.textWidth + this.separatorWidth) {
						this.stop();
						this.offset = 0;
						if (this.listener != null) {
							this.listener.resetIdle();
						}
					}
				}

				GameLoop.getInstance().addDirtyRegion(this.viewport);
			}
		}

	}

	public final boolean isScrolling() {
		return this.scrolling;
	}

	public final void stop() {
		this.offset = 0;
		this.scrolling = false;
	}

	public final void paint(Graphics graphics) {
		graphics.setClip(this.viewport.x, this.viewport.y, this.viewport.width, this.viewport.height);
		int drawX = this.viewport.x - this.offset;
		this.font.drawText(graphics, this.text, drawX, this.textY, this.color, 0);
		graphics.setClip(0, 0, ConfigLoader.displayWidth, ConfigLoader.displayHeight);
	}
}
