/*
 * Implements VolumeControl by forwarding mute and level calls unchanged to the wrapped control and
 * returning whatever values the delegate reports. A null delegate makes every call throw
 * NullPointerException.
 */
package unnamed;

import javax.microedition.media.control.VolumeControl;

/**
 * Delegating wrapper around a VolumeControl.
 */
public final class VolumeControlWrapper implements VolumeControl {

    private VolumeControl delegate;

    public VolumeControlWrapper(VolumeControl delegate) {
        this.delegate = delegate;
    }

    public final void setMute(boolean mute) {
        this.delegate.setMute(mute);
    }

    public final int setLevel(int level) {
        return this.delegate.setLevel(level);
    }

    public final boolean isMuted() {
        return this.delegate.isMuted();
    }

    public final int getLevel() {
        return this.delegate.getLevel();
    }
}
