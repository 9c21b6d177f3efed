/*
 * Maps torch OFF and ON to the integer codes 3 and 2, and keeps a static reverse table from code
 * to constant name.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of {@link ICaptureSettings#setTorch(Torch) Torch value}.
 */
public enum Torch {

    OFF(3),
    ON(2);

    private final int mscValue;

    /**
     * Built in the static block from getMscValue, so each code must stay unique or one name
     * replaces another.
     */
    private final static Map<Integer,String> int2enum = new HashMap<Integer, String>();

    static {
        for (final Torch torch : values()) {
            int2enum.put(torch.getMscValue(), torch.name());
        }
    }

    /**
     * Returns a name string: 2 gives "ON", 3 gives "OFF", and any other code gives null.
     */
    public static String getEnum(final int int2enum) {
        return Torch.int2enum.get(int2enum);
    }

    Torch(int mscValue) {
        this.mscValue = mscValue;
    }

    public final int getMscValue() {
        return mscValue;
    }
}
