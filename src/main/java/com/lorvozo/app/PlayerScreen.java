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
import unnamed.AppData;
import unnamed.Dialog;
import unnamed.ImageDrawer;
import unnamed.PurchaseOverlay;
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
import unnamed.ResumePoint;
import unnamed.Reminder;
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
 * around the video player and status bar.
 *
 * Fullscreen mode is possible.
 */
public final class PlayerScreen extends Navigator
        implements PlayerListener {

    public DigitInput numberInput = null;
    private LogoOverlay logoOverlay = null;

    private Command menuCommand = new Command("", Command.ITEM, 1),
        backCommand = new Command("", Command.ITEM, 1),
        stopCommand = new Command("", Command.ITEM, 1),
        cancelCommand = new Command("", Command.ITEM, 1),
        exitCommand = new Command("", Command.ITEM, 1),
        updateCommand = new Command("", Command.ITEM, 1),
        okCommand = new Command("", Command.ITEM, 1),
	resumeCommand = new Command("", Command.ITEM, 1),
	openCommand = new Command("", Command.ITEM, 1),
        buyCommand = new Command("", Command.ITEM, 1);

    public static final int SPLASH_SCREEN = 0;
    public static final int NORMAL = 1;
    public static final int OPTIONS = 2;
    public static final int INFO = 3;
    public static final int PLAYBACK = 4;
    public static final int HELP_DISPLAY = 5;

    public int state = 0;
    public NowShowingSource playlist = new NowShowingSource();
    public ChannelController controller = null;
    private SkinApp skin;
    public SplashScreen splashScreen;
    private NowShowingScreen statusBar;

	// Time until the next clock update; starts high so the first tick updates the clock
	private int tickCounter = 400000;
	// Result of checkPurchase() for the action confirmed in executeStatusAction()
	private int purchaseStatus;

	// Periodic refresh of the program shown for the playing channel
    public int refreshCounter;

    private boolean fullScreen;
    // 8: fast forward, 9: rewind
    private int seekDirection = 0;
    // Position in microseconds
    private long playPosition;
    private int previousState;
    private String updateUrl;

    private boolean buffering;
    private boolean playing;
    private int trialCounter;

    private Dialog waitDialog;
    private SubscriptionOption pendingBundle;
    private boolean controlsVisible;

    private PurchaseOverlay purchaseOverlay;

    public PlayerScreen(MyMidlet midlet) {
        super(midlet);
        scroller.setCentered(true);
        softKeys.setCommands(exitCommand, softKeys.rightMenuCommand);
        splashScreen = new SplashScreen(
            (String)midlet.getSkinsPath().elementAt(0)
        );
        scroller.setCentered(true);
    }

    public final void initialize() {
        controller = ((MyMidlet)midlet).controller;
        skin = (SkinApp)AppState.skinLoader.getSkin();
        statusBar = new NowShowingScreen(this, 7);
        VideoPlayer.enableDeallocate();
        VideoPlayer.enableDetach();
        videoPlayer = VideoPlayer.getInstance();
        videoPlayer.addListener(this);
        purchaseOverlay = new PurchaseOverlay(this);
		// Calendar events of the next 24 hours
        long timeNow = System.currentTimeMillis();
        Channel.setReminders(CalendarEvents.listEvents(timeNow, timeNow + 86400000));

		// Flash backlight 5s after startup, every 10 seconds subsequently
        new Timer().schedule(new BacklightFlasher(midlet), 5000, 10000);
        controlsVisible = true;
    }

    public final void onHide() {
        if (state != 0) {
            ProgramEntry program;
            if ((program = playlist.getProgram()) != null && program.hasLink()) {
				// Save resume position in seconds
                AppData.getInstance().setResumePosition(program, (int)(playPosition / 1000000));
            }
            if (state == NORMAL) {
                setState(OPTIONS);
            }
            videoPlayer.suspend();
        }
        repaint();
    }

    public final void onShow() {
        if (state != 0) {
            if (VideoPlayer.isReady()) {

                ProgramEntry program;
                if ((program = playlist.getProgram()) != null && program.hasLink()) {
					// Resume from previous position
                    seekTo(playPosition);
                } else {
                    Channel channel;
                    if (playlist.getChannel() == null) {
						String channelId = AppData.getInstance().getLastChannelId();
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
                        channel = playlist.getChannel();
                    }
                    controller.requestLiveLink(channel);
                }
            } else {
				videoPlayer.resume();
            }
            updateLayout();
        }
        repaint();
    }

    public final void release() {
        BacklightFlasher.stopFlashing();
        ProgramEntry program;
        if ((program = playlist.getProgram()) != null && program.hasLink()) {
			// Save resume position in seconds
            AppData.getInstance().setResumePosition(program, (int)(playPosition / 1000000));
        }
        AppData.getInstance();
    }

    private void setState(int newState) {
        previousState = state;
        if (splashScreen != null && newState != NORMAL) {
            splashScreen.releaseImages();
            splashScreen = null;
        }
        statusBar.reset();
        if (newState == INFO) {
            statusBar.scrollToSelection();
            if (Catalog.findOption(
                    Catalog.baseOptionId).selected) {
                softKeys.setCommands(softKeys.menuCommand, cancelCommand);
			} else {
                softKeys.setCommands(softKeys.menuCommand, null);
            }
        } else if (newState == OPTIONS) {
            if (videoPlayer.isPlaying()) {
                showControls();
            }
            softKeys.setCommands(softKeys.menuCommand, menuCommand);
        } else if (newState == PLAYBACK) {
            if (!videoPlayer.isPlaying()) {
                softKeys.setCommands(null, backCommand);
                hideControls();
            } else {
                softKeys.setCommands(stopCommand, backCommand);
            }
        } else if (newState == HELP_DISPLAY) {
            softKeys.setCommands(null, null);
        }
        state = newState;
        updateLayout();
        closeMenu();
        repaint();
    }

    public final void playTrack(String mediaUrl, Channel track) {
        if (isMenuOpen()) {
            return;
        }
        if (state == SPLASH_SCREEN) {
            setState(NORMAL);
            setFullScreen(true);
        }

        if (state == INFO && !fullScreen) {
            setState(OPTIONS);
        }
        Channel lastChannel;
        if ((lastChannel = playlist.getChannel()) != null
                && lastChannel != track) {
            lastChannel.seekTo(TimeUtil
                    .nowWithOffset(true));
        }
        ProgramEntry srcProgram = playlist.getLastProgram();
        statusBar.stopNowShowing();
        playlist.setCurrent(track,
            track.getCurrent());
        videoPlayer.load(mediaUrl);
        AppData.getInstance().setLastChannelId(track.id);
        if (srcProgram != null && srcProgram.hasLink()) {
            AppData.getInstance().setResumePosition(srcProgram, (int)(playPosition / 1000000));
        }
        updateLayout();
    }

    public final void onChannelSwitched() {
        if (logoOverlay != null) {
            logoOverlay.postponeFade();
        }
        statusBar.stopNowShowing();
        AppData.getInstance().setLastChannelId(ChannelController.currentChannel().id);
        ProgramEntry srcProgram;
        if ((srcProgram = playlist.getLastProgram()) != null && srcProgram.hasLink()) {
            AppData.getInstance().setResumePosition(srcProgram, (int)(playPosition / 1000000));
        }
    }

    public final void playWithResume(String mediaUrl,
                                         ProgramEntry program) {
        if (isMenuOpen()) {
            return;
        }
        if (state != PLAYBACK) {
            setState(PLAYBACK);
        }

        showControls();
        AppData resolver;
        ResumePoint info = (resolver = AppData.getInstance())
                .getOrAddResumePoint(program);

        resolver.setLastChannelId(program.channel.id);
        playing = false;
        long oldPlayPosition = playPosition;
        playPosition = 0;
        statusBar.stopNowShowing();
        ProgramEntry srcProgram = playlist.getProgram();

        if (program.hasLink()) {
            playlist.setCurrentVod(program.channel, program);
        } else {
            playlist.setCurrent(program.channel, program);
        }
        statusBar.setTime((String)null);
        if (program.hasLink() && info.position > 0) {
            hideControls();
            showDialog(this, openCommand, resumeCommand, Strings.get("ALERT_RESUME_TITLE"),
                       Strings.get("ALERT_RESUME_TEXT"), 0);
        } else {
            buffering = true;
            statusBar.setFrozen(true);
            videoPlayer.load(mediaUrl);
        }
        if (srcProgram != null && srcProgram.hasLink()) {
            resolver.setResumePosition(srcProgram, (int)(oldPlayPosition / 1000000));
        }
    }

    public final void repaintContent() {
        Rect area = skin.skyviewBrickOuterArea.area;
        if (state == INFO) {
            area = skin.epgviewScrollviewOuterArea.area;
        }
        repaint(area);
    }

    // 0: nothing to do, 1: channel not available, 2: can be watched, 3: reminder can be set,
    // 4: program is already shown, 5: shown VOD program is not playing
    public final int checkPurchase(Channel channel, ProgramEntry program) {
        if (channel.subscribed) {
            if (playlist.getChannel() == channel) {
                if (program == null
                        || program == playlist.getProgram() && !program.hasLink()) {
                    return 4;
                }
                if (program.isUpcoming() && program.reminder == null) {
                    return 3;
                }
                if (program.isAiring() || program.hasLink()) {
                    if (program.hasLink() && !videoPlayer.isPlaying()
				    && program == playlist.getProgram()) {
                        return 5;
                    }
                    return 2;
                }
            } else {
                if (program == null
                        || program.isAiring() || program.hasLink()) {
                    if (program != null && program.hasLink()
                            && !videoPlayer.isPlaying()
                            && program == playlist.getProgram()) {
                        return 5;
                    }
                    return 2;
                }
                if (program.isUpcoming()
                        && program.reminder == null) {
                    return 3;
                }
            }
            return 0;
        }
        return 1;
    }

    /**
     * Render this screen. This screen can either be a fullscreen video player, or draw two softkey
     * sprites and sometimes a scroller bar on softkey side.
     */
    public final boolean draw(ImageDrawer imgCxt) {
		try {
                if (state == SPLASH_SCREEN
                        || state == NORMAL) {
                    if (splashScreen != null) {
                        splashScreen.render(imgCxt);
                    }
                } else if (!fullScreen) {
                    if (state == OPTIONS) {
                            statusBar.paintMain(imgCxt.graphics);
                    } else if (state == INFO) {
                        statusBar.paintList(imgCxt.graphics);
                    } else if (state == PLAYBACK) {
                        statusBar.paintTimer(imgCxt.graphics);
                    } else if (state == HELP_DISPLAY) {
                        Painter.drawSprite(skin.aboutBg,
                                imgCxt.graphics);
                        Painter.drawText(MyMidlet.odpAppName + " v"
                                + MyMidlet.version, skin.aboutText,
                            imgCxt.graphics);
                    }

                    if (pendingBundle != null) {
                        purchaseOverlay.paint2(imgCxt);
                    }
                    SkinBox skinBox;
                    if ((skinBox = skinBoxFor(softKeys.getLeftCommand())) != null) {
                        Painter.drawSpriteOffset(skinBox, skin.softkeySxArea.area.x,
                                skin.softkeySxArea.area.y, imgCxt.graphics);
                    }
                    if ((skinBox = skinBoxFor(softKeys.getRightCommand())) != null) {
                        Painter.drawSpriteOffset(skinBox, skin.softkeyDxArea.area.x,
                                skin.softkeyDxArea.area.y, imgCxt.graphics);
                    }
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
            else if (videoPlayer.getState() != 400) {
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
        if (softKey == cancelCommand || softKey == okCommand) {
            return skin.softkeySkyview;
        }
        else if (softKey == Dialog.CANCEL_COMMAND ||
			softKey == Dialog.NO_COMMAND) {
            return skin.softkeyCancel;
        }
        else if (softKey == openCommand) {
            return skin.softkeyRestart;
        }
        else if (softKey == stopCommand) {
            return skin.softkeyFullscreen;
        }
        else if (softKey == menuCommand) {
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
        return null;
    }

    public final boolean hasNoOverlay() {
        if (numberInput == null && logoOverlay == null) {
            return true;
        }
        return false;
    }

    protected final void onKeyReleased(int dir) {
        if (state == PLAYBACK && !fullScreen) {
            if (dir == KEYCODE_RIGHT
                    && statusBar.getMode() == 8) {
                seekDirection = 0;
                statusBar.setMode(10);
                showControls();
                seekTo(playPosition);
            } else if (dir == KEYCODE_LEFT
                    && statusBar.getMode() == 9) {
                seekDirection = 0;
                statusBar.setMode(11);
                showControls();
                seekTo(playPosition);
            }
        }
    }

    public static final int KEYCODE_DOWN = 4;
    public static final int KEYCODE_UP = 3;
    public static final int KEYCODE_RIGHT = 6;
    public static final int KEYCODE_LEFT = 5;
    public static final int KEYCODE_FIRE = 2;

    protected final void onKeyPressed(int keyCode, int gameAction) {
        if (state == SPLASH_SCREEN) {
            return;
        }

		if (state == NORMAL) {
            if (gameAction == KEYCODE_FIRE
                    || gameAction == 1 || gameAction == 0) {
                setState(OPTIONS);
            }
        } else if (pendingBundle != null) {
            purchaseOverlay.handleKey(gameAction);
            return;
        }
        statusBar.resetIdle();
        refreshCounter = 0;
        if (fullScreen) {
            if (keyCode >= '0' && keyCode <= '9') {
                if (numberInput == null) {
                    numberInput = new DigitInput(skin.playbarFonts, skin.fullscreenRcNumber.area,
                        29640, 16777215, 3);
                    numberInput.setScreen(this);
                }
                numberInput.keyPressed(keyCode);
                return;
            }
            if (gameAction == KEYCODE_FIRE
                    || gameAction == 1 || gameAction == 0) {
                setFullScreen(false);
                updateLayout();
                repaint();
                return;
            }
            if (gameAction == KEYCODE_UP) {
                // Previous available channel
                Channel channel;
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
                if (channel != null
                        && channel != ChannelController.currentChannel()) {
                    selectTrack(channel);
                }
                return;

            }
            if (gameAction == KEYCODE_DOWN) {
                // Next available channel
                Channel channel;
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
                    selectTrack(channel);
                }
            }
            return;
        }
        if (state == HELP_DISPLAY) {
            setState(previousState);
            return;
        }
        if (state == OPTIONS) {
            if (gameAction == KEYCODE_UP) {
                if (ChannelController.peekPreviousChannel() != null) {
                    statusBar.reset();
                    statusBar.beginTransition(3);
                    statusBar.showMode(1);
                    repaint(skin.skyviewChannelSwitchArea.area);
                }
            } else if (gameAction == KEYCODE_DOWN) {
                if (ChannelController.peekNextChannel() != null) {
                    statusBar.reset();
                    statusBar.beginTransition(4);
                    statusBar.showMode(2);
                    repaint(skin.skyviewChannelSwitchArea.area);
                }
            } else if (gameAction == KEYCODE_LEFT) {
                Channel channel;
                if ((channel = ChannelController.currentChannel()) != null
                        && channel.getNext() != null) {
                    statusBar.reset();
                    statusBar.beginSlide(1, state);
                    statusBar.showMode(3);
                }
            } else if (gameAction == KEYCODE_RIGHT) {
                Channel channel;
                if ((channel = ChannelController.currentChannel()) != null
                        && channel.getPrevious() != null) {
                    statusBar.reset();
                    statusBar.beginSlide(2, state);
                    statusBar.showMode(4);
                }
            } else if (gameAction == KEYCODE_FIRE) {
                handlePlayRequest();
            }
        } else if (state == INFO) {
            if (gameAction == KEYCODE_UP) {
                if (ChannelController.peekPreviousChannel() != null
                        && statusBar.canScrollUp()) {
                    controller.switchToPrevious();
                    statusBar.reset();
                    statusBar.canScrollUp();
                    statusBar.showMode(1);
                    repaint();
                }
            } else if (gameAction == KEYCODE_DOWN) {
                if (ChannelController.peekNextChannel() != null
                        && statusBar.canScrollDown()) {
                    controller.switchToNext();
                    statusBar.reset();
                    statusBar.canScrollDown();
                    statusBar.showMode(2);
                    repaint();
                }
            } else if (gameAction == KEYCODE_LEFT) {
                Channel channel;
                if ((channel = ChannelController.currentChannel()) != null
                        && channel.getNext() != null) {
                    statusBar.reset();
                    statusBar.beginSlide(1, state);
                    statusBar.showMode(3);
                }
            } else if (gameAction == KEYCODE_RIGHT) {
                Channel channel;
                if ((channel = ChannelController.currentChannel()) != null
                        && channel.getPrevious() != null) {
                    statusBar.reset();
                    statusBar.beginSlide(2, state);
                    statusBar.showMode(4);
                }

            } else if (gameAction == KEYCODE_FIRE) {
                handlePlayRequest();
            }
        } else if (state == PLAYBACK && !statusBar.isFrozen()) {
            if (gameAction == KEYCODE_FIRE) {
                showControls();
                if (videoPlayer.isPlaying()) {
                    statusBar.showMode(7);
                    videoPlayer.pause();
                    softKeys.setCommands(null, backCommand);
                    repaint();
                } else {
                    statusBar.showMode(6);
                    videoPlayer.play();
                    softKeys.setCommands(stopCommand, backCommand);
                    repaint();
                }
            } else if (gameAction == KEYCODE_RIGHT) {
                videoPlayer.pause();
                playing = false;
                seekDirection = 8;
                statusBar.setMode(8);
            } else if (gameAction == KEYCODE_LEFT) {
                videoPlayer.pause();
                playing = false;
                statusBar.setMode(9);
                seekDirection = 9;
            }
        }
    }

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

        int checkPurchaseResult = checkPurchase(channel,
                channel.getCurrent());
        purchaseStatus = checkPurchaseResult;
        if (checkPurchaseResult != 0) {
            statusBar.showMode(5);
        }
    }

    public final void executeStatusAction() {
        boolean doRepaint = true;
        switch (purchaseStatus) {
            case 1: {
                SubscriptionOption channelOption = ChannelController.currentChannel().getLargestOption();
                SubscriptionOption productIdMaybe;
                if (!(productIdMaybe = Catalog.findOption(Catalog.baseOptionId)).selected
                        && productIdMaybe != channelOption) {
                    hideControls();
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
                statusBar.reset();
                setFullScreen(true);
                updateLayout();
				doRepaint = false;
                break;
            case 5:
                videoPlayer.play();
                repaintContent();
                break;
        }
        if (doRepaint) {
            repaint();
        }
    }

    private void setReminder() {
		ProgramEntry entry = ChannelController.currentChannel().getCurrent();
		Reminder newEntry = new Reminder(
			entry.title,
			entry.channel.name,
			(long)(entry.startTime) * 1000,
			(long)(entry.endTime) * 1000);
		if (!CalendarEvents.saveEvent(newEntry)) {
			showAlert(Strings.get("ALERT_REMINDER_TITLE"), Strings.get("ALERT_OPERATION_ERROR"));
			return;
		}
		entry.reminder = newEntry;

		showAlert(Strings.get("ALERT_REMINDER_TITLE"), Strings.get("ALERT_REMINDER_SET"));
    }

    private void handlePlayRequestInternal() {
        boolean channelChange = false, resumeVOD = false;
        showControls();
        Channel channel = ChannelController.currentChannel();
        boolean differentChannel = playlist.isChannelChanged();
        ProgramEntry program = channel.getCurrent();
        boolean vod = (program != null && !program.isAiring() &&
			program.hasLink());

        if (videoPlayer.getState() == 400) {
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

            if (!differentChannel) {
                resetPlayer();
            }
            if (state == INFO) {
                setState(OPTIONS);
            }
            selectTrack(channel);
        } else if (resumeVOD) {
            if (program != playlist.getProgram()) {
                resetPlayer();
                controller.requestVodLink(program);
			}
            setState(PLAYBACK);
        }
    }

    private void hideControls() {
        controlsVisible = false;
        VideoControlWrapper control;
        if ((control = videoPlayer.getVideoView()) != null) {
            control.setVisible(false);
            repaint();
        }
    }

    private void showControls() {
        controlsVisible = true;
        VideoControlWrapper control;
        if ((control = videoPlayer.getVideoView()) != null) {
            repaint();
            control.setVisible(true);
        }
    }

    protected final void onMenuCommand(int menuId) {
        if (menuId == MenuItems.helpId) {
            String title = Strings.get("SYS_HELP_TITLE");
            String message = Strings.get("SYS_HELP");
			showAlert(title, message);
        } else if (menuId == MenuItems.aboutId) {
            setState(HELP_DISPLAY);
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
        if (!fullScreen) {
            Channel channel = ChannelController.currentChannel();
            Vector menuItems = new Vector();
            if (playlist.getChannel() != null) {
                menuItems.addElement(MenuItems.withLabel(MenuItems.fullscreenItem,
                    MenuItems.fullscreenItem.label + " "
                        + playlist.getChannel().name));
            }
            if (channel.getCurrent() != null) {
                menuItems.addElement(MenuItems.programInfoItem);
            }
            menuItems.addElement(MenuItems.priceItem);
            int checkResult;
            if ((checkResult = checkPurchase(channel,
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
        if (!fullScreen) {
            return super.acceptsSoftKey(axis);
        }
        return false;
    }

    private void resetPlayer() {
        if (playlist.mode != NowShowingSource.MODE_DEFAULT) {
            playlist.mode = 0;
        }
        if (videoPlayer.getState() != 0) {
            videoPlayer.close();
        }
        repaint();
    }

    public final void updateLayout() {
        VideoControlWrapper control = videoPlayer.getVideoView();
        if (fullScreen) {
            statusBar.reset();
            showControls();
            if (control != null) {
                control.setDisplayFullScreen(true);
            }
        } else {
            Rect height = null;
            boolean updateControview = controlsVisible;
            switch (state) {
                case OPTIONS: 
                    height = skin.skyviewVideo.area;
                    break;
                case INFO:
                    updateControview = false;
                    break;
                case PLAYBACK:
                    height = skin.vodviewVideo.area;
                    break;
                case HELP_DISPLAY:
                    updateControview = false;
                    break;
            }
            if (control != null) {
                control.setDisplayFullScreen(false);
                if (height != null) {
                    control.setDisplaySize(height.width, height.height);
                    control.setDisplayLocation(height.x, height.y);
                }
                if (updateControview) {
                    showControls();
                } else {
                    hideControls();
                }
            }
            repaint();
        }
    }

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

    public final void playerUpdate(Player player, String eventType, Object eventData) {
        if (eventType.equals("PLAYER_CREATED_AND_STARTED")) {
            VideoControlWrapper control;
            if ((control = videoPlayer.getVideoView()) != null) {
                control.initDisplayMode(337, null);
            }
            setFullScreen(fullScreen);
            updateLayout();
            if (state == PLAYBACK) {
                softKeys.setCommands(stopCommand, backCommand);
                repaint();
                trialCounter = 0;
                buffering = false;
                statusBar.setFrozen(true);
            }
        } else if (eventType.equals("PLAY_RESUMED")) {
            if (state == PLAYBACK) {
                softKeys.setCommands(stopCommand, backCommand);
            }
            buffering = false;
            statusBar.setFrozen(false);
            repaint();
        } else if (!eventType.equals("PLAYER_START_ERROR")) {
            if (eventType.equals(PlayerListener.CLOSED)) {
                playing = false;
            }
            else if (eventType.equals(PlayerListener.ERROR)) {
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

    public final void selectTrack(Channel channel) {

        if (fullScreen) {
            logoOverlay = new LogoOverlay(channel);
        }
        playlist.setCurrent(channel, channel.getCurrent());
		controller.selectChannel(channel);
        statusBar.startNowShowing();
        if (videoPlayer.getState() == 400 && state != PLAYBACK
        ) {
            controller.requestFastSwitch(channel);
		} else {
            controller.requestLiveLink(channel);
            if (state == PLAYBACK) {
                setState(OPTIONS);
            }
        }
    }

    protected final void onCommand(Command command) {
        if (pendingBundle != null && command != updateCommand) {
            return;
        }
        if (!fullScreen) {
            if (command == cancelCommand ||
	    		command == backCommand) {
                setState(OPTIONS);
			}
            else if (command == okCommand) {
                showControls();
                updateLayout();
			}
            else if (command == menuCommand) {
                setState(INFO);
            }
            else if (command == exitCommand) {
                midlet.exit();
            }
            else if (command == stopCommand) {
                if (videoPlayer.isPlaying()) {
                    setFullScreen(true);
                    updateLayout();
                }
			}
			else {
                if (command == buyCommand) {
                    startPurchase(Catalog.findOption(Catalog.baseOptionId));
                }
                else if (command == openCommand) {
                    showControls();
                    String url = playlist.getProgram().link;
                    videoPlayer.load(url);
                    repaint();
                } else if (command == resumeCommand) {
                    showControls();
                    ProgramEntry program = playlist.getProgram();
                    seekTo(
				       AppData.getInstance()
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

    public final boolean onTick(int tickFrequency) {
        if (splashScreen != null) {
            splashScreen.tick(tickFrequency);
            return false;
        }

        if (playing) {
            if (videoPlayer.isPlaying()) {
                playPosition += (long)(tickFrequency * 1000);
            }
        }
		// Hide the loading indicator 3.5 seconds after loading finished
        if (statusBar.isFrozen() && !buffering) {
            if (trialCounter >= 3500) {
                statusBar.setFrozen(false);
                repaint();
                playing = true;
            } else {
                trialCounter += tickFrequency;
            }
        }
        if (state == PLAYBACK) {
            if (seekDirection == 8) {
                playPosition += (long)(tickFrequency * 16000);
                long duration;
                if ((duration = videoPlayer.getDuration()) != -1 &&
		    	playPosition > duration) {
                    playPosition = duration;
                }
                videoPlayer.setMediaTime(playPosition);
            } else if (seekDirection == 9) {
                playPosition -= (long)(tickFrequency * 16000);
                if (playPosition < 0) {
                    playPosition = 0;
                }
                videoPlayer.setMediaTime(playPosition);
            }
            statusBar.setTime(TimeUtil.formatDuration(
                    playPosition / 1000));
        }
        statusBar.update(tickFrequency);
        tickCounter += tickFrequency;

        if (tickCounter >= 20000) {
			// Update clock and the current program
            tickCounter = 0;
            String clockTime = TimeUtil.formatClock(true);
            if (!clockTime
                    .equals(statusBar.message)) {
                statusBar.message = clockTime;
                Rect headerArea = skin.skyviewCurrentTimeArea.area;
                if (state == OPTIONS) {
                    repaint(headerArea);
                }

                ProgramEntry program;
                if ((program = playlist.getProgram()) != null && !program.hasLink()) {
					Channel channel;
                    ProgramEntry program2 = (channel = playlist.getChannel()).findAt(TimeUtil
                            .nowWithOffset(true));
                    if (program != program2) {
                        playlist.setCurrent(channel, program2);
                        repaint();
                    }
                }
            }
        }
        if (fullScreen) {
            return false;
        }
        if ((state == OPTIONS || state == INFO)
                && statusBar.effect == null
            ) {
            refreshCounter += tickFrequency;
            if (refreshCounter >= 10000) {
                refreshCounter = 0;
                if (playlist.getChannel() != null &&
		    	ChannelController.currentChannel() != playlist
                .getChannel()) {
					// Return the selection to the playing channel
					Channel ch2;
					(ch2 = playlist.getChannel()).seekTo(TimeUtil
						.nowWithOffset(true));
					controller.selectChannel(ch2); 
                    statusBar.scrollToSelection();
                    repaint();
                }
            }
        }
        return false;
    }

    public final void showAlert(String title, String message) {
                hideControls();
		showDialog(this, okCommand, null, title, message, Dialog.FLAG_OK);
		}
    public final void showMessage(String title, String message) {
                hideControls();
		showDialog(this, exitCommand, null, title, message, Dialog.FLAG_OK);
		}

	/**
	 * Restarts the current program's stream at the given position in microseconds.
	 */
    private void seekTo(long position) {
        buffering = true;
                statusBar.setFrozen(true);
        playPosition = position;
        String newMediaUrl = playlist.getProgram().link +
            "?start=" + position / 1000000;
        videoPlayer.load(newMediaUrl);
    }

    public final void showUpdatePrompt(String updateUrl, boolean required) {
        setState(OPTIONS);
        this.updateUrl = updateUrl;
        hideControls();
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
        if (waitDialog != null) {
                dismissDialog(waitDialog);
        }
        waitDialog = null;
    }

    // 0: purchase confirmed, 1 and 2: purchase closed, 3 and 4: show terms
    public final void onPurchaseResult(int result) {

        switch (result) {
            case 0: {
				String text = Strings.get("ALERT_WAIT_PURCHASING_BUNDLE");
                    clearWaitAlert();
                    hideControls();
                waitDialog = showWaitDialog("|" + text
					+ "|", 40000);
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
        hideControls();
        softKeys.setCommands(null, null);
        purchaseOverlay.showOffer(subscription);
        pendingBundle = subscription;
    }

    public final void purchaseBundle(SubscriptionOption subscription) {
        setState(INFO);
        startPurchase(subscription);
    }

    public final void purchaseProduct(String productId) {
        SubscriptionOption pid = Catalog.findOption(productId);
        SubscriptionOption channelOption = ChannelController.currentChannel().getLargestOption();

            clearWaitAlert();
            setState(OPTIONS);
            hideControls();
            showDialog(this, Strings.get("ALERT_PURCHASE_TITLE"),
        	pid.purchaseText,
            skin.getImage(skin.buttonPurchaseOk.imageName)
		);
            repaint();
		if (pid == channelOption) {
            selectTrack(ChannelController.currentChannel());
		}
    }

} // PlayerScreen
