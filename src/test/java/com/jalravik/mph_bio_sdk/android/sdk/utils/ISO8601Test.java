package com.jalravik.mph_bio_sdk.android.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A capture delay is saved as text and read back (LivenessCaptureHandler's delayedUntil). */
public class ISO8601Test {

    @Test
    public void aSavedDelayReadsBackToTheSameInstant() throws Exception {
        long until = 1700000123456L;
        String saved = new ISO8601Date(until).toString();

        assertEquals(until, ISO8601.toCalendar(saved).getTimeInMillis());
        // Without a fraction, the same instant reads back to the whole second, 456 ms earlier.
        assertEquals(until - 456, ISO8601.toCalendar("2023-11-14T22:15:23Z").getTimeInMillis());
    }
}
