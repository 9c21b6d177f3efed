/*
 * Names document levels, each tied to an integer code, and maps a code back to the constant's name
 * through a static map filled at class load.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import java.util.HashMap;
import java.util.Map;

public enum DocLevel {

    /**
     * VERY_LOW has code 4 even though it is declared first, so getEnum(4) returns "VERY_LOW" while
     * ordinal order puts it before LOW (code 1).
     */
    VERY_LOW(4),
    LOW(1),
    MEDIUM(2),
    HIGH(3);

    private static final Map<Integer, String> int2enum = new HashMap<>();

    static {
        for (DocLevel val : values()) int2enum.put(val.getMscValue(), val.name());
    }

    private final int mscValue;

    DocLevel(int mscValue) {
        this.mscValue = mscValue;
    }

    public static String getEnum(int mscValue) {
        return int2enum.get(mscValue);
    }

    private int getMscValue() {
        return mscValue;
    }
}
