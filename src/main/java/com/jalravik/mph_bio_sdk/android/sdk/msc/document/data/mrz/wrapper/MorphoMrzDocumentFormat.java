package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.types.MrzFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration wrapping {@link com.idemia.mrz.types.MrzFormat}
 */
public enum MorphoMrzDocumentFormat {

    /**
     * French ID card format
     */
    FRENCH_ID(MrzFormat.FRENCH_ID),

    /**
     * Machine Readable Travel Document - TD1 format
     */
    MRTD_TD1(MrzFormat.MRTD_TD1),

    /**
     * Machine Readable Travel Document - TD2 format
     */
    MRTD_TD2(MrzFormat.MRTD_TD2),

    /**
     * Machine Readable Visa - type A format
     */
    MRV_VISA_A(MrzFormat.MRV_VISA_A),

    /**
     * Machine Readable Visa - type B format
     */
    MRV_VISA_B(MrzFormat.MRV_VISA_B),

    /**
     * Passport format
     */
    PASSPORT(MrzFormat.PASSPORT),

    /**
     * Slovak ID card format
     */
    SLOVAK_ID_234(MrzFormat.SLOVAK_ID_234);

    private final MrzFormat mscValue;

    private static final Map<MrzFormat, String> enum2enum
            = new HashMap<MrzFormat, String>();

    MorphoMrzDocumentFormat(MrzFormat format) {
        this.mscValue = format;
    }

    /**
     * Returns this value as {@link MrzFormat}
     *
     * @return value
     */
    public final MrzFormat getValue() {
        return mscValue;
    }

    /**
     * Maps a format back through its constant name. A format with no wrapper here gives a null
     * name, and valueOf then throws NullPointerException instead of returning null.
     */
    public static MorphoMrzDocumentFormat getEnum(final MrzFormat format) {
        return valueOf(enum2enum.get(format));
    }

    static {
        // Built once at class load, so every wrapped format added to the constant list is covered.
        for (final MorphoMrzDocumentFormat format : values()) {
            enum2enum.put(format.getValue(), format.name());
        }
    }
}
