/*
 * Assigns each overlay kind a code from 0x30603 to 0x30607 and records code-to-name pairs at class
 * load.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

/**Overlay enumeration*/
public enum MscOverlay {

    MSC_OVERLAY_EYES(0x0003_0603),
    MSC_OVERLAY_FACE(0x0003_0604),
    MSC_OVERLAY_FP(0x0003_0607),
    MSC_OVERLAY_MRZ(0x0003_0605),
    MSC_OVERLAY_DOC(0x0003_0606);

    /**
     * This map is initialized before the static block below runs, so the block can fill it.
     */
    private static final Map<Integer, String> int2enum = new HashMap<>();

    static {
        for (final MscOverlay tv : values()) {
            int2enum.put(tv.mscValue, tv.name());
        }
    }

    public final int mscValue;

    private MscOverlay(final int val) {
        this.mscValue = val;
    }
}
