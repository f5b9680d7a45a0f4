/*
 * Plays one media stream at a time through a shared instance on the mobile media API, and forwards
 * player events to registered listeners. Slow work leaves the caller's thread: sendMessage starts
 * a new NamedThread per request, and run dispatches on its command code to load a URL, forward an
 * event, resume, close a replaced player, or close the current one. Static settings decide whether
 * suspend tears the player down, whether replaced players close on their own thread, and whether
 * closing deallocates first. pausedPosition carries the playback position from pause to play or
 * the resume command.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class VideoPlayer implements Runnable, PlayerListener {

    private VolumeControlWrapper volumeControl;

    /**
     * Receives every forwarded event; release empties it.
     */
    private Vector                    listeners = new Vector();
    private Player                    player;
    private VideoControlWrapper       videoControl;
    private static VideoPlayer        instance;
    /**
     * Media time saved by pause or setResumePosition, in Player media-time units (microseconds);
     * reset after each resume attempt.
     */
    private long                      pausedPosition = 0;
    private String                    mediaUrl;
    /**
     * Milliseconds the STARTED event of an rtsp stream is held back before listeners hear it.
     */
    private static long               rtspDelay = 4000;
    private static boolean            rotateVideo = false;
    private static boolean            configured = false;
    private static boolean            detachOnStop = false;
    /**
     * When set, closePlayer deallocates before closing, and a player not yet started is started
     * first so its close finishes from playerUpdate.
     */
    private static boolean            deallocateOnRelease = false;
    /**
     * The player closePlayer started for deallocation; playerUpdate closes it when its STARTED
     * event arrives.
     */
    private Player                    startingPlayer;
    private boolean                   paused;
    /**
     * Set by suspend and cleared by resume, so resume acts only after a suspend.
     */
    private boolean                   resumeRequested;

    /**
     * Once set, events stop being forwarded and every command thread closes the current player as
     * it ends.
     */
    private boolean                   released = false;

    /**
     * Setting configured makes suspend close the player and resume reload the URL instead of
     * pausing and playing.
     */
    public static final void configure(long rtspStartupDelay, boolean rotateVideo,
            boolean detachOnStop) {

        VideoPlayer.rtspDelay = rtspStartupDelay;
        VideoPlayer.rotateVideo = rotateVideo;
        VideoPlayer.detachOnStop = detachOnStop;
        VideoPlayer.configured = true;

    }

    public static void enableDeallocate() {

        VideoPlayer.deallocateOnRelease = true;

    }

    public static void enableDetach() {

        VideoPlayer.detachOnStop = true;

    }

    public static boolean isConfigured() {

        return VideoPlayer.configured;

    }

    private VideoPlayer() {
    }

    /**
     * Creates the shared instance on first call.
     */
    public static VideoPlayer getInstance() {

        if (VideoPlayer.instance == null) {
            VideoPlayer.instance = new VideoPlayer();
        }

        return VideoPlayer.instance;

    }

    /**
     * Command 0 closes the current player and opens videoUrl on a new thread; a null URL is
     * ignored.
     */
    public final void load(String videoUrl) {

        if (videoUrl == null) {
            return;
        }

        sendMessage(0, null, videoUrl);

    }

    /**
     * Each call starts its own thread, so commands and notifications run concurrently, in no order
     * set here.
     */
    private void sendMessage(int cmd, Object tag, String label) {

        NamedThread toRun = new NamedThread(this);

        toRun.setCommand(cmd);
        toRun.setData(tag);
        toRun.setArgument(label);
        toRun.start();

    }

    /**
     * realize and prefetch block until the media is ready, and only then is the old player
     * replaced; with detach on it closes on another thread while this one starts. Any failure
     * sends PLAYER_START_ERROR with the URL and message and closes the partly built player; p
     * stays null if createPlayer threw, which closePlayer ignores.
     */
    private Player startPlayer(boolean showNow) {

        Player p = null;

        try {

            paused = false;

            p = Manager.createPlayer(mediaUrl);
            p.addPlayerListener(this);
            p.realize();
            p.prefetch();

            Player val = p;

            if ((player != val) && (val != null)) {

                if ((player != null) && (player.getState() != Player.CLOSED)) {

                    if (detachOnStop) {
                        sendMessage(3, player, null);
                    }
                    else {
                        close();
                    }

                }

                player = val;
                // Runs after player is reassigned because initControls reads that field.
                initControls();

            }

            p.start();

            notifyListeners(p, "PLAYER_CREATED_AND_STARTED", this);

        }
        catch (IOException e) {
            e.printStackTrace();
            notifyListeners(p, "PLAYER_START_ERROR", new Exception(mediaUrl + " " + e.toString()));
            closePlayer(p);
        }
        catch (MediaException e) {
            e.printStackTrace();
            notifyListeners(p, "PLAYER_START_ERROR", new Exception(mediaUrl + " " + e.toString()));
            closePlayer(p);
        }
        catch (Throwable t) {
            t.printStackTrace();
            notifyListeners(p, "PLAYER_START_ERROR", new Exception(mediaUrl + " " + t.toString()));
            closePlayer(p);
        }

        return p;

    }

    public final VideoControlWrapper getVideoControl() {
        return videoControl;
    }

    public final VolumeControlWrapper getVolumeControl() {
        return volumeControl;
    }

    /**
     * Listeners are cleared first so teardown reports nothing; with detach on the close runs on
     * command 5's thread.
     */
    public final void release() {

        listeners.removeAllElements();
        released = true;

        if (detachOnStop) {
            sendMessage(5, null, null);
            return;
        }

        close();

    }

    public final boolean isPlaying() {

        // A started player still counts as not playing while paused is set.
        if ((player != null) && (player.getState() == Player.STARTED) && (!paused)) {
            return true;
        }

        return false;

    }

    public final void pause() {

        // The position is read before paused is set, because getMediaTime returns the saved value
        // once paused; pausing twice keeps the first position.
        pausedPosition = getMediaTime();

        if ((player != null) && (player.getState() != Player.CLOSED)) {

            paused = true;

            try {
                player.stop();
            }
            catch (Throwable t) {
                System.out.println("Player pause error");
                t.printStackTrace();
            }

        }

    }

    /**
     * Reapplying the current visibility tests whether the video control still works; false means
     * the player should be reloaded.
     */
    private boolean applyVideoVisibility() {

        try {

            if (videoControl != null) {
                videoControl.setVisible(videoControl.isVisible());
            }

        }
        catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
        catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }

        return true;

    }

    /**
     * When configured, the player is closed, on command 5's thread if detach is on; otherwise it
     * is paused, only if not paused already.
     */
    public final void suspend() {

        resumeRequested = true;

        if (configured) {

            if (detachOnStop) {
                sendMessage(5, null, null);
                return;
            }

            close();
            return;

        }

        if (!paused) {
            pause();
        }

    }

    /**
     * Acts only after suspend. Configured players reload mediaUrl; others call play if the video
     * control still works and reload otherwise. Without a player only the configured case reloads,
     * and otherwise the request is kept for a later call.
     */
    public final void resume() {

        if (player != null) {

            if (resumeRequested) {

                resumeRequested = false;

                if (configured) {
                    load(mediaUrl);
                    return;
                }

                boolean needsReload = !applyVideoVisibility();

                if (!needsReload) {
                    play();
                }
                else {
                    load(mediaUrl);
                }

            }

        }
        else if (resumeRequested && configured) {
            resumeRequested = false;
            load(mediaUrl);
        }

    }

    public final void play() {

        // Only a paused player resumes: prefetch, seek to the saved position, start; paused state
        // is cleared whether or not that fails.
        if ((player != null) && (paused)) {

            try {
                player.prefetch();
                player.setMediaTime(pausedPosition);
                player.start();
            }
            catch (Throwable ex) {
                notifyListeners(player, "PLAY_RESUME_ERROR", ex);
            }
            finally {
                pausedPosition = 0;
                paused = false;
            }

        }

    }

    /**
     * A wrapper is replaced only when the player offers that control.
     */
    private void initControls() {

        VideoControl vc = null;

        try {
            vc = (VideoControl) player.getControl("VideoControl");
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        if (vc != null) {
            videoControl = new VideoControlWrapper(vc, rotateVideo);
        }

        VolumeControl vuc = null;

        try {
            vuc = (VolumeControl) player.getControl("VolumeControl");
        }
        catch (Throwable e) {
            e.printStackTrace();
        }

        if (vuc != null) {
            volumeControl = new VolumeControlWrapper(vuc);
        }

    }

    public final int getState() {

        // CLOSED when no player exists.
        return (player == null) ? Player.CLOSED : player.getState();

    }

    private long getMediaTime() {

        // While paused the saved position is returned; a missing or closed player, or an error,
        // gives 0.
        if (paused) {
            return pausedPosition;
        }

        if ((player != null) && (player.getState() != Player.CLOSED)) {

            try {
                return player.getMediaTime();
            }
            catch (Throwable ex) {
            }

        }

        return 0;

    }

    public final void setResumePosition(long time) {

        pausedPosition = time;

    }

    /**
     * Call only while a player exists; it is dereferenced directly.
     */
    public final long getDuration() {

        return player.getDuration();

    }

    /**
     * Not synchronized here; run takes the lock on this around its calls.
     */
    public final void close() {

        videoControl = null;
        volumeControl = null;

        closePlayer(player);
        player = null;

    }

    private void closePlayer(Player p) {

        if (p == null) {
            return;
        }

        // With deallocation on, a prefetched player is started, remembered and left; its STARTED
        // event makes playerUpdate call this again, now in STARTED state, so it is deallocated and
        // closed. A player already being started this way goes straight to deallocate and close.
        if ((deallocateOnRelease) && (p.getState() != Player.STARTED) && (p.getState() != Player.CLOSED) && (startingPlayer != p)) {

            try {
                startingPlayer = p;
                p.start();
            }
            catch (Throwable t) {
                startingPlayer = null;
                System.out.println("Error su start ");
                t.printStackTrace();
            }

            return;

        }

        if (deallocateOnRelease) {

            try {
                p.deallocate();
            }
            catch (Throwable t) {
                System.out.println(Thread.currentThread() + " Error su deallocate");
                t.printStackTrace();
            }

        }

        try {
            p.close();
        }
        catch (Throwable t) {
            System.out.println(Thread.currentThread() + " Error su close");
            t.printStackTrace();
        }

    }

    public final boolean isVideoFullScreen() {

        if ((player != null) && (videoControl != null) &&
                (videoControl.isFullScreen())) {
            return true;
        }

        return false;

    }

    /**
     * A listener added twice hears each event twice.
     */
    public final void addListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public final void playerUpdate(Player player, String event, Object data) {

        // Checked before released, so a player started for deallocation is still closed after
        // release.
        if ((deallocateOnRelease) && (player == startingPlayer) &&
                (event.equals(PlayerListener.STARTED))) {

            closePlayer(player);
            startingPlayer = null;

            return;

        }

        if (released) {
            return;
        }

        // Events reach listeners from a new thread as command 1, with the event name as argument.
        sendMessage(1, data, event);

    }

    public final void run() {

        try {

            NamedThread t = (NamedThread) Thread.currentThread();

            System.currentTimeMillis();

            Object tag = t.getData();

            Player tempPlayer;

            switch (t.getCommand()) {

                case 0: { // Open url by load method ...

                    synchronized (this) {
                        close();
                        mediaUrl = t.getArgument();
                        startPlayer(true);
                    }

                    break;

                }

                case 1: { // Notify listeners ...

                    // For rtsp URLs the STARTED notice waits rtspDelay on this event's own thread.
                    if (mediaUrl.startsWith("rtsp")) {

                        if (t.getArgument().equals(PlayerListener.STARTED)) {

                            try {

                                if (rtspDelay > 0) {
                                    Thread.sleep(rtspDelay);
                                }

                            }
                            catch (InterruptedException e) {
                            }

                        }

                    }

                    notifyListeners(player, t.getArgument(), t.getData());

                    break;

                }

                // Starts the player, waits half a second, then seeks, so the seek happens after
                // playback begins.
                case 2: { // Resume paused media ...

                    tempPlayer = player;

                    if (tempPlayer != null) {

                        try {

                            tempPlayer.prefetch();
                            tempPlayer.start();

                            try {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e) {
                            }

                            tempPlayer.setMediaTime(pausedPosition);

                            notifyListeners(tempPlayer, "PLAY_RESUMED", this);

                        }
                        catch (Throwable ex) {
                            ex.printStackTrace();
                            notifyListeners(tempPlayer, "PLAY_RESUME_ERROR", ex);
                        }
                        finally {
                            pausedPosition = 0;
                            paused = false;
                        }

                    }

                    break;

                }

                case 3: { // Close player on detach mechanism ...

                    tempPlayer = (Player) tag;

                    if (tempPlayer != null) {
                        closePlayer(tempPlayer);
                    }

                    break;

                }

                case 5: {

                    synchronized (this) {
                        close();
                    }
                    break;

                }

            }

            // After release each command thread ends by closing whatever player is current.
            if (released) {
                synchronized (this) {
                    close();
                }
            }

        }
        catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * A listener that throws is logged and the rest are still notified.
     */
    private void notifyListeners(Player source, String event, Object data) {

        try {

            for (int k = 0; k < listeners.size(); k++) {

                PlayerListener listener = (PlayerListener) listeners.elementAt(k);

                try {
                    listener.playerUpdate(source, event, data);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }

            }

        }
        catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

}
