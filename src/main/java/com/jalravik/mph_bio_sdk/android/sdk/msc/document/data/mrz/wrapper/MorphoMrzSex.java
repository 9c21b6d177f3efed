/*
 * Pairs each sex value of the MRZ library with a wrapper constant. A lookup table built once at
 * class load lets getEnum convert a library value back.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.mrz.wrapper;

import com.idemia.mrz.types.MrzSex;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration wrapping {@link com.idemia.mrz.types.MrzSex}
 */
public enum MorphoMrzSex {

    /**
     * Male
     */
    MALE(MrzSex.Male),

    /**
     * Female
     */
    FEMALE(MrzSex.Female),

    /**
     * Unspecified
     */
    UNSPECIFIED(MrzSex.Unspecified);

    private final MrzSex mscValue;
    private static final Map<MrzSex, String> enum2enum
            = new HashMap<MrzSex, String>();

    MorphoMrzSex(MrzSex sex) {
        this.mscValue = sex;
    }

    /**
     * Returns this value as {@link MrzSex}
     *
     * @return value
     */
    public final MrzSex getValue() {
        return mscValue;
    }

    public static MorphoMrzSex getEnum(final MrzSex sex) {
        // MrzSex.Female yields the name "FEMALE", which valueOf turns into FEMALE; a value missing
        // from the table passes null to valueOf, which throws NullPointerException.
        return valueOf(enum2enum.get(sex));
    }

    static {
        for (final MorphoMrzSex sex : values()) {
            enum2enum.put(sex.getValue(), sex.name());
        }
    }
}
