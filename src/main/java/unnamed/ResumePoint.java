package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Programma salvato (RMS record 2): posizione di ripresa in secondi.
 */
public final class ResumePoint {
    public String key;
    public String channel;
    public String startTime;
    public int state;

    public ResumePoint() {
    }

    public ResumePoint(ProgramEntry p) {
        this.key = keyOf(p);
        this.channel = p.channel.channelName;
        this.startTime = p.date + p.subtitle;
    }

    public static String keyOf(ProgramEntry p) {
        return p.channel.channelName + "|" + p.date + p.subtitle;
    }

    public final void write(DataOutputStream output) throws IOException {
        output.writeUTF(this.key);
        output.writeUTF(this.channel);
        output.writeUTF(this.startTime);
        output.writeInt(this.state);
    }
}
