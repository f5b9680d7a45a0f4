package unnamed;

import com.lorvozo.mat.ConfigLoader;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

/**
 * Wrapper around VideoControl to inject display geometry and rotation.
 */
public final class VideoControlWrapper implements VideoControl {

    private static boolean mirrored = false;

    private VideoControl delegate;
    private Rect bounds = new Rect();
    private boolean fullScreen = false;
    private boolean visible = true;
    /**
     * When true, x/y and width/height are swapped between callers and the delegate.
     */
    private boolean rotated;

    public VideoControlWrapper(VideoControl delegate, boolean rotated) {
        this.delegate = delegate;
        this.rotated = rotated;
    }

    public final Object initDisplayMode(int mode, Object canvas) {
        // The caller's canvas is ignored; the game loop screen is always used.
        return this.delegate.initDisplayMode(mode, GameLoop.getInstance().getScreen());
    }

    public final void setDisplayLocation(int x, int y) {
        this.bounds.x = x;
        this.bounds.y = y;
        int realX = x;
        int realY = y;
        if(this.rotated) {
            // Rotated mapping: for displayHeight 320, y 10 and height 100, realX is 210. Uses the
            // current size, so set the size before the location.
            realX = ConfigLoader.displayHeight - y - this.getDisplayHeight();
            realY = x;
        }

        this.delegate.setDisplayLocation(realX, realY);
    }

    public final Rect getBounds() {
        // Null while hidden. Otherwise these are the unrotated values the caller passed in.
        return this.visible?this.bounds:null;
    }

    public final int getDisplayX() {
        // Returns the delegate's rotated coordinates, not the bounds given by the caller.
        return this.delegate.getDisplayX();
    }

    public final int getDisplayY() {
        return this.delegate.getDisplayY();
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        this.delegate.setVisible(visible);
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setDisplaySize(int width, int height) {
        try {
            if(this.rotated) {
                // Width and height are swapped for a rotated delegate. The bounds are recorded
                // only if the delegate accepts the size.
                this.delegate.setDisplaySize(height, width);
            } else {
                this.delegate.setDisplaySize(width, height);
            }

            this.bounds.width = width;
            this.bounds.height = height;
        } catch(MediaException e) {
            ;
        }

    }

    public final boolean isFullScreen() {
        return this.fullScreen;
    }

    public final void setDisplayFullScreen(boolean fullscreen) {
        try {
            this.delegate.setDisplayFullScreen(fullscreen);
            // Updated only when the delegate accepts the change.
            this.fullScreen = fullscreen;
        } catch(MediaException e) {
            ;
        }

    }

    public final int getSourceWidth() {
        return this.delegate.getSourceWidth();
    }

    public final int getSourceHeight() {
        return this.delegate.getSourceHeight();
    }

    public final int getDisplayWidth() {
        // Swaps back so callers see unrotated sizes.
        return this.rotated?this.delegate.getDisplayHeight():this.delegate.getDisplayWidth();
    }

    public final int getDisplayHeight() {
        return this.rotated?this.delegate.getDisplayWidth():this.delegate.getDisplayHeight();
    }

    public final byte[] getSnapshot(String imageType) throws MediaException {
        return this.delegate.getSnapshot(imageType);
    }
}
