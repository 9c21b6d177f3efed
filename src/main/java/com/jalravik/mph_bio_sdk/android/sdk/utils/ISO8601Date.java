package com.jalravik.mph_bio_sdk.android.sdk.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * A date whose toString is ISO 8601, so it can be saved as text and read back with
 * ISO8601.toCalendar.
 */
public class ISO8601Date extends Date {

    public ISO8601Date(long date) {
        super(date);
    }

    @Override
    public String toString() {
        // Uses the default time zone, so the text carries the device's offset.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this);
        return ISO8601.fromCalendar(calendar);
    }
}
