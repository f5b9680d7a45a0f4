/*
 * Draws a skinned channel-guide screen: a single-channel view, a scrolling channel list and a
 * video playbar, with a program card (channel, logo, time, title, description, day and an OK
 * action label) at its centre. update is driven by the game loop with elapsed milliseconds,
 * advances blink, logo fade, slide, scroll and button-press timers, and marks regions dirty. The
 * paint methods then redraw from that shared state. slideProgram and slideChannel render the old
 * and new cards into off-screen images and hand them to a SlideAnimation that paints in place of
 * the card until it finishes. Button press codes set through pressButton drive both sprite choice
 * and the delayed release.
 */
package unnamed;

import com.lorvozo.app.PlayerScreen;
import com.lorvozo.app.ui.skins.SkinApp;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class NowShowingScreen
{
    private PlayerScreen app;
    private SkinApp skin;
    private NowShowingSource nowShowing;
    private ChannelController controller;
    /**
     * Code of the button drawn in its pressed state: 1 and 2 are the up and down arrows, 3 and 4
     * the Sx and Dx arrows, 5 the OK area, 6 and 7 play and pause, 8 and 9 next and previous. 0
     * means none.
     */
    private int pressedButton;
    /**
     * Milliseconds since pressButton, used only while pressPending is set; the press is released
     * once this passes 300.
     */
    private int pressTimer = 0;
    /**
     * Off-screen card images filled by renderToBuffer and renderToBackBuffer; they hold images
     * only between those calls and the creation of the SlideAnimation, after which they are nulled
     * so the next slide allocates fresh ones.
     */
    private Image bufferImage;
    private Image backBufferImage;
    /**
     * Slide in progress, or null; while set it is painted instead of the live program card.
     */
    private SlideAnimation transition = null;
    public ScrollingText descriptionScroller = null;
    public String clockText = null;
    private int blinkTime;
    private boolean blinkOn;
    /**
     * -1 means the idle description scroll may start; update sets it to 0 once a scroller has been
     * started for the current card, so it starts at most once until reset or resetIdle re-arms it.
     */
    private int descriptionScrollState;
    private int idleTime;
    /**
     * Index in Catalog.channels of the top row shown by paintChannelList; rows firstVisible to
     * firstVisible + visibleCount - 1 are drawn.
     */
    private int firstVisible;
    private int visibleCount;
    private VideoPlayer videoPlayer;
    private GameLoop gameLoop;
    private String timeText = "00:00:00";
    private boolean pressPending;
    private boolean nowShowingActive;
    private boolean loading;
    /**
     * Milliseconds into the current fade step of the now-showing logo; stopNowShowing can set it
     * negative to stretch the wait.
     */
    private int nowShowingElapsed;
    /**
     * Fade step of the now-showing logo, 0 to 4; at 4 the animation ends.
     */
    private int nowShowingStep;
    private Image nowShowingImage;
    /**
     * Reused by computeSelectionRect, so each call overwrites and returns this same instance.
     */
    private Rect cursorRect;
    
    public NowShowingScreen(final PlayerScreen app, final int visibleCount) {
        this.pressedButton = 0;
        this.descriptionScrollState = -1;
        this.cursorRect = new Rect();
        this.app = app;
        this.gameLoop = GameLoop.getInstance();
        this.videoPlayer = VideoPlayer.getInstance();
        this.skin = (SkinApp)AppState.skinLoader.getSkin();
        this.controller = app.controller;
        this.nowShowing = app.nowShowing;
        // The list window is seven rows tall; scrollToSelection, canScrollDown,
        // computeSelectionRect and the loop in paintChannelList all size the window from this
        // field.
        this.visibleCount = 7;
    }
    
    /**
     * Called once per frame with elapsed milliseconds. The blink and now-showing timers run even
     * in full-screen video, while slides, scrolling text, button release and the idle scroller are
     * frozen until full screen ends.
     */
    public final void update(final int delta) {
        this.blinkTime += delta;
        // The blink flips after more than 400 ms and the counter restarts at zero, so any excess
        // over 400 is dropped; a delta of 450 flips at once and the next flip needs another 401
        // ms.
        if (this.blinkTime > 400) {
            this.blinkTime = 0;
            this.blinkOn = !this.blinkOn;
            // The blinking switching-channel sprite can be anywhere on screen, so the whole screen
            // is redrawn; while loading only the playbar time blinks, so only its area is marked.
            if (this.nowShowingActive) {
                this.gameLoop.markAllDirty();
            }
            if (this.loading) {
                this.gameLoop.addDirtyRegion(this.skin.vodviewPlaybarTime.area);
            }
        }
        if (this.nowShowingActive) {
            this.nowShowingElapsed += delta;
            // Each step lasts just over a second; after startNowShowing the steps run 0, 1, 2, 3
            // and at step 4, about four seconds in, the animated logo is dropped and the static
            // enabled or disabled logo is painted again.
            if (this.nowShowingElapsed > 1000) {
                this.nowShowingElapsed = 0;
                ++this.nowShowingStep;
                this.loadNowShowingImage();
                this.gameLoop.addDirtyRegion(this.skin.skyviewChannelIcon.area);
                // The image loaded for step 4 is discarded here right away, since the animation
                // ends on that same tick.
                if (this.nowShowingStep >= 4) {
                    this.nowShowingActive = false;
                    this.gameLoop.markAllDirty();
                    this.nowShowingImage = null;
                }
            }
        }
        if (this.videoPlayer.isVideoFullScreen()) {
            return;
        }
        // A finished slide is dropped on the same tick it ends, so the next paint shows the live
        // card again.
        if (this.transition != null) {
            this.transition.advance(delta);
            if (this.transition.hasMoved()) {
                this.transition.markDirty();
            }
            if (this.transition.finished) {
                this.transition = null;
            }
        }
        if (this.descriptionScroller != null) {
            this.descriptionScroller.update(delta);
            // A scroller that has stopped is discarded, so paintItem falls back to drawing the
            // description statically.
            if (!this.descriptionScroller.isScrolling()) {
                this.descriptionScroller = null;
            }
        }
        // A press shows its pressed sprite for just over 300 ms; then the sprite area is marked
        // dirty while pressedButton still holds the code, so invalidateButton picks the right
        // region, and the code is cleared afterwards so the repaint shows the normal sprite.
        if (this.pressPending) {
            if ((this.pressTimer += delta) > 300) {
                this.pressTimer = 0;
                this.invalidateButton(this.pressedButton);
                this.pressPending = false;
                // Releasing the OK button (5) is what triggers the app's status action, not the
                // press itself.
                if (this.pressedButton == 5) {
                    this.app.executeStatusAction();
                }
                this.pressedButton = 0;
            }
        }
        // idleTime keeps growing past 2000 and is only cleared through clearIdle or resetIdle, so
        // after two idle seconds this check runs every frame and descriptionScrollState alone
        // keeps a second scroller from starting.
        if ((this.idleTime += delta) >= 2000) {
            final Channel currentChannel = ChannelController.currentChannel();
            final ProgramEntry program;
            if (this.descriptionScrollState == -1 && currentChannel != null && (program = currentChannel.getCurrent()) != null) {
                this.descriptionScrollState = 0;
                final TextStyle skyviewBrickProgramDescription = this.skin.skyviewBrickProgramDescription;
                // The description area from the skin is relative to the card, so its offset is
                // added to the card origin; in the channel list the card sits on the selected row,
                // e.g. a description at 10,40 on a row at 0,96 scrolls at 10,136.
                final Rect area = new Rect();
                area.width = skyviewBrickProgramDescription.area.width;
                area.height = skyviewBrickProgramDescription.area.height;
                Rect brickArea = this.skin.skyviewBrickImg.area;
                if (this.app.state == PlayerScreen.CHANNEL_LIST) {
                    brickArea = this.computeSelectionRect();
                }
                area.x = skyviewBrickProgramDescription.area.x + brickArea.x;
                area.y = skyviewBrickProgramDescription.area.y + brickArea.y;
                (this.descriptionScroller = new ScrollingText(skyviewBrickProgramDescription.font, program.description, skyviewBrickProgramDescription.fontColor, area, skyviewBrickProgramDescription.align, 2000, 100, 3)).setListener(this);
                this.descriptionScroller.start();
            }
        }
    }
    
    /**
     * Puts the selected channel on the last visible row: with index 10 and seven rows firstVisible
     * becomes 4, showing rows 4 to 10; with index 3 the result -3 is clamped to 0.
     */
    public final void scrollToSelection() {
        this.firstVisible = Catalog.currentIndex - this.visibleCount + 1;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
    }
    
    /**
     * Pulls the window up when the selection is above it, so the selection becomes the top row,
     * then reports whether a channel exists above; it returns false only at index 0.
     */
    public final boolean canScrollUp() {
        if (Catalog.currentIndex < this.firstVisible) {
            this.firstVisible = Catalog.currentIndex;
        }
        if (Catalog.currentIndex == 0) {
            return false;
        }
        return true;
    }
    
    /**
     * Pushes the window down when the selection is below it, so the selection becomes the bottom
     * row, then returns false only when the selection is the last channel.
     */
    public final boolean canScrollDown() {
        if (Catalog.currentIndex >= this.firstVisible + this.visibleCount) {
            this.firstVisible = Catalog.currentIndex - this.visibleCount + 1;
        }
        if (Catalog.currentIndex == Catalog.channels.size() - 1) {
            return false;
        }
        return true;
    }
    
    /**
     * Paint order matters: background, clock, arrows and the now-showing logo go first, and the
     * card or the slide last, on top.
     */
    public final void paintSkyview(final Graphics graphics) {
        final Channel currentChannel = ChannelController.currentChannel();
        Painter.drawSprite(this.skin.skyviewBg, graphics);
        if (this.clockText != null) {
            Painter.drawText(this.clockText, this.skin.skyviewCurrentTimeArea, graphics);
        }
        if (Catalog.channels != null) {
            // The up and down arrows appear only when ChannelController reports a neighbouring
            // channel, and use their pressed sprite while code 1 or 2 is held.
            if (ChannelController.peekPreviousChannel() != null) {
                SkinBox skinBox = this.skin.skyviewBrickArrowUpNormal;
                if (this.pressedButton == 1) {
                    skinBox = this.skin.skyviewBrickArrowUpPress;
                }
                Painter.drawSprite(skinBox, graphics);
            }
            if (ChannelController.peekNextChannel() != null) {
                SkinBox skinBox2 = this.skin.skyviewBrickArrowDwNormal;
                if (this.pressedButton == 2) {
                    skinBox2 = this.skin.skyviewBrickArrowDwPress;
                }
                Painter.drawSprite(skinBox2, graphics);
            }
            if (this.nowShowing.getChannel() != null) {
                // While the fade runs, the switching-channel sprite shows only on blink-on phases,
                // so it flashes every 400 ms; otherwise the now-showing sprite is steady.
                if (this.nowShowingActive) {
                    if (this.blinkOn) {
                        Painter.drawSprite(this.skin.skyviewSwitchingChannel, graphics);
                    }
                }
                else {
                    Painter.drawSprite(this.skin.skyviewNowShowing, graphics);
                }
                Image image = null;
                // The faded image is used only while the animation runs; otherwise the logo key is
                // the prefix plus the now-showing channel id, enabled when that channel is the one
                // selected and disabled when not.
                if (this.nowShowingActive && this.nowShowingImage != null) {
                    image = this.nowShowingImage;
                }
                else {
                    String logoPrefix = "LogoNowShowingDisabled";
                    if (currentChannel == this.nowShowing.getChannel()) {
                        logoPrefix = "LogoNowShowingEnabled";
                    }
                    image = LogoCache.getInstance().getImage(new StringBuffer().append(logoPrefix).append(this.nowShowing.getChannel().id).toString(), true);
                }
                if (image != null) {
                    Painter.drawImage(image, this.skin.skyviewChannelIcon.area, graphics);
                }
            }
            // The Sx and Dx arrows depend on whether the current channel has a previous or next
            // program, not on other channels.
            if (currentChannel != null) {
                if (currentChannel.getPrevious() != null) {
                    SkinBox skinBox3 = this.skin.skyviewBrickArrowSxNormal;
                    if (this.pressedButton == 3) {
                        skinBox3 = this.skin.skyviewBrickArrowSxPress;
                    }
                    Painter.drawSprite(skinBox3, graphics);
                }
                if (currentChannel.getNext() != null) {
                    SkinBox skinBox4 = this.skin.skyviewBrickArrowDxNormal;
                    if (this.pressedButton == 4) {
                        skinBox4 = this.skin.skyviewBrickArrowDxPress;
                    }
                    Painter.drawSprite(skinBox4, graphics);
                }
            }
        }
        // During a slide the animation paints the card region itself and the live card is skipped.
        if (this.transition != null) {
            this.transition.paint(graphics);
            return;
        }
        this.paintItem(graphics, currentChannel, (currentChannel != null) ? currentChannel.getCurrent() : null, this.descriptionScroller, this.skin.skyviewBrickImg.area.x, this.skin.skyviewBrickImg.area.y);
    }
    
    /**
     * Rows are stacked from the top of the inner area; the selected channel gets a full card
     * instead of a compact row, which is why the y step differs between the two branches.
     */
    public final void paintChannelList(final Graphics graphics) {
        final Channel currentChannel = ChannelController.currentChannel();
        Painter.drawSprite(this.skin.epgviewBg, graphics);
        if (Catalog.channels != null) {
            // Arrows are also hidden at the first and last index of the catalog, even when
            // ChannelController reports a neighbour.
            if (ChannelController.peekPreviousChannel() != null && Catalog.currentIndex != 0) {
                SkinBox skinBox = this.skin.epgviewScrollviewArrowUpNormal;
                if (this.pressedButton == 1) {
                    skinBox = this.skin.epgviewScrollviewArrowUpPress;
                }
                Painter.drawSprite(skinBox, graphics);
            }
            if (ChannelController.peekNextChannel() != null && Catalog.currentIndex != Catalog.channels.size() - 1) {
                SkinBox skinBox2 = this.skin.epgviewScrollviewArrowDwNormal;
                if (this.pressedButton == 2) {
                    skinBox2 = this.skin.epgviewScrollviewArrowDwPress;
                }
                Painter.drawSprite(skinBox2, graphics);
            }
            final Vector channels = Catalog.channels;
            final SkinBox epgviewScrollviewInnerArea = this.skin.epgviewScrollviewInnerArea;
            int x = epgviewScrollviewInnerArea.area.x;
            int y = epgviewScrollviewInnerArea.area.y;
            // The end index is clamped to the list size, so a short list draws fewer than seven
            // rows.
            for (int end = Math.min(this.firstVisible + this.visibleCount, channels.size()), i = this.firstVisible; i < end; ++i) {
                final Channel channel = (Channel)channels.elementAt(i);
                if (channel != currentChannel) {
                    // Unsubscribed channels use a separate row background.
                    if (channel.subscribed) {
                        Painter.drawSpriteOffset(this.skin.epgviewScrollviewItemBg, x, y, graphics);
                    }
                    else {
                        Painter.drawSpriteOffset(this.skin.epgviewScrollviewItemNotsubBg, x, y, graphics);
                    }
                    final Image image = LogoCache.getInstance().getImage(new StringBuffer().append("LogoSmall").append(channel.id).toString(), true);
                    if (image != null) {
                        Painter.drawImageOffset(image, this.skin.epgviewScrollviewItemIcon.area, x, y, graphics);
                    }
                    Painter.drawTextOffset(channel.name, this.skin.epgviewScrollviewItemName, x, y, graphics);
                    y += this.skin.epgviewScrollviewItemBg.area.height;
                }
                else {
                    // Here the Sx and Dx arrows and the card are drawn at the row offset, so they
                    // follow the selected row as the list scrolls.
                    if (currentChannel.getPrevious() != null) {
                        SkinBox skinBox3 = this.skin.epgviewScrollviewArrowSxNormal;
                        if (this.pressedButton == 3) {
                            skinBox3 = this.skin.epgviewScrollviewArrowSxPress;
                        }
                        Painter.drawSpriteOffset(skinBox3, x, y, graphics);
                    }
                    if (currentChannel.getNext() != null) {
                        SkinBox skinBox4 = this.skin.epgviewScrollviewArrowDxNormal;
                        if (this.pressedButton == 4) {
                            skinBox4 = this.skin.epgviewScrollviewArrowDxPress;
                        }
                        Painter.drawSpriteOffset(skinBox4, x, y, graphics);
                    }
                    // The slide paints at the rect it was created with, which for list slides came
                    // from computeSelectionRect on this same row.
                    if (this.transition != null) {
                        this.transition.paint(graphics);
                    }
                    else {
                        this.paintItem(graphics, currentChannel, (currentChannel != null) ? currentChannel.getCurrent() : null, this.descriptionScroller, x, y);
                    }
                    y += this.skin.epgviewScrollviewBrick.area.height;
                }
            }
        }
    }
    
    /**
     * A null time is shown as "00:00:00" through a recursive call; the playbar is marked dirty
     * only when the text really changes, so repeated equal times cost no repaint.
     */
    public final void setTime(final String timeText) {
        if (timeText == null) {
            this.setTime("00:00:00");
            return;
        }
        if (!timeText.equals(this.timeText)) {
            this.timeText = timeText;
            this.gameLoop.addDirtyRegion(this.skin.vodviewPlaybarTime.area);
            // The play area is marked as well as the time area.
            this.gameLoop.addDirtyRegion(this.skin.vodviewPlaybarPlay.area);
        }
    }
    
    /**
     * Previous and next use their selected sprites while code 9 or 8 is held.
     */
    public final void paintVodView(final Graphics graphics) {
        Painter.drawSprite(this.skin.vodviewBg, graphics);
        SkinBox skinBox = null;
        if (this.pressedButton == 9) {
            skinBox = this.skin.vodviewPlaybarPrevSel;
        }
        else {
            skinBox = this.skin.vodviewPlaybarPrev;
        }
        Painter.drawSprite(skinBox, graphics);
        if (this.pressedButton == 8) {
            skinBox = this.skin.vodviewPlaybarNextSel;
        }
        else {
            skinBox = this.skin.vodviewPlaybarNext;
        }
        Painter.drawSprite(skinBox, graphics);
        // Normally the pause button shows while the player is STARTED and play shows otherwise;
        // while a press is pending, a pressed play (6) forces the play sprite and a pressed pause
        // (7) the pause sprite, so the pressed button stays visible for the 300 ms whatever the
        // player state.
        boolean showPause = this.videoPlayer.getState() == Player.STARTED;
        if (this.pressPending) {
            if (this.pressedButton == 6) {
                showPause = false;
            }
            else if (this.pressedButton == 7) {
                showPause = true;
            }
        }
        if (showPause) {
            if (this.pressedButton == 7) {
                skinBox = this.skin.vodviewPlaybarPauseSel;
            }
            else {
                skinBox = this.skin.vodviewPlaybarPause;
            }
        }
        else if (this.pressedButton == 6) {
            skinBox = this.skin.vodviewPlaybarPlaySel;
        }
        else {
            skinBox = this.skin.vodviewPlaybarPlay;
        }
        Painter.drawSprite(skinBox, graphics);
        // While loading the time blinks with blinkOn; when not loading it is always drawn.
        if (!this.loading || this.blinkOn) {
            final String timeText = this.timeText;
            final Hashtable playbarBigFonts = this.skin.playbarBigFonts;
            final Rect area = this.skin.vodviewPlaybarTime.area;
            if (timeText != null) {
                // Each character is drawn with its own glyph image
                int x = area.x;
                final int y = area.y;
                for (int i = 0; i < timeText.length(); ++i) {
                    // The glyph table is keyed by one-character strings, so every character of the
                    // time text needs an entry; with anchor 0, MIDP's shorthand for TOP|LEFT,
                    // glyphs are placed left to right by each image's own width.
                    final Image image = (Image)playbarBigFonts.get(timeText.substring(i, i + 1));
                    graphics.drawImage(image, x, y, 0);
                    x += image.getWidth();
                }
            }
        }
    }
    
    /**
     * Draws one program card with all positions offset by x,y, so the same code paints on screen
     * and into an off-screen image at 0,0. A null channel leaves only the background; a null
     * program drops the time, title, description and date.
     */
    private void paintItem(final Graphics graphics, final Channel channel, final ProgramEntry programEntry, final ScrollingText scrollingText, final int x, final int y) {
        // The highlighted background and now-showing badge appear only when this channel is the
        // now-showing channel and its current program is the now-showing program; otherwise a
        // bookmark star marks programs that have a resume point.
        if (channel != null && channel == this.nowShowing.getChannel() && channel.getCurrent() == this.nowShowing.getProgram()) {
            Painter.drawSpriteOffset(this.skin.skyviewBrickBgBrickCurrent, x, y, graphics);
            Painter.drawSpriteOffset(this.skin.skyviewBrickNowShowing, x, y, graphics);
        }
        else {
            Painter.drawSpriteOffset(this.skin.skyviewBrickBgBrick, x, y, graphics);
            if (programEntry != null && programEntry.hasResumePoint) {
                Painter.drawSpriteOffset(this.skin.skyviewBrickBookmarkStar, x, y, graphics);
            }
        }
        if (channel != null) {
            Painter.drawTextOffset(channel.name, this.skin.skyviewBrickChannel, x, y, graphics);
            final Image image = LogoCache.getInstance().getImage(new StringBuffer().append("LogoBig").append(channel.id).toString(), true);
            if (image != null) {
                Painter.drawImageOffset(image, this.skin.skyviewBrickChannelIcon.area, x, y, graphics);
            }
            if (programEntry != null) {
                // The time range is drawn as start-end, e.g. 20:30-21:15, and only when a start
                // text exists.
                if (programEntry.startText != null) {
                    Painter.drawTextOffset(new StringBuffer().append(programEntry.startText).append("-").append(programEntry.endText).toString(), this.skin.skyviewBrickProgramTime, x, y, graphics);
                }
                Painter.drawTextOffset(programEntry.title, this.skin.skyviewBrickProgramName, x, y, graphics);
                // A live scroller paints itself at the area update computed; without one the
                // description is drawn statically inside the card.
                if (scrollingText == null) {
                    Painter.drawTextOffset(programEntry.description, this.skin.skyviewBrickProgramDescription, x, y, graphics);
                }
                else {
                    scrollingText.paint(graphics);
                }
                final String dayLabel = programEntry.dayLabel();
                // Today and yesterday are matched against the localized strings and shown as
                // sprites; any other label is drawn as text.
                if (dayLabel.equals(Strings.get("BRICK_TODAY"))) {
                    Painter.drawSpriteOffset(this.skin.skyviewBrickProgramDateToday, x, y, graphics);
                }
                else if (dayLabel.equals(Strings.get("BRICK_YESTERDAY"))) {
                    Painter.drawSpriteOffset(this.skin.skyviewBrickProgramDateYesterday, x, y, graphics);
                }
                else {
                    Painter.drawTextOffset(dayLabel, this.skin.skyviewBrickProgramDateArea, x, y, graphics);
                }
            }
            TextStyle textStyle = this.skin.skyviewBrickOkArea;
            if (this.pressedButton == 5) {
                textStyle = this.skin.skyviewBrickOkAreaSelected;
            }
            String label = null;
            // The app picks the action from the channel and program; codes 1 to 5 map to fixed
            // labels, and any other code draws no label. The label uses the selected style while
            // OK (5) is pressed.
            switch (this.app.getOkAction(channel, programEntry)) {
                case 1: {
                    label = "OK TO BUY";
                    break;
                }
                case 2: {
                    label = "OK TO VIEW";
                    break;
                }
                case 3: {
                    label = "SET REMINDER";
                    break;
                }
                case 4: {
                    label = "FULLSCREEN";
                    break;
                }
                case 5: {
                    label = "PAUSED";
                    break;
                }
            }
            if (label != null) {
                Painter.drawTextOffset(label, textStyle, x, y, graphics);
            }
        }
    }
    
    /**
     * Ends any slide at once, stops the description scroller, re-arms the idle scroller and
     * repaints the content, so the live card is drawn next frame.
     */
    public final void reset() {
        if (this.transition != null) {
            this.transition.finish();
            this.transition = null;
        }
        if (this.descriptionScroller != null) {
            this.descriptionScroller.stop();
            this.descriptionScroller = null;
        }
        this.descriptionScrollState = -1;
        this.app.repaintContent();
    }
    
    /**
     * Restarts the idle count. A finished slide re-arms the description scroller so the new card
     * can scroll after two more idle seconds.
     */
    public final void resetIdle() {
        this.idleTime = 0;
        if (this.transition != null && this.transition.finished) {
            this.descriptionScrollState = -1;
        }
        else if (this.descriptionScroller != null && !this.descriptionScroller.isScrolling()) {
            this.app.selectionReturnTimer = 0;
        }
    }
    
    /**
     * reset must come first so a running slide or scroller is cleared before the buffers are
     * drawn. The front buffer gets the current program and the back buffer the neighbour, and only
     * then does the channel's cursor move, so both cards show the state before and after the move.
     * Direction 1 moves to the next program, any other value to the previous one. currentChannel
     * must be non-null.
     */
    public final void slideProgram(final int direction, final int viewState) {
        this.reset();
        final Channel currentChannel = ChannelController.currentChannel();
        this.renderToBuffer(currentChannel, currentChannel.getCurrent());
        if (direction == 1) {
            this.renderToBackBuffer(currentChannel, currentChannel.getNext());
            currentChannel.moveNext();
        }
        else {
            this.renderToBackBuffer(currentChannel, currentChannel.getPrevious());
            currentChannel.movePrevious();
        }
        // In the list view the slide runs over the selected row rather than the single-channel
        // card area.
        Rect rect = this.skin.skyviewBrickImg.area;
        if (viewState == PlayerScreen.CHANNEL_LIST) {
            rect = this.computeSelectionRect();
        }
        (this.transition = new SlideAnimation(20, 8, direction, this.bufferImage, this.backBufferImage, rect, null)).setListener(this);
        // The images now belong to the transition; nulling the fields makes the next render
        // allocate new ones instead of drawing over frames the transition still shows.
        this.bufferImage = null;
        this.backBufferImage = null;
        this.transition.start();
    }
    
    /**
     * Same sequence as slideProgram but across channels: direction 3 switches to the previous
     * channel and any other value to the next, and the controller's returned channel, which must
     * be non-null, supplies the incoming card. The area is always the single-channel card, so this
     * slide is meant for that view.
     */
    public final void slideChannel(final int direction) {
        this.descriptionScrollState = -1;
        this.reset();
        final Channel currentChannel = ChannelController.currentChannel();
        this.renderToBuffer(currentChannel, currentChannel.getCurrent());
        Channel channel = null;
        if (direction == 3) {
            channel = this.controller.switchToPrevious();
        }
        else {
            channel = this.controller.switchToNext();
        }
        this.renderToBackBuffer(channel, channel.getCurrent());
        (this.transition = new SlideAnimation(20, 4, direction, this.bufferImage, this.backBufferImage, this.skin.skyviewBrickImg.area, null)).setListener(this);
        this.bufferImage = null;
        this.backBufferImage = null;
        this.transition.start();
    }
    
    /**
     * Images are sized to the single-channel card and reused while the field is set; no scroller
     * is passed, so the description is drawn statically in the frame.
     */
    private void renderToBuffer(final Channel channel, final ProgramEntry programEntry) {
        if (this.bufferImage == null) {
            final SkinBox skyviewBrickImg = this.skin.skyviewBrickImg;
            this.bufferImage = Image.createImage(skyviewBrickImg.area.width, skyviewBrickImg.area.height);
        }
        this.paintItem(this.bufferImage.getGraphics(), channel, programEntry, null, 0, 0);
    }
    
    private void renderToBackBuffer(final Channel channel, final ProgramEntry programEntry) {
        if (this.backBufferImage == null) {
            final SkinBox skyviewBrickImg = this.skin.skyviewBrickImg;
            this.backBufferImage = Image.createImage(skyviewBrickImg.area.width, skyviewBrickImg.area.height);
        }
        this.paintItem(this.backBufferImage.getGraphics(), channel, programEntry, null, 0, 0);
    }
    
    /**
     * Row y is the inner area top plus one compact row height per row above the selection, e.g.
     * index 6 with firstVisible 4 gives two rows down. That holds because every row above the
     * selection is a compact row in paintChannelList.
     */
    private Rect computeSelectionRect() {
        this.cursorRect.x = this.skin.epgviewScrollviewInnerArea.area.x;
        this.cursorRect.width = this.skin.epgviewScrollviewBrick.area.width;
        this.cursorRect.height = this.skin.epgviewScrollviewBrick.area.height;
        this.cursorRect.y = this.skin.epgviewScrollviewInnerArea.area.y + this.skin.epgviewScrollviewItemBg.area.height * (Catalog.channels.indexOf(ChannelController.currentChannel()) - this.firstVisible);
        return this.cursorRect;
    }
    
    /**
     * Playbar buttons repaint only their own area, with 11 sharing the previous area and 10 the
     * next area; every other code, including 0 and the arrow and OK codes, repaints the whole
     * content.
     */
    private void invalidateButton(final int buttonMode) {
        switch (buttonMode) {
            default: {
                this.app.repaintContent();
                break;
            }
            case 6:
            case 7: {
                this.gameLoop.addDirtyRegion(this.skin.vodviewPlaybarPlay.area);
                break;
            }
            case 9:
            case 11: {
                this.gameLoop.addDirtyRegion(this.skin.vodviewPlaybarPrev.area);
                break;
            }
            case 8:
            case 10: {
                this.gameLoop.addDirtyRegion(this.skin.vodviewPlaybarNext.area);
                break;
            }
        }
    }
    
    /**
     * Shows the pressed sprite at once and arms update to release it after 300 ms;
     * setPressedButton alone leaves the sprite pressed until changed again.
     */
    public final void pressButton(final int mode) {
        this.pressTimer = 0;
        this.setPressedButton(mode);
        this.pressPending = true;
    }
    
    public final int getPressedButton() {
        return this.pressedButton;
    }
    
    public final void setPressedButton(final int mode) {
        this.invalidateButton(this.pressedButton = mode);
    }
    
    public final void clearIdle() {
        this.idleTime = 0;
    }
    
    /**
     * Restarts the logo fade at step 0 and loads its first image at once, so the first frame
     * already shows it; the now-showing channel must be set.
     */
    public final void startNowShowing() {
        this.nowShowingActive = true;
        this.nowShowingElapsed = 0;
        this.nowShowingStep = 0;
        this.loadNowShowingImage();
    }
    
    /**
     * Pushes the next step further away the later the animation is: at step 2 elapsed becomes
     * -2000, so step 3 comes after about 3000 ms instead of 1000.
     */
    public final void stopNowShowing() {
        this.nowShowingElapsed = -1000 * this.nowShowingStep;
    }
    
    /**
     * Steps 0 to 2 each pass the enabled logo to withAlpha with a different second argument; step
     * 3 and later use the logo unchanged. If the logo is not available the previous image is kept.
     */
    private void loadNowShowingImage() {
        final Image image = LogoCache.getInstance().getImage(new StringBuffer().append("LogoNowShowingEnabled").append(this.nowShowing.getChannel().id).toString(), true);
        if (image != null) {
            switch (this.nowShowingStep) {
                default: {
                    this.nowShowingImage = image;
                    break;
                }
                case 0: {
                    this.nowShowingImage = ImageTools.withAlpha(image, 1073741824);
                    break;
                }
                case 1: {
                    this.nowShowingImage = ImageTools.withAlpha(image, Integer.MIN_VALUE);
                    break;
                }
                case 2: {
                    this.nowShowingImage = ImageTools.withAlpha(image, -1073741824);
                    break;
                }
            }
        }
    }
    
    public final boolean isLoading() {
        return this.loading;
    }
    
    /**
     * Only the time area is marked, since that is all paintVodView changes while loading; update
     * keeps marking it on each blink.
     */
    public final void setLoading(final boolean frozen) {
        this.loading = frozen;
        this.gameLoop.addDirtyRegion(this.skin.vodviewPlaybarTime.area);
    }
}
