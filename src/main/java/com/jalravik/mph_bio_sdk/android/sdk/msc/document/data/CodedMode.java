package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Constant order differs from numeric value; lookups must use the value, never ordinal().
 */
public enum CodedMode {

    /**
     * Last image captured from stream
     */
    NOMINAL(1),
    /**
     * Send by default the first image
     */
    FORCE(3),
    /**
     * Guarantee a good image from TIMEOUT ms
     */
    TIMEOUT(2);

    private static final Map<Integer, String> int2enum = new HashMap<>();

    static {
        // Built once at class load; codes must be unique or a later constant overwrites an earlier
        // one.
        for (CodedMode val : values()) int2enum.put(val.getMscValue(), val.name());
    }

    private final int mscValue;

    CodedMode(int mscValue) {
        this.mscValue = mscValue;
    }

    /**
     * Returns the constant name, or null for an unknown code.
     */
    public static String getEnum(int mscValue) {
        return int2enum.get(mscValue);
    }

    private int getMscValue() {
        return mscValue;
    }
}
