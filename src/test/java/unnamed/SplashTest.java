/*
 * Holds the app on its splash screen by routing its HTTP traffic through a local gate that parks
 * each accepted connection until the test opens it. While parked, the test checks the splash
 * images and that two animation flags keep flipping. It then opens the gate and checks that the
 * screen drops the splash once the channel list arrives. The gate thread and the test share held
 * and open under the held lock, so a connection accepted during the flush is either parked before
 * it or relayed at once.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import com.lorvozo.app.PlayerScreen;

import tvserver.TvServer;

public class SplashTest {
    static final Vector held = new Vector();
    static volatile boolean open;

    /** Copies one direction of a relayed connection. */
    static void pipe(final InputStream in, final OutputStream out) {
        // Runs on its own thread so both directions of a relay copy at the same time; the loop
        // ends when read returns -1 at end of stream, and closing the output passes that end on.
        new Thread(() -> {
            try {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0;) {
                    out.write(b, 0, n);
                    out.flush();
                }
                out.close();
            } catch (Exception closed) {
                // the other side closed
            }
        }).start();
    }

    /**
     * Opens a new server connection for each accepted client and starts one pipe per direction;
     * nothing is closed here, since each pipe closes its output when its input ends.
     */
    static void relay(Socket client, int port) throws Exception {
        Socket server = new Socket("127.0.0.1", port);
        pipe(client.getInputStream(), server.getOutputStream());
        pipe(server.getInputStream(), client.getOutputStream());
    }

    @Test
    public void splashAnimatesWhileLoadingAndIsReleasedAfter() throws Exception {
        final TvServer server = TvServer.start(0);
        // Port 0 lets the system pick a free port; the gate listens only on loopback, with a
        // backlog of 10.
        final ServerSocket gate = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try {
                for (;;) {
                    Socket s = gate.accept();
                    synchronized (held) {
                        if (open) {
                            relay(s, server.port());
                        } else {
                            held.addElement(s);
                        }
                    }
                }
            } catch (Exception closed) {
                // the test ended
            }
        }).start();
        // With the proxy pointed at the gate, the app's HTTP requests land on gate.accept instead
        // of reaching the server directly.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gate.getLocalPort()));
        final PlayerScreen screen = Emulator.launch();
        assertTrue("display.properties: streaming_supported=true", com.lorvozo.mat.ConfigLoader.streamingEnabled);
        final SplashScreen splash = screen.splashScreen;
        Emulator.waitFor(() -> held.size() == 1, 5000); // the channel list request waits for its reply
        assertEquals(PlayerScreen.SPLASH_SCREEN, screen.state);
        String[] images = {"splashImage", "headerImage", "tvImage", "noiseImage", "statusImage"};
        for (int i = 0; i < images.length; i++) {
            assertNotNull(images[i], Emulator.field(splash, images[i]));
        }
        final Object blink = Emulator.field(splash, "blinkOn");
        // Each flag is captured once, and the wait ends only when it changes, which shows the
        // splash keeps animating while loading; spinOn is given the longer limit.
        Emulator.waitFor(() -> !blink.equals(Emulator.field(splash, "blinkOn")), 1000);
        final Object spin = Emulator.field(splash, "spinOn");
        Emulator.waitFor(() -> !spin.equals(Emulator.field(splash, "spinOn")), 2000);

        // Opening and flushing under the lock the accept thread also takes means no connection
        // accepted meanwhile is left behind in held.
        synchronized (held) {
            open = true;
            for (int i = 0; i < held.size(); i++) {
                relay((Socket) held.elementAt(i), server.port());
            }
        }
        Emulator.waitFor(() -> screen.state == PlayerScreen.CHANNEL_LIST, 20000);
        assertNull(screen.splashScreen);
        // The screen has dropped its reference, so the final stage is read through the local
        // splash variable taken before loading ended.
        assertEquals(3, Emulator.field(splash, "stage"));
    }
}
