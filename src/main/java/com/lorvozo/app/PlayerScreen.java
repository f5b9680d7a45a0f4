/*
 * Playback screen built as a state machine over six view states plus a separate fullScreen flag,
 * all sharing one VideoPlayer instance and one NowShowingSource that records what is actually
 * playing, as distinct from the channel selected through ChannelController. Key presses, soft-key
 * commands, menu choices, player events and periodic ticks each change the state and the shared
 * fields, then call updateLayout() and repaint() so the video rectangle and soft-key sprites
 * match. playChannel() and playWithResume() load media URLs, while onTick() advances the VOD
 * position in microseconds. That position is saved in seconds through ChannelResolver whenever the
 * screen hides, the application releases or playback moves to another program. A purchase overlay
 * holds key and command input from startPurchase() until onPurchaseResult() clears pendingBundle.
 * initialize() must run before any other call because it sets the controller, skin, now-showing
 * screen and player fields that every other method uses.
 */
package com.lorvozo.app;

import com.lorvozo.mat.ConfigLoader;
import com.lorvozo.app.ui.skins.SkinApp;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import unnamed.AppState;
import unnamed.BacklightFlasher;
import unnamed.CalendarEvents;
import unnamed.Catalog;
import unnamed.ChannelController;
import unnamed.ChannelResolver;
import unnamed.Dialog;
import unnamed.ImageDrawer;
import unnamed.KeypadMenuScreen;
import unnamed.LogoOverlay;
import unnamed.Menu;
import unnamed.MenuItems;
import unnamed.Navigator;
import unnamed.NowShowingScreen;
import unnamed.NowShowingSource;
import unnamed.DigitInput;
import unnamed.Painter;
import unnamed.ProgramEntry;
import unnamed.Channel;
import unnamed.Rect;
import unnamed.ResumeInfo;
import unnamed.ScheduleEntry;
import unnamed.SkinBox;
import unnamed.SoftKeyMenu;
import unnamed.SplashScreen;
import unnamed.Strings;
import unnamed.SubscriptionOption;
import unnamed.TimeUtil;
import unnamed.VideoControlWrapper;
import unnamed.VideoPlayer;

/**
 * PlayerScreen
 *
 * Playback screen: splash, options, info, playback and about views
 * around the video player and the now-showing views.
 *
 * Fullscreen mode is possible.
 */
