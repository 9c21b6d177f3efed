/*
 * Names the reflection quality states, NONE as 0 and FLARE as 1. Its getMscValue is private, so
 * the codes are read only when the static map is filled; getEnum returns the name, or null for any
 * other code.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import java.util.HashMap;
import java.util.Map;

public enum QualityReflection {


    NONE(0),
    FLARE(1);

    private static final Map<Integer, String> int2enum = new HashMap<>();

    static {
        for (QualityReflection val : values()) int2enum.put(val.getMscValue(), val.name());
    }

    private final int mscValue;

    QualityReflection(int mscValue) {
        this.mscValue = mscValue;
    }

    public static String getEnum(int mscValue) {
        return int2enum.get(mscValue);
    }

    private int getMscValue() {
        return mscValue;
    }
}
