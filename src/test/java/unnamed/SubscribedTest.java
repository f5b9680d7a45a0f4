/*
 * Walks one session on an account holding BASE through live viewing, the channel views, catch-up
 * playback, resume, a reminder, clock roll-over, error alerts, a purchase and exit. The tests run
 * in name order because each leaves the screen, the highlighted channel and the player as the next
 * one expects. The app is started once, and start waits until the player reports state 400 with a
 * full-screen video control. Time-dependent steps move the app clock through TimeUtil's server
 * offset instead of waiting. The url and fullScreen helpers read the player's and screen's fields
 * through Emulator.field.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.lorvozo.app.PlayerScreen;

import java.lang.reflect.Field;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMList;

import tvserver.TvServer;

/** The paid jobs: the test's own call to the server stand-in grants the base subscription before the start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SubscribedTest {
    /**
     * Shared across the ordered tests and set once in start.
     */
    static PlayerScreen screen;
    static VideoPlayer player;

    @BeforeClass
    public static void start() throws Exception {
        screen = Emulator.start("BASE");
        player = VideoPlayer.getInstance();
        Emulator.waitFor(() -> player.getState() == 400 && player.getVideoControl() != null && player.getVideoControl().isFullScreen(), 20000);
    }

    /**
     * The tests compare this field to tell a live rtsp stream from a catch-up link and to read the
     * start offset of a seek.
     */
    static String url() throws Exception {
        return (String) Emulator.field(player, "mediaUrl");
    }

    /**
     * Unboxes the screen's fullScreen field; a null value would throw here.
     */
    static boolean fullScreen() throws Exception {
        return ((Boolean) Emulator.field(screen, "fullScreen")).booleanValue();
    }

    @Test
    public void j14_liveStartsFullscreenOnBaseChannel() throws Exception {
        assertEquals(PlayerScreen.NORMAL, screen.state);
        assertTrue(fullScreen());
        assertEquals("news24", screen.nowShowing.getChannel().id);
        // The live link carries the client id and the sequence id, followed by a token.
        assertTrue(url(), url().startsWith("rtsp://stream.example:554/live?ClientID=CLIENT42&seq=1&token="));
        assertTrue(player.getVideoControl().isFullScreen());
        assertEquals("news24", ChannelResolver.getInstance().getLastChannelId());
    }

    @Test
    public void j15a_fireShowsSkyview() throws Exception {
        Emulator.press(Emulator.FIRE);
        assertEquals(PlayerScreen.SKYVIEW, screen.state);
        assertNull(screen.splashScreen);
        assertFalse(player.getVideoControl().isFullScreen());
        // In skyview the video leaves full screen and takes the width of the skin's skyview video
        // area.
        assertEquals(((com.lorvozo.app.ui.skins.SkinApp) AppState.skinLoader.getSkin()).skyviewVideo.area.width, player.getVideoControl().getBounds().width);
    }

    @Test
    public void j15b_upBrowsesChannelsVideoStaysThenReturns() throws Exception {
        // UP moves only the highlight to movies while news24 keeps playing; within 15 s the
        // highlight returns to the playing channel.
        Emulator.press(Emulator.UP);
        assertEquals("movies", ChannelController.currentChannel().id);
        assertEquals("news24", screen.nowShowing.getChannel().id);
        Emulator.waitFor(() -> ChannelController.currentChannel() == screen.nowShowing.getChannel(), 15000);
    }

    @Test
    public void j15c_listViewAndBack() throws Exception {
        // SOFT_RIGHT switches between skyview and the channel list; the UP undoes the DOWN, so the
        // highlight is back on news24 before the return.
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(PlayerScreen.CHANNEL_LIST, screen.state);
        Emulator.press(Emulator.DOWN);
        assertEquals("sport1", ChannelController.currentChannel().id);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(PlayerScreen.SKYVIEW, screen.state);
    }

    @Test
    public void j15d_okOnPlayingProgrammeGoesFullscreen() throws Exception {
        // The OK action for the highlighted channel's current programme must be 4, and FIRE then
        // brings the video back to full screen.
        assertEquals(4, screen.getOkAction(ChannelController.currentChannel(), ChannelController.currentChannel().getCurrent()));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> fullScreen(), 3000);
        assertTrue(player.getVideoControl().isFullScreen());
    }

    @Test
    public void j16_zapSkipsUnsubscribedChannel() throws Exception {
        // In full screen, UP zaps past movies, which the account lacks, to sport1 and shows its
        // logo overlay; DOWN then passes movies again on the way back to news24.
        Emulator.press(Emulator.UP);
        assertEquals("sport1", screen.nowShowing.getChannel().id);
        assertNotNull(Emulator.field(screen, "logoOverlay"));
        // Waits until the resolver has recorded sport1 before zapping back.
        Emulator.waitFor(() -> "sport1".equals(ChannelResolver.getInstance().getLastChannelId()), 5000);
        Emulator.press(Emulator.DOWN);
        assertEquals("news24", screen.nowShowing.getChannel().id);
    }

    @Test
    public void j17_channelNumberTunesIn() throws Exception {
        // A single digit opens numberInput, which commits on its own well within the 3 s wait.
        Emulator.press('2');
        assertNotNull(screen.numberInput);
        Emulator.waitFor(() -> screen.numberInput == null, 3000);
        assertEquals("sport1", screen.nowShowing.getChannel().id);
        // Leaves full screen so the following tests start from the channel views.
        Emulator.press(Emulator.SOFT_LEFT);
        assertFalse(fullScreen());
    }

    /** Moves the app clock to 21:00 of the loaded day and selects the latest finished programme with a catch-up link. */
    static ProgramEntry selectCatchUp(Channel ch) {
        // The offset is 21:00 of the current programme's date minus the real clock, so
        // nowWithOffset reads 21:00; at a real 20:00, for example, the offset is 3600 seconds. The
        // loop then steps back from the programme at that time until one has a link and is no
        // longer airing.
        TimeUtil.setServerOffset(TimeUtil.parseDateTime(ch.getCurrent().date + "21:00") - TimeUtil.nowSeconds());
        ch.seekTo(TimeUtil.nowWithOffset(true));
        while (!ch.getCurrent().hasLink() || ch.getCurrent().isAiring()) {
            ch.movePrevious();
        }
        return ch.getCurrent();
    }

    @Test
    public void j18_catchUpPlaysInVodview() throws Exception {
        final ProgramEntry vod = selectCatchUp(ChannelController.currentChannel());
        // FIRE on that finished programme starts it in the VOD view; its URL is the link plus a
        // token, and the entry gets a resume point.
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> screen.nowShowing.getProgram() == vod && player.getState() == 400, 5000);
        assertEquals(PlayerScreen.VOD_VIEW, screen.state);
        assertTrue(url(), url().startsWith(vod.link + "?token="));
        assertTrue(vod.hasResumePoint);
    }

    @Test
    public void j19_vodPauseAndSeek() throws Exception {
        final NowShowingScreen bar = (NowShowingScreen) Emulator.field(screen, "nowShowingScreen");
        // Waits until the bar has finished loading, so that this FIRE toggles pause.
        Emulator.waitFor(() -> !bar.isLoading(), 6000);
        Emulator.press(Emulator.FIRE);
        assertFalse(player.isPlaying());
        // Media time is in microseconds, so this is 600 s; the position set while paused is where
        // play resumes, as the media-time check confirms.
        player.setResumePosition(600000000L);
        Emulator.press(Emulator.FIRE);
        assertTrue(player.isPlaying());
        assertTrue(((Player) Emulator.field(player, "player")).getMediaTime() >= 600000000L); // the set position is played
        Thread.sleep(400); // the play button's 300 ms highlight ends first
        // Key events go straight to the game loop so RIGHT can be held for a second, which seeks
        // forward and reopens the stream with a start value of at least 10.
        GameLoop.getInstance().keyPressed(Emulator.RIGHT);
        Thread.sleep(1000);
        GameLoop.getInstance().keyReleased(Emulator.RIGHT);
        Emulator.waitFor(() -> url().contains("?start="), 3000);
        assertTrue(url(), Integer.parseInt(url().substring(url().indexOf("?start=") + 7)) >= 10);
    }

    @Test
    public void j24_hideSavesPositionShowResumes() throws Exception {
        final ProgramEntry vod = screen.nowShowing.getProgram();
        // Stopping the game loop hides the app: the player falls to state 0 and the saved resume
        // point is at least 10; starting the loop again reopens the same link with a start offset.
        GameLoop.getInstance().stop();
        Emulator.waitFor(() -> player.getState() == 0, 3000);
        assertTrue(ChannelResolver.getInstance().findResumePoint(vod).position >= 10);
        GameLoop.getInstance().start();
        Emulator.waitFor(() -> player.getState() == 400, 5000);
        assertTrue(url(), url().startsWith(vod.link + "?start="));
    }

    @Test
    public void j24b_resumeOfferedWhenPlayedAgain() throws Exception {
        final ProgramEntry vod = screen.nowShowing.getProgram();
        final int saved = ChannelResolver.getInstance().findResumePoint(vod).position;
        // SOFT_RIGHT, LEFT and FIRE leave the catch-up programme for live play; RIGHT and FIRE
        // then pick it again, and because it has a saved point, the resume alert is offered.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.FIRE); // the next programme: back to live
        Emulator.waitFor(() -> player.getState() == 400 && url().startsWith("rtsp:"), 5000);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Strings.get("ALERT_RESUME_TEXT").equals(Emulator.dialogText()), 5000);
        Emulator.press(Emulator.SOFT_RIGHT); // resume
        // Resuming must reopen the link at exactly the position saved before.
        Emulator.waitFor(() -> url().equals(vod.link + "?start=" + saved), 5000);
        Emulator.press(Emulator.SOFT_RIGHT);
        assertEquals(PlayerScreen.SKYVIEW, screen.state);
    }

    @Test
    public void j25_reminderSetInCalendar() throws Exception {
        final Channel ch = ChannelController.currentChannel();
        // Seeking to now and pressing LEFT picks the following programme, whose OK action must be
        // 3.
        ch.seekTo(TimeUtil.nowWithOffset(true));
        Emulator.press(Emulator.LEFT);
        ProgramEntry next = ch.getCurrent();
        assertEquals(3, screen.getOkAction(ch, next));
        // PIM's static instance is swapped by reflection for one whose openPIMList throws, then
        // restored in finally so the second attempt reaches the real calendar.
        final Field pim = PIM.class.getDeclaredField("instance");
        pim.setAccessible(true);
        final Object calendar = pim.get(null);
        pim.set(null, new PIM() { // the user denies the calendar access: no "reminder set", the reminder stays offered
            public PIMList openPIMList(int type, int mode) {
                throw new SecurityException();
            }
        });
        try {
            Emulator.press(Emulator.FIRE);
            Emulator.waitFor(() -> Strings.get("ALERT_OPERATION_ERROR").equals(Emulator.dialogText()), 3000);
        } finally {
            pim.set(null, calendar);
        }
        // After the denied access, the same action is still offered for the programme.
        assertEquals(3, screen.getOkAction(ch, next));
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(() -> Strings.get("ALERT_REMINDER_SET").equals(Emulator.dialogText()), 3000);
        // Programme times are multiplied by 1000 for a millisecond window that is 1 ms wider on
        // each side than the programme.
        ScheduleEntry event = (ScheduleEntry) CalendarEvents.listEvents(next.startTime * 1000 - 1, next.endTime * 1000 + 1).elementAt(0);
        assertEquals(next.title, event.title);
        assertEquals(ch.name, event.channel);
        // Once the reminder is stored, its action is no longer offered for that programme.
        assertNotEquals(3, screen.getOkAction(ch, next));
        Emulator.press(Emulator.SOFT_LEFT);
    }

    @Test
    public void j26_clockAndLiveProgrammeMoveOn() throws Exception {
        final Channel ch = ChannelController.currentChannel();
        ch.seekTo(TimeUtil.nowWithOffset(true));
        Emulator.press(Emulator.FIRE); // live again
        Emulator.waitFor(() -> player.getState() == 400 && url().startsWith("rtsp:"), 5000);
        final ProgramEntry live = screen.nowShowing.getProgram();
        // Adding the time left in the live programme to the offset puts the app clock at its end;
        // with 90 s left, for example, the offset grows by 90.
        TimeUtil.setServerOffset(TimeUtil.getServerOffset() + live.endTime - TimeUtil.nowWithOffset(true));
        // clockTimer is forced to 400000, and the playing programme is then expected to follow the
        // moved clock within 3 s.
        Emulator.setField(screen, "clockTimer", new Integer(400000));
        Emulator.waitFor(() -> screen.nowShowing.getProgram() == ch.findAt(TimeUtil.nowWithOffset(true)), 3000);
        assertNotSame(live, screen.nowShowing.getProgram());
        final NowShowingScreen bar = (NowShowingScreen) Emulator.field(screen, "nowShowingScreen");
        Emulator.waitFor(() -> TimeUtil.formatClock(true).equals(bar.clockText), 25000); // the minute may turn after the refresh
    }

    @Test
    public void j27_streamErrorAndFastSwitchFailureAlerts() throws Exception {
        // A player ERROR event is passed straight to the screen's listener, with null player and
        // data.
        screen.playerUpdate(null, PlayerListener.ERROR, null);
        assertEquals(Strings.get("ALERT_STREAMING_CONNECTION_FAILED_TEXT"), Emulator.dialogText());
        Emulator.press(Emulator.SOFT_LEFT);
        // A channel with the sequence id 99, which is not in the catalog, makes the fast switch
        // fail and leaves no channel playing.
        Channel unknown = new Channel();
        unknown.sequenceId = "99";
        screen.controller.requestFastSwitch(unknown);
        Emulator.waitFor(() -> Strings.get("ALERT_FCS_FAILED").equals(Emulator.dialogText()), 5000);
        assertNull(screen.nowShowing.getChannel());
        Emulator.press(Emulator.SOFT_LEFT);
    }

    @Test
    public void j28_buyingGrantedOptionUnlocksAndPlays() throws Exception {
        // The server grants MOVIES first, so the purchase below succeeds.
        TvServer.grant("MOVIES");
        final Channel movies = Catalog.findChannel("movies");
        // UP moves the highlight until movies is the current channel.
        while (ChannelController.currentChannel() != movies) {
            Emulator.press(Emulator.UP);
        }
        Emulator.press(Emulator.FIRE); // OK TO BUY
        Emulator.waitFor(() -> Emulator.field(screen, "pendingBundle") == Catalog.findOption("MOVIES"), 3000);
        // Sets the purchase overlay's selection to the first entry before Buy.
        Emulator.setField(Emulator.field(screen, "purchaseOverlay"), "selectedIndex", new Integer(0));
        Emulator.press(Emulator.FIRE); // Buy
        // Success shows the option's own purchase text, marks the channel subscribed and starts it
        // playing.
        Emulator.waitFor(() -> Catalog.findOption("MOVIES").purchaseText.equals(Emulator.dialogText()), 5000);
        assertTrue(movies.subscribed);
        Emulator.waitFor(() -> screen.nowShowing.getChannel() == movies && player.getState() == 400, 5000);
    }

    @Test
    public void j29_menuExitDestroysMidlet() throws Exception {
        Emulator.press(Emulator.FIRE); // closes the purchase dialog
        Emulator.press(Emulator.SOFT_LEFT);
        // DOWN is pressed one time fewer than there are items, which lands on the last menu item.
        int items = ((ScrollList) Emulator.field(screen, "scroller")).getItems().size();
        for (int i = 1; i < items; i++) {
            Emulator.press(Emulator.DOWN);
        }
        // The underlying Player is kept so its state can still be checked after the wrapper
        // releases it.
        final Player paused = (Player) Emulator.field(player, "player");
        player.pause();
        player.release(); // as the exit below does first: released while prefetched, closed all the same
        Emulator.waitFor(() -> paused.getState() == Player.CLOSED, 3000);
        Emulator.press(Emulator.FIRE);
        // After the exit, the game loop's thread is cleared and the player reports state 0.
        assertNull(Emulator.field(GameLoop.getInstance(), "thread"));
        assertEquals(0, player.getState());
    }
}