public final class PlayerScreen extends Navigator
        implements PlayerListener {

    /**
     * Created on the first digit key in fullscreen and reused for later digits;
     * setFullScreen(false) commits it and sets it back to null, and while it exists hasNoOverlay()
     * returns false.
     */
    public DigitInput numberInput = null;
    /**
     * Set by switchToChannel() only while in fullscreen; setFullScreen(false) unregisters it and
     * clears it, and onChannelSwitched() postpones its fade if one exists.
     */
    private LogoOverlay logoOverlay = null;

    /**
     * All commands share an empty label, so onCommand() and skinBoxFor() tell them apart by object
     * identity, and each one is drawn as a skin sprite rather than as text.
     */
    private Command guideCommand = new Command("", Command.ITEM, 1),
        backCommand = new Command("", Command.ITEM, 1),
        fullscreenCommand = new Command("", Command.ITEM, 1),
        cancelCommand = new Command("", Command.ITEM, 1),
        exitCommand = new Command("", Command.ITEM, 1),
        updateCommand = new Command("", Command.ITEM, 1),
        okCommand = new Command("", Command.ITEM, 1),
	resumeCommand = new Command("", Command.ITEM, 1),
	restartCommand = new Command("", Command.ITEM, 1),
        buyCommand = new Command("", Command.ITEM, 1);

    /**
     * SPLASH_SCREEN and NORMAL both draw the splash screen; NORMAL is entered by the first
     * playChannel() and keeps the splash until setState() moves to any other state.
     */
    public static final int SPLASH_SCREEN = 0;
    public static final int NORMAL = 1;
    public static final int SKYVIEW = 2;
    public static final int CHANNEL_LIST = 3;
    public static final int VOD_VIEW = 4;
    public static final int ABOUT = 5;

    /**
     * While this stays SPLASH_SCREEN, onKeyPressed() ignores every key and onHide()/onShow() only
     * repaint, so playChannel() is the only way out of the splash.
     */
    public int state = SPLASH_SCREEN;
    /**
     * Holds the channel and program that are playing; ChannelController.currentChannel() can point
     * elsewhere while the user browses, and onTick() moves the selection back here after 10
     * seconds.
     */
    public NowShowingSource nowShowing = new NowShowingSource();
    public ChannelController controller = null;
    private SkinApp skin;
    public SplashScreen splashScreen;
    private NowShowingScreen nowShowingScreen;

	// Time since the last clock update; starts high so the first tick updates the clock
	private int clockTimer = 400000;
	// Result of getOkAction() for the action confirmed in executeStatusAction()
	private int pendingOkAction;

	// Time since the selection left the playing channel; at 10 s it returns to it
    public int selectionReturnTimer;

    /**
     * When true, draw() paints no chrome, keys zap between channels or enter a number, and any
     * soft-key command only leaves fullscreen.
     */
    private boolean fullScreen;
    // 8: fast forward, 9: rewind
    private int seekDirection = 0;
    // Position in microseconds
    private long playPosition;
    /**
     * Written by every setState() call, even one that repeats the current state, and read when a
     * key press leaves the ABOUT view.
     */
    private int previousState;
    /**
     * Stored by showUpdatePrompt() and passed to the platform request when updateCommand is
     * chosen.
     */
    private String updateUrl;

    /**
     * True from seekTo() or a VOD load until PLAYER_CREATED_AND_STARTED or PLAY_RESUMED arrives;
     * while it is true onTick() does not count the loading-indicator delay.
     */
    private boolean buffering;
    /**
     * onTick() advances playPosition only while this is true; it becomes true in one place, when
     * onTick() hides the loading indicator, and pause, seeking, close, error and end of media set
     * it false.
     */
    private boolean playing;
    /**
     * Milliseconds counted by onTick() since the player reported it started; at 3500 the loading
     * indicator is hidden.
     */
    private int loadingIndicatorTimer;

    /**
     * The dialog shown during a purchase request, kept so clearWaitAlert() can dismiss it later.
     */
    private Dialog waitDialog;
    /**
     * Non-null while a purchase offer is on screen: draw() paints the overlay, onKeyPressed()
     * sends keys to it (outside NORMAL) and onCommand() ignores every command except
     * updateCommand.
     */
    private SubscriptionOption pendingBundle;
    /**
     * The visibility last requested through showVideo() or hideVideo(), kept even when no video
     * control exists yet, so updateLayout() can reapply it to SKYVIEW and VOD_VIEW later.
     */
    private boolean videoVisible;

    /**
     * Handles keys and painting for a purchase offer; startPurchase() passes it the offer and it
     * reports back through onPurchaseResult().
     */
    private KeypadMenuScreen purchaseOverlay;

    /**
     * Only builds the splash screen from the first entry of the skins path; the controller, skin,
     * player and now-showing screen stay unset until initialize().
     */
    public PlayerScreen(MyMidlet midlet) {
        super(midlet);
        scroller.setCentered(true);
        // Exit on the left soft key during the splash; the right soft key keeps the base class's
        // menu command.
        softKeys.setCommands(exitCommand, softKeys.rightMenuCommand);
        splashScreen = new SplashScreen(
            (String)midlet.getSkinsPath().elementAt(0)
        );
        scroller.setCentered(true);
    }

    /**
     * Wires the screen to the shared controller, skin and VideoPlayer singleton, and registers
     * itself as the player's listener, so playerUpdate() receives every player event from here on.
     */
    public final void initialize() {
        controller = ((MyMidlet)midlet).controller;
        skin = (SkinApp)AppState.skinLoader.getSkin();
        nowShowingScreen = new NowShowingScreen(this, 7);
        VideoPlayer.enableDeallocate();
        VideoPlayer.enableDetach();
        videoPlayer = VideoPlayer.getInstance();
        videoPlayer.addListener(this);
        purchaseOverlay = new KeypadMenuScreen(this);
		// Calendar events of the next 24 hours
        long timeNow = System.currentTimeMillis();
        // The window runs from now to now plus 86400000 ms, and the events found in it become
        // channel reminders.
        Channel.setReminders(CalendarEvents.listEvents(timeNow, timeNow + 86400000));

		// Flash backlight 5s after startup, every 10 seconds subsequently
        new Timer().schedule(new BacklightFlasher(midlet), 5000, 10000);
        // The video starts as visible, so the first updateLayout() in SKYVIEW or VOD_VIEW shows
        // it.
        videoVisible = true;
    }

    /**
     * Does nothing but repaint during the splash. Otherwise it stores a VOD resume point in whole
     * seconds (playPosition 95,000,000 µs gives 95), turns NORMAL into SKYVIEW so that coming back
     * shows a browsable view, and suspends the player.
     */
    public final void onHide() {
        if (state != SPLASH_SCREEN) {
            ProgramEntry program;
            if ((program = nowShowing.getProgram()) != null && program.hasLink()) {
				// Save resume position in seconds
                ChannelResolver.getInstance().setResumePosition(program, (int)(playPosition / 1000000));
            }
            if (state == NORMAL) {
                setState(SKYVIEW);
            }
            videoPlayer.suspend();
        }
        repaint();
    }

    /**
     * Mirrors onHide(). When VideoPlayer reports it is configured, the stream is requested again:
     * a VOD program restarts at the saved playPosition, and live TV asks for the link of the
     * playing channel. Otherwise the suspended player is simply resumed.
     */
    public final void onShow() {
        if (state != SPLASH_SCREEN) {
            if (VideoPlayer.isConfigured()) {

                ProgramEntry program;
                if ((program = nowShowing.getProgram()) != null && program.hasLink()) {
					// Resume from previous position
                    seekTo(playPosition);
                } else {
                    Channel channel;
                    if (nowShowing.getChannel() == null) {
						// With nothing playing yet, the channel is found by a linear search of
						// Catalog.channels for the last saved id; if no id matches, channel stays
						// null and that null is what requestLiveLink() receives.
						String channelId = ChannelResolver.getInstance().getLastChannelId();
                        channel = null;
                        for (int n = 0; n < Catalog
                                .channels.size(); n++) {
                            Channel channel2 = (Channel) Catalog
                                    .channels.elementAt(n);
                            if (channel2.id
                                    .equals(channelId)) {
                                channel = channel2;
                                break;
                            }
                        }
					} else {
                        channel = nowShowing.getChannel();
                    }
                    // Live playback starts through the controller rather than through a direct
                    // load.
                    controller.requestLiveLink(channel);
                }
            } else {
				videoPlayer.resume();
            }
            // The layout is reapplied because the view state may have changed to SKYVIEW in
            // onHide().
            updateLayout();
        }
        repaint();
    }

    /**
     * Stops the backlight timer task and stores the VOD resume point, using the same seconds
     * conversion as onHide().
     */
    public final void release() {
        BacklightFlasher.stopFlashing();
        ProgramEntry program;
        if ((program = nowShowing.getProgram()) != null && program.hasLink()) {
			// Save resume position in seconds
            ChannelResolver.getInstance().setResumePosition(program, (int)(playPosition / 1000000));
        }
        ChannelResolver.getInstance();
    }

    /**
     * Central view switch. It records the previous state, drops the splash when the target is
     * anything but NORMAL, resets the now-showing screen, picks soft keys per target, then assigns
     * state before updateLayout() because updateLayout() switches on state. NORMAL and
     * SPLASH_SCREEN leave the soft keys unchanged.
     */
    private void setState(int newState) {
        previousState = state;
        // releaseImages() runs before the field is set to null; after that onTick() no longer
        // forwards ticks to the splash and draw() no longer renders it.
        if (splashScreen != null && newState != NORMAL) {
            splashScreen.releaseImages();
            splashScreen = null;
        }
        nowShowingScreen.reset();
        if (newState == CHANNEL_LIST) {
            nowShowingScreen.scrollToSelection();
            // The channel list offers a cancel key only when the base subscription option is
            // selected; otherwise the right soft key is empty.
            if (Catalog.findOption(
                    Catalog.baseOptionId).selected) {
                softKeys.setCommands(softKeys.menuCommand, cancelCommand);
			} else {
                softKeys.setCommands(softKeys.menuCommand, null);
            }
        } else if (newState == SKYVIEW) {
            // Video is shown again only if something is playing, so a paused or closed player
            // stays hidden in the skyview.
            if (videoPlayer.isPlaying()) {
                showVideo();
            }
            softKeys.setCommands(softKeys.menuCommand, guideCommand);
        } else if (newState == VOD_VIEW) {
            // A VOD view with nothing playing hides the video and offers only Back; fullscreen is
            // offered only while the player is playing.
            if (!videoPlayer.isPlaying()) {
                softKeys.setCommands(null, backCommand);
                hideVideo();
            } else {
                softKeys.setCommands(fullscreenCommand, backCommand);
            }
        } else if (newState == ABOUT) {
            softKeys.setCommands(null, null);
        }
        state = newState;
        updateLayout();
        closeMenu();
        repaint();
    }

    /**
     * Called with a live media URL for a channel. It is ignored while a menu is open. The first
     * call leaves the splash into NORMAL and fullscreen; browsing the channel list outside
     * fullscreen falls back to the skyview. It then records the new channel as now showing, loads
     * the URL and saves the last channel id.
     */
    public final void playChannel(String mediaUrl, Channel track) {
        if (isMenuOpen()) {
            return;
        }
        if (state == SPLASH_SCREEN) {
            setState(NORMAL);
            setFullScreen(true);
        }

        if (state == CHANNEL_LIST && !fullScreen) {
            setState(SKYVIEW);
        }
        Channel lastChannel;
        if ((lastChannel = nowShowing.getChannel()) != null
                && lastChannel != track) {
            // The channel being left is moved to the program airing now, so its guide position is
            // current when the user comes back to it.
            lastChannel.seekTo(TimeUtil
                    .nowWithOffset(true));
        }
        // Read before setCurrent() so it refers to the program that was playing before this call.
        ProgramEntry srcProgram = nowShowing.getLastProgram();
        nowShowingScreen.stopNowShowing();
        nowShowing.setCurrent(track,
            track.getCurrent());
        videoPlayer.load(mediaUrl);
        ChannelResolver.getInstance().setLastChannelId(track.id);
        if (srcProgram != null && srcProgram.hasLink()) {
            // playPosition still holds the old program's position here; dividing by 1,000,000
            // stores it as seconds.
            ChannelResolver.getInstance().setResumePosition(srcProgram, (int)(playPosition / 1000000));
        }
        updateLayout();
    }

    /**
     * Keeps bookkeeping in step when the controller has switched channels: the logo fade is
     * delayed, the last channel id is updated and the previous VOD program's resume point is
     * saved.
     */
    public final void onChannelSwitched() {
        if (logoOverlay != null) {
            logoOverlay.postponeFade();
        }
        nowShowingScreen.stopNowShowing();
        ChannelResolver.getInstance().setLastChannelId(ChannelController.currentChannel().id);
        ProgramEntry srcProgram;
        if ((srcProgram = nowShowing.getLastProgram()) != null && srcProgram.hasLink()) {
            ChannelResolver.getInstance().setResumePosition(srcProgram, (int)(playPosition / 1000000));
        }
    }

    /**
     * Starts a VOD or catch-up program. It is ignored while a menu is open. It enters VOD_VIEW,
     * creates a resume point if none exists, and either asks Restart/Resume when a saved position
     * exists or loads the URL at once with the loading indicator on.
     */
    public final void playWithResume(String mediaUrl,
                                         ProgramEntry program) {
        if (isMenuOpen()) {
            return;
        }
        if (state != VOD_VIEW) {
            setState(VOD_VIEW);
        }

        showVideo();
        ChannelResolver resolver;
        ResumeInfo info = (resolver = ChannelResolver.getInstance())
                .getOrAddResumePoint(program);

        resolver.setLastChannelId(program.channel.id);
        playing = false;
        // The old position is copied because playPosition is zeroed for the new program before the
        // previous program's resume point is written at the end.
        long oldPlayPosition = playPosition;
        playPosition = 0;
        nowShowingScreen.stopNowShowing();
        ProgramEntry srcProgram = nowShowing.getProgram();

        if (program.hasLink()) {
            // Programs with a link are recorded in VOD mode; the others are recorded as ordinary
            // current programs.
            nowShowing.setCurrentVod(program.channel, program);
        } else {
            nowShowing.setCurrent(program.channel, program);
        }
        nowShowingScreen.setTime(null);
        // A positive saved position, such as 95 s, skips the load; the restartCommand or
        // resumeCommand handler in onCommand() loads the stream instead.
        if (program.hasLink() && info.position > 0) {
            hideVideo();
            showDialog(this, restartCommand, resumeCommand, Strings.get("ALERT_RESUME_TITLE"),
                       Strings.get("ALERT_RESUME_TEXT"), 0);
        } else {
            buffering = true;
            nowShowingScreen.setLoading(true);
            videoPlayer.load(mediaUrl);
        }
        if (srcProgram != null && srcProgram.hasLink()) {
            resolver.setResumePosition(srcProgram, (int)(oldPlayPosition / 1000000));
        }
    }

    /**
     * Repaints only the content area of the current view: the channel-list scroll area in
     * CHANNEL_LIST and the skyview brick area in every other state.
     */
    public final void repaintContent() {
        Rect area = skin.skyviewBrickOuterArea.area;
        if (state == CHANNEL_LIST) {
            area = skin.epgviewScrollviewOuterArea.area;
        }
        repaint(area);
    }

    // 0: nothing to do, 1: channel not available, 2: can be watched, 3: reminder can be set,
    // 4: program is already shown, 5: shown VOD program is not playing
    public final int getOkAction(Channel channel, ProgramEntry program) {
        // Codes are checked in a fixed order. An unsubscribed channel always gives 1, whatever the
        // program.
        if (channel.subscribed) {
            if (nowShowing.getChannel() == channel) {
                // On the playing channel, a null program or the live program already showing gives
                // 4, which executeStatusAction() turns into fullscreen; the same program with a
                // link skips this and can still return 5 or 2.
                if (program == null
                        || program == nowShowing.getProgram() && !program.hasLink()) {
                    return 4;
                }
                // An upcoming program with no reminder yet gives 3, so a reminder is set only
                // once.
                if (program.isUpcoming() && program.reminder == null) {
                    return 3;
                }
                if (program.isAiring() || program.hasLink()) {
                    // A paused or stopped VOD program that is already loaded gives 5, which
                    // resumes the player; any other airing or linked program gives 2.
                    if (program.hasLink() && !videoPlayer.isPlaying()
				    && program == nowShowing.getProgram()) {
                        return 5;
                    }
                    return 2;
                }
            } else {
                // On another channel, a null program counts as watchable live TV and gives 2,
                // because the null check comes before any use of program.
                if (program == null
                        || program.isAiring() || program.hasLink()) {
                    if (program != null && program.hasLink()
                            && !videoPlayer.isPlaying()
                            && program == nowShowing.getProgram()) {
                        return 5;
                    }
                    return 2;
                }
                if (program.isUpcoming()
                        && program.reminder == null) {
                    return 3;
                }
            }
            // A subscribed channel whose program is neither airing, linked nor an upcoming program
            // without a reminder, for example a finished broadcast without a link, gives 0.
            return 0;
        }
        return 1;
    }

    /**
     * Render this screen. This screen can either be a fullscreen video player, or draw two softkey
     * sprites and sometimes a scroller bar on softkey side.
     */
    public final boolean draw(ImageDrawer imgCxt) {
		// Every failure while painting is printed and swallowed, so one bad frame does not stop
		// later repaints; the method returns true on both paths.
		try {
                // A null splash draws nothing, so NORMAL after the splash is released leaves the
                // area as it was.
                if (state == SPLASH_SCREEN
                        || state == NORMAL) {
                    if (splashScreen != null) {
                        splashScreen.render(imgCxt);
                    }
                } else if (!fullScreen) {
                    if (state == SKYVIEW) {
                            nowShowingScreen.paintSkyview(imgCxt.graphics);
                    } else if (state == CHANNEL_LIST) {
                        nowShowingScreen.paintChannelList(imgCxt.graphics);
                    } else if (state == VOD_VIEW) {
                        nowShowingScreen.paintVodView(imgCxt.graphics);
                    } else if (state == ABOUT) {
                        Painter.drawSprite(skin.aboutBg,
                                imgCxt.graphics);
                        Painter.drawText(MyMidlet.odpAppName + " v"
                                + MyMidlet.version, skin.aboutText,
                            imgCxt.graphics);
                    }

                    // The purchase overlay is painted over the view but under the soft-key
                    // sprites.
                    if (pendingBundle != null) {
                        purchaseOverlay.paintOverlay(imgCxt);
                    }
                    SkinBox skinBox;
                    // Each soft key is drawn as the sprite that skinBoxFor() returns; a command
                    // without a sprite, including null, draws nothing.
                    if ((skinBox = skinBoxFor(softKeys.getLeftCommand())) != null) {
                        Painter.drawSpriteOffset(skinBox, skin.softkeySxArea.area.x,
                                skin.softkeySxArea.area.y, imgCxt.graphics);
                    }
                    if ((skinBox = skinBoxFor(softKeys.getRightCommand())) != null) {
                        Painter.drawSpriteOffset(skinBox, skin.softkeyDxArea.area.x,
                                skin.softkeyDxArea.area.y, imgCxt.graphics);
                    }
                    // Scroll arrows appear only while the right soft-key menu is open, and each
                    // one only when the scroller can move in that direction.
                    if (softKeys.getState() == SoftKeyMenu.RIGHT) {
                        if (scroller.hasPrevious()) {
                            Painter.drawSprite(skin.menuArrowUp,
                            imgCxt.graphics);
                        }
                        if (scroller.hasNext()) {
                            Painter.drawSprite(skin.menuArrowDown,
                            imgCxt.graphics);
                        }
                    }
			}	// no fullscreen
            else if (videoPlayer.getState() != Player.STARTED) {
                // In fullscreen, anything other than a started player gives a black screen over
                // the whole display; once the player has started nothing is painted here, so the
                // video shows through.
                imgCxt.graphics.setColor(0);
                imgCxt.graphics.fillRect(0, 0, ConfigLoader.displayWidth, ConfigLoader.displayHeight);
            }
            return true;
		} // try
		catch (Throwable t) {
			System.out.println("Error in draw "+t.toString());
			t.printStackTrace();
			return true;
		}
    }

	/**
	 * Returns the SkinBox drawn for the given soft key command.
	 */
    private SkinBox skinBoxFor(Command softKey) {
        // OK and cancel share the skyview sprite; dialog commands coming from the Dialog class are
        // matched here as well.
        if (softKey == cancelCommand || softKey == okCommand) {
            return skin.softkeySkyview;
        }
        else if (softKey == Dialog.CANCEL_COMMAND ||
			softKey == Dialog.NO_COMMAND) {
            return skin.softkeyCancel;
        }
        else if (softKey == restartCommand) {
            return skin.softkeyRestart;
        }
        else if (softKey == fullscreenCommand) {
            return skin.softkeyFullscreen;
        }
        else if (softKey == guideCommand) {
            return skin.softkeyGuide;
        }
        else if (softKey == softKeys.menuCommand) {
            return skin.softkeyOptions;
        }
        else if (softKey == softKeys.closeCommand) {
            return skin.softkeyClose;
        }
        else if (softKey == exitCommand) {
            return skin.softkeyExit;
        }
        else if (softKey == softKeys.selectCommand || softKey == Dialog.OK_COMMAND || softKey == helpCommand) {
            return skin.softkeyOk;
        }
        else if (softKey == Dialog.YES_COMMAND || softKey == updateCommand || softKey == buyCommand) {
            return skin.softkeyConfirm;
        }
        else if (softKey == resumeCommand) {
            return skin.softkeyContinue;
        } else if (softKey == backCommand) {
            return skin.softkeyBack;
		}
        // Any command not listed, such as the base class's right menu command, gets no sprite.
        return null;
    }

    public final boolean hasNoOverlay() {
        // True only when neither the number entry nor the channel logo is on screen.
        if (numberInput == null && logoOverlay == null) {
            return true;
        }
        return false;
    }

    /**
     * Ends a held seek in the VOD view outside fullscreen: releasing Right while button 8 (fast
     * forward) is pressed, or Left while button 9 (rewind) is pressed, stops the onTick() scrub,
     * marks button 10 or 11, and reloads the stream at the scrubbed playPosition.
     */
    protected final void onKeyReleased(int action) {
        if (state == VOD_VIEW && !fullScreen) {
            if (action == ACTION_RIGHT
                    && nowShowingScreen.getPressedButton() == 8) {
                seekDirection = 0;
                nowShowingScreen.setPressedButton(10);
                showVideo();
                seekTo(playPosition);
            } else if (action == ACTION_LEFT
                    && nowShowingScreen.getPressedButton() == 9) {
                seekDirection = 0;
                nowShowingScreen.setPressedButton(11);
                showVideo();
                seekTo(playPosition);
            }
        }
    }

    /**
     * Action codes compared with the action argument of onKeyPressed() and onKeyReleased(),
     * alongside SoftKeyMenu.RIGHT and SoftKeyMenu.LEFT.
     */
    public static final int ACTION_DOWN = 4;
    public static final int ACTION_UP = 3;
    public static final int ACTION_RIGHT = 6;
    public static final int ACTION_LEFT = 5;
    public static final int ACTION_FIRE = 2;

    /**
     * Handles one key press. NORMAL, the purchase overlay and fullscreen are checked first, then
     * the views ABOUT, SKYVIEW, CHANNEL_LIST and VOD_VIEW. Each press resets the idle state and
     * the 10-second timer that returns the selection to the playing channel.
     */
    protected final void onKeyPressed(int keyCode, int action) {
        if (state == SPLASH_SCREEN) {
            return;
        }

		// In NORMAL, fire or a soft key moves to SKYVIEW and carries on below; because NORMAL is
		// entered in fullscreen, the same press then leaves fullscreen too.
		if (state == NORMAL) {
            if (action == ACTION_FIRE
                    || action == SoftKeyMenu.RIGHT || action == SoftKeyMenu.LEFT) {
                setState(SKYVIEW);
            }
        } else if (pendingBundle != null) {
            purchaseOverlay.handleKey(action);
            return;
        }
        nowShowingScreen.resetIdle();
        selectionReturnTimer = 0;
        if (fullScreen) {
            // keyCode is compared with the characters '0' to '9' (codes 48 to 57), so the digit
            // keys start or continue a number entry instead of zapping.
            if (keyCode >= '0' && keyCode <= '9') {
                if (numberInput == null) {
                    numberInput = new DigitInput(skin.playbarFonts, skin.fullscreenRcNumber.area,
                        29640, 16777215, 3);
                    numberInput.setScreen(this);
                }
                numberInput.keyPressed(keyCode);
                return;
            }
            // Fire or either soft key leaves fullscreen; the view behind it is whatever state was
            // current.
            if (action == ACTION_FIRE
                    || action == SoftKeyMenu.RIGHT || action == SoftKeyMenu.LEFT) {
                setFullScreen(false);
                updateLayout();
                repaint();
                return;
            }
            if (action == ACTION_UP) {
                // Previous available channel
                Channel channel;
                // Steps backwards with wraparound until a subscribed channel is found. For
                // example, with five channels, currentIndex 0 and channel 4 unsubscribed, i goes
                // to 4, is skipped, then stops at 3. This needs currentIndex above -1 and more
                // than one channel.
                if (Catalog.currentIndex > -1
                        && Catalog.channels
                                .size() > 1) {
                    int i = Catalog.currentIndex;
                    for (;;) {
                        if (i == 0) {
                            i = Catalog.channels
                                    .size() - 1;
                        } else {
                            i--;
                        }
                        if (((Channel) Catalog.channels
                                .elementAt(i)).subscribed) {
                            break;
                        }
                    }
                    channel = (Channel) Catalog.channels
                            .elementAt(i);
                } else {
                    channel = null;
                }
                // Nothing happens when the search lands on the channel that ChannelController
                // already reports as current.
                if (channel != null
                        && channel != ChannelController.currentChannel()) {
                    switchToChannel(channel);
                }
                return;

            }
            if (action == ACTION_DOWN) {
                // Next available channel
                Channel channel;
                // Same search forwards: from the last index it wraps to 0. For example, with five
                // channels, currentIndex 4 and channel 0 subscribed, channel 0 is chosen.
                if (Catalog.currentIndex > -1
                        && Catalog.channels
                                .size() > 1) {
                    int i = Catalog.currentIndex;
                    for (;;) {
                        if (i == Catalog.channels
                                .size() - 1) {
                            i = 0;
                        } else {
                            i++;
                        }
                        if (((Channel) Catalog.channels
                                .elementAt(i)).subscribed) {
                            break;
                        }
                    }
                    channel = (Channel) Catalog.channels
                            .elementAt(i);
                } else {
                    channel = null;
                }
                if (channel != null
                        && channel != ChannelController.currentChannel()) {
                    switchToChannel(channel);
                }
            }
            // Every other key is swallowed while in fullscreen.
            return;
        }
        // In the about view, any key returns to the state that was active before it.
        if (state == ABOUT) {
            setState(previousState);
            return;
        }
        if (state == SKYVIEW) {
            // Up and Down only animate the skyview toward the neighbouring channel and mark
            // buttons 1 and 2; they are ignored when there is no neighbour in that direction.
            if (action == ACTION_UP) {
                if (ChannelController.peekPreviousChannel() != null) {
                    nowShowingScreen.reset();
                    nowShowingScreen.slideChannel(3);
                    nowShowingScreen.pressButton(1);
                    // Only the channel-switch area is repainted, not the whole screen.
                    repaint(skin.skyviewChannelSwitchArea.area);
                }
            } else if (action == ACTION_DOWN) {
                if (ChannelController.peekNextChannel() != null) {
                    nowShowingScreen.reset();
                    nowShowingScreen.slideChannel(4);
                    nowShowingScreen.pressButton(2);
                    repaint(skin.skyviewChannelSwitchArea.area);
                }
            } else if (action == ACTION_LEFT) {
                // Left slides to the channel's next program (direction 1, button 3) and Right to
                // its previous one (direction 2, button 4), each only when such a program exists.
                Channel channel;
                if ((channel = ChannelController.currentChannel()) != null
                        && channel.getNext() != null) {
                    nowShowingScreen.reset();
                    nowShowingScreen.slideProgram(1, state);
                    nowShowingScreen.pressButton(3);
                }
            } else if (action == ACTION_RIGHT) {
                Channel channel;
                if ((channel = ChannelController.currentChannel()) != null
                        && channel.getPrevious() != null) {
                    nowShowingScreen.reset();
                    nowShowingScreen.slideProgram(2, state);
                    nowShowingScreen.pressButton(4);
                }
            } else if (action == ACTION_FIRE) {
                // Fire only computes and stores the OK action; executeStatusAction() acts on it
                // later.
                handlePlayRequest();
            }
        } else if (state == CHANNEL_LIST) {
            if (action == ACTION_UP) {
                // In the channel list, Up and Down move the controller's selection at once, but
                // only when a neighbouring channel exists and the list can scroll that way.
                if (ChannelController.peekPreviousChannel() != null
                        && nowShowingScreen.canScrollUp()) {
                    controller.switchToPrevious();
                    nowShowingScreen.reset();
                    nowShowingScreen.canScrollUp();
                    nowShowingScreen.pressButton(1);
                    repaint();
                }
            } else if (action == ACTION_DOWN) {
                if (ChannelController.peekNextChannel() != null
                        && nowShowingScreen.canScrollDown()) {
                    controller.switchToNext();
                    nowShowingScreen.reset();
                    nowShowingScreen.canScrollDown();
                    nowShowingScreen.pressButton(2);
                    repaint();
                }
            } else if (action == ACTION_LEFT) {
                Channel channel;
                if ((channel = ChannelController.currentChannel()) != null
                        && channel.getNext() != null) {
                    nowShowingScreen.reset();
                    nowShowingScreen.slideProgram(1, state);
                    nowShowingScreen.pressButton(3);
                }
            } else if (action == ACTION_RIGHT) {
                Channel channel;
                if ((channel = ChannelController.currentChannel()) != null
                        && channel.getPrevious() != null) {
                    nowShowingScreen.reset();
                    nowShowingScreen.slideProgram(2, state);
                    nowShowingScreen.pressButton(4);
                }

            } else if (action == ACTION_FIRE) {
                handlePlayRequest();
            }
        } else if (state == VOD_VIEW && !nowShowingScreen.isLoading()) {
            if (action == ACTION_FIRE) {
                // Fire toggles pause and play, swapping soft keys so that fullscreen is offered
                // only while playing.
                showVideo();
                if (videoPlayer.isPlaying()) {
                    nowShowingScreen.pressButton(7);
                    videoPlayer.pause();
                    softKeys.setCommands(null, backCommand);
                    repaint();
                } else {
                    nowShowingScreen.pressButton(6);
                    videoPlayer.play();
                    softKeys.setCommands(fullscreenCommand, backCommand);
                    repaint();
                }
            } else if (action == ACTION_RIGHT) {
                // Holding Right pauses and stops the position clock; seekDirection 8 makes
                // onTick() scrub forward until the key is released.
                videoPlayer.pause();
                playing = false;
                seekDirection = 8;
                nowShowingScreen.setPressedButton(8);
            } else if (action == ACTION_LEFT) {
                // Holding Left is the rewind counterpart, using seekDirection 9.
                videoPlayer.pause();
                playing = false;
                nowShowingScreen.setPressedButton(9);
                seekDirection = 9;
            }
        }
    }

    /**
     * Outside fullscreen, it computes the OK action for the selected channel's current program and
     * keeps it in pendingOkAction; button 5 is pressed only for a non-zero code. In fullscreen it
     * only leaves fullscreen.
     */
    private void handlePlayRequest() {
        if (fullScreen) {
            setFullScreen(false);
            updateLayout();
            repaint();
            return;
        }
        Channel channel;
        if ((channel = ChannelController.currentChannel()) == null) {
            return;
        }

        int okAction = getOkAction(channel,
                channel.getCurrent());
        pendingOkAction = okAction;
        if (okAction != 0) {
            nowShowingScreen.pressButton(5);
        }
    }

    /**
     * Carries out the action that handlePlayRequest() stored: 1 buy, 2 play, 3 reminder, 4
     * fullscreen, 5 resume. Code 0 falls through to a plain repaint.
     */
    public final void executeStatusAction() {
        boolean doRepaint = true;
        switch (pendingOkAction) {
            case 1: {
                // Buying goes through the base option first: when the base option is not selected
                // and differs from the channel's largest option, a dialog offers buyCommand, and
                // onCommand() answers it by starting the base purchase.
                SubscriptionOption channelOption = ChannelController.currentChannel().getLargestOption();
                SubscriptionOption baseOption;
                if (!(baseOption = Catalog.findOption(Catalog.baseOptionId)).selected
                        && baseOption != channelOption) {
                    hideVideo();
                    showDialog(this, okCommand, buyCommand, null, Catalog.baseText, Dialog.FLAG_OK);
                    break;
                }
                startPurchase(channelOption);
                break;
            }
            case 2:
                handlePlayRequestInternal();
                break;
            case 3:
                setReminder();
                break;
            case 4:
                nowShowingScreen.reset();
                // Fullscreen skips the final repaint; redrawing is left to updateLayout() and the
                // showVideo() call inside it.
                setFullScreen(true);
                updateLayout();
				doRepaint = false;
                break;
            case 5:
                // Resumes a paused VOD program that is already loaded, and repaints only the
                // content area.
                videoPlayer.play();
                repaintContent();
                break;
        }
        if (doRepaint) {
            repaint();
        }
    }

    /**
     * Saves a calendar event for the selected channel's current program, with start and end times
     * scaled by 1000. On failure an error alert is shown and program.reminder stays null, so
     * getOkAction() keeps offering 3.
     */
    private void setReminder() {
		ProgramEntry entry = ChannelController.currentChannel().getCurrent();
		ScheduleEntry newEntry = new ScheduleEntry(
			entry.title,
			entry.channel.name,
			entry.startTime * 1000,
			entry.endTime * 1000);
		if (!CalendarEvents.saveEvent(newEntry)) {
			showAlert(Strings.get("ALERT_REMINDER_TITLE"), Strings.get("ALERT_OPERATION_ERROR"));
			return;
		}
		entry.reminder = newEntry;

		showAlert(Strings.get("ALERT_REMINDER_TITLE"), Strings.get("ALERT_REMINDER_SET"));
    }

    /**
     * Decides between live playback and VOD. Working through the branches shows that a program
     * with a link that is not airing always leads to resumeVOD, and every other case leads to
     * channelChange, whatever the player state.
     */
    private void handlePlayRequestInternal() {
        boolean channelChange = false, resumeVOD = false;
        showVideo();
        Channel channel = ChannelController.currentChannel();
        boolean differentChannel = nowShowing.isChannelChanged();
        ProgramEntry program = channel.getCurrent();
        boolean vod = (program != null && !program.isAiring() &&
			program.hasLink());

        if (videoPlayer.getState() == Player.STARTED) {
            if (!differentChannel || vod) {
                if (vod) {
                    resumeVOD = true;
                } else {
                    channelChange = true;
                }
            } else {
                channelChange = true;
            }
		} else {
            if (vod) {
                resumeVOD = true;
            } else {
                channelChange = true;
            }
        }
        if (channelChange) {

            // The player is closed only when the channel did not change, so a replay on the same
            // channel starts from a fresh load.
            if (!differentChannel) {
                resetPlayer();
            }
            if (state == CHANNEL_LIST) {
                setState(SKYVIEW);
            }
            switchToChannel(channel);
        } else if (resumeVOD) {
            // A new VOD link is requested only for a program other than the one loaded; otherwise
            // only the view switches back to VOD_VIEW.
            if (program != nowShowing.getProgram()) {
                resetPlayer();
                controller.requestVodLink(program);
			}
            setState(VOD_VIEW);
        }
    }

    private void hideVideo() {
        // The flag is set even when no control exists, so updateLayout() can apply it once the
        // player creates one; repaint happens only with a control.
        videoVisible = false;
        VideoControlWrapper control;
        if ((control = videoPlayer.getVideoControl()) != null) {
            control.setVisible(false);
            repaint();
        }
    }

    private void showVideo() {
        videoVisible = true;
        VideoControlWrapper control;
        // The screen is repainted before the control is made visible again.
        if ((control = videoPlayer.getVideoControl()) != null) {
            repaint();
            control.setVisible(true);
        }
    }

    /**
     * Dispatches options-menu choices by id; ids that do not match any branch do nothing.
     */
    protected final void onMenuCommand(int menuId) {
        if (menuId == MenuItems.helpId) {
            String title = Strings.get("SYS_HELP_TITLE");
            String message = Strings.get("SYS_HELP");
			showAlert(title, message);
        } else if (menuId == MenuItems.aboutId) {
            setState(ABOUT);
        } else if (menuId == MenuItems.fullscreenId) {
            setFullScreen(true);
            updateLayout();
        } else if (menuId == MenuItems.okToViewId) {
            handlePlayRequestInternal();
        } else if (menuId == MenuItems.setReminderId) {
            setReminder();
        } else if (menuId == MenuItems.programInfoId) {
            String title = Strings.get("ALERT_PROGRAM_INFO_TITLE");
        ProgramEntry program = ChannelController.currentChannel().getCurrent();
		// "|" serves as the line separator in the alert text, giving for example "Name:A|Date:
		// D|Time:S E|Description:X"; without a description the text ends in a single "|".
		String newLine = "|",
            message = "Name:" + program.title
                + newLine 
				+ "Date: " + program.date
                + newLine
				+ "Time:" + program.startText
                + " " + program.endText +
                (program.description != null && program.description.length() > 0 ?
				 "|Description:" + program.description : newLine);
			showAlert(title, message);
        } else if (menuId == MenuItems.priceId) {
            // The price shown is the cost text of the selected channel's largest subscription
            // option.
            String cost = ChannelController.currentChannel().getLargestOption()
                    .costText;
            String title = Strings.get("SYS_PRICE_TITLE");
			showAlert(title, cost);
		} else if (menuId == MenuItems.termsId) {
            String title = Strings.get("SYS_TERMS_CONDITIONS_TITLE");
            String message = Strings.get("SYS_TERMS_CONDITIONS");
			showAlert(title, message);
        }
    }

    protected final Vector getMenuItems() {
        // No menu exists in fullscreen (null). Otherwise the items appear in a fixed order:
        // fullscreen (labelled with the playing channel's name), program info, price, at most one
        // action, help, about, exit.
        if (!fullScreen) {
            Channel channel = ChannelController.currentChannel();
            Vector menuItems = new Vector();
            if (nowShowing.getChannel() != null) {
                menuItems.addElement(MenuItems.withLabel(MenuItems.fullscreenItem,
                    MenuItems.fullscreenItem.label + " "
                        + nowShowing.getChannel().name));
            }
            if (channel.getCurrent() != null) {
                menuItems.addElement(MenuItems.programInfoItem);
            }
            menuItems.addElement(MenuItems.priceItem);
            int checkResult;
            // Only OK action 2 adds "watch" and only 3 adds "set reminder"; the other codes add no
            // action item.
            if ((checkResult = getOkAction(channel,
		    channel.getCurrent()))
                    == 2) {
                menuItems.addElement(MenuItems.okToViewItem);
            } else if (checkResult == 3) {
                menuItems.addElement(MenuItems.setReminderItem);
            }
            menuItems.addElement(MenuItems.helpItem);
            menuItems.addElement(MenuItems.aboutItem);
            menuItems.addElement(Menu.exitItem);
            return menuItems;
        }
        return null;
    }

    protected final boolean acceptsSoftKey(int axis) {
        // Soft keys are refused in fullscreen, so key presses reach onKeyPressed() instead.
        if (!fullScreen) {
            return super.acceptsSoftKey(axis);
        }
        return false;
    }

    /**
     * Sets the now-showing mode to 0 and closes the player unless it is already closed, then
     * repaints.
     */
    private void resetPlayer() {
        if (nowShowing.mode != NowShowingSource.MODE_DEFAULT) {
            nowShowing.mode = 0;
        }
        if (videoPlayer.getState() != Player.CLOSED) {
            videoPlayer.close();
        }
        repaint();
    }

    /**
     * Places the video for the current state. Fullscreen shows the video across the whole display.
     * Otherwise SKYVIEW and VOD_VIEW use their skin rectangles and the stored visibility, and
     * CHANNEL_LIST and ABOUT hide it. In the other states the video keeps its size and follows
     * videoVisible. The local Rect named height holds the whole target area.
     */
    public final void updateLayout() {
        VideoControlWrapper control = videoPlayer.getVideoControl();
        if (fullScreen) {
            nowShowingScreen.reset();
            showVideo();
            if (control != null) {
                control.setDisplayFullScreen(true);
            }
        } else {
            Rect height = null;
            boolean updateControview = videoVisible;
            switch (state) {
                case SKYVIEW: 
                    height = skin.skyviewVideo.area;
                    break;
                case CHANNEL_LIST:
                    updateControview = false;
                    break;
                case VOD_VIEW:
                    height = skin.vodviewVideo.area;
                    break;
                case ABOUT:
                    updateControview = false;
                    break;
            }
            // Without a video control nothing is moved or shown, but the screen is still
            // repainted.
            if (control != null) {
                control.setDisplayFullScreen(false);
                if (height != null) {
                    control.setDisplaySize(height.width, height.height);
                    control.setDisplayLocation(height.x, height.y);
                }
                if (updateControview) {
                    showVideo();
                } else {
                    hideVideo();
                }
            }
            repaint();
        }
    }

    /**
     * Leaving fullscreen removes the channel logo and commits any pending number entry, detaching
     * it from this screen first; entering fullscreen only sets the flag.
     */
    private void setFullScreen(boolean fullscreen) {
        fullScreen = fullscreen;
        if (!fullScreen) {
            if (logoOverlay != null) {
                logoOverlay.unregister();
                logoOverlay = null;
            }
            if (numberInput != null) {
                numberInput.setScreen(null);
                numberInput.commit();
                numberInput = null;
            }
        }
    }

    /**
     * Reacts to player events by name. Creation-and-start fixes the display mode and layout,
     * resume clears the loading state, start errors are ignored, and close, error and end of media
     * stop the position clock.
     */
    public final void playerUpdate(Player player, String eventType, Object eventData) {
        if (eventType.equals("PLAYER_CREATED_AND_STARTED")) {
            VideoControlWrapper control;
            if ((control = videoPlayer.getVideoControl()) != null) {
                control.initDisplayMode(337, null);
            }
            // Calling it with the current value drops any logo or number entry when not in
            // fullscreen, and does nothing otherwise.
            setFullScreen(fullScreen);
            updateLayout();
            if (state == VOD_VIEW) {
                softKeys.setCommands(fullscreenCommand, backCommand);
                repaint();
                // In VOD, the indicator stays on while buffering is cleared, so onTick() counts
                // 3500 ms before hiding it and only then starts counting playPosition.
                loadingIndicatorTimer = 0;
                buffering = false;
                nowShowingScreen.setLoading(true);
            }
        } else if (eventType.equals("PLAY_RESUMED")) {
            if (state == VOD_VIEW) {
                softKeys.setCommands(fullscreenCommand, backCommand);
            }
            buffering = false;
            nowShowingScreen.setLoading(false);
            repaint();
        } else if (!eventType.equals("PLAYER_START_ERROR")) {
            if (eventType.equals(PlayerListener.CLOSED)) {
                playing = false;
            }
            else if (eventType.equals(PlayerListener.ERROR)) {
                // The broken player is closed first. From NORMAL, onKeyPressed(2, 2) acts like a
                // fire key (action 2 is ACTION_FIRE): it switches to SKYVIEW, then leaves
                // fullscreen if it was on, or otherwise runs handlePlayRequest().
                resetPlayer();
                playing = false;
                if (state == NORMAL) {
                    onKeyPressed(2, 2);
                }
                showAlert(null,
                                Strings.get("ALERT_STREAMING_CONNECTION_FAILED_TEXT"));
            }
            else if (eventType.equals(PlayerListener.END_OF_MEDIA)) {
                playing = false;
                repaint();
            }
        }
    }	// playerUpdate

    /**
     * Makes the channel both the one now showing and the one selected. If the player is running
     * and not in VOD, the controller does a fast switch; otherwise it requests a live link and
     * leaves the VOD view. In fullscreen a logo overlay is created first.
     */
    public final void switchToChannel(Channel channel) {

        if (fullScreen) {
            logoOverlay = new LogoOverlay(channel);
        }
        nowShowing.setCurrent(channel, channel.getCurrent());
		controller.selectChannel(channel);
        nowShowingScreen.startNowShowing();
        if (videoPlayer.getState() == Player.STARTED && state != VOD_VIEW
        ) {
            controller.requestFastSwitch(channel);
		} else {
            controller.requestLiveLink(channel);
            if (state == VOD_VIEW) {
                setState(SKYVIEW);
            }
        }
    }

    protected final void onCommand(Command command) {
        // While a purchase offer is open, every command except updateCommand is ignored.
        if (pendingBundle != null && command != updateCommand) {
            return;
        }
        if (!fullScreen) {
            // Cancel and Back both return to the skyview.
            if (command == cancelCommand ||
	    		command == backCommand) {
                setState(SKYVIEW);
			}
            else if (command == okCommand) {
                showVideo();
                updateLayout();
			}
            else if (command == guideCommand) {
                setState(CHANNEL_LIST);
            }
            else if (command == exitCommand) {
                midlet.exit();
            }
            else if (command == fullscreenCommand) {
                // Fullscreen is entered only while the player is playing.
                if (videoPlayer.isPlaying()) {
                    setFullScreen(true);
                    updateLayout();
                }
			}
			else {
                if (command == buyCommand) {
                    startPurchase(Catalog.findOption(Catalog.baseOptionId));
                }
                else if (command == restartCommand) {
                    showVideo();
                    // Restart reloads the program link without a start parameter, so playback
                    // begins from the start; it needs a current program.
                    String url = nowShowing.getProgram().link;
                    videoPlayer.load(url);
                    repaint();
                } else if (command == resumeCommand) {
                    showVideo();
                    ProgramEntry program = nowShowing.getProgram();
                    // The saved resume point is in seconds, so it is scaled to microseconds: 95 s
                    // gives 95,000,000.
                    seekTo(
				       ChannelResolver.getInstance()
                       .findResumePoint(program).position
				       * 1000000L);
                    repaint();
                }
                else if (command == updateCommand) {
                    midlet.executePlatformRequest(
				       updateUrl, true);
                }
            }
        } else {
			// Exit fullscreen
            setFullScreen(false);
            updateLayout();
        }
    }

    /**
     * Called on each tick with the elapsed milliseconds, and always returns false. While the
     * splash exists it only animates the splash; otherwise it drives the VOD clock and scrubbing,
     * the loading indicator, the clock refresh and the return to the playing channel.
     */
    public final boolean onTick(int elapsedMs) {
        if (splashScreen != null) {
            splashScreen.tick(elapsedMs);
            return false;
        }

        if (playing) {
            if (videoPlayer.isPlaying()) {
                // playPosition is in microseconds, so 50 ms adds 50,000; it advances only once the
                // loading indicator has been hidden and while the player plays.
                playPosition += elapsedMs * 1000;
            }
        }
		// Hide the loading indicator 3.5 seconds after loading finished
        if (nowShowingScreen.isLoading() && !buffering) {
            // The indicator hides once 3500 ms have been counted; only here is playing set to
            // true.
            if (loadingIndicatorTimer >= 3500) {
                nowShowingScreen.setLoading(false);
                repaint();
                playing = true;
            } else {
                loadingIndicatorTimer += elapsedMs;
            }
        }
        if (state == VOD_VIEW) {
            if (seekDirection == 8) {
                // Scrubbing runs at 16 times real speed: 50 ms moves 800,000 µs, which is 0.8 s of
                // media. The result is capped at the duration unless the player reports -1.
                playPosition += elapsedMs * 16000;
                long duration;
                if ((duration = videoPlayer.getDuration()) != -1 &&
		    	playPosition > duration) {
                    playPosition = duration;
                }
                videoPlayer.setResumePosition(playPosition);
            } else if (seekDirection == 9) {
                // Rewinding is capped at 0.
                playPosition -= elapsedMs * 16000;
                if (playPosition < 0) {
                    playPosition = 0;
                }
                videoPlayer.setResumePosition(playPosition);
            }
            // The time label gets milliseconds (playPosition / 1000).
            nowShowingScreen.setTime(TimeUtil.formatDuration(
                    playPosition / 1000));
        }
        nowShowingScreen.update(elapsedMs);
        clockTimer += elapsedMs;

        // Runs every 20 s; the high starting value of clockTimer makes the first tick run it. The
        // screen is redrawn only when the formatted clock text changed.
        if (clockTimer >= 20000) {
			// Update clock and the current program
            clockTimer = 0;
            String clockTime = TimeUtil.formatClock(true);
            if (!clockTime
                    .equals(nowShowingScreen.clockText)) {
                nowShowingScreen.clockText = clockTime;
                Rect headerArea = skin.skyviewCurrentTimeArea.area;
                if (state == SKYVIEW) {
                    repaint(headerArea);
                }

                ProgramEntry program;
                // Only live programs (no link) roll over to whatever is airing now on the playing
                // channel; VOD keeps its program.
                if ((program = nowShowing.getProgram()) != null && !program.hasLink()) {
					Channel channel;
                    ProgramEntry program2 = (channel = nowShowing.getChannel()).findAt(TimeUtil
                            .nowWithOffset(true));
                    if (program != program2) {
                        nowShowing.setCurrent(channel, program2);
                        repaint();
                    }
                }
            }
        }
        // In fullscreen the selection-return timer does not advance.
        if (fullScreen) {
            return false;
        }
        // The timer runs in SKYVIEW and CHANNEL_LIST only while no description is scrolling;
        // onKeyPressed() resets it on each key.
        if ((state == SKYVIEW || state == CHANNEL_LIST)
                && nowShowingScreen.descriptionScroller == null
            ) {
            selectionReturnTimer += elapsedMs;
            if (selectionReturnTimer >= 10000) {
                selectionReturnTimer = 0;
                if (nowShowing.getChannel() != null &&
		    	ChannelController.currentChannel() != nowShowing
                .getChannel()) {
					// Return the selection to the playing channel
					Channel ch2;
					(ch2 = nowShowing.getChannel()).seekTo(TimeUtil
						.nowWithOffset(true));
					// The playing channel is first moved to its current program, then selected
					// again, and the list scrolls to it.
					controller.selectChannel(ch2); 
                    nowShowingScreen.scrollToSelection();
                    repaint();
                }
            }
        }
        return false;
    }

    public final void showAlert(String title, String message) {
                // The video is hidden behind the dialog; in onCommand(), okCommand shows it again
                // and updates the layout.
                hideVideo();
		showDialog(this, okCommand, null, title, message, Dialog.FLAG_OK);
		}
    public final void showMessage(String title, String message) {
                // Uses exitCommand as the dialog's key, so dismissing it outside fullscreen exits
                // the application.
                hideVideo();
		showDialog(this, exitCommand, null, title, message, Dialog.FLAG_OK);
		}

	/**
	 * Restarts the current program's stream at the given position in microseconds.
	 */
    private void seekTo(long position) {
        // Reloads the current program's link with the position in seconds: 95,000,000 µs gives
        // "?start=95". It requires a current program with a link and turns the loading indicator
        // on until the player reports back.
        buffering = true;
                nowShowingScreen.setLoading(true);
        playPosition = position;
        String newMediaUrl = nowShowing.getProgram().link +
            "?start=" + position / 1000000;
        videoPlayer.load(newMediaUrl);
    }

    public final void showUpdatePrompt(String updateUrl, boolean required) {
        // Moves to SKYVIEW and stores the URL that updateCommand opens. A mandatory update pairs
        // Update with Exit, and an optional one pairs it with OK.
        setState(SKYVIEW);
        this.updateUrl = updateUrl;
        hideVideo();
                if (required) {
                    showDialog(this, exitCommand,
                               updateCommand,
                               Strings.get("ALERT_AUTOUPDATE_TITLE"),
                               Strings.get("ALERT_AUTOUPDATE_MANDATORY"),
                               0);
                    return;
                }
                    showDialog(this, okCommand,
                               updateCommand,
                               Strings.get("ALERT_AUTOUPDATE_TITLE"),
                               Strings.get("ALERT_AUTOUPDATE_OPTIONAL"),
                               0);
            }

    public final void clearWaitAlert() {
        // The field is cleared even when no dialog was open, so repeated calls are harmless.
        if (waitDialog != null) {
                dismissDialog(waitDialog);
        }
        waitDialog = null;
    }

    // 0: purchase confirmed, 1 and 2: purchase closed, 3 and 4: show terms
    public final void onPurchaseResult(int result) {

        // Result 0 shows a wait dialog and asks the controller to buy the pending option, then
        // clears it. Results 1 and 2 close the offer; setState(state) restores the soft keys that
        // startPurchase() cleared. Results 3 and 4 show terms and keep the offer open.
        switch (result) {
            case 0: {
				String text = Strings.get("ALERT_WAIT_PURCHASING_BUNDLE");
                    clearWaitAlert();
                    hideVideo();
                waitDialog = showWaitDialog("|" + text
					+ "|", 40000);
				// pendingBundle is read before it is cleared, so the request carries the offered
				// sub-option id.
				controller.requestPurchase(pendingBundle.subOptionId);
                    pendingBundle = null;
				break;
            }
            case 1:
                setState(state);
                pendingBundle = null;
                break;
            case 2:
                setState(state);
                pendingBundle = null;
				break;
            case 3: {
                showAlert(Strings.get("ALERT_PURCHASE_LEGALTERMS_TITLE"), pendingBundle.legalTerms);
                break;
            }
            case 4: {
                showAlert(Strings.get("ALERT_PURCHASE_GENERALTERMS_TITLE"), pendingBundle.generalTerms);
                break;
            }
        }
        repaint();
    }

    private void startPurchase(SubscriptionOption subscription) {
        hideVideo();
        // The soft keys are cleared so only the overlay takes input; pendingBundle is set last,
        // which starts the capture in onKeyPressed() and onCommand().
        softKeys.setCommands(null, null);
        purchaseOverlay.showOffer(subscription);
        pendingBundle = subscription;
    }

    public final void purchaseBundle(SubscriptionOption subscription) {
        // The purchase is opened from the channel list view.
        setState(CHANNEL_LIST);
        startPurchase(subscription);
    }

    /**
     * Dismisses the wait dialog, returns to the skyview and shows the product's purchase text with
     * an image. When the bought option is the selected channel's largest option, that channel is
     * started.
     */
    public final void onPurchaseSucceeded(String productId) {
        SubscriptionOption pid = Catalog.findOption(productId);
        SubscriptionOption channelOption = ChannelController.currentChannel().getLargestOption();

            clearWaitAlert();
            setState(SKYVIEW);
            hideVideo();
            showDialog(this, Strings.get("ALERT_PURCHASE_TITLE"),
        	pid.purchaseText,
            skin.getImage(skin.buttonPurchaseOk.imageName)
		);
            repaint();
		if (pid == channelOption) {
            switchToChannel(ChannelController.currentChannel());
		}
    }

} // PlayerScreen
