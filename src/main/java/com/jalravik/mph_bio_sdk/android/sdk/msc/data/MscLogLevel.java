/*
 * Pairs each log level with an integer, from DEBUG at 0 up to ERROR at 3, plus DISABLE at -1.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

/**Log level enumeration*/
public enum MscLogLevel {
    DEBUG(0),
    INFO(1),
    WARNING(2),
    ERROR(3),
    /**
     * DISABLE is declared last but has the lowest level, so ordinal order and level order differ.
     */
    DISABLE(-1);

    private static final Map<Integer, String> int2enum = new HashMap<>();

    static {
        for (final MscLogLevel tv: values())
            int2enum.put(tv.level, tv.name());
    }

    public final int level;

    private MscLogLevel(final int logLevel) {
        this.level = logLevel;
    }
}
