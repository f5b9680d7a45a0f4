package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.lorvozo.app.PlayerScreen;

public class StartupTest {
    @Test
    public void splashThenOffer() throws Exception {
        final PlayerScreen screen = Emulator.start(null);
        assertNotNull(screen.splashScreen);
        Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return screen.state == PlayerScreen.INFO; } }, 20000);
        System.out.println("pending " + Emulator.field(screen, "pendingBundle"));
    }
}
