/*
 * Declares a single constant whose stored string is "UNKNOWN". The lookup built in the static
 * block therefore holds one entry, mapping that string to the name UNKNOWN.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.iris;

import java.util.HashMap;
import java.util.Map;

public enum MorphoIrisTemplateFormat {
    UNKNOWN("UNKNOWN");


    static final private Map<String, String> enum2enum;
    static {
        enum2enum = new HashMap<String, String>();
        for (MorphoIrisTemplateFormat format: MorphoIrisTemplateFormat.values()) {
            MorphoIrisTemplateFormat.enum2enum.put(format.getValueURT(), format.name());
        }
    }

    private final String format;

    MorphoIrisTemplateFormat(String format) {
        this.format = format;
    }


    static public MorphoIrisTemplateFormat getEnum(String format) {
        // getEnum("UNKNOWN") returns UNKNOWN. Any other string gives valueOf a null name and
        // throws NullPointerException.
        return MorphoIrisTemplateFormat.valueOf(enum2enum.get(format));
    }

    final public String getValueURT()
    {
        return format;
    }
}
