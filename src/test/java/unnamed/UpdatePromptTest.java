/*
 * Checks that a mandatory update stops startup: the app must show the mandatory alert, load no
 * channels, issue one http platform request when the update key is pressed, and end the game
 * loop's thread.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.lorvozo.app.PlayerScreen;

import tvserver.TvServer;

public class UpdatePromptTest {
    @Test
    public void mandatoryUpdateOpensUrlAndExits() throws Exception {
        // The severity must be set before start, because the channel-list reply reads it at
        // request time; it is static, so it stays at 2 for the rest of the JVM's run.
        TvServer.setUpdateSeverity(2);
        final PlayerScreen screen = Emulator.start(null);
        Emulator.waitFor(() -> Strings.get("ALERT_AUTOUPDATE_MANDATORY").equals(Emulator.dialogText()), 10000);
        assertEquals(PlayerScreen.SKYVIEW, screen.state);
        assertTrue(Catalog.channels.isEmpty()); // loading stops
        Emulator.press(Emulator.SOFT_RIGHT); // update
        assertEquals(1, Emulator.platformRequests.size());
        assertTrue(((String) Emulator.platformRequests.get(0)).startsWith("http"));
        assertNull(Emulator.field(GameLoop.getInstance(), "thread"));
    }
}
