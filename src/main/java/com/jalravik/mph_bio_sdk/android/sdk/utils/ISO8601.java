package com.jalravik.mph_bio_sdk.android.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ISO 8601 date-times such as 2024-01-31T12:30:00.000+01:00 (also read: a "Z" zone and
 * no fraction of seconds).
 */
public final class ISO8601 {

    private ISO8601() {
    }

    /** Formats the calendar's time in the calendar's time zone. */
    public static String fromCalendar(final Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
        format.setTimeZone(calendar.getTimeZone());
        String s = format.format(calendar.getTime());
        // Pattern Z gives +0100, so a colon goes before the last two digits: +0100 becomes +01:00.
        return s.substring(0, s.length() - 2) + ":" + s.substring(s.length() - 2);
    }

    /** Reads an ISO 8601 date-time; anything else throws ParseException. */
    public static Calendar toCalendar(final String iso8601string) throws ParseException {
        if (iso8601string == null) {
            throw new ParseException("No date", 0);
        }
        String s = iso8601string.trim();
        // Offsets are rewritten to +hhmm, because pattern Z reads +0100 but not +01:00 or a bare
        // Z.
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1) + "+0000";
        } else if (s.length() > 6 && s.charAt(s.length() - 3) == ':') {
            s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
        }
        String pattern = s.indexOf('.') > 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // Strict parsing: an out-of-range field such as month 13 throws instead of rolling over.
        format.setLenient(false);
        Date date = format.parse(s);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }
}
