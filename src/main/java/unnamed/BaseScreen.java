/*
 * Base screen with do-nothing Drawable and Updater behaviour: keys go unhandled, ticks and
 * painting do nothing, and screens are always enabled and never modal.
 */
package unnamed;

public abstract class BaseScreen implements Drawable, Updater {
	public static GameLoop manager;

	public boolean handleKey(int key) {
		return false;
	}

	public void tick(int delta) {
	}

	public void paint(ImageDrawer drawer) {
	}

	public void draw(ImageDrawer drawer) {
	}

	public boolean isOpaque() {
		return false;
	}

	public boolean needsRepaint() {
		return false;
	}

	public final boolean isEnabled() {
		return true;
	}

	public final boolean isModal() {
		return false;
	}
}
