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

    /** {d/M/y}, the parts unpadded, as the library writes it. */
    @Override
    public String toString() {
        return "{" + day + "/" + month + "/" + year + "}";
    }
}
