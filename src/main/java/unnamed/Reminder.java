package unnamed;

/**
 * A single schedule entry with id and time range.
 */
public final class Reminder {

    public long start;
    public long end;
    public String title;
    public String id;

    public Reminder() {
    }

    public Reminder(String title, String id, long start, long end) {
        this.title = title;
        this.id = id;
        this.start = start;
        this.end = end;
    }
}
