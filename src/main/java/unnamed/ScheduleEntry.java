package unnamed;

/**
 * A single schedule entry with id and time range.
 */
public final class ScheduleEntry {

    public long start;
    public long end;
    public String title;
    public String id;

    public ScheduleEntry() {
    }

    public ScheduleEntry(String title, String id, long start, long end) {
        this.title = title;
        this.id = id;
        this.start = start;
        this.end = end;
    }
}
