// Stand-in for the Nokia UI API's com.nokia.mid.ui.DeviceControl (setLights only, as unnamed.BacklightFlasher calls it).
// The emulator has no backlight: the level asked for is kept per light, and lastLevel (stand-in only) reads it back.
package com.nokia.mid.ui;

public class DeviceControl {
    private static final int[] levels = {-1, -1};

    private DeviceControl() {
    }

    /** num 0 = display backlight, 1 = keypad; level 0 (off) .. 100 (brightest). */
    public static void setLights(int num, int level) {
        if (num < 0 || num >= levels.length || level < 0 || level > 100) {
            throw new IllegalArgumentException("light " + num + " level " + level);
        }
        levels[num] = level;
    }

    /** Stand-in only (for tests): the last level set on that light, -1 if never set. */
    public static int lastLevel(int num) {
        return levels[num];
    }
}
