package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration of centuries, each holding its first year
 */
public enum Century {

    /**
     * No century specified
     */
    NONE(0),

    /**
     * 19. century
     */
    NINETEEN(1800),

    /**
     * 20. century
     */
    TWENTY(1900),

    /**
     * 21. century
     */
    TWENTY_ONE(2000),

    /**
     * 22. century
     */
    TWENTY_TWO(2100);

    private final int mscValue;
    private static final Map<Integer, String> int2enum
            = new HashMap<>();

    Century(int c) {
        this.mscValue = c;
    }

    /**
     * Returns this value as Integer
     *
     * @return value
     */
    public final int getValue() {
        return mscValue;
    }

    /**
     * Looks up the constant name for a first year, such as 1900 giving "TWENTY". Any other int,
     * including 1801, yields null rather than an exception.
     */
    public static String getEnum(final int code) {
        return int2enum.get(code);
    }

    static {
        // Fills the lookup after all constants exist. Two constants sharing a year would leave
        // only the later name.
        for (final Century code : values()) {
            int2enum.put(code.getValue(), code.name());
        }
    }
}
