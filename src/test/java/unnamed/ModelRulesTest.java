/*
 * Checks model code directly, without starting the MIDlet. Catalog lists, the TimeUtil offset and
 * calendar, and the ChannelResolver singleton are static and shared, so each test sets up what it
 * reads, and the method run before each test resets the clock.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/** Rules without the MIDlet: entitlements, reply parsers (server formats of gaps-model.md §3), clock, menu, URL encoding, RMS. */
public class ModelRulesTest {

    @Before
    public void appClock() {
        TimeUtil.setTimeZone("GMT+00:00"); // as MyMidlet.initContent
        TimeUtil.formatDate(0);            // calendar on a whole minute (carried seconds: see timeRules)
        TimeUtil.setServerOffset(0);
    }

    private static Channel channel(String id) {
        Channel c = new Channel();
        c.id = id;
        return c;
    }

    /**
     * The channel list is comma separated, so "news24,sport1" gives two ids in that order.
     */
    private static SubscriptionOption option(String id, String channels) {
        SubscriptionOption o = new SubscriptionOption();
        o.subOptionId = id;
        for (String c : channels.split(",")) {
            o.channelIds.addElement(c);
        }
        return o;
    }

    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

    @Test
    public void unlocksFollowOwnedOptions() {
        Channel news = channel("news24"), sport = channel("sport1"), movies = channel("movies"), radio = channel("radio");
        SubscriptionOption base = option("BASE", "news24,sport1"), film = option("MOVIES", "movies,sport1");
        // This pre-filled entry shows that applyOwnedOptions rebuilds each channel's list rather
        // than adding to it: afterwards news keeps only BASE.
        news.options.addElement(film); // stale from an earlier refresh
        Catalog.channels = new Vector();
        for (Channel c : new Channel[] {news, sport, movies, radio}) {
            Catalog.channels.addElement(c);
        }
        Catalog.options = new Vector();
        Catalog.options.addElement(base);
        Catalog.options.addElement(film);
        Catalog.ownedOptionIds = new Vector();
        Catalog.ownedOptionIds.addElement("MOVIES");
        // An option is selected when it is owned. A channel is subscribed when any owned option
        // lists it. A channel's options are every option that lists it, owned or not, so sport1
        // gets both.
        Catalog.applyOwnedOptions();
        assertFalse(base.selected);
        assertTrue(film.selected);
        assertEquals(1, news.options.size());
        assertSame(base, news.options.elementAt(0));
        assertEquals(2, sport.options.size());
        assertFalse("only unowned options list it", news.subscribed);
        assertTrue("one owned option is enough", sport.subscribed);
        assertTrue(movies.subscribed);
        assertFalse("listed by no option", radio.subscribed);

        Catalog.ownedOptionIds.removeAllElements();
        Catalog.ownedOptionIds.addElement("BASE");
        Catalog.applyOwnedOptions();
        assertTrue(news.subscribed);
        assertFalse(movies.subscribed);
        // A second run with other owned ids flips the flags but leaves sport1 with two options,
        // not four.
        assertEquals(2, sport.options.size());

        assertSame(film, Catalog.findOption("MOVIES"));
        assertNull(Catalog.findOption("GOLD"));
        assertSame(movies, Catalog.findChannel("movies"));
        // Lookups match whole ids, so "news" does not find "news24".
        assertNull(Catalog.findChannel("news"));
    }

