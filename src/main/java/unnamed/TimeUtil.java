/*
 * Converts between epoch seconds and text using one shared static Date and Calendar. The
 * Calendar's zone is GMT+01:00 until setTimeZone replaces it. A server offset in seconds, set by
 * setServerOffset, is added by formatClock and nowWithOffset so the app's clock follows the
 * server; formatDate, parseDateTime, nowSeconds and dayDifference do not apply it. Every
 * conversion overwrites the shared objects' fields, so results depend only on the last setTime or
 * set calls.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time helpers working with a server time offset.
 */
public final class TimeUtil {

    /** Cached Date for conversions */
    private static final Date date = new Date();

    /** Cached Calendar for conversions */
    private static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+01:00"));

    private static long serverOffset = 0L;

    public static final void setTimeZone(String id) {
        calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
    }

    public static long getServerOffset() {
        return serverOffset;
    }

    public static String formatDate(long seconds) {
        // Input is in seconds, while Date takes milliseconds.
        date.setTime(seconds * 1000L);
        calendar.setTime(date);
        // Day and month are zero-padded to two digits, e.g. 5 becomes 05, giving YYYY-MM-DD.
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if(day.length() == 1) {
            day = (new StringBuffer()).append("0").append(day).toString();
        }

        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if(month.length() == 1) {
            month = (new StringBuffer()).append("0").append(month).toString();
        }

        String year = String.valueOf(calendar.get(Calendar.YEAR));
        return (new StringBuffer()).append(year).append("-").append(month).append("-").append(day).toString();
    }

    public static void setServerOffset(long offset) {
        serverOffset = offset;
    }

    /**
     * Formats the current time plus the server offset as HH:MM.
     *
     * @param withSeconds unused
     */
    public static String formatClock(boolean withSeconds) {
        long nowMs = System.currentTimeMillis();
        // The flag is ignored; serverOffset is in seconds, hence the * 1000.
        date.setTime(nowMs + serverOffset * 1000L);
        calendar.setTime(date);
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        if(hour.length() == 1) {
            hour = (new StringBuffer()).append("0").append(hour).toString();
        }

        if(minute.length() == 1) {
            minute = (new StringBuffer()).append("0").append(minute).toString();
        }

        return (new StringBuffer()).append(hour).append(":").append(minute).toString();
    }

    /**
     * Formats a millisecond duration as HH:MM:SS.
     *
     * @param durationMs duration in milliseconds
     */
    public static String formatDuration(long durationMs) {
        // Example: 3,725,000 ms gives hours 1, minutes 125,000 / 60,000 = 2 and seconds 5, printed
        // as 01:02:05. Hours wrap after 24 because of the % 86400000.
        int hours = (int) (durationMs % 86400000L / 3600000L);
        int minutes = (int) (durationMs % 3600000L / 60000L);
        int secondsPart = (int) (durationMs % 60000L / 1000L);
        return (new StringBuffer()).append(hours < 10?(new StringBuffer()).append("0").append(hours).toString():(new StringBuffer()).append("").append(hours).toString()).append(":").append(minutes < 10?(new StringBuffer()).append("0").append(minutes).toString():(new StringBuffer()).append("").append(minutes).toString()).append(":").append(secondsPart < 10?(new StringBuffer()).append("0").append(secondsPart).toString():(new StringBuffer()).append("").append(secondsPart).toString()).toString();
    }

    public static long nowSeconds() {
        long nowMs = System.currentTimeMillis();
        return nowMs / 1000L;
    }

    public static long nowWithOffset(boolean withOffset) {
        long nowMs = System.currentTimeMillis();
        // The flag is ignored; the offset is always added.
        return nowMs / 1000L + serverOffset;
    }

    public static int dayDifference(long now, long then) {
        // Counts whole UTC days by integer division, not days in the calendar's zone. Example:
        // 172800 and 259200 give 2 - 3 = -1.
        return (int) (now / 86400L - then / 86400L);
    }

    public static long parseDateTime(String timestamp) {
        // Expects text starting with a YYYY-MM-DD date; shorter or non-numeric text makes parsing
        // throw.
        calendar.set(Calendar.YEAR, Integer.parseInt(timestamp.substring(0, 4)));
        calendar.set(Calendar.MONTH, Integer.parseInt(timestamp.substring(5, 7)) - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(timestamp.substring(8, 10)));
        if(timestamp.length() > 10) {
            // A longer string must carry the hour at indexes 10-11 and the minutes at 13-14, with
            // one character between them.
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timestamp.substring(10, 12)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(timestamp.substring(13, 15)));
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
        }
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The result is epoch seconds for that wall time in the calendar's zone, without the
        // server offset.
        return calendar.getTime().getTime() / 1000L;
    }

}
