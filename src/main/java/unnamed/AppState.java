package unnamed;

import com.lorvozo.mat.BaseMidlet;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;

/**
 * Stato globale dell'applicazione: skin, nome app, tasti e intestazioni HTTP.
 */
public final class AppState {
	public static SkinLoader skinLoader;
	public static String skinName;

	public static void setSkinName(String name) {
		skinName = name;
	}

	/** Codice azione: 0/1 softkey sx/dx, 2 FIRE, 3 UP, 4 DOWN, 5 LEFT, 6 RIGHT, -1 altro */
	public static int mapKey(int keyCode) {
		// -6 and -7 are the left and right softkey codes. They are checked before getGameAction so
		// they always map to 0 and 1.
		if (keyCode == -6) {
			return 0;
		}
		if (keyCode == -7) {
			return 1;
		}
		// Any exception here, such as a key code getGameAction rejects, gives -1 instead of
		// reaching key handling.
		try {
			switch (GameLoop.getInstance().getScreen().getGameAction(keyCode)) {
			case Canvas.FIRE:
				return 2;
			case Canvas.UP:
				return 3;
			case Canvas.DOWN:
				return 4;
			case Canvas.LEFT:
				return 5;
			case Canvas.RIGHT:
				return 6;
			}
		} catch (Exception e) {
		}
		return -1;
	}

	/** Intestazioni comuni a tutte le richieste */
	public static void applyHeaders(HttpConnection conn) {
		BaseMidlet.addVersion(conn);
	}

	public static String getUserAgent() {
		// Can be null; the request tasks then send no User-Agent header.
		return System.getProperty("microedition.platform");
	}
}
