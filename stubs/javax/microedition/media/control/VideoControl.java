// Stand-in for JSR-135 (MMAPI) javax.microedition.media.control.VideoControl, which MicroEmulator 2.0.4 lacks.
// Only the members unnamed.VideoControlWrapper implements and delegates to.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Extends Control, not GUIControl as in MMAPI.
 */
public interface VideoControl extends Control {
    Object initDisplayMode(int mode, Object arg);
    void setDisplayLocation(int x, int y);
    int getDisplayX();
    int getDisplayY();
    void setVisible(boolean visible);
    void setDisplaySize(int width, int height) throws MediaException;
    void setDisplayFullScreen(boolean fullScreen) throws MediaException;
    int getSourceWidth();
    int getSourceHeight();
    int getDisplayWidth();
    int getDisplayHeight();
    byte[] getSnapshot(String imageType) throws MediaException;
}
