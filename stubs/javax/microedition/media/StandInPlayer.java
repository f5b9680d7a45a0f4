// Stand-in for a phone's JSR-135 video Player (MicroEmulator 2.0.4 has none), made by the stand-in Manager.createPlayer.
// Nothing is decoded or fetched: the states, the media-time clock, the listener events and the two controls are real.
// rtsp:// = live: duration TIME_UNKNOWN, never ends, cannot seek. http:// = VOD: VOD_LENGTH long, starts at the
// locator's "start=<seconds>" (the app's seek/resume form) and posts END_OF_MEDIA when the clock reaches the end.
// Events (data = media time as a Long, CLOSED: null) go to the listeners in order on one thread per player.
package javax.microedition.media;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import org.microemu.MIDletBridge;

final class StandInPlayer implements Player, Runnable {
    static final String CONTENT_TYPE = "video/3gpp";
    static final long VOD_LENGTH = 30 * 60 * 1000000L; // a 30-minute programme, in microseconds
    private static final String CONTROLS = "javax.microedition.media.control.";

    private final long duration;
    private final Vector listeners = new Vector();
    private final Vector events = new Vector(); // pairs: event name, data
    private final Video video = new Video();
    private final Volume volume = new Volume();
    private int state = UNREALIZED;
    private long base;  // the media time when not STARTED; when STARTED, the media time at `since`
    private long since; // clock (ms) when base was taken while STARTED
    private Thread dispatcher;

    StandInPlayer(String locator) {
        boolean live = locator.startsWith("rtsp://");
        duration = live ? TIME_UNKNOWN : VOD_LENGTH;
        base = live ? 0 : Math.min(startSeconds(locator) * 1000000L, duration);
    }

