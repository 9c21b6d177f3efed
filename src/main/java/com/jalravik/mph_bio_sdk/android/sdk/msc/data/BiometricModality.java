/*
 * Wraps the SDK's MorphoLite modality values one-to-one. getEnum finds the local constant through
 * a map from SDK value to constant name built from values().
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

public enum BiometricModality
{
    UNKNOWN(com.jalravik.rt.MorphoLite.BiometricModality.UNKNOWN),
    FACE(com.jalravik.rt.MorphoLite.BiometricModality.FACE),
    FRICTION_RIDGE(com.jalravik.rt.MorphoLite.BiometricModality.FRICTIONRIDGE);

    private static final Map<com.jalravik.rt.MorphoLite.BiometricModality, String> enum2enum =
            new HashMap<>();

    static
    {
        for (BiometricModality type : BiometricModality.values())
        {
            enum2enum.put(type.getBiometricModality(), type.name());
        }
    }

    private final com.jalravik.rt.MorphoLite.BiometricModality biometricModality;

    BiometricModality(com.jalravik.rt.MorphoLite.BiometricModality biometricModality)
    {
        this.biometricModality = biometricModality;
    }

    /**
     * Lookup goes through the map because names differ: FRICTIONRIDGE maps to "FRICTION_RIDGE" and
     * then to FRICTION_RIDGE. An unmapped value makes valueOf receive null and throw
     * NullPointerException.
     */
    public static BiometricModality getEnum(com.jalravik.rt.MorphoLite.BiometricModality biometricModality){
        return valueOf(enum2enum.get(biometricModality));
    }

    public final com.jalravik.rt.MorphoLite.BiometricModality getBiometricModality()
    {
        return biometricModality;
    }
}