    @Test
    public void channelListReply() throws Exception {
        // date is 500 s ahead of now and the gmt-offset of 2 hours adds 7200, so the offset should
        // be 7700. Two seconds are allowed for time passing during the parse.
        long date = TimeUtil.nowSeconds() + 500;
        MenuEntry e = ChannelListParser.parseChannelList((XML + "<getChannelListResult>\n"
                + "<autoupdate><severity>1</severity><url>http://channels.example/app.jad?v=2&amp;os=midp</url></autoupdate>\n"
                + "<channels clientId=\"CLIENT42\" epgName=\"live\" streamer=\"stream.example:554\" date=\"" + date
                + "\" gmt-offset=\"2\" roaming=\"false\">\n"
                + "<channel id=\"news24\" sequenceId=\"1\" name=\"News 24\" modtime=\"20240501\"/>\n"
                + "<channel id=\"movies\" sequenceId=\"12\" name=\"Movies &amp; More\" modtime=\"20240430\"/>\n"
                + "</channels>\n<subscriptions><subscription id=\"BASE\"/><subscription id=\"MOVIES\"/></subscriptions>\n"
                + "</getChannelListResult>").getBytes("UTF-8"));
        assertEquals("CLIENT42", e.getClientId());
        assertEquals("live", e.getEpgName());
        assertEquals("stream.example:554", e.getStreamer());
        assertEquals(1, e.getUpdateSeverity());
        assertEquals("http://channels.example/app.jad?v=2&os=midp", e.getUpdateUrl());
        long offset = TimeUtil.getServerOffset();
        assertTrue("offset " + offset, offset >= 500 + 7200 - 2 && offset <= 500 + 7200);
        assertEquals(2, e.getChannels().size());
        Channel movies = (Channel) e.getChannels().elementAt(1);
        assertEquals("movies", movies.id);
        // The sequenceId string is kept and is also read as the channel number: "12" becomes 12.
        assertEquals(12, movies.channelNumber);
        assertEquals("12", movies.sequenceId);
        assertEquals("Movies & More", movies.name);
        assertEquals("20240430", movies.logoModTime);
        assertEquals("news24", ((Channel) e.getChannels().elementAt(0)).id);
        assertEquals(2, e.getSubscriptionIds().size());
        assertEquals("MOVIES", e.getSubscriptionIds().elementAt(1));

        // no autoupdate, no gmt-offset: no update prompt, one hour added
        e = ChannelListParser.parseChannelList((XML + "<getChannelListResult><channels clientId=\"C\" date=\"" + date
                + "\"><channel id=\"a\" sequenceId=\"1\" name=\"A\" modtime=\"1\"/></channels><subscriptions/></getChannelListResult>")
                .getBytes("UTF-8"));
        assertEquals(0, e.getUpdateSeverity());
        offset = TimeUtil.getServerOffset();
        // With no gmt-offset, one hour is added: 500 + 3600 = 4100.
        assertTrue("offset " + offset, offset >= 500 + 3600 - 2 && offset <= 500 + 3600);
    }

    @Test
    public void epgReply() throws Exception {
        Channel news = channel("news24");
        ProgramGuide g = EpgParser.parseEpg((XML + "<getChannelEPGResult>\n  <items date=\"2024-05-01\">\n"
                + "    <item name=\"Morning News\" stime=\"06:00\" etime=\"09:00\"><comment>Headlines, traffic &amp; weather</comment></item>\n"
                + "    <item name=\"Talk Show\" stime=\"09:00\" etime=\"12:00\" link=\"http://vod.example/vod/talk.3gp\"/>\n"
                + "    <item name=\"Night News\" stime=\"23:00\" etime=\"01:00\"/>\n"
                + "    <item name=\"Loop\" stime=\"00:00\" etime=\"00:00\"/>\n"
                + "  </items>\n</getChannelEPGResult>").getBytes("UTF-8"), news);
        assertSame(news, g.channel);
        assertEquals("2024-05-01", g.date);
        assertEquals(4, g.programmes.size());
        ProgramEntry morning = (ProgramEntry) g.programmes.elementAt(0);
        assertEquals("Morning News", morning.title);
        assertEquals(1714543200L, morning.startTime); // 2024-05-01 06:00 app clock
        // 06:00 to 09:00 gives end = start + 3 * 3600 = start + 10800.
        assertEquals(1714543200L + 3 * 3600, morning.endTime);
        assertEquals("Headlines, traffic & weather", morning.description);
        assertNull(morning.link);
        assertFalse(morning.allDay);
        assertEquals("http://vod.example/vod/talk.3gp", ((ProgramEntry) g.programmes.elementAt(1)).link);
        ProgramEntry night = (ProgramEntry) g.programmes.elementAt(2);
        // An end earlier than the start wraps to the next day: 23:00 to 01:00 is 2 hours, 7200 s.
        assertEquals("ends 01:00 the next day", night.startTime + 2 * 3600, night.endTime);
        ProgramEntry loop = (ProgramEntry) g.programmes.elementAt(3);
        assertTrue(loop.allDay);
        // Equal start and end (00:00 to 00:00) marks an all-day item that lasts 86400 s.
        assertEquals(loop.startTime + 86400, loop.endTime);

        // an item without etime, and a reply that is no XML: an empty guide, no exception
        String[] bad = {"<getChannelEPGResult><items date=\"2024-05-01\"><item name=\"X\" stime=\"06:00\"/></items></getChannelEPGResult>",
            "<html><body>Gateway timeout</body>"};
        for (String b : bad) {
            g = EpgParser.parseEpg(b.getBytes("UTF-8"), news);
            assertSame(news, g.channel);
            // Either null or empty programmes is accepted, and the guide still carries the
            // channel.
            assertTrue(g.programmes == null || g.programmes.isEmpty());
        }
    }

