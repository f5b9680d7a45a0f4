/*
 * Guide entry holding one channel's programme list for a date.
 */
package unnamed;

import java.util.Vector;

public final class ProgramGuide extends BaseEntry {
    public Channel channel;
    public String date;
    public Vector programmes;
}
