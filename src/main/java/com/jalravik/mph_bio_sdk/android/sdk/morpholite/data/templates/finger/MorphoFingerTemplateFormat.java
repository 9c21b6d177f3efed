/*
 * Pairs each finger template format with a FingerTemplateFormat value. A static lookup from that
 * value to the constant's name lets getEnum turn a FingerTemplateFormat back into this enum.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger;

import com.jalravik.rt.MorphoLite.FingerTemplateFormat;

import java.util.HashMap;
import java.util.Map;

public enum  MorphoFingerTemplateFormat {

    PKCOMPV2(FingerTemplateFormat.PKCOMPV2),
    PKLITE(FingerTemplateFormat.PKLITE);

    static final private Map<FingerTemplateFormat, String> enum2enum;
    static {
        // Filled once at class load, after PKCOMPV2 and PKLITE are built, so values() returns
        // both.
        enum2enum = new HashMap<FingerTemplateFormat, String>();
        for (MorphoFingerTemplateFormat format: MorphoFingerTemplateFormat.values()) {
            MorphoFingerTemplateFormat.enum2enum.put(format.getValueURT(), format.name());
        }
    }

    private final FingerTemplateFormat format;

    MorphoFingerTemplateFormat(FingerTemplateFormat format) {
        this.format = format;
    }

    static public MorphoFingerTemplateFormat getEnum(FingerTemplateFormat format) {
        // Works in two steps: the map lookup yields the name, then valueOf yields the constant. An
        // unmapped value leaves a null name, and valueOf throws NullPointerException.
        return MorphoFingerTemplateFormat.valueOf(enum2enum.get(format));
    }

    final public FingerTemplateFormat getValueURT()
    {
        return format;
    }
}
