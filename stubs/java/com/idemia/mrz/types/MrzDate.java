// Stand-in for the MRZ parsing library (com.idemia.mrz), which no registry serves.
package com.idemia.mrz.types;

/**
 * A date as the MRZ holds it: year 0-99, month, day.
 */
public class MrzDate {
    public final int year;
    public final int month;
    public final int day;

    public MrzDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** {dd/MM/yy}, each part two digits. */
    @Override
    public String toString() {
        return String.format("{%02d/%02d/%02d}", day, month, year);
    }
}
