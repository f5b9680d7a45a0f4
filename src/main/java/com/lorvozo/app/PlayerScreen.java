package com.lorvozo.app;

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
import unnamed.NumberInput;
import unnamed.Painter;
import unnamed.ProgramEntry;
import unnamed.ProgramGuide2;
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
 * around the video player and status bar.
 *
 * Fullscreen mode is possible.
 */
public final class PlayerScreen extends Navigator
        implements PlayerListener {

    public NumberInput numberInput = null;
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

    private KeypadMenuScreen purchaseOverlay;

    public PlayerScreen(MyMidlet midlet) {
        super(midlet);
        scroller.setEnabled(true);
        softKeys.setCommands(exitCommand, softKeys.defaultCommand);
        splashScreen = new SplashScreen(
            (String)midlet.getSkinsPath().elementAt(0)
        );
        scroller.setEnabled(true);
    }

    public final void initialize() {
        controller = ((MyMidlet)midlet).controller;
        skin = (SkinApp)AppState.skinHolder.get();
        statusBar = new NowShowingScreen(this, 7);
        VideoPlayer.enableDeallocate();
        VideoPlayer.enableDetach();
        videoPlayer = VideoPlayer.getInstance();
        videoPlayer.addListener(this);
        purchaseOverlay = new KeypadMenuScreen(this);
		// Calendar events of the next 24 hours
        long timeNow = System.currentTimeMillis();
        ProgramGuide2.setRecordings(CalendarEvents.listEvents(timeNow, timeNow + 86400000));

		// Flash backlight 5s after startup, every 10 seconds subsequently
        new Timer().schedule(new BacklightFlasher(midlet), 5000, 10000);
        controlsVisible = true;
    }

    public final void onHide() {
        if (state != 0) {
            ProgramEntry program;
            if ((program = playlist.getProgram()) != null && program.isVod()) {
				// Save resume position in seconds
                ChannelResolver.getInstance().saveResume(program, (int)(playPosition / 1000000));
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
                if ((program = playlist.getProgram()) != null && program.isVod()) {
					// Resume from previous position
                    seekTo(playPosition);
                } else {
                    ProgramGuide2 channel;
                    if (playlist.getChannel() == null) {
						String channelId = ChannelResolver.getInstance().getLastKey();
                        channel = null;
                        for (int n = 0; n < Catalog
                                .achievements.size(); n++) {
                            ProgramGuide2 channel2 = (ProgramGuide2) Catalog
                                    .achievements.elementAt(n);
                            if (channel2.id
                                    .equals(channelId)) {
                                channel = channel2;
                                break;
                            }
                        }
					} else {
                        channel = playlist.getChannel();
                    }
                    controller.startChannel(channel);
                }
            } else {
				videoPlayer.restart();
            }
            updateLayout();
        }
        repaint();
    }

    public final void release() {
        BacklightFlasher.stopFlashing();
        ProgramEntry program;
        if ((program = playlist.getProgram()) != null && program.isVod()) {
			// Save resume position in seconds
            ChannelResolver.getInstance().saveResume(program, (int)(playPosition / 1000000));
        }
        ChannelResolver.getInstance();
    }

    private void setState(int newState) {
        previousState = state;
        if (state == NORMAL) {
            splashScreen.releaseImages();
            splashScreen = null;
        }
        statusBar.reset();
        if (newState == INFO) {
            statusBar.refreshInfo();
            if (Catalog.findCondition(
                    Catalog.currentBody).purchased) {
                softKeys.setCommands(softKeys.optionsCommand, cancelCommand);
			} else {
                softKeys.setCommands(softKeys.optionsCommand, null);
            }
        } else if (newState == OPTIONS) {
            if (videoPlayer.isPlaying()) {
                showControls();
            }
            softKeys.setCommands(softKeys.optionsCommand, menuCommand);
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
        loader.reset();
        repaint();
    }

    public final void playTrack(String mediaUrl, ProgramGuide2 track) {
        if (loader.isBusy()) {
            return;
        }
        if (state == SPLASH_SCREEN) {
            setState(NORMAL);
            setFullScreen(true);
        }

        if (state == INFO && !fullScreen) {
            setState(OPTIONS);
        }
        ProgramGuide2 lastChannel;
        if ((lastChannel = playlist.getChannel()) != null
                && lastChannel != track) {
            lastChannel.updateCurrentProgram(TimeUtil
                    .nowWithOffset(true));
        }
        ProgramEntry srcProgram = playlist.getLastProgram();
        statusBar.resetProgress();
        playlist.setCurrent(track,
            track.getCurrentProgram());
        videoPlayer.playUrl(mediaUrl);
        ChannelResolver.getInstance().setLastKey(track.id);
        if (srcProgram != null && srcProgram.isVod()) {
            ChannelResolver.getInstance().saveResume(srcProgram, (int)(playPosition / 1000000));
        }
        updateLayout();
    }

    public final void onChannelSwitched() {
        if (logoOverlay != null) {
            logoOverlay.reset();
        }
        statusBar.resetProgress();
        ChannelResolver.getInstance().setLastKey(ChannelController.getCurrentChannel().id);
        ProgramEntry srcProgram;
        if ((srcProgram = playlist.getLastProgram()) != null && srcProgram.isVod()) {
            ChannelResolver.getInstance().saveResume(srcProgram, (int)(playPosition / 1000000));
        }
    }

    public final void playWithResume(String mediaUrl,
                                         ProgramEntry program) {
        if (loader.isBusy()) {
            return;
        }
        if (state != PLAYBACK) {
            setState(PLAYBACK);
        }

        showControls();
        ChannelResolver resolver;
        ResumeInfo info = (resolver = ChannelResolver.getInstance())
                .prepareResume(program);

        resolver.setLastKey(program.channel.id);
        playing = false;
        long oldPlayPosition = playPosition;
        playPosition = 0;
        statusBar.resetProgress();
        ProgramEntry srcProgram = playlist.getProgram();

        if (program.isVod()) {
            playlist.setCurrentVod(program.channel, program);
        } else {
            playlist.setCurrent(program.channel, program);
        }
        statusBar.setTimeText((String)null);
        if (program.isVod() && info.position > 0) {
            hideControls();
            showDialog(this, openCommand, resumeCommand, Strings.get("ALERT_RESUME_TITLE"),
                       Strings.get("ALERT_RESUME_TEXT"), 0);
        } else {
            buffering = true;
            statusBar.setLoading(true);
            videoPlayer.playUrl(mediaUrl);
        }
        if (srcProgram != null && srcProgram.isVod()) {
            resolver.saveResume(srcProgram, (int)(oldPlayPosition / 1000000));
        }
    }

    public final void repaintContent() {
        Rect area = skin.optionsView.area;
        if (state == INFO) {
            area = skin.infoView.area;
        }
        setArea(area);
    }

    // 0: nothing to do, 1: channel not available, 2: can be watched, 3: reminder can be set,
    // 4: program is already shown, 5: shown VOD program is not playing
    public final int checkPurchase(ProgramGuide2 channel, ProgramEntry program) {
        if (channel.available) {
            if (playlist.getChannel() == channel) {
                if (program == null
                        || program == playlist.getProgram() && !program.isVod()) {
                    return 4;
                }
                if (program.isUpcoming() && program.info == null) {
                    return 3;
                }
                if (program.isOnAir() || program.isVod()) {
                    if (program.isVod() && !videoPlayer.isPlaying()
				    && program == playlist.getProgram()) {
                        return 5;
                    }
                    return 2;
                }
            } else {
                if (program == null
                        || program.isOnAir() || program.isVod()) {
                    if (program != null && program.isVod()
                            && !videoPlayer.isPlaying()
                            && program == playlist.getProgram()) {
                        return 5;
                    }
                    return 2;
                }
                if (program.isUpcoming()
                        && program.info == null) {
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
                            statusBar.paintOptions(imgCxt.graphics);
                    } else if (state == INFO) {
                        statusBar.paintInfo(imgCxt.graphics);
                    } else if (state == PLAYBACK) {
                        statusBar.paintPlayback(imgCxt.graphics);
                    } else if (state == HELP_DISPLAY) {
                        Painter.drawSprite(skin.aboutBackground,
                                imgCxt.graphics);
                        Painter.drawText(MyMidlet.odpAppName + " v"
                                + MyMidlet.version, skin.versionText,
                            imgCxt.graphics);
                    }

                    if (pendingBundle != null) {
                        purchaseOverlay.paint2(imgCxt);
                    }
                    SkinBox skinBox;
                    if ((skinBox = skinBoxFor(softKeys.getLeftCommand())) != null) {
                        Painter.drawSpriteOffset(skinBox, skin.leftSoftKey.area.x,
                                skin.leftSoftKey.area.y, imgCxt.graphics);
                    }
                    if ((skinBox = skinBoxFor(softKeys.getRightCommand())) != null) {
                        Painter.drawSpriteOffset(skinBox, skin.rightSoftKey.area.x,
                                skin.rightSoftKey.area.y, imgCxt.graphics);
                    }
                    if (softKeys.getScrollBarSide() == SoftKeyMenu.RIGHT) {
                        if (scroller.canScrollUp()) {
                            Painter.drawSprite(skin.scrollUpIcon,
                            imgCxt.graphics);
                        }
                        if (scroller.canScrollDown()) {
                            Painter.drawSprite(skin.scrollDownIcon,
                            imgCxt.graphics);
                        }
                    }
			}	// no fullscreen
            else if (videoPlayer.getState() != 400) {
                imgCxt.graphics.setColor(0);
                imgCxt.graphics.fillRect(0, 0, AppState.width, AppState.height);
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
            return skin.okIcon;
        }
        else if (softKey == Dialog.CANCEL_COMMAND ||
			softKey == Dialog.NO_COMMAND) {
            return skin.cancelIcon;
        }
        else if (softKey == openCommand) {
            return skin.openIcon;
        }
        else if (softKey == stopCommand) {
            return skin.stopIcon;
        }
        else if (softKey == menuCommand) {
            return skin.menuIcon;
        }
        else if (softKey == softKeys.optionsCommand) {
            return skin.optionsIcon;
        }
        else if (softKey == softKeys.closeCommand) {
            return skin.closeIcon;
        }
        else if (softKey == exitCommand) {
            return skin.exitIcon;
        }
        else if (softKey == softKeys.selectCommand || softKey == Dialog.OK_COMMAND || softKey == helpCommand) {
            return skin.selectIcon;
        }
        else if (softKey == Dialog.YES_COMMAND || softKey == updateCommand || softKey == buyCommand) {
            return skin.yesIcon;
        }
        else if (softKey == resumeCommand) {
            return skin.resumeIcon;
        } else if (softKey == backCommand) {
            return skin.backIcon;
		}
        return null;
    }

    public final boolean hasNoOverlay() {
        if (numberInput == null && logoOverlay == null) {
            return true;
        }
        return false;
    }

    protected final void handleSeek(int dir) {
        if (state == PLAYBACK && !fullScreen) {
            if (dir == KEYCODE_RIGHT
                    && statusBar.getSeekMode() == 8) {
                seekDirection = 0;
                statusBar.setSeekMode(10);
                showControls();
                seekTo(playPosition);
            } else if (dir == KEYCODE_LEFT
                    && statusBar.getSeekMode() == 9) {
                seekDirection = 0;
                statusBar.setSeekMode(11);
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
        statusBar.wake();
        refreshCounter = 0;
        if (fullScreen) {
            if (keyCode >= '0' && keyCode <= '9') {
                if (numberInput == null) {
                    numberInput = new NumberInput(skin.numberFont, skin.numberInputBox.area,
                        29640, 16777215, 3);
                    numberInput.setListener(this);
                }
                numberInput.appendKey(keyCode);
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
                ProgramGuide2 channel;
                if (Catalog.currentIndex > -1
                        && Catalog.achievements
                                .size() > 1) {
                    int i = Catalog.currentIndex;
                    for (;;) {
                        if (i == 0) {
                            i = Catalog.achievements
                                    .size() - 1;
                        } else {
                            i--;
                        }
                        if (((ProgramGuide2) Catalog.achievements
                                .elementAt(i)).available) {
                            break;
                        }
                    }
                    channel = (ProgramGuide2) Catalog.achievements
                            .elementAt(i);
                } else {
                    channel = null;
                }
                if (channel != null
                        && channel != ChannelController.getCurrentChannel()) {
                    selectTrack(channel);
                }
                return;

            }
            if (gameAction == KEYCODE_DOWN) {
                // Next available channel
                ProgramGuide2 channel;
                if (Catalog.currentIndex > -1
                        && Catalog.achievements
                                .size() > 1) {
                    int i = Catalog.currentIndex;
                    for (;;) {
                        if (i == Catalog.achievements
                                .size() - 1) {
                            i = 0;
                        } else {
                            i++;
                        }
                        if (((ProgramGuide2) Catalog.achievements
                                .elementAt(i)).available) {
                            break;
                        }
                    }
                    channel = (ProgramGuide2) Catalog.achievements
                            .elementAt(i);
                } else {
                    channel = null;
                }
                if (channel != null
                        && channel != ChannelController.getCurrentChannel()) {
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
                if (ChannelController.getPreviousChannel() != null) {
                    statusBar.reset();
                    statusBar.setSwitchDirection(3);
                    statusBar.pressButton(1);
                    setArea(skin.channelSwitch.area);
                }
            } else if (gameAction == KEYCODE_DOWN) {
                if (ChannelController.getNextChannel() != null) {
                    statusBar.reset();
                    statusBar.setSwitchDirection(4);
                    statusBar.pressButton(2);
                    setArea(skin.channelSwitch.area);
                }
            } else if (gameAction == KEYCODE_LEFT) {
                ProgramGuide2 channel;
                if ((channel = ChannelController.getCurrentChannel()) != null
                        && channel.getInfo() != null) {
                    statusBar.reset();
                    statusBar.showPanel(1, state);
                    statusBar.pressButton(3);
                }
            } else if (gameAction == KEYCODE_RIGHT) {
                ProgramGuide2 channel;
                if ((channel = ChannelController.getCurrentChannel()) != null
                        && channel.getSchedule() != null) {
                    statusBar.reset();
                    statusBar.showPanel(2, state);
                    statusBar.pressButton(4);
                }
            } else if (gameAction == KEYCODE_FIRE) {
                handlePlayRequest();
            }
        } else if (state == INFO) {
            if (gameAction == KEYCODE_UP) {
                if (ChannelController.getPreviousChannel() != null
                        && statusBar.scrollUp()) {
                    controller.selectPreviousChannel();
                    statusBar.reset();
                    statusBar.scrollUp();
                    statusBar.pressButton(1);
                    repaint();
                }
            } else if (gameAction == KEYCODE_DOWN) {
                if (ChannelController.getNextChannel() != null
                        && statusBar.scrollDown()) {
                    controller.selectNextChannel();
                    statusBar.reset();
                    statusBar.scrollDown();
                    statusBar.pressButton(2);
                    repaint();
                }
            } else if (gameAction == KEYCODE_LEFT) {
                ProgramGuide2 channel;
                if ((channel = ChannelController.getCurrentChannel()) != null
                        && channel.getInfo() != null) {
                    statusBar.reset();
                    statusBar.showPanel(1, state);
                    statusBar.pressButton(3);
                }
            } else if (gameAction == KEYCODE_RIGHT) {
                ProgramGuide2 channel;
                if ((channel = ChannelController.getCurrentChannel()) != null
                        && channel.getSchedule() != null) {
                    statusBar.reset();
                    statusBar.showPanel(2, state);
                    statusBar.pressButton(4);
                }

            } else if (gameAction == KEYCODE_FIRE) {
                handlePlayRequest();
            }
        } else if (state == PLAYBACK && !statusBar.isLoading()) {
            if (gameAction == KEYCODE_FIRE) {
                showControls();
                if (videoPlayer.isPlaying()) {
                    statusBar.pressButton(7);
                    videoPlayer.pause();
                    softKeys.setCommands(null, backCommand);
                    repaint();
                } else {
                    statusBar.pressButton(6);
                    videoPlayer.play();
                    softKeys.setCommands(stopCommand, backCommand);
                    repaint();
                }
            } else if (gameAction == KEYCODE_RIGHT) {
                videoPlayer.pause();
                playing = false;
                seekDirection = 8;
                statusBar.setSeekMode(8);
            } else if (gameAction == KEYCODE_LEFT) {
                videoPlayer.pause();
                playing = false;
                statusBar.setSeekMode(9);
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
        ProgramGuide2 channel;
        if ((channel = ChannelController.getCurrentChannel()) == null) {
            return;
        }

        int checkPurchaseResult = checkPurchase(channel,
                channel.getCurrentProgram());
        purchaseStatus = checkPurchaseResult;
        if (checkPurchaseResult != 0) {
            statusBar.pressButton(5);
        }
    }

    public final void executeStatusAction() {
        boolean doRepaint = true;
        switch (purchaseStatus) {
            case 1: {
                SubscriptionOption channelOption = ChannelController.getCurrentChannel().getSubscription();
                SubscriptionOption productIdMaybe;
                if (!(productIdMaybe = Catalog.findCondition(Catalog.currentBody)).purchased
                        && productIdMaybe != channelOption) {
                    hideControls();
                    showDialog(this, okCommand, buyCommand, null, Catalog.currentHint, Dialog.FLAG_OK);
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
		ProgramEntry entry = ChannelController.getCurrentChannel().getCurrentProgram();
		ScheduleEntry newEntry = new ScheduleEntry(
			entry.name,
			entry.channel.channelGroup,
			(long)(entry.startSeconds) * 1000,
			(long)(entry.endSeconds) * 1000);
		CalendarEvents.saveEvent(newEntry);
		entry.info = newEntry;

		showAlert(Strings.get("ALERT_REMINDER_TITLE"), Strings.get("ALERT_REMINDER_SET"));
    }

    private void handlePlayRequestInternal() {
        boolean channelChange = false, resumeVOD = false;
        showControls();
        ProgramGuide2 channel = ChannelController.getCurrentChannel();
        boolean differentChannel = playlist.isChannelChanged();
        ProgramEntry program = channel.getCurrentProgram();
        boolean vod = (program != null && !program.isOnAir() &&
			program.isVod());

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
                controller.playProgram(program);
			}
            setState(PLAYBACK);
        }
    }

    private void hideControls() {
        controlsVisible = false;
        VideoControlWrapper control;
        if ((control = videoPlayer.getVideoControl()) != null) {
            control.setVisible(false);
            repaint();
        }
    }

    private void showControls() {
        controlsVisible = true;
        VideoControlWrapper control;
        if ((control = videoPlayer.getVideoControl()) != null) {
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
        ProgramEntry program = ChannelController.getCurrentChannel().getCurrentProgram();
		String newLine = "|",
            message = "Name:" + program.name
                + newLine 
				+ "Date: " + program.date
                + newLine
				+ "Time:" + program.startTime
                + " " + program.endTime +
                (program.description != null && program.description.length() > 0 ?
				 "|Description:" + program.description : newLine);
			showAlert(title, message);
        } else if (menuId == MenuItems.priceId) {
            String cost = ChannelController.getCurrentChannel().getSubscription()
                    .price;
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
            ProgramGuide2 channel = ChannelController.getCurrentChannel();
            Vector menuItems = new Vector();
            if (playlist.getChannel() != null) {
                menuItems.addElement(MenuItems.relabel(MenuItems.fullscreenItem,
                    MenuItems.fullscreenItem.label + " "
                        + playlist.getChannel().channelGroup));
            }
            if (channel.getCurrentProgram() != null) {
                menuItems.addElement(MenuItems.programInfoItem);
            }
            menuItems.addElement(MenuItems.priceItem);
            int checkResult;
            if ((checkResult = checkPurchase(channel,
		    channel.getCurrentProgram()))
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

    protected final boolean canScroll(int axis) {
        if (!fullScreen) {
            return super.canScroll(axis);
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

    private void updateLayout() {
        VideoControlWrapper control = videoPlayer.getVideoControl();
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
                    height = skin.optionsVideo.area;
                    break;
                case INFO:
                    updateControview = false;
                    break;
                case PLAYBACK:
                    height = skin.playbackVideo.area;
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
                numberInput.dispose();
                numberInput = null;
            }
        }
    }

    public final void playerUpdate(Player player, String eventType, Object eventData) {
        if (eventType.equals("PLAYER_CREATED_AND_STARTED")) {
            VideoControlWrapper control;
            if ((control = videoPlayer.getVideoControl()) != null) {
                control.initDisplayMode(337, null);
            }
            initControls();
            setFullScreen(fullScreen);
            updateLayout();
            if (state == PLAYBACK) {
                softKeys.setCommands(stopCommand, backCommand);
                repaint();
                trialCounter = 0;
                buffering = false;
                statusBar.setLoading(true);
            }
        } else if (eventType.equals("PLAY_RESUMED")) {
            if (state == PLAYBACK) {
                softKeys.setCommands(stopCommand, backCommand);
            }
            buffering = false;
            statusBar.setLoading(false);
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

    public final void selectTrack(ProgramGuide2 channel) {

        if (fullScreen) {
            logoOverlay = new LogoOverlay(channel);
        }
        playlist.setCurrent(channel, channel.getCurrentProgram());
		controller.selectChannel(channel);
        statusBar.onChannelChanged();
        if (videoPlayer.getState() == 400 && state != PLAYBACK
        ) {
            controller.switchChannel(channel);
		} else {
            controller.startChannel(channel);
            if (state == PLAYBACK) {
                setState(OPTIONS);
            }
        }
    }

    protected final void onCommand(Command command) {
        if (pendingBundle != null) {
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
                    startPurchase(Catalog.findCondition(Catalog.currentBody));
                }
                else if (command == openCommand) {
                    showControls();
                    String url = playlist.getProgram().url;
                    videoPlayer.playUrl(url);
                    repaint();
                } else if (command == resumeCommand) {
                    showControls();
                    ProgramEntry program = playlist.getProgram();
                    seekTo(
				       ChannelResolver.getInstance()
                       .getResumeInfo(program).position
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
        if (statusBar.isLoading() && !buffering) {
            if (trialCounter >= 3500) {
                statusBar.setLoading(false);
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
                videoPlayer.seekTo(playPosition);
            } else if (seekDirection == 9) {
                playPosition -= (long)(tickFrequency * 16000);
                if (playPosition < 0) {
                    playPosition = 0;
                }
                videoPlayer.seekTo(playPosition);
            }
            statusBar.setTimeText(TimeUtil.formatDuration(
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
                Rect headerArea = skin.header.clockArea;
                if (state == OPTIONS) {
                    setArea(headerArea);
                }

                ProgramEntry program;
                if ((program = playlist.getProgram()) != null && !program.isVod()) {
					ProgramGuide2 channel;
                    ProgramEntry program2 = (channel = playlist.getChannel()).findProgram(TimeUtil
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
		    	ChannelController.getCurrentChannel() != playlist
                .getChannel()) {
					// Return the selection to the playing channel
					ProgramGuide2 ch2;
					(ch2 = playlist.getChannel()).updateCurrentProgram(TimeUtil
						.nowWithOffset(true));
					controller.selectChannel(ch2); 
                    statusBar.refreshInfo();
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
		showDialog(this, exitCommand, null, null, message, Dialog.FLAG_OK);
		}

	/**
	 * Restarts the current program's stream at the given position in microseconds.
	 */
    private void seekTo(long position) {
        buffering = true;
                statusBar.setLoading(true);
        playPosition = position;
        String newMediaUrl = playlist.getProgram().url +
            "?start=" + position / 1000000;
        videoPlayer.playUrl(newMediaUrl);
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
				controller.purchase(pendingBundle.productId);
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
        purchaseOverlay.onChannelSelected(subscription);
        pendingBundle = subscription;
    }

    public final void purchaseBundle(SubscriptionOption subscription) {
        setState(INFO);
        startPurchase(subscription);
    }

    public final void purchaseProduct(String productId) {
        SubscriptionOption pid = Catalog.findCondition(productId);
        SubscriptionOption channelOption = ChannelController.getCurrentChannel().getSubscription();

            clearWaitAlert();
            setState(OPTIONS);
            hideControls();
            showDialog(this, Strings.get("ALERT_PURCHASE_TITLE"),
        	pid.purchaseText,
            skin.getImage(skin.purchaseIcon.resource)
		);
            repaint();
		if (pid == channelOption) {
            selectTrack(ChannelController.getCurrentChannel());
		}
    }

} // PlayerScreen
