package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.types.MrzDocumentCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration wrapping {@link com.idemia.mrz.types.MrzDocumentCode}
 */
public enum MorphoMrzDocumentCode {

    /**
     * Document of a crew member
     */
    CREW_MEMBER(MrzDocumentCode.CrewMember),

    /**
     * Passport of a migrant worker
     */
    MIGRANT(MrzDocumentCode.Migrant),

    /**
     * Ordinary passport
     */
    PASSPORT(MrzDocumentCode.Passport),

    /**
     * Document of type A
     */
    TYPE_A(MrzDocumentCode.TypeA),

    /**
     * Document of type C
     */
    TYPE_C(MrzDocumentCode.TypeC),

    /**
     * Document of type I
     */
    TYPE_I(MrzDocumentCode.TypeI),

    /**
     * Document of type V
     */
    TYPE_V(MrzDocumentCode.TypeV);

    private final MrzDocumentCode mscValue;
    private static final Map<MrzDocumentCode, String> enum2enum
            = new HashMap<MrzDocumentCode, String>();

    MorphoMrzDocumentCode(MrzDocumentCode code) {
        this.mscValue = code;
    }

    /**
     * Returns this value as {@link MrzDocumentCode}
     *
     * @return value
     */
    public final MrzDocumentCode getValue() {
        return mscValue;
    }

    /**
     * Goes through the constant name and valueOf. A code with no wrapper makes the map return
     * null, and valueOf(null) then throws NullPointerException.
     */
    public static MorphoMrzDocumentCode getEnum(final MrzDocumentCode code) {
        return valueOf(enum2enum.get(code));
    }

    static {
        // One entry per wrapper constant, keyed by the wrapped code. Adding a constant needs no
        // other change here.
        for (final MorphoMrzDocumentCode code : values()) {
            enum2enum.put(code.getValue(), code.name());
        }
    }
}
