package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as "yyyyMMddHHmmss" text, local time.
 */
public class DateUtil {
    static final String FORMAT = "yyyyMMddHHmmss";

    /**
     * @return milliseconds since the epoch, or 0 when the text is not a date in that form
     */
    public static long parseDate(String text) {
        try {
            Date d = new SimpleDateFormat(FORMAT, Locale.US).parse(text);
            return d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date(time));
    }
}
