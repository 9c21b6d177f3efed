package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper.Century;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps a year to a Century constant by the century number that constant's value falls in.
 */
public final class CenturyResolver {
    private static Map<Integer, Century> centuries = new HashMap<>();
    static {
        for (Century century : Century.values()) {
            // Key is value/100+1, e.g. a value of 1900 gives key 20.
            centuries.put( century.getValue() / 100 + 1, century );
        }
    }
    /**
     * Year 1950 gives century 20 and year 2000 also 20; a century with no constant falls back to
     * TWENTY's value.
     */
    public static int getCenturyValue(Integer year) {
        int century = year / 100;
        century = year % 100 == 0 ? century : century + 1;
        return centuries.containsKey( century ) ? centuries.get( century ).getValue() : Century.TWENTY.getValue();
    }

    /**
     * First year of the century of a two-digit MRZ year: this century, or the one before when the
     * year must not lie after this year and would (birth dates), e.g. 85 gives 1900 and 05 2000.
     */
    public static int getCenturyValue(int twoDigitYear, boolean notAfterThisYear) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int century = thisYear - thisYear % 100;
        return notAfterThisYear && century + twoDigitYear > thisYear ? century - 100 : century;
    }
}