    @Test
    public void subscriptionAlternativesReply() throws Exception {
        ConfigResult c = SubscriptionParser.parse((XML + "<getSubscriptionAlternatives>\n<baseText>Base &amp; more</baseText>\n<alternatives>\n"
                + "<alternative subOptionId=\"MOVIES\" subName=\"Movies\" subPrice=\"5.00\" subDuration=\"30\" base=\"0\">"
                + "<costText>5 EUR</costText><purchaseText>Movies pack activated.</purchaseText>"
                + "<successfulPurchase>Thanks.</successfulPurchase><generalTerms>G &amp; T</generalTerms><legalTerms>L</legalTerms>"
                + "<channels><ch id=\"movies\"/></channels></alternative>\n"
                + "<alternative subOptionId=\"BASE\" subName=\"Base\" subPrice=\"3.00\" subDuration=\"30\" base=\"1\">"
                + "<channels><ch id=\"news24\"/><ch id=\"sport1\"/></channels></alternative>\n"
                + "</alternatives>\n</getSubscriptionAlternatives>").getBytes("UTF-8"));
        // The entity &amp; is decoded in element text as well as in attributes.
        assertEquals("Base & more", c.baseText);
        assertEquals("the base=\"1\" option", "BASE", c.baseOptionId);
        assertEquals(2, c.getOptions().size());
        // Options keep reply order: MOVIES comes first even though BASE is the base option.
        SubscriptionOption movies = (SubscriptionOption) c.getOptions().elementAt(0);
        SubscriptionOption base = (SubscriptionOption) c.getOptions().elementAt(1);
        assertEquals("MOVIES", movies.subOptionId);
        assertFalse(movies.base);
        assertTrue(base.base);
        assertEquals("5 EUR", movies.costText);
        assertEquals("Movies pack activated.", movies.purchaseText);
        // The successfulPurchase element fills successfulPurchaseText.
        assertEquals("Thanks.", movies.successfulPurchaseText);
        assertEquals("G & T", movies.generalTerms);
        assertEquals("L", movies.legalTerms);
        assertEquals(1, movies.channelIds.size());
        assertEquals(2, base.channelIds.size());
        assertEquals("sport1", base.channelIds.elementAt(1));
    }

