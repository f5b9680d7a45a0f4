/*
 * Drives one emulated run of the app as a user who owns nothing, starting it once and then walking
 * the screens in method-name order. All tests share one PlayerScreen and the app's static state
 * (Catalog, ChannelController and others), so each test begins where the one before it left the
 * screen. Later tests depend on earlier ones: for example, j08 closes its own error dialog, and
 * j20 opens and closes the menu so that j21 can open it again. Key presses go through Emulator,
 * and private fields are read or set by name through Emulator.field and Emulator.setField.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.lorvozo.app.PlayerScreen;
import com.nokia.mid.ui.DeviceControl;

/** The jobs of a user who owns no subscription, in the order a user meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UnsubscribedTest {
    /**
     * Set once in start and shared by every test, since JUnit runs the class's static setup only
     * once.
     */
    static PlayerScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        screen = Emulator.start(null);
        // The tests after this expect startup to be far enough along that an offer is pending, and
        // j07 checks that it is the base option; the limit given here is 20000.
        Emulator.waitFor(() -> Emulator.field(screen, "pendingBundle") != null, 20000);
    }

    static Channel channel(String id) {
        return Catalog.findChannel(id);
    }

    @Test
    public void j02_channelListLoaded() {
        // Catalog.liveUrlBase is expected to carry the client id as its ClientID query value,
        // which is why both assertions name CLIENT42.
        assertEquals(3, Catalog.channels.size());
        assertEquals("CLIENT42", Catalog.clientId);
        assertEquals("rtsp://stream.example:554/live?ClientID=CLIENT42", Catalog.liveUrlBase);
        assertEquals(2, channel("sport1").channelNumber);
        assertEquals("Sport One", channel("sport1").name);
        // Passes only while the app's server offset is below 5 either way.
        assertTrue(Math.abs(TimeUtil.getServerOffset()) < 5);
    }

    @Test
    public void j04_catalogueNothingOwned() {
        // With nothing owned, the base option is unselected and news24 is unsubscribed, yet
        // getLargestOption still maps movies to the MOVIES option.
        assertEquals(2, Catalog.options.size());
        assertEquals("BASE", Catalog.baseOptionId);
        assertNotNull(Catalog.baseText);
        assertFalse(Catalog.findOption("BASE").selected);
        assertFalse(channel("news24").subscribed);
        assertEquals(Catalog.findOption("MOVIES"), channel("movies").getLargestOption());
    }

    @Test
    public void j05_logosCachedAndRemembered() {
        // Covers every channel, since j02 asserts there are exactly three. Each image key is the
        // kind followed by the channel id, e.g. LogoSmall and sport1 give LogoSmallsport1.
        for (int i = 0; i < 3; i++) {
            Channel ch = (Channel) Catalog.channels.elementAt(i);
            String[] kinds = {"LogoSmall", "LogoBig", "LogoNowShowingEnabled", "LogoNowShowingDisabled"};
            for (int k = 0; k < kinds.length; k++) {
                // Each logo must be found both in the in-memory LogoCache and in ImageStore.
                assertNotNull(kinds[k] + ch.id, LogoCache.getInstance().getImage(kinds[k] + ch.id, true));
                assertNotNull(ImageStore.loadImage(kinds[k] + ch.id));
            }
            // The resolver must hold the same logo modtime as the channel itself.
            assertEquals(ch.logoModTime, ChannelResolver.getInstance().getLogoModTime(ch));
        }
    }

    @Test
    public void j06_guideOfCurrentChannelStored() throws Exception {
        final Channel ch = ChannelController.currentChannel();
        // The guide arrives after startup, so the test polls for a current programme before it
        // asserts anything.
        Emulator.waitFor(() -> ch.getCurrent() != null, 10000);
        ProgramEntry now = ch.getCurrent();
        assertTrue(now.isAiring());
        assertSame(ch, now.channel);
        // At least one neighbour programme is needed here, and j11 needs a next one.
        assertTrue(ch.getNext() != null || ch.getPrevious() != null);
        // Only passes once the channel that peekNextChannel returns has loaded too.
        Emulator.waitFor(() -> ChannelController.peekNextChannel().isLoaded(null), 10000);
    }

    @Test
    public void j07_firstRunOfferOpens() throws Exception {
        assertEquals(PlayerScreen.CHANNEL_LIST, screen.state);
        assertNull(screen.splashScreen);
        assertSame(Catalog.findOption("BASE"), Emulator.field(screen, "pendingBundle"));
    }

    @Test
    public void j08_legalThenBuyEndsInPurchaseError() throws Exception {
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        // Going by j08 and j13, the offer's buttons run Buy, Later, Legal, and focus starts on
        // Buy, so two RIGHT presses reach Legal.
        Emulator.press(Emulator.FIRE); // Legal
        // The dialog must show the base option's legalTerms exactly.
        assertEquals(Catalog.findOption("BASE").legalTerms, Emulator.dialogText());
        // SOFT_LEFT closes the legal dialog, and two LEFT presses then take focus from Legal back
        // to Buy.
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.FIRE); // Buy
        // TvServer.order answers with this text for an option that grant has not been called for.
        Emulator.waitFor(() -> "Insufficient credit.".equals(Emulator.dialogText()), 10000);
        // A failed purchase must clear the pending offer and must not mark BASE as selected.
        assertNull(Emulator.field(screen, "pendingBundle"));
        assertFalse(Catalog.findOption("BASE").selected);
        // Closes the error dialog so that the channel list is on top for the next test.
        Emulator.press(Emulator.SOFT_LEFT);
        assertNull(Emulator.dialogText());
    }

    @Test
    public void j11_leftShowsNextRightPreviousProgramme() throws Exception {
        Channel ch = ChannelController.currentChannel();
        // The current programme's date text is followed directly by 12:00, with no separator added
        // before parsing.
        ch.seekTo(TimeUtil.parseDateTime(ch.getCurrent().date + "12:00")); // a programme with neighbours, at any hour
        ProgramEntry before = ch.getCurrent(), next = ch.getNext();
        assertNotNull(next);
        Emulator.press(Emulator.LEFT);
        // LEFT moves forward in time and RIGHT moves back. assertSame checks identity, so the same
        // entries must come back rather than reloaded copies.
        assertSame(next, ch.getCurrent());
        Emulator.press(Emulator.RIGHT);
        assertSame(before, ch.getCurrent());
    }

    @Test
    public void j13_okToBuyOpensOfferAgain() throws Exception {
        Emulator.press(Emulator.FIRE);
        // FIRE on the channel list with nothing owned must open the offer again.
        Emulator.waitFor(() -> Emulator.field(screen, "pendingBundle") != null, 3000);
        // Focus starts on Buy, so one RIGHT press reaches Later.
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE); // Later
        assertNull(Emulator.field(screen, "pendingBundle"));
    }

    @Test
    public void j20_optionsMenuItems() throws Exception {
        Emulator.press(Emulator.SOFT_LEFT);
        Vector items = ((ScrollList) Emulator.field(screen, "scroller")).getItems();
        // Only the number of items and their separators are compared, because both sides reduce
        // each item to x. The expected list becomes [x, x, x, x, x], and an item text with spaces,
        // such as Program info, also collapses to one x.
        assertEquals("[MENU_APP_PROGRAM_INFO, MENU_APP_PRICE, MENU_APP_HELP, MENU_APP_ABOUT, SK_EXIT]".replaceAll("[A-Z_]+", "x"),
            items.toString().replaceAll("[^,\\[\\] ]+( [^,\\]]+)*", "x"));
        // Besides their count, only the first and last items are checked, by their codes.
        assertEquals(MenuItems.programInfoId, ((NamedCode) items.elementAt(0)).code);
        assertEquals(Menu.EXIT_CODE, ((NamedCode) items.elementAt(4)).code);
        // A second SOFT_LEFT must close the menu it opened.
        Emulator.press(Emulator.SOFT_LEFT);
        assertFalse(screen.isMenuOpen());
    }

    @Test
    public void j20b_menuAndTextLayout() throws Exception {
        final List drawn = new ArrayList();
        TextRenderer font = new TextRenderer() { // 10 px lines, 6 px characters
            public int getHeight() { return 10; }
            public int getStringWidth(String s) { return 6 * s.length(); }
            public void drawText(Graphics g, String s, int x, int y, int color) { drawn.add(s + "@" + x + "," + y); }
            public void drawText(Graphics g, String s, int x, int y, int color, int anchor) { drawText(g, s, x, y, color); }
        };
        // This Graphics records only drawImage; clipping is ignored, so the recorded positions
        // come from the painter alone.
        Graphics g = new Graphics() {
            public void drawImage(Image image, int x, int y, int anchor) { drawn.add("tile@" + x + "," + y); }
            public void setClip(int x, int y, int width, int height) { }
        };
        // This Tier differs from a default one only in its horizontal value, and the assertion
        // expects both labels at the same place, 5,7.
        Tier other = new Tier();
        other.horizontal = 0;
        Painter.drawLabel(font, "abc", 0, new Rect(5, 7, 100, 10), other, 1, 0, g);
        Painter.drawLabel(font, "de", 0, new Rect(5, 7, 100, 10), new Tier(), 1, 0, g);
        // The text ab is 2 characters of 6 px, so 12 px wide; right-aligned in 100 px, it lands at
        // x 100 - 12 = 88.
        new TextBlock(font, "ab", new Rect(0, 0, 100, 40), Graphics.TOP | Graphics.RIGHT).draw(g, 0, 0);
        // Each word is 24 px wide, so in a 30 px width the text wraps to three lines. Only two 10
        // px lines fit in a height of 20, so cccc is never drawn; the two lines fill the height
        // exactly, so the first one starts at y 0 even with BOTTOM alignment.
        new TextBlock(font, "aaaa bbbb cccc", new Rect(0, 0, 30, 20), Graphics.BOTTOM | Graphics.LEFT).draw(g, 0, 0);
        SkinBox mask = AppState.skinLoader.getSkin().menuGraphicMask;
        Image tile = AppState.skinLoader.getSkin().getImage(mask.imageName);
        // The tile must be drawn at the mask's area moved by 3 and 4.
        Painter.tileSprite(mask, 3, 4, tile.getWidth(), tile.getHeight(), g);
        assertEquals("[abc@5,7, de@5,7, ab@88,0, aaaa@0,0, bbbb@0,10, tile@" + (mask.area.x + 3) + "," + (mask.area.y + 4) + "]", drawn.toString());
        // Wrapping empty text must give no lines at all.
        assertEquals(0, StringUtil.wrapText(font, "", 50).size());
    }

    @Test
    public void j21_programInfoPriceAndHelp() throws Exception {
        ProgramEntry p = ChannelController.currentChannel().getCurrent();
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.FIRE); // Program info
        // Only the beginning of the program-info text is checked, with its labels and spacing
        // exactly as written here.
        assertTrue(Emulator.dialogText(), Emulator.dialogText().startsWith("Name:" + p.title + "|Date: " + p.date + "|Time:" + p.startText + " " + p.endText));
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.SOFT_LEFT);
        // The menu order checked in j20 puts Price at index 1, one DOWN press from the top.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE); // Price
        assertEquals(ChannelController.currentChannel().getLargestOption().costText, Emulator.dialogText());
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.DOWN);
        // Two DOWN presses reach index 2, which is Help.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE); // Help
        assertEquals(Strings.get("SYS_HELP"), Emulator.dialogText());
        Emulator.press(Emulator.SOFT_LEFT);
    }

    @Test
    public void j22_aboutAndBack() throws Exception {
        Emulator.press(Emulator.SOFT_LEFT);
        // Three DOWN presses reach index 3, which is About.
        for (int i = 0; i < 3; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
        assertEquals(PlayerScreen.ABOUT, screen.state);
        // FIRE on the About screen must lead back to the channel list.
        Emulator.press(Emulator.FIRE);
        assertEquals(PlayerScreen.CHANNEL_LIST, screen.state);
    }

    @Test
    public void j25_backlightKeptOn() throws Exception {
        // Passes once light 0 has last been set to level 100; lastLevel reads back the value that
        // the DeviceControl class on the test's class path stored.
        Emulator.waitFor(() -> DeviceControl.lastLevel(0) == 100, 8000);
    }

    @Test
    public void j26_clockShown() throws Exception {
        final NowShowingScreen bar = (NowShowingScreen) Emulator.field(screen, "nowShowingScreen");
        // Sets the private timer by name so that the clock refreshes without waiting out its
        // normal interval.
        Emulator.setField(screen, "clockTimer", new Integer(400000)); // refreshed on the next tick, then every 20 s
        // formatClock is evaluated afresh on each check, so a minute that changes during the wait
        // does not fail the test.
        Emulator.waitFor(() -> TimeUtil.formatClock(true).equals(bar.clockText), 25000);
    }
}
