package unnamed;

/**
 * A single schedule entry with id and time range.
 */
public final class ScheduleEntry {

    public long start;
    public long end;
    public String title;
    public String channel;

    /**
     * Leaves times at zero and strings null, to be filled in by field access.
     */
    public ScheduleEntry() {
    }

    public ScheduleEntry(String title, String channel, long start, long end) {
        this.title = title;
        this.channel = channel;
        this.start = start;
        this.end = end;
    }
}
