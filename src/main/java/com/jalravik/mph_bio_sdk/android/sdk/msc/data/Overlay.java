/*
 * Maps overlay OFF and ON to the integer codes 0 and 1, and keeps a static reverse table from code
 * to constant name.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of {@link ICaptureSettings#setOverlay(Overlay) Overlay value}.
 */
public enum Overlay {
    OFF(0),
    ON(1);

    private final int mscValue;

    /**
     * Filled once by the static block and keyed by getMscValue, so codes must stay distinct or a
     * later constant overwrites an earlier name.
     */
    private final static Map<Integer,String> int2enum = new HashMap<Integer, String>();

    static {
        for (final Overlay overlay : values()) {
            int2enum.put(overlay.getMscValue(), overlay.name());
        }
    }

    /**
     * Returns the constant's name, not the constant: 1 gives "ON", and an unknown code such as 5
     * gives null.
     */
    public static String getEnum(final int int2enum) {
        return Overlay.int2enum.get(int2enum);
    }

    Overlay(int mscValue) {
        this.mscValue = mscValue;
    }

    public final int getMscValue() {
        return mscValue;
    }
}
