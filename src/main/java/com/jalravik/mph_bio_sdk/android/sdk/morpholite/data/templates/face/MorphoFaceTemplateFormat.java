/*
 * Pairs each face format with a FaceTemplate.Format value and converts back. The static block
 * fills a lookup from that value to the constant's name, and getEnum resolves the name through
 * valueOf.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.face;

import com.jalravik.rt.MorphoLite.FaceTemplate;

import java.util.HashMap;
import java.util.Map;

public enum MorphoFaceTemplateFormat {
    MIMA(FaceTemplate.Format.MIMA),
    MOC(FaceTemplate.Format.MOC);

    static final private Map<FaceTemplate.Format, String> enum2enum;
    static {
        enum2enum = new HashMap<FaceTemplate.Format, String>();
        for (MorphoFaceTemplateFormat format: MorphoFaceTemplateFormat.values()) {
            MorphoFaceTemplateFormat.enum2enum.put(format.getValueURT(), format.name());
        }
    }

    private final FaceTemplate.Format format;

    MorphoFaceTemplateFormat(FaceTemplate.Format format) {
        this.format = format;
    }


    static public MorphoFaceTemplateFormat getEnum(FaceTemplate.Format format) {
        // A format with no entry gives valueOf a null name, and valueOf then throws
        // NullPointerException.
        return MorphoFaceTemplateFormat.valueOf(enum2enum.get(format));
    }

    final public FaceTemplate.Format getValueURT()
    {
        return format;
    }
}
