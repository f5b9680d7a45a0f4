/*
 * Full-screen canvas that forwards keys and show/hide events to a GameLoop and copies an
 * off-screen buffer to the display. The engine draws into that buffer through getBackGraphics,
 * which creates it at the canvas size on first use. requestRepaint makes paint copy only the
 * engine's dirty regions, or the whole buffer when none are listed or a full redraw is pending.
 * forceRepaint paints without copying the buffer. In both cases the engine also paints directly
 * when it reports needing a redraw. Events that arrive before setEngine fail inside their catch
 * blocks and are only logged.
 */
package unnamed;

import com.lorvozo.mat.ConfigLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas {

	private GameLoop engine;
	private Image backBuffer;

	private Graphics backGraphics;

	private boolean refreshing;
	private boolean repaintRequested;
	private boolean fullRedraw;

	public GameCanvas() {
		this.setFullScreenMode(true);
	}

	public final void paint(Graphics g) {
		try {
			if (refreshing || repaintRequested) {
				if (!refreshing) {
					if (backBuffer != null && repaintRequested) {
						Rect[] dirty;
						// A null list or a pending full redraw copies the whole buffer. Otherwise
						// only the first getDirtyRegionCount entries are copied, and null entries
						// are skipped.
						if ((dirty = engine.getDirtyRegions()) != null && !fullRedraw) {
							int maxRegions = engine.getDirtyRegionCount();
							for (int i = 0; i < maxRegions; ++i) {
								Rect r;
								if ((r = dirty[i]) != null) {
									try {
										ImageTools.drawRegionRotated(g, backBuffer, r.x, r.y, r.width, r.height);
									} catch (Throwable e) {
										e.printStackTrace();
										continue;
									}
								}
							}
						} else {
							ImageTools.drawRegionRotated(g, backBuffer, 0, 0, ConfigLoader.displayWidth, ConfigLoader.displayHeight);
						}
						// Cleared after the first copy, so only the first frame after the buffer
						// is created is copied in full.
						this.fullRedraw = false;
						
					}
				}
				this.repaintRequested = false;
				if (engine.needsRedraw()) {
					this.engine.paint(g);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * refreshing stays true during the synchronous serviceRepaints, which makes paint skip the
	 * buffer copy for this one frame.
	 */
	public final void forceRepaint() {
		this.refreshing = true;
		this.repaint();
		this.serviceRepaints();
		this.refreshing = false;
	}

	public final Graphics getBackGraphics() {
		if (backBuffer == null) {
			// A new buffer has never been shown, so the next requested paint must copy all of it
			// rather than just the dirty regions.
			fullRedraw = true;
			ConfigLoader.setDisplaySize(this.getWidth(), this.getHeight());
			this.backBuffer = Image.createImage(ConfigLoader.displayWidth, ConfigLoader.displayHeight);
			this.backGraphics = backBuffer.getGraphics();
		}

		return backGraphics;
	}

	public final void requestRepaint() {
		this.repaintRequested = true;
		this.repaint();
		this.serviceRepaints();
	}

	public final void setEngine(GameLoop engine) {
		this.engine = engine;
	}

	/**
	 * Mapping used: DOWN becomes RIGHT, LEFT becomes DOWN, UP becomes LEFT and RIGHT becomes UP.
	 * Fire and every other action pass through unchanged.
	 */
	public final int getGameAction(int keyCode) {
		// directions are rotated a quarter turn
		switch (super.getGameAction(keyCode)) {
		case DOWN:
			keyCode = RIGHT;
			break;
		case LEFT:
			keyCode = DOWN;
			break;
		case UP:
			keyCode = LEFT;
			break;
		case RIGHT:
			keyCode = UP;
			break;
		default:
			keyCode = super.getGameAction(keyCode);
		}

		return keyCode;
	}

	protected final void keyPressed(int keyCode) {
		try {
			engine.keyPressed(keyCode);
		} catch (Throwable t) {
			System.out.println("CANVAS KEY PRESSED ERROR");
			t.printStackTrace();
		}
	}

	protected final void keyReleased(int keyCode) {
		try {
			engine.keyReleased(keyCode);
		} catch (Throwable t) {
			System.out.println("CANVAS KEY RELEASED ERROR");
			t.printStackTrace();
		}
	}

	protected final void keyRepeated(int keyCode) {
		try {
			engine.keyRepeated(keyCode);
		} catch (Throwable t) {
			System.out.println("CANVAS KEY REPEATED ERROR");
			t.printStackTrace();
		}
	}

	protected final void showNotify() {
		try {
			engine.start();
		} catch (Throwable t) {
			System.out.println("CANVAS SHOW NOTIFY ERROR");
			t.printStackTrace();
		}
	}

	protected final void hideNotify() {
		try {
			engine.stop();
		} catch (Throwable t) {
			System.out.println("CANVAS HIDE NOTIFY ERROR");
			t.printStackTrace();
		}
	}
}
