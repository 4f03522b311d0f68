/*
 * Parses and formats dates with four lazily created SimpleDateFormat instances, each kept in a
 * static field and reused on later calls. Every parse method returns null for empty input or for
 * text that does not match, after printing the ParseException. parseAnyDate picks the parser from
 * the string's length, while compare and isSameDate compare dates either by full value with nulls
 * first or field by field through Calendar.
 */
package util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat dateTimeFormat;
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat utcDateTimeFormat;

    /**
     * Null sorts before any date and two nulls are equal, so those cases give -1, 1 or 0; two
     * dates give compareTo's result.
     */
    public static int compare(final Date d1, final Date d2) {
        if (d1 != null)
            return d2 != null ? d1.compareTo(d2) : 1;
        return d2 != null ? -1 : 0;
    }

    public static Date parseDate(String dateText) {
        if (!TextUtils.isEmpty(dateText)) {
            try {
                return getDateFormat().parse(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Date parseDateTime(String dateText) {
        if (!TextUtils.isEmpty(dateText)) {
            try {
                return getDateTimeFormat().parse(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
        return dateFormat;
    }

    private static SimpleDateFormat getDateTimeFormat() {
        if (dateTimeFormat == null) {
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
        return dateTimeFormat;
    }

    private static SimpleDateFormat getTimeFormat() {
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("H:mm", Locale.US);
        }
        return timeFormat;
    }

    private static SimpleDateFormat getUtcDateTimeFormat() {
        if (utcDateTimeFormat == null) {
            // The Z field reads a numeric zone offset such as +0000 from the text.
            utcDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
            utcDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return utcDateTimeFormat;
    }

    /**
     * Determine if both dates match in era, year, month and day of year
     *
     * @param d1        left side
     * @param d2        right side
     * @param precision Calendar field after which the comparison stops, Calendar.MONTH will compare era, year and month
     * @return true if dates are equal with given precision, false otherwise
     */
    public static boolean isSameDate(Date d1, Date d2, int precision) {
        if (d1 != null && d2 != null) {
            Calendar a = Calendar.getInstance();
            a.setTime(d1);
            Calendar b = Calendar.getInstance();
            b.setTime(d2);

            // Fields are checked from coarsest to finest; the loop returns false at the first
            // mismatch, or the match result once it reaches the precision field. Example: with
            // Calendar.MONTH, two dates in the same month but on different days give true because
            // DAY_OF_YEAR is never reached.
            final int[] cps = {Calendar.ERA, Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_YEAR};
            for (int cp : cps) {
                boolean r = a.get(cp) == b.get(cp);
                if (!r || precision == cp) return r;
            }
        }
        return false;
    }

    public static Date parseAnyDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            // Length 10 fits "yyyy-MM-dd", 19 fits "yyyy-MM-dd HH:mm:ss", and anything longer is
            // tried with the zone-offset pattern; other lengths return null without parsing.
            if (date.length() == 10) {
                return parseDate(date);
            } else if (date.length() == 19) {
                return parseDateTime(date);
            } else if (date.length() > 19) {
                return parseUtcDateTime(date);
            }
        }
        return null;
    }

    public static String formatTime(long time) {
        // Uses the device's default time zone and an hour without a leading zero, so a morning
        // time prints like 9:05, not 09:05.
        return getTimeFormat().format(new Date(time));
    }

    public static Date parseUtcDateTime(String dateText) {
        if (!TextUtils.isEmpty(dateText)) {
            try {
                return getUtcDateTimeFormat().parse(dateText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
