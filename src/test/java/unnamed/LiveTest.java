package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.lorvozo.app.PlayerScreen;

public class LiveTest {
    @Test
    public void live() throws Exception {
        final PlayerScreen screen = Emulator.start("BASE");
        Emulator.waitFor(new Emulator.Condition() { public boolean holds() { return VideoPlayer.getInstance().getState() == 400; } }, 20000);
        System.out.println("state " + screen.state + " ch " + screen.playlist.getChannel().channelName + " prog " + screen.playlist.getProgram());
        Thread.sleep(3000);
        System.out.println("video " + VideoPlayer.getInstance().getVideoView() + " fs " + Emulator.field(screen, "fullScreen"));
        Emulator.press(-5);
        Thread.sleep(1000);
        System.out.println("state " + screen.state + " splash " + screen.splashScreen);
    }
}