    @Test
    public void timeRules() {
        assertEquals("2024-05-01", TimeUtil.formatDate(1714557600L));
        // parseDateTime takes the date and HH:mm run together with no separator.
        assertEquals("2024-12-31", TimeUtil.formatDate(TimeUtil.parseDateTime("2024-12-3123:59")));
        TimeUtil.formatDate(1714557600L + 37); // the shared calendar last used at :37 seconds
        // The calendar left at 37 seconds must not leak into the parse: 1714543200 is 28575720 ×
        // 60, a whole minute.
        assertEquals("whole minutes", 1714543200L, TimeUtil.parseDateTime("2024-05-0106:00"));
        // A date alone parses to midnight, 21600 s (6 h) before the 06:00 value above.
        assertEquals(1714521600L, TimeUtil.parseDateTime("2024-05-01"));
        // dayDifference counts calendar days: 00:30 after 23:30 of the day before is one hour
        // apart but gives 1. The result is negative when the first time is the earlier one.
        assertEquals(1, TimeUtil.dayDifference(TimeUtil.parseDateTime("2024-05-0200:30"), TimeUtil.parseDateTime("2024-05-0123:30")));
        assertEquals(0, TimeUtil.dayDifference(TimeUtil.parseDateTime("2024-05-0123:59"), TimeUtil.parseDateTime("2024-05-0100:00")));
        assertEquals(-1, TimeUtil.dayDifference(TimeUtil.parseDateTime("2024-05-0123:59"), TimeUtil.parseDateTime("2024-05-0200:00")));

        // The offset is 2 × 86400 + 3600 = 176400 s, and nowWithOffset(true) adds all of it,
        // within 1 s.
        TimeUtil.setServerOffset(2 * 86400 + 3600);
        long now = TimeUtil.nowSeconds();
        assertEquals(now + 2 * 86400 + 3600, TimeUtil.nowWithOffset(true), 1);
        java.text.SimpleDateFormat hm = new java.text.SimpleDateFormat("HH:mm");
        hm.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        String before = hm.format(new java.util.Date((now + 3600) * 1000));
        // The clock shows only HH:mm, so the two whole days drop out and it matches now + 3600.
        // The before and after readings cover a minute turning between the reads.
        String clock = TimeUtil.formatClock(false);
        String after = hm.format(new java.util.Date((TimeUtil.nowSeconds() + 3600) * 1000));
        assertTrue(clock, clock.equals(before) || clock.equals(after));

        // day labels against the server's day: Strings answers the key while no table is loaded
        long today = TimeUtil.nowWithOffset(true);
        ProgramEntry p = new ProgramEntry();
        p.startTime = today;
        // dayLabel compares the start with the server day. The same day, +86400 and -86400 give
        // the three keys.
        assertEquals("BRICK_TODAY", p.dayLabel());
        p.startTime = today + 86400;
        assertEquals("BRICK_TOMORROW", p.dayLabel());
        p.startTime = today - 86400;
        assertEquals("BRICK_YESTERDAY", p.dayLabel());
        p.startTime = today - 3 * 86400;
        p.date = "2024-05-01";
        // Further away than that, the label is month/day taken from p.date.
        assertEquals("05/01", p.dayLabel());
        p.allDay = true;
        // allDay forces the today label whatever the start time.
        assertEquals("BRICK_TODAY", p.dayLabel());
    }

    @Test
    public void menuGroupsSortedWithSeparator() {
        NamedCode volume = new NamedCode("Volume", Menu.VOLUME_CODE);
        Vector items = new Vector();
        items.addElement(Menu.exitItem);
        items.addElement(MenuItems.helpItem);
        items.addElement(volume);
        items.addElement(MenuItems.programInfoItem);
        // Four items come back as five: program info and help, the separator NamedCode.EMPTY, then
        // volume and exit.
        Vector menu = Menu.buildMenu(items);
        assertEquals(5, menu.size());
        assertSame(MenuItems.programInfoItem, menu.elementAt(0));
        assertSame(MenuItems.helpItem, menu.elementAt(1));
        assertSame(NamedCode.EMPTY, menu.elementAt(2));
        assertSame(volume, menu.elementAt(3));
        assertSame(Menu.exitItem, menu.elementAt(4));
        items.removeElement(MenuItems.helpItem);
        items.removeElement(MenuItems.programInfoItem);
        assertFalse("one group: no separator", Menu.buildMenu(items).contains(NamedCode.EMPTY));
    }

