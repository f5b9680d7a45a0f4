/*
 * Runs rules that need a started app on an account holding BASE, in name order, so each test
 * starts from the channel and proxy state the one before left. Class start waits until the player
 * reports state 400 and the screen is full-screen. Several tests point the HTTP proxy port at a
 * local HttpServer that serves crafted replies, then restore it to the emulator's server in a
 * finally block so later tests reach the normal server again.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.lorvozo.app.PlayerScreen;
import com.sun.net.httpserver.HttpServer;

import tvserver.TvServer;

/** Rules that need the running MIDlet, the account owning BASE (news24, sport1) but not MOVIES (movies). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SubscribedRulesTest {
    /**
     * Shared by all tests and set once in start.
     */
    static PlayerScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        screen = Emulator.start("BASE");
        Emulator.waitFor(() -> VideoPlayer.getInstance().getState() == 400
                && Boolean.TRUE.equals(Emulator.field(screen, "fullScreen")), 20000);
    }

    @Test
    public void a_typedNumberTunesOnlyVisibleChannel() throws Exception {
        Channel news = Catalog.findChannel("news24");
        assertSame(news, ChannelController.currentChannel());
        assertFalse(Catalog.findChannel("movies").subscribed);
        // One digit is typed and left alone; after the input commits on its own, the unsubscribed
        // channel is not tuned, so both the highlighted and the playing channel stay news24.
        Emulator.press('3'); // movies: not subscribed
        Thread.sleep(2000);
        assertNull("committed after 1 s", screen.numberInput);
        assertSame(news, ChannelController.currentChannel());
        assertSame(news, screen.nowShowing.getChannel());

        // Typing 0, 0, 2 commits without waiting for the timeout, which is why sport1 is checked
        // right after the third press.
        Emulator.press('0');
        Emulator.press('0');
        Emulator.press('2'); // the third digit commits at once
        assertSame(Catalog.findChannel("sport1"), ChannelController.currentChannel());
    }

    @Test
    public void b_authLinkInOnePiece() throws Exception {
        Channel ch = ChannelController.currentChannel();
        // Built the way the fetcher receives it: the catalog's live base plus the current
        // channel's sequence id.
        String url = Catalog.liveUrlBase + "&seq=" + ch.sequenceId;
        ValueHolder h = new ValueHolder();
        h.setParams(new Object[] {url, ch});
        // run is called directly on this thread, so the holder's first param is already replaced
        // when the asserts below read it.
        new AuthLinkFetcher(new RequestDispatcher(Emulator.midlet.controller), h).run();
        assertTrue(url, url.startsWith("rtsp://stream.example:554/live?ClientID=CLIENT42&seq="));
        // The reply must be the whole requested URL with a single token appended, the hex of its
        // String.hashCode; a hash of 255, for example, gives &token=ff.
        assertEquals(url + "&token=" + Integer.toHexString(url.hashCode()), h.getParams()[0]);
    }

    @Test
    public void c_logoPartsSplitByContentLength() throws Exception {
        HttpConnection c = (HttpConnection) Connector.open(
                "http://203.0.113.10/MobileTVServer/getChannelImage?channelId=sport1&clientId=CLIENT42");
        ChannelData d = new ChannelData();
        // readParts is looked up as a declared method and made accessible, and it is invoked with
        // a null target because it is static.
        Method read = ImageFetcher.class.getDeclaredMethod("readParts", ChannelData.class, HttpConnection.class);
        read.setAccessible(true);
        read.invoke(null, d, c);
        // The four parts are expected in this order and are matched by index to the resource
        // suffixes in kinds.
        byte[][] parts = {d.getSmallLogo(), d.getBigLogo(), d.getNowShowingEnabledLogo(), d.getNowShowingDisabledLogo()};
        String[] kinds = {"small", "big", "on", "off"};
        for (int i = 0; i < 4; i++) {
            byte[] png = IoUtils.readAll(TvServer.class.getResourceAsStream("/tvserver/data/sport1-" + kinds[i] + ".png"));
            assertArrayEquals(kinds[i], png, parts[i]);
        }

        // a reply without Content-Type fails (retried, then the error callback), not empty logos taken as received
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", x -> {
            // Declares a two-byte body and sets no Content-Type header.
            x.sendResponseHeaders(200, 2);
            x.getResponseBody().write("--".getBytes("UTF-8"));
            x.close();
        });
        bare.start();
        try {
            read.invoke(null, new ChannelData(), Connector.open("http://127.0.0.1:" + bare.getAddress().getPort() + "/logos"));
            fail("no Content-Type read as logos");
        } catch (InvocationTargetException expected) {
            // readParts failed
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            bare.stop(0);
        }
    }

    @Test
    public void d_malformedOrderReplyRetriedOnceThenError() throws Exception {
        // an empty <status/>: sent again 3 s later, then the generic purchase error
        final long[] sent = new long[3];
        final int[] n = {0};
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", x -> {
            byte[] body = "<orderSubscription><status/></orderSubscription>".getBytes("UTF-8");
            // Only the orderSubscription path gets the malformed XML, at most three times; every
            // other path gets a 503 with no body.
            if (x.getRequestURI().getPath().endsWith("/orderSubscription") && n[0] < 3) {
                sent[n[0]++] = System.currentTimeMillis();
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
            } else {
                x.sendResponseHeaders(503, -1);
            }
            x.close();
        });
        bad.start();
        // Pointing the proxy here sends the app's order request to this handler.
        System.setProperty("http.proxyPort", String.valueOf(bad.getAddress().getPort()));
        try {
            Emulator.midlet.controller.requestPurchase("MOVIES");
            Emulator.waitFor(() -> Strings.get("ALERT_OPERATION_ERROR").equals(Emulator.dialogText()), 10000);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(Emulator.server.port()));
            bad.stop(0);
        }
        // Exactly two requests, the first and one retry; requiring a gap of at least 2900 ms
        // leaves 100 ms of timer slack on the 3 s delay.
        assertEquals(2, n[0]);
        assertTrue(sent[1] - sent[0] >= 2900);
    }

    @Test
    public void e_redirectTargetsRequested() throws Exception {
        // each request through the proxy is moved (302) to this server's own address, which relays the stand-in
        final Vector hits = new Vector();
        HttpServer mover = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mover.createContext("/", x -> {
            // A proxied request carries an absolute URI, so a non-null host marks the first hop,
            // which is logged as moved and answered with a 302; the redirected request carries
            // only a path and is logged as target.
            URI u = x.getRequestURI();
            String rest = u.getRawPath() + "?" + u.getRawQuery();
            hits.addElement((u.getHost() != null ? "moved " : "target ") + rest);
            if (u.getHost() != null) {
                x.getResponseHeaders().set("Location", "http://127.0.0.1:" + x.getLocalAddress().getPort() + rest);
                x.sendResponseHeaders(302, -1);
            } else {
                // The target hop fetches the same path and query from the emulator's server and
                // passes on its Content-Type, since a logo reply without one fails, as the test
                // before shows.
                URLConnection c = new URL("http://127.0.0.1:" + Emulator.server.port() + rest).openConnection();
                byte[] body = IoUtils.readAll(c.getInputStream());
                x.getResponseHeaders().set("Content-Type", c.getContentType());
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
            }
            x.close();
        });
        mover.start();
        System.setProperty("http.proxyPort", String.valueOf(mover.getAddress().getPort()));
        // One fragment per queued task, so each hit can be attributed to the request that made it.
        final String[] calls = {"/mobtv?version=", "getChannelEPG?channelId=news24&clientId=MOVED",
            "getChannelImage?channelId=news24&clientId=MOVED", "getSubscriptionAlternatives?clientId=MOVED", "getAuthLink?url=MOVED&"};
        try {
            RequestDispatcher d = new RequestDispatcher(null); // no controller: each reply is parsed, then dropped
            ValueHolder h = new ValueHolder(), client = new ValueHolder(), auth = new ValueHolder();
            h.setChannel(new Channel());
            h.setParams(new Object[] {"news24", "MOVED"});
            client.setParams(new Object[] {"MOVED"});
            auth.setParams(new Object[] {"MOVED"});
            d.enqueue(new ChannelListLoader(d, h));
            d.enqueue(new EpgFetcher(d, h));
            d.enqueue(new ImageFetcher(d, h));
            d.enqueue(new StreamTask(d, client));
            d.enqueue(new AuthLinkFetcher(d, auth));
            // After all five targets arrive, a further 500 ms gives any duplicate request time to
            // show up before the counts are checked.
            Emulator.waitFor(() -> count(hits, "target ", calls) == 5, 10000);
            Thread.sleep(500);
            assertEquals("each moved once", 5, count(hits, "moved ", calls));
            assertEquals("each target once", 5, count(hits, "target ", calls));
            // Here the token is joined with ?, while the live URL in b_authLinkInOnePiece got &.
            assertEquals("MOVED?token=" + Integer.toHexString("MOVED".hashCode()), auth.getParams()[0]);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(Emulator.server.port()));
            mover.stop(0);
        }
    }

    /**
     * Counts pairs, not hits: each hit adds one for every fragment it contains under the given
     * prefix. toArray takes a snapshot, so the handler threads can keep appending during the
     * count.
     */
    private static int count(Vector hits, String kind, String[] calls) {
        int n = 0;
        for (Object hit : hits.toArray()) {
            for (String call : calls) {
                n += hit.toString().startsWith(kind) && hit.toString().contains(call) ? 1 : 0;
            }
        }
        return n;
    }
}
