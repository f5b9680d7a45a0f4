/*
 * Holds one program guide entry as public fields and answers time-based questions about it using
 * the server-offset clock from TimeUtil. All-day entries count as today and as airing.
 */
package unnamed;

/**
 * A single EPG program entry for a channel.
 */
public final class ProgramEntry {

    public Channel channel = null;
    public String title = "";
    public String startText = null;
    public String endText = null;
    public long startTime = 0L;
    public long endTime = 0L;
    public String date = null;
    public boolean hasResumePoint;
    public boolean allDay;
    public ScheduleEntry reminder;
    public String link = null;
    public String description = "";

    public final String dayLabel() {
        if(allDay) {
            return Strings.get("BRICK_TODAY");
        }
        long now = TimeUtil.nowWithOffset(true);
        int diff = TimeUtil.dayDifference(now, this.startTime);
        // dayDifference is now minus start, so -1 means the program starts the next day and 1
        // means it started the day before.
        switch(diff) {
        case -1:
            return Strings.get("BRICK_TOMORROW");
        case 0:
            return Strings.get("BRICK_TODAY");
        case 1:
            return Strings.get("BRICK_YESTERDAY");
        default:
            String parsedDate = this.date;
            try {
                // Turns a date beginning YYYY-MM-DD into MM/DD. If date is null or too short, the
                // exception is swallowed and the raw date is returned.
                parsedDate = (new StringBuffer()).append(this.date.substring(5, 7)).append("/").append(this.date.substring(8, 10)).toString();
            } catch(Exception e) {
                ;
            }
            return parsedDate;
        }
    }

    public final boolean isAiring() {
        long now = TimeUtil.nowWithOffset(true);
        return !this.allDay && (now < this.startTime || now >= this.endTime)?false:true;
    }

    public final boolean isUpcoming() {
        long now = TimeUtil.nowWithOffset(true);
        return !this.allDay && now < this.startTime;
    }

    public final boolean hasLink() {
        return this.link != null;
    }
}
