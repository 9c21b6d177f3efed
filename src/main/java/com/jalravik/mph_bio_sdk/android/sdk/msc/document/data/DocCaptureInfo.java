/*
 * Lists the feedback states reported during document capture, each tied to an integer code. A
 * static map built when the class loads turns a code back into the constant's name.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import java.util.HashMap;
import java.util.Map;

public enum DocCaptureInfo {

    BLUR(1),
    BADFRAMING(2),
    STARTSTILL(3),
    ENDSTILL(4),
    SHAKING(5),
    HOLD_STRAIGHT(6),
    REFLECTION(7),
    MOVEMENT(8),
    TOO_FAR(9),
    TOO_CLOSE(10),
    OK(11),
    DOCUMENT_NOT_DETECTED(-1892);

    private static final Map<Integer, String> int2enum = new HashMap<>();

    static {
        for (DocCaptureInfo val : values()) int2enum.put(val.getMscValue(), val.name());
    }

    private final int mscValue;

    DocCaptureInfo(int _mscValue) {
        mscValue = _mscValue;
    }

    /**
     * Returns the name as a String, not the constant, so code 11 gives "OK". A code with no
     * mapping gives null.
     */
    public static String getEnum(int mscValue) {
        return int2enum.get(mscValue);
    }

    private int getMscValue() {
        return mscValue;
    }

}
