package unnamed;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import com.lorvozo.app.MyMidlet;
import com.lorvozo.app.PlayerScreen;

import tvserver.TvServer;

/**
 * Test support: the MIDlet in MicroEmulator's headless context (as org.microemu.app.Headless sets it up,
 * with the system class loader so tests see the MIDlet's own classes), the TV service stand-in as HTTP proxy.
 */
public final class Emulator {
    /** Key codes of MicroEmulator's device, named by the action the MIDlet's rotated canvas reads from them. */
    public static final int FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -4, DOWN = -3, LEFT = -1, RIGHT = -2;
    public static TvServer server;
    public static MyMidlet midlet;
    /**
     * URLs passed to platformRequest are kept for tests to check; this list is never cleared here.
     */
    public static final List platformRequests = new ArrayList();

    /** Starts the server (owning the given option, or none) and then the MIDlet; waits until the screen exists. */
    public static PlayerScreen start(String ownedOption) throws Exception {
        // Granted before the server starts, so it already owns the option.
        if (ownedOption != null) {
            TvServer.grant(ownedOption);
        }
        // Port 0 picks a free port; the proxy properties then send the MIDlet's HTTP there.
        server = TvServer.start(0);
        // These properties hold for the whole JVM, so later launches use them too.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return launch();
    }

    /** Starts the MIDlet with the proxy as it is set now. */
    public static PlayerScreen launch() throws Exception {
        final DisplayComponent display = new NoUiDisplayComponent();
        final InputMethod input = new J2SEInputMethod();
        EmulatorContext context = new EmulatorContext() {
            private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return input;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fonts;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources come from the current MIDlet's class, so this works only once the
                // MIDlet exists.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                platformRequests.add(url);
                // Only recorded; nothing is opened.
                return true;
            }
        };
        Common common = new Common(context);
        List params = new ArrayList();
        // With the system class loader, the MIDlet's classes are the test's own. The cast below
        // and shared singletons like GameLoop.getInstance depend on this. The memory record store
        // starts empty on each launch.
        params.add("--usesystemclassloader");
        params.add("--rms");
        params.add("memory");
        params.add("com.lorvozo.app.MyMidlet");
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        common.initMIDlet(true);
        midlet = (MyMidlet) MIDletBridge.getCurrentMIDlet();
        waitFor(new Condition() {
            public boolean holds() {
                // Startup counts as done once the controller is set.
                return midlet.controller != null;
            }
        }, 10000);
        return midlet.playerScreen;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until the condition holds; fails after the timeout. */
    public static void waitFor(Condition condition, long timeoutMs) throws Exception {
        // Checked every 50 ms; it fails only after a check made past the deadline.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMs + " ms");
            }
            Thread.sleep(50);
        }
    }

    /** The text of the dialog on screen, or null. */
    public static String dialogText() throws Exception {
        Object dialog = field(midlet.playerScreen, "dialog");
        return dialog == null ? null : (String) field(dialog, "text");
    }

    /** Reads a field the test cannot reach otherwise. */
    public static Object field(Object owner, String name) throws Exception {
        // Walks superclasses because fields like dialog are private in Navigator, not in the
        // screen class. Tests read fields by name, so renaming one breaks them.
        for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void setField(Object owner, String name, Object value) throws Exception {
        // Unlike field, looks only in the owner's own class.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    /** Presses and releases a key on the MIDlet's canvas, as the phone would. */
    public static void press(int keyCode) throws Exception {
        // Calls the game loop directly; the pauses let it handle each event before the next.
        GameLoop.getInstance().keyPressed(keyCode);
        Thread.sleep(150);
        GameLoop.getInstance().keyReleased(keyCode);
        Thread.sleep(150);
    }
}
