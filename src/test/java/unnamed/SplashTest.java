package unnamed;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import com.lorvozo.app.PlayerScreen;

import tvserver.TvServer;

public class SplashTest {
    @Test
    public void splashAnimatesWhileLoadingAndIsReleasedAfter() throws Exception {
        TvServer server = TvServer.start(0);
        final ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        final Vector held = new Vector();
        new Thread(() -> {
            try {
                for (;;) {
                    held.addElement(silent.accept());
                }
            } catch (Exception closed) {
                // the test closed the socket
            }
        }).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        final PlayerScreen screen = Emulator.launch();
        final SplashScreen splash = screen.splashScreen;
        Emulator.waitFor(() -> held.size() == 1, 5000); // the channel list request waits for its reply
        assertEquals(PlayerScreen.SPLASH_SCREEN, screen.state);
        String[] images = {"splashImage", "headerImage", "tvImage", "noiseImage", "statusImage"};
        for (int i = 0; i < images.length; i++) {
            assertNotNull(images[i], Emulator.field(splash, images[i]));
        }
        final Object blink = Emulator.field(splash, "blinkOn");
        Emulator.waitFor(() -> !blink.equals(Emulator.field(splash, "blinkOn")), 1000);
        final Object spin = Emulator.field(splash, "spinOn");
        Emulator.waitFor(() -> !spin.equals(Emulator.field(splash, "spinOn")), 2000);

        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        silent.close();
        ((Socket) held.elementAt(0)).close(); // the request fails and is tried again, now answered
        Emulator.waitFor(() -> screen.state == PlayerScreen.INFO, 20000);
        assertNull(screen.splashScreen);
        assertEquals(3, Emulator.field(splash, "stage"));
    }
}
