/*
 * Wraps each IrisTemplate.IrisQuality value in a constant of the same name. The static block
 * builds a lookup from the wrapped value to the constant's name. getEnum converts an int through
 * IrisTemplate.IrisQuality.valueOf before consulting that lookup, and it returns a name rather
 * than a constant.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.iris;

import com.jalravik.rt.MorphoLite.IrisTemplate;

import java.util.HashMap;
import java.util.Map;

public enum Quality {

    GLOBAL(IrisTemplate.IrisQuality.GLOBAL),
    FOCUS(IrisTemplate.IrisQuality.FOCUS),
    FAKELENS(IrisTemplate.IrisQuality.FAKELENS),
    ATROPINE(IrisTemplate.IrisQuality.ATROPINE),
    OCCLUSION(IrisTemplate.IrisQuality.OCCLUSION),
    PUPIL_CONTRAST(IrisTemplate.IrisQuality.PUPIL_CONTRAST),
    PUPIL_SHAPE(IrisTemplate.IrisQuality.PUPIL_SHAPE),
    SCLERA_CONTRAST(IrisTemplate.IrisQuality.SCLERA_CONTRAST),
    GAZE_ALIGNEMENT(IrisTemplate.IrisQuality.GAZE_ALIGNEMENT),
    DILATION(IrisTemplate.IrisQuality.DILATION),
    INTERLACE(IrisTemplate.IrisQuality.INTERLACE),
    GREYSCALE_LEVEL(IrisTemplate.IrisQuality.GREYSCALE_LEVEL),
    MARGIN(IrisTemplate.IrisQuality.MARGIN),
    HARDLENS(IrisTemplate.IrisQuality.HARDLENS),
    LIVENESS(IrisTemplate.IrisQuality.LIVENESS),
    D(IrisTemplate.IrisQuality.D);

    private final IrisTemplate.IrisQuality irisQuality;

    /**
     * Keyed by the wrapped value, so if two constants wrapped the same value, the later one in
     * declaration order would overwrite the earlier entry.
     */
    static final private Map<IrisTemplate.IrisQuality, String> enum2enum;
    static {
        enum2enum = new HashMap<IrisTemplate.IrisQuality, String>();
        for (Quality quality : Quality.values()) {
            Quality.enum2enum.put(quality.getIrisQuality(), quality.name());
        }
    }

    Quality(IrisTemplate.IrisQuality quality) {
        this.irisQuality = quality;
    }

    /**
     * Returns the constant's name as a String, not a Quality. A wrapped value with no entry makes
     * HashMap.get return null here rather than throw.
     */
    public static String getEnum(int quality) {
        return enum2enum.get(IrisTemplate.IrisQuality.valueOf(quality));
    }

    /**
     * Private, and used only by the static block to key the lookup.
     */
    private IrisTemplate.IrisQuality getIrisQuality() {
        return this.irisQuality;
    }

}
