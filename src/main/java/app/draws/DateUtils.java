package app.draws;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing in the device's default locale and time zone.
 */
public class DateUtils {
    /**
     * Date-time form of the server's records, ISO 8601 without a zone (as drawDate, with seconds).
     */
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

    public static String formatDate(Date date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    public static long parseDateTimeMillis(String serverDateTime) throws ParseException {
        return parseDate(serverDateTime, SERVER_DATE_TIME).getTime();
    }

    /**
     * The current time; with fileNameSafe it has no spaces or colons, for example
     * "25-03-2024_14-05-09", otherwise "25-03-2024 02:05 PM".
     */
    public static String formatNow(boolean fileNameSafe) {
        String pattern = fileNameSafe ? "dd-MM-yyyy_HH-mm-ss" : "dd-MM-yyyy hh:mm a";
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Milliseconds from now until the given time, negative once it has passed.
     */
    public static long millisUntil(Date end) {
        return end.getTime() - System.currentTimeMillis();
    }
}