    private static long startSeconds(String url) {
        int q = url.indexOf('?');
        String[] params = q < 0 ? new String[0] : url.substring(q + 1).split("&");
        for (int i = 0; i < params.length; i++) {
            if (params[i].startsWith("start=")) {
                try {
                    return Math.max(0, Long.parseLong(params[i].substring(6)));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private void alive() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    private long mediaTime() {
        if (state != STARTED) {
            return base;
        }
        long t = base + (System.currentTimeMillis() - since) * 1000;
        return duration == TIME_UNKNOWN ? t : Math.min(t, duration);
    }

    private void post(String event, Object data) { // with the lock held
        events.addElement(event);
        events.addElement(data);
        if (dispatcher == null) {
            dispatcher = new Thread(this, "StandInPlayer events");
            dispatcher.setDaemon(true);
            dispatcher.start();
        }
        notifyAll();
    }

    private void halt() {
        if (state == STARTED) {
            base = mediaTime();
            state = PREFETCHED;
            post(PlayerListener.STOPPED, new Long(base));
        }
    }

    public synchronized void realize() throws MediaException {
        alive();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state != STARTED) {
            if (duration != TIME_UNKNOWN && base >= duration) {
                base = 0; // started again at the end of media: from the beginning
            }
            state = STARTED;
            since = System.currentTimeMillis();
            post(PlayerListener.STARTED, new Long(base));
        }
    }

    public synchronized void stop() throws MediaException {
        alive();
        halt();
    }

    public synchronized void deallocate() {
        alive();
        halt();
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            base = mediaTime();
            state = CLOSED;
            post(PlayerListener.CLOSED, null);
            MIDletBridge.removeMediaPlayer(this);
        }
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException("player unrealized or closed");
        }
        if (duration == TIME_UNKNOWN) {
            throw new MediaException("a live stream cannot be repositioned");
        }
        base = Math.max(0, Math.min(now, duration));
        since = System.currentTimeMillis();
        notifyAll(); // the dispatcher re-times END_OF_MEDIA
        return base;
    }

    public synchronized long getMediaTime() {
        alive();
        return mediaTime();
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        alive();
        return duration;
    }

    public synchronized String getContentType() {
        if (state == UNREALIZED) {
            throw new IllegalStateException("player unrealized");
        }
        alive();
        return CONTENT_TYPE;
    }

    public synchronized void setLoopCount(int count) { // not called by the app: validated, playback runs once
        alive();
        if (count == 0) {
            throw new IllegalArgumentException("loop count 0");
        }
    }

    public synchronized void addPlayerListener(PlayerListener l) {
        alive();
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public synchronized void removePlayerListener(PlayerListener l) {
        alive();
        listeners.removeElement(l);
    }

    public synchronized Control[] getControls() {
        if (state == UNREALIZED) {
            throw new IllegalStateException("player unrealized");
        }
        alive();
        return new Control[] {video, volume};
    }

    public synchronized Control getControl(String type) {
        getControls(); // the same state checks
        if (type == null) {
            throw new IllegalArgumentException("null control type");
        }
        String name = type.indexOf('.') < 0 ? CONTROLS + type : type;
        return name.equals(CONTROLS + "VideoControl") ? (Control) video
                : name.equals(CONTROLS + "VolumeControl") ? volume : null;
    }

    /** Delivers the queued events in order, and ends the media when the clock reaches the duration. */
    public void run() {
        while (true) {
            String event;
            Object data;
            Object[] to;
            synchronized (this) {
                while (events.isEmpty()) {
                    if (state == CLOSED) {
                        dispatcher = null;
                        return;
                    }
                    boolean ends = state == STARTED && duration != TIME_UNKNOWN;
                    long left = ends ? (duration - mediaTime() + 999) / 1000 : 0;
                    if (ends && left <= 0) {
                        base = duration;
                        state = PREFETCHED;
                        post(PlayerListener.END_OF_MEDIA, new Long(duration));
                    } else {
                        try {
                            wait(left);
                        } catch (InterruptedException e) {
                            // keep serving the player
                        }
                    }
                }
                event = (String) events.elementAt(0);
                data = events.elementAt(1);
                events.removeElementAt(1);
                events.removeElementAt(0);
                to = new Object[listeners.size()];
                listeners.copyInto(to);
            }
            for (int i = 0; i < to.length; i++) {
                try {
                    ((PlayerListener) to[i]).playerUpdate(this, event, data);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /** Direct video only (the mode has bit USE_DIRECT_VIDEO = 1, as the app's 337 has); keeps what is set. */
    static final class Video implements VideoControl {
        private static final int SOURCE_WIDTH = 176, SOURCE_HEIGHT = 144; // QCIF, the usual 3GPP stream size
        private Object canvas;
        private int x, y, width = SOURCE_WIDTH, height = SOURCE_HEIGHT;
        private boolean visible, fullScreen;

        /**
         * Unlike JSR-135, this stub accepts any argument and repeated calls. JSR-135 allows
         * initDisplayMode only once and requires a Canvas for direct video. The stub's other
         * display methods also work before this is ever called, where JSR-135 throws
         * IllegalStateException.
         */
        public synchronized Object initDisplayMode(int mode, Object arg) {
            if ((mode & 1) == 0) {
                throw new IllegalArgumentException("only direct video is supported, mode " + mode);
            }
            canvas = arg;
            return null;
        }

        public synchronized void setDisplayLocation(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public synchronized int getDisplayX() {
            return fullScreen ? 0 : x;
        }

        public synchronized int getDisplayY() {
            return fullScreen ? 0 : y;
        }

        public synchronized void setVisible(boolean visible) {
            this.visible = visible;
        }

        public synchronized void setDisplaySize(int width, int height) throws MediaException {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("size " + width + "x" + height);
            }
            this.width = width;
            this.height = height;
        }

        public synchronized void setDisplayFullScreen(boolean fullScreen) throws MediaException {
            this.fullScreen = fullScreen;
        }

        /**
         * These are fixed values here, whereas a real player reports the decoded stream's size.
         */
        public int getSourceWidth() {
            return SOURCE_WIDTH;
        }

        public int getSourceHeight() {
            return SOURCE_HEIGHT;
        }

        public synchronized int getDisplayWidth() {
            return fullScreen && canvas instanceof Canvas ? ((Canvas) canvas).getWidth() : width;
        }

        public synchronized int getDisplayHeight() {
            return fullScreen && canvas instanceof Canvas ? ((Canvas) canvas).getHeight() : height;
        }

        public byte[] getSnapshot(String imageType) throws MediaException {
            throw new MediaException("no snapshots: nothing is decoded");
        }
    }

    /** Keeps the level (0..100) and the mute flag. */
    static final class Volume implements VolumeControl {
        private int level = 100;
        private boolean muted;

        public synchronized void setMute(boolean mute) {
            muted = mute;
        }

        public synchronized boolean isMuted() {
            return muted;
        }

        /**
         * A real VolumeControl posts VOLUME_CHANGED to the player's listeners when the level or
         * mute state changes; this stub posts nothing.
         */
        public synchronized int setLevel(int level) {
            this.level = Math.max(0, Math.min(100, level));
            return this.level;
        }

        public synchronized int getLevel() {
            return level;
        }
    }
}
