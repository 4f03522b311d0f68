/*
 * Turns an optional start and end Date into a short display string, using dd/MM/yyyy for dates and
 * H:mm for times. Both formatters are shared by the two methods and are built once with the
 * device's default locale. formatDateRange chooses one of four shapes from what
 * DateUtils.isSameDate reports at levels 6, 2 and 1, checked in that order. formatTimeRange joins
 * two times with a dash. A null start gives null from either method, and a null end shows the
 * start alone.
 */
package com.zenvebex.agsm.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date Formatter. */
public final class DateFormatter {
  private DateFormatter() { }

  // Fields

  public static final DateFormatter INSTANCE = new DateFormatter();
  /**
   * Captured once at class load, so a later change of the default locale does not reach either
   * formatter.
   */
  private static final Locale DEFAULT_LOCALE = Locale.getDefault();
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", DEFAULT_LOCALE);
  private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("H:mm", DEFAULT_LOCALE);

  // Public

  /**
   * Format Date Range.
   *  @param start_date - Start Date
   *  @param end_date - End Date
   */
  public static String formatDateRange(Date start_date, Date end_date) {
    String result;

    if (start_date == null) {
      result = null;
    } else if (end_date == null) {
      result = DATE_FORMAT.format(start_date);
    } else if (DateUtils.isSameDate(start_date, end_date, 6)) {
      // Gives the same output as a null end: the end date is dropped entirely.
      result = DATE_FORMAT.format(start_date);
    } else {
      // Tested before the level 1 check, so when both would hold, the shorter day-only prefix
      // wins.
      if (DateUtils.isSameDate(start_date, end_date, 2)) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(start_date);

        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.US;
        // Field 5 is Calendar.DAY_OF_MONTH, printed unpadded: day 5 gives "5-" followed by the
        // end's full dd/MM/yyyy text.
        int day = cal.get(5);
        Object[] args = new Object[]{day, DATE_FORMAT.format(end_date)};
        // Locale.US keeps %d as ASCII digits whatever the default locale is.
        String formatted = String.format(locale, "%d-%s", Arrays.copyOf(args, 2));
        Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(locale, format, *args)");
        result = formatted;
      } else if (DateUtils.isSameDate(start_date, end_date, 1)) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(start_date);

        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.US;
        int day = cal.get(5);
        // Calendar months are zero-based
        int month = cal.get(2) + 1;
        Object[] args = new Object[]{day, month, DATE_FORMAT.format(end_date)};
        // Day and month are both unpadded: day 5 of month 3 gives "5/3-" followed by the end's
        // full dd/MM/yyyy text.
        String formatted = String.format(locale, "%d/%d-%s", Arrays.copyOf(args, 3));
        Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(locale, format, *args)");
        result = formatted;
      } else {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Locale locale = Locale.US;
        // When no level matches, both dates are printed in full and joined by a dash.
        Object[] args = new Object[]{DATE_FORMAT.format(start_date), DATE_FORMAT.format(end_date)};
        String formatted = String.format(locale, "%s-%s", Arrays.copyOf(args, 2));
        Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(locale, format, *args)");
        result = formatted;
      }
    }

    return result;
  }

  /**
   * Format Time Range.
   *  @param start_date - Start Date
   *  @param end_date - End Date
   */
  public static String formatTimeRange(Date start_date, Date end_date) {
    String result;
    if (start_date == null) {
      result = null;
    } else if (end_date == null) {
      // H:mm has no leading zero on the hour, so nine past five in the morning shows as 5:09.
      result = TIME_FORMAT.format(start_date);
    } else {
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      Locale locale = Locale.US;
      Object[] args = new Object[]{TIME_FORMAT.format(start_date), TIME_FORMAT.format(end_date)};
      String formatted = String.format(locale, "%s-%s", Arrays.copyOf(args, 2));
      Intrinsics.checkNotNullExpressionValue(formatted, "java.lang.String.format(locale, format, *args)");
      result = formatted;
    }

    return result;
  }
}
