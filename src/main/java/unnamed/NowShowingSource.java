/*
 * Keeps the channel and program now playing, plus the program played before it, with a mode that
 * tells a live pick from a VOD pick. isChannelChanged compares the stored channel with
 * ChannelController's current one by identity.
 */
package unnamed;

/**
 * Canale e programma in onda ora (e il programma precedente).
 */
public final class NowShowingSource {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_VOD = 1;
    public int mode = MODE_DEFAULT;
    private Channel channel;
    private ProgramEntry program;
    private ProgramEntry lastProgram;

    public final Channel getChannel() {
        return this.channel;
    }

    public final ProgramEntry getProgram() {
        return this.program;
    }

    public final ProgramEntry getLastProgram() {
        return this.lastProgram;
    }

    public final void setCurrent(Channel channel, ProgramEntry program) {
        // The outgoing program becomes lastProgram before the new one is stored, so one step of
        // history is kept.
        this.lastProgram = this.program;
        this.channel = channel;
        this.program = program;
        this.mode = MODE_DEFAULT;
    }

    public final void setCurrentVod(Channel channel, ProgramEntry program) {
        setCurrent(channel, program);
        // setCurrent resets mode to the default, so VOD has to be set after that call.
        this.mode = MODE_VOD;
    }

    /** Vero se il canale selezionato non e' quello in onda */
    public final boolean isChannelChanged() {
        return ChannelController.currentChannel() != this.channel;
    }

    /**
     * lastProgram is left as it is, so the previous program survives a clear.
     */
    public final void clear() {
        this.channel = null;
        this.program = null;
        this.mode = MODE_DEFAULT;
    }
}
