// Stand-in for MicroEmulator 2.0.4's javax.microedition.media.Manager (JSR-135), whose createPlayer(String) returns null
// for every locator; it must precede the MicroEmulator jar on the class path. Kept members: createPlayer(String) and
// getSupportedContentTypes (called by the app), playTone (called by MicroEmulator's PCTonePlayer, played by its PCTone).
package javax.microedition.media;

import java.io.IOException;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {
    private static PCTone tone;

    private Manager() {
    }

    /** The stand-in plays video/3gpp over rtsp and http; any other protocol has none. */
    public static String[] getSupportedContentTypes(String protocol) {
        if (protocol == null || protocol.equals("rtsp") || protocol.equals("http")) {
            return new String[] {StandInPlayer.CONTENT_TYPE};
        }
        return new String[0];
    }

    /** A StandInPlayer for rtsp:// (live) and http:// (VOD) locators; MediaException for any other. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("null locator");
        }
        if (!locator.startsWith("rtsp://") && !locator.startsWith("http://")) {
            throw new MediaException("unsupported locator: " + locator);
        }
        Player p = new StandInPlayer(locator);
        MIDletBridge.addMediaPlayer(p); // the emulator closes its registered players when the MIDlet is destroyed
        return p;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        if (tone == null) {
            tone = new PCTone();
        }
        tone.play(note, duration, volume);
    }
}
