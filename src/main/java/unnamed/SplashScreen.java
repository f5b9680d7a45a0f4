/*
 * Startup screen showing splash, header and TV images. By stage, it adds a blinking or steady
 * noise picture and a blinking status image. The constructor loads images from the given folder
 * prefix and moves through the splash stage to the noise stage. loadImages swaps in other noise
 * and status pictures and enters the final stage, where the noise is drawn steadily. tick toggles
 * the blink and spin flags from elapsed time and marks areas dirty on GameLoop. A failed image
 * load is ignored and also skips any later load in the same try block.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen {
	static private final int STAGE_SPLASH = 1;
	static private final int STAGE_LOADING_NOISE = 2;
	static private final int STAGE_LOADING_OTA = 3;

	private int stage;

	private String skinFolder;

	private Image splashImage;

	private Image headerImage;
	private Image tvImage;

	private Image noiseImage;

	private Image statusImage;

	private Rect tvRect;
	private Rect noiseRect;
	private Rect statusRect;

	private int blinkCounter;
	private int spinCounter;

	private boolean blinkOn;
	private boolean spinOn;

	public SplashScreen(String baseUrl) {
		this.tvRect = new Rect(45, 21, 170, 180 + 21);
		this.noiseRect = new Rect(122, 86, 82, 92);
		this.statusRect = new Rect(222, 4, 55, 9);

		this.skinFolder = baseUrl;
		try {
			this.splashImage = Image.createImage(baseUrl + "splash.png");
			this.headerImage = Image.createImage(baseUrl + "header.png");
		} catch (IOException e) {
		}
		try {
			this.tvImage = Image.createImage(baseUrl + "tv.png");
			this.statusImage = Image.createImage(baseUrl + "initializing.png");
		} catch (IOException e) {
		}
		this.stage = STAGE_SPLASH;
		GameLoop.getInstance().markAllDirty();

		try {
			this.noiseImage = Image.createImage(baseUrl + "noise.png");
		} catch (IOException e) {
		}
		this.stage = STAGE_LOADING_NOISE;
		GameLoop.getInstance().markAllDirty();
	}

	public final void loadImages() {
		try {
			this.noiseImage = Image.createImage(this.skinFolder + "sor.png");
			this.statusImage = Image.createImage(this.skinFolder + "loading.png");
		} catch (IOException e) {
		}
		this.stage = STAGE_LOADING_OTA;
		GameLoop.getInstance().markAllDirty();
	}

	/**
	 * The header and status images are kept.
	 */
	public final void releaseImages() {
		this.splashImage = null;
		this.tvImage = null;
		this.noiseImage = null;
	}

	/**
	 * Example: with deltas of 50, the blink counter reaches 250 on the fifth tick, toggles and
	 * keeps 50. The spin toggle needs at least 800 and marks only statusRect dirty. Blinking stops
	 * in the final stage.
	 */
	public final void tick(int delta) {
		if (this.stage != STAGE_LOADING_OTA) {
			this.blinkCounter = this.blinkCounter + delta;

			if (this.blinkCounter > 200) {
				this.blinkCounter = this.blinkCounter - 200;
				this.blinkOn = !this.blinkOn;
				GameLoop.getInstance().markAllDirty();
			}
		}

		if (this.statusImage != null) {
			this.spinCounter = this.spinCounter + delta;
			if (this.spinCounter >= 800) {
				this.spinCounter = this.spinCounter - 800;
				this.spinOn = !this.spinOn;
				GameLoop.getInstance().addDirtyRegion(this.statusRect);
			}
		}
	}

	public final void render(ImageDrawer paint) {
		paint.drawImage(this.splashImage, 0, 0, 0);
		paint.drawImage(this.headerImage, 0, 0, 0);

		switch (this.stage) {
		case STAGE_LOADING_NOISE:
			paint.drawImage(this.tvImage, this.tvRect.x, this.tvRect.y, 0);

			if (this.blinkOn) {
				paint.drawImage(this.noiseImage, this.noiseRect.x, this.noiseRect.y, 0);
			}
			break;
		case STAGE_SPLASH:
			paint.drawImage(this.tvImage, this.tvRect.x, this.tvRect.y, 0);
			break;
		case STAGE_LOADING_OTA:
			paint.drawImage(this.tvImage, this.tvRect.x, this.tvRect.y, 0);
			paint.drawImage(this.noiseImage, this.noiseRect.x, this.noiseRect.y, 0);
		}

		if (this.statusImage != null) {
			if (this.spinOn) {
				// Draws at the midpoint of statusRect, which is (222+55/2, 4+9/2) = (249, 8).
				paint.drawImage(this.statusImage, this.statusRect.x + this.statusRect.width / 2, this.statusRect.y + this.statusRect.height / 2, 3);
			}
		}
	}

}
