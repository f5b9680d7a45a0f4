/*
 * Checks that with update severity 1 set before launch, the optional-update alert covers a pending
 * purchase offer, that OK dismisses it without any platform request, and that the offer underneath
 * still answers Buy by clearing pendingBundle.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.lorvozo.app.PlayerScreen;

import tvserver.TvServer;

public class OptionalUpdatePromptTest {
    @Test
    public void okClosesPromptOverFirstRunOffer() throws Exception {
        TvServer.setUpdateSeverity(1);
        final PlayerScreen screen = Emulator.start(null);
        Emulator.waitFor(() -> Emulator.field(screen, "pendingBundle") != null, 20000);
        assertEquals(Strings.get("ALERT_AUTOUPDATE_OPTIONAL"), Emulator.dialogText());
        Emulator.press(Emulator.SOFT_LEFT); // OK
        assertNull(Emulator.dialogText());
        assertTrue(Emulator.platformRequests.isEmpty());
        Emulator.press(Emulator.FIRE); // Buy
        Emulator.waitFor(() -> "Insufficient credit.".equals(Emulator.dialogText()), 10000);
        assertNull(Emulator.field(screen, "pendingBundle"));
    }
}
