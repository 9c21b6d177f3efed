/*
 * Switches text recognition on or off, with ENABLE as 1 and DISABLE as 0. getMscValue is public so
 * the code can be passed on, and getEnum maps a code back to its name or returns null when the
 * code is unknown.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import java.util.HashMap;
import java.util.Map;

public enum OCR {

    DISABLE(0),
    ENABLE(1);

    private static final Map<Integer, String> int2enum = new HashMap<>();

    static {
        for (OCR val : values()) int2enum.put(val.getMscValue(), val.name());
    }

    private final int mscValue;

    OCR(int mscValue) {
        this.mscValue = mscValue;
    }

    public static String getEnum(int mscValue) {
        return int2enum.get(mscValue);
    }

    public final int getMscValue() {
        return mscValue;
    }
}
