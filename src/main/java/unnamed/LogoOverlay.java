/*
 * Registers itself with the game loop as both a drawable and an updater when constructed. It fades
 * the channel's now-showing logo through a fixed series of frames while toggling a
 * switching-channel indicator. tick runs two independent timers: one flips the blink state every
 * 400 ms, the other advances the fade step each second and rebuilds the logo frame. At step 6 the
 * overlay unregisters itself and requests a full repaint, so it lasts about six seconds unless
 * postponeFade holds it back.
 */
package unnamed;

import com.lorvozo.mat.ConfigLoader;

import com.lorvozo.app.ui.skins.SkinApp;

import javax.microedition.lcdui.Image;

/**
 * Live-channel logo overlay that fades the channel logo in steps and blinks a switching indicator.
 */
public final class LogoOverlay implements Drawable, Updater {

    private Image logoImage;
    private Image fadedLogo;
    private Channel channel;
    private int blinkTimer;
    private int fadeTimer;
    private Rect logoRect;
    private int fadeStep;
    private boolean blinkOn;
    private boolean dirty = true;
    private SkinApp skin;

    public LogoOverlay(Channel channel) {
        this.skin = (SkinApp) AppState.skinLoader.getSkin();
        this.channel = channel;
        this.updateFrame();
        GameLoop.getInstance().addDrawable(this);
        GameLoop.getInstance().addUpdater(this);
    }

    private void updateFrame() {
        // The logo is fetched and its rectangle laid out only once. The rectangle is centred
        // horizontally in the skin's icon area and sized to the image.
        if(this.logoImage == null) {
            this.logoImage = LogoCache.getInstance().getImage((new StringBuffer()).append("LogoNowShowingEnabled").append(this.channel.id).toString(), true);
            this.logoRect = new Rect(this.skin.fullscreenChannelIcon.area);
            int centerWidth = this.logoImage.getWidth();
            this.logoRect.x = this.logoRect.x + (this.logoRect.width - centerWidth) / 2;
            this.logoRect.width = centerWidth;
            this.logoRect.height = this.logoImage.getHeight();
        }

        if(this.logoImage != null) {
            Image tinted = null;
            // Steps 0 to 2 use copies made by ImageTools.withAlpha with three different values;
            // step 3 and above draw the original logo.
            switch(this.fadeStep) {
            case 0:
                tinted = ImageTools.withAlpha(this.logoImage, 1073741824);
                break;
            case 1:
                tinted = ImageTools.withAlpha(this.logoImage, Integer.MIN_VALUE);
                break;
            case 2:
                tinted = ImageTools.withAlpha(this.logoImage, -1073741824);
                break;
            case 3:
            case 4:
            case 5:
            default:
                tinted = this.logoImage;
            }
            this.fadedLogo = tinted;
        }

    }

    public final void postponeFade() {
        // A negative timer means about 4 s pass before the next fade step instead of 1 s.
        this.fadeTimer = -3000;
    }

    public final void tick(int elapsedMs) {
        this.blinkTimer += elapsedMs;
        if(this.blinkTimer > 400) {
            // Subtracting rather than zeroing keeps the overshoot: 350 ms plus a 100 ms tick
            // leaves 50 ms toward the next toggle.
            this.blinkTimer -= 400;
            this.dirty = true;
            this.blinkOn = !this.blinkOn;
        }

        this.fadeTimer += elapsedMs;
        if(this.fadeTimer > 1000) {
            this.fadeTimer -= 1000;
            this.fadeStep++;
            this.updateFrame();
            if(this.fadeStep >= 6) {
                this.unregister();
            }

            this.dirty = true;
        }

    }

    public final void unregister() {
        GameLoop.getInstance().requestFullRepaint();
        GameLoop.getInstance().removeDrawable(this);
        GameLoop.getInstance().removeUpdater(this);
    }

    public final boolean isOpaque() {
        return false;
    }

    public final boolean needsRepaint() {
        return this.dirty;
    }

    public final void draw(ImageDrawer gfx) {
    }

    public final void paint(ImageDrawer gfx) {
        // Cleared here so needsRepaint stays false until tick next changes the blink or fade
        // state. draw is empty, and all drawing happens in paint.
        this.dirty = false;
        Rect channelArea = this.skin.skyviewChannelSwitchArea.area;
        ImageTools.drawRegionRotated(gfx.graphics, ConfigLoader.displayWidth - channelArea.width, 0, Painter.getImage(this.skin.skyviewBg), channelArea.x, channelArea.y, channelArea.width, channelArea.height);
        if(this.fadedLogo != null) {
            ImageTools.drawImageRotated(gfx.graphics, this.fadedLogo, this.logoRect.x, this.logoRect.y);
        }

        if(this.blinkOn) {
            Image switchingImage = Painter.getImage(this.skin.fullscreenSwitchingChannel);
            ImageTools.drawImageRotated(gfx.graphics, switchingImage, this.skin.fullscreenSwitchingChannel.area.x, this.skin.fullscreenSwitchingChannel.area.y);
        }

    }
}
