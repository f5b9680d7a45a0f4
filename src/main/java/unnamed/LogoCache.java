/*
 * Keeps decoded channel logo images in a lazily created shared Hashtable keyed by name. put
 * decodes the bytes and, when asked, saves them through ImageStore. On a memory miss, getImage
 * loads the saved bytes from ImageStore, decodes them and caches the result.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loghi dei canali in memoria, salvati anche in RMS tramite ImageStore.
 */
public final class LogoCache {
	private static LogoCache instance;
	private Hashtable images = new Hashtable();

	public static LogoCache getInstance() {
		if (instance == null) {
			instance = new LogoCache();
		}
		return instance;
	}

	public final void put(String key, byte[] data, boolean persist) {
		try {
			// If decoding throws, nothing is cached or saved and the error is only printed.
			this.images.put(key, Image.createImage(data, 0, data.length));
			if (persist) {
				ImageStore.saveImage(key, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final Image getImage(String key, boolean persist) {
		Image image = (Image) this.images.get(key);
		if (image == null && persist) {
			byte[] data = ImageStore.loadImage(key);
			if (data != null) {
				try {
					image = Image.createImage(data, 0, data.length);
					this.images.put(key, image);
				} catch (Exception e) {
					image = null;
				}
			}
		}
		return image;
	}
}
