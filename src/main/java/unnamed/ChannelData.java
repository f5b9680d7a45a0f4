/*
 * Holds a channel's four logo images as raw byte arrays and a reference to its Channel. Every
 * member is a plain accessor, and the channel id is read through that reference rather than stored
 * here.
 */
package unnamed;

/**
 * Basic channel model.
 */
public final class ChannelData extends BaseEntry {

    private byte[] smallLogo;
    private byte[] bigLogo;
    private byte[] nowShowingEnabledLogo;
    private byte[] nowShowingDisabledLogo;
    private Channel channelRef;

    public final byte[] getSmallLogo() {
        return this.smallLogo;
    }

    public final void setSmallLogo(byte[] smallLogo) {
        this.smallLogo = smallLogo;
    }

    public final byte[] getBigLogo() {
        return this.bigLogo;
    }

    public final void setBigLogo(byte[] bigLogo) {
        this.bigLogo = bigLogo;
    }

    public final byte[] getNowShowingEnabledLogo() {
        return this.nowShowingEnabledLogo;
    }

    public final void setNowShowingEnabledLogo(byte[] nowShowingEnabledLogo) {
        this.nowShowingEnabledLogo = nowShowingEnabledLogo;
    }

    public final byte[] getNowShowingDisabledLogo() {
        return this.nowShowingDisabledLogo;
    }

    public final void setNowShowingDisabledLogo(byte[] nowShowingDisabledLogo) {
        this.nowShowingDisabledLogo = nowShowingDisabledLogo;
    }

    public final String getChannelId() {
        // Reads the id from the referenced Channel, so setChannel must have been called first;
        // with no channel set this throws NullPointerException.
        return this.channelRef.id;
    }

    public final Channel getChannel() {
        return this.channelRef;
    }

    public final void setChannel(Channel channel) {
        this.channelRef = channel;
    }
}
