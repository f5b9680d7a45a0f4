package unnamed;

/**
 * Basic channel model.
 */
public final class ChannelLogos extends Reply {

    private byte[] logoBytes;
    private byte[] thumbBytes;
    private byte[] guideBytes;
    private byte[] iconBytes;
    private Channel channelRef;

    public final byte[] getLogoBytes() {
        return this.logoBytes;
    }

    public final void setLogoBytes(byte[] logoBytes) {
        this.logoBytes = logoBytes;
    }

    public final byte[] getThumbBytes() {
        return this.thumbBytes;
    }

    public final void setThumbBytes(byte[] thumbBytes) {
        this.thumbBytes = thumbBytes;
    }

    public final byte[] getGuideBytes() {
        return this.guideBytes;
    }

    public final void setGuideBytes(byte[] guideBytes) {
        this.guideBytes = guideBytes;
    }

    public final byte[] getIconBytes() {
        return this.iconBytes;
    }

    public final void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public final String getChannelName() {
        return this.channelRef.id;
    }

    public final Channel getChannel() {
        return this.channelRef;
    }

    public final void setChannel(Channel channel) {
        this.channelRef = channel;
    }
}
