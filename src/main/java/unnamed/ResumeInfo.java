/*
 * Resume point for one program broadcast. It is written to a DataOutputStream as key, channel id,
 * start text and position in seconds, and a reader must use the same order.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Programma salvato (RMS record 2): posizione di ripresa in secondi.
 */
public final class ResumeInfo {
    public String key;
    public String channelId;
    public String startTime;
    public int position;

    public ResumeInfo() {
    }

    public ResumeInfo(ProgramEntry p) {
        this.key = keyOf(p);
        this.channelId = p.channel.id;
        this.startTime = p.date + p.startText;
    }

    /**
     * The key is the channel id, a bar, then the date and start text run together: channel sport1
     * starting at 20:00 gives "sport1|", then the date, then "20:00".
     */
    public static String keyOf(ProgramEntry p) {
        return p.channel.id + "|" + p.date + p.startText;
    }

    public final void write(DataOutputStream output) throws IOException {
        output.writeUTF(this.key);
        output.writeUTF(this.channelId);
        output.writeUTF(this.startTime);
        output.writeInt(this.position);
    }
}
