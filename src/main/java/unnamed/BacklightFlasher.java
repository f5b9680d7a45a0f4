/*
 * Timer task that flashes the backlight on each run, trying Nokia DeviceControl lights first and
 * falling back to MIDP Display flashing when that throws. Only the instance in the static current
 * slot acts; any other instance cancels itself on its first run, and stopFlashing clears the slot
 * for the next flasher.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class BacklightFlasher extends TimerTask {
	private MIDlet midlet = null;
	// 2: Nokia DeviceControl lights, 1: short backlight flash, 3: continuous backlight flash
	private int mode = 0;
	private static BacklightFlasher current = null;

	public BacklightFlasher(MIDlet midlet) {
		this(midlet, 2);
	}

	private BacklightFlasher(MIDlet midlet, int mode) {
		this.midlet = midlet;
		this.mode = 2;

		if (current == null) {
			current = this;
		}

	}

	public final void run() {
		if (current != this) {
			this.cancel();
		} else {
			if (this.mode == 2) {
				try {
					DeviceControl.setLights(0, 100);
				} catch (Throwable e) {
					e.printStackTrace();
					// The fallback lasts for the rest of this instance's life, and the mode 1
					// flash below runs in this same call.
					this.mode = 1;
				}
			}

			if (this.mode == 1) {
				Display.getDisplay(this.midlet).flashBacklight(1);
				Display.getDisplay(this.midlet).flashBacklight(0);
			} else if (this.mode == 3) {
				Display.getDisplay(this.midlet).flashBacklight(Integer.MAX_VALUE);
			}

		}
	}

	public static final void stopFlashing() {
		if (current != null) {
			current.cancel();
			current = null;
		}

	}
}
