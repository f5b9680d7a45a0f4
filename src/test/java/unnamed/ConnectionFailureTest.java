/*
 * Runs the MIDlet against a local server that answers 503 to every request, counting only requests
 * to /mobtv. It then checks the failure alert, the attempt count and the exit path.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import com.lorvozo.app.PlayerScreen;
import com.sun.net.httpserver.HttpServer;

/** A server that never answers the channel list: three attempts, then the connection alert whose Exit ends the MIDlet. */
public class ConnectionFailureTest {
    @Test
    public void channelListFailsThriceThenExit() throws Exception {
        final AtomicInteger attempts = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back for the proxy setting.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", x -> {
            if (x.getRequestURI().getPath().equals("/mobtv")) {
                attempts.incrementAndGet();
            }
            // A length of -1 sends the status with no body.
            x.sendResponseHeaders(503, -1);
            x.close();
        });
        down.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(down.getAddress().getPort()));
        PlayerScreen screen = Emulator.launch();

        Emulator.waitFor(() -> Emulator.dialogText() != null, 15000);
        assertEquals("Server connection failed.", Emulator.dialogText());
        // A short wait lets any further attempt arrive before the count is checked.
        Thread.sleep(500);
        assertEquals(3, attempts.get());
        Dialog alert = (Dialog) Emulator.field(screen, "dialog");
        assertSame(Emulator.field(screen, "exitCommand"), alert.getLeftCommand());

        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor(() -> Boolean.TRUE.equals(Emulator.field(Emulator.midlet, "destroyed")), 3000);
        // After exit, the game loop has cleared its thread field.
        assertNull("game loop stopped", Emulator.field(GameLoop.getInstance(), "thread"));
        down.stop(0);
    }
}