    @Test
    public void urlEncoding() throws Exception {
        // Hex digits are lower case, and every listed punctuation mark, space included, is
        // escaped.
        assertEquals("%20%22%23%24%25%26%2a%2b%2c%2f%3a%3b%3c%3d%3e%3f%40%5b%5c%5d%60%7b%7c%7d%7e",
                UrlEncoder.encode(" \"#$%&*+,/:;<=>?@[\\]`{|}~"));
        // Letters, digits and -_.!'() pass through unchanged. é becomes its two UTF-8 bytes, and a
        // newline becomes %0a.
        assertEquals("Az09-_.!'()%c3%a9%0a", UrlEncoder.encode("Az09-_.!'()\u00e9\n"));
        assertEquals("rtsp%3a%2f%2f127.0.0.1%3a8554%2flive%3fClientID%3dCLIENT42%26seq%3d1",
                UrlEncoder.encode("rtsp://127.0.0.1:8554/live?ClientID=CLIENT42&seq=1"));
    }

    @Test
    public void propertyLinesInTheGivenEncoding() throws Exception {
        for (String enc : new String[] {"UTF-8", "ISO-8859-1"}) {
            // The '#' line is dropped, and é decodes the same from both encodings when the
            // matching name is passed.
            assertArrayEquals(enc, new String[] {"title=Caf\u00e9"}, IoUtils.parseLines("# skin\ntitle=Caf\u00e9\n".getBytes(enc), enc));
        }
    }

    /**
     * Clears the static instance by reflection, so getInstance builds a new resolver that reads
     * the records back as on a fresh start.
     */
    private static ChannelResolver restart() throws Exception {
        Field f = ChannelResolver.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return ChannelResolver.getInstance();
    }

    private static ProgramEntry airing(Channel c, long daysAgo) {
        ProgramEntry p = new ProgramEntry();
        p.channel = c;
        // The date is daysAgo days before the server day, and the start text is fixed at 20:00.
        p.date = TimeUtil.formatDate(TimeUtil.nowWithOffset(true) - daysAgo * 86400);
        p.startText = "20:00";
        return p;
    }

    @Test
    public void resolverRecordsSurviveRestart() throws Exception {
        final RecordStoreManager rms = new MemoryRecordStoreManager();
        // A stub emulator hands out one in-memory record store manager, so records outlive each
        // restart within this test.
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public RecordStoreManager getRecordStoreManager() { return rms; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return null; }
            public void notifyDestroyed(MIDletContext c) { }
            public void destroyMIDletContext(MIDletContext c) { }
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        });
        ChannelResolver r = restart(); // first start: records 1-3 created, record 1 empty
        Channel sport = channel("sport1");
        sport.logoModTime = "20240501";
        ProgramEntry recent = airing(sport, 6), weekOld = airing(sport, 7);
        r.getOrAddResumePoint(recent);
        // The position is in seconds.
        r.setResumePosition(recent, 754);
        r.getOrAddResumePoint(weekOld);
        r.saveLogoModTime(sport);

        r = restart(); // no channel played yet: record 1 still empty
        assertEquals("", r.getLastChannelId());
        assertTrue(r.hasResumePoint(recent));
        assertEquals(754, r.findResumePoint(recent).position);
        // A point 6 days old survives the reload, while one 7 days old is dropped.
        assertNull("7 days old: dropped on load", r.findResumePoint(weekOld));
        assertEquals("20240501", r.getLogoModTime(sport));
        // A channel with no stored time gives null.
        assertNull(r.getLogoModTime(channel("news24")));

        r.setLastChannelId("sport1");
        r = restart();
        assertEquals("sport1", r.getLastChannelId());
        assertEquals(754, r.findResumePoint(recent).position);
        // After setLastChannelId, the next restart reads sport1 back, and the other records are
        // unchanged.
        assertEquals("20240501", r.getLogoModTime(sport));
    }
}
