/*
 * Mirrors the SDK's MorphoLite BiometricLocation constants one-to-one by name. It offers two
 * translation paths. getEnum converts from the SDK enum through a map built from values().
 * getBiometricLocationFromMSC and getMSCBiometricLocation translate between these constants and
 * integer engine codes. The integer paths cover only face, the four non-thumb fingers of each
 * hand, and the three hand values; the rest throw IllegalArgumentException.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import java.util.HashMap;
import java.util.Map;

public enum BiometricLocation
{
    FACE_FRONTAL(com.jalravik.rt.MorphoLite.BiometricLocation.FACE_FRONTAL),
    FINGER_RIGHT_INDEX(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_RIGHT_INDEX),
    FINGER_RIGHT_MIDDLE(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_RIGHT_MIDDLE),
    FINGER_RIGHT_RING(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_RIGHT_RING),
    FINGER_RIGHT_LITTLE(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_RIGHT_LITTLE),
    FINGER_RIGHT_THUMB(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_RIGHT_THUMB),
    FINGER_RIGHT_FOUR(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_RIGHT_FOUR),
    FINGER_LEFT_INDEX(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_LEFT_INDEX),
    FINGER_LEFT_MIDDLE(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_LEFT_MIDDLE),
    FINGER_LEFT_RING(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_LEFT_RING),
    FINGER_LEFT_LITTLE(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_LEFT_LITTLE),
    FINGER_LEFT_THUMB(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_LEFT_THUMB),
    FINGER_LEFT_FOUR(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_LEFT_FOUR),
    FINGER_UNKNOWN(com.jalravik.rt.MorphoLite.BiometricLocation.FINGER_UNKNOWN),
    HAND_LEFT(com.jalravik.rt.MorphoLite.BiometricLocation.HAND_LEFT),
    HAND_RIGHT(com.jalravik.rt.MorphoLite.BiometricLocation.HAND_RIGHT),
    HAND_UNKNOWN(com.jalravik.rt.MorphoLite.BiometricLocation.HAND_UNKNOWN),
    /**
     * Has no SDK counterpart, so the static map gets a null key mapped to "UNKNOWN", which HashMap
     * allows.
     */
    UNKNOWN(null);

    private static final Map<com.jalravik.rt.MorphoLite.BiometricLocation, String> enum2enum =
            new HashMap<>();

    static
    {
        for (BiometricLocation type : BiometricLocation.values())
        {
            // Because UNKNOWN stores null, getEnum(null) resolves to UNKNOWN rather than failing.
            enum2enum.put(type.getBiometricValue(), type.name());
        }
    }

    private final com.jalravik.rt.MorphoLite.BiometricLocation biometricValue;

    BiometricLocation(com.jalravik.rt.MorphoLite.BiometricLocation morphoValue)
    {
        this.biometricValue = morphoValue;
    }

    /**
     * For example 20487 returns FINGER_LEFT_INDEX. Thumbs, the FOUR values, FINGER_UNKNOWN and
     * UNKNOWN have no code here, so any input not listed reaches the default and throws.
     */
    public static BiometricLocation getBiometricLocationFromMSC(int mscBiometricLocation)
            throws IllegalArgumentException
    {
        switch (mscBiometricLocation)
        {
            case 8193 :
                return FACE_FRONTAL;
            case 20490 :
                return FINGER_LEFT_LITTLE;
            case 20489 :
                return FINGER_LEFT_RING;
            case 20488 :
                return FINGER_LEFT_MIDDLE;
            case 20487 :
                return FINGER_LEFT_INDEX;
            case 20485 :
                return FINGER_RIGHT_LITTLE;
            case 20484 :
                return FINGER_RIGHT_RING;
            case 20483 :
                return FINGER_RIGHT_MIDDLE;
            case 20482 :
                return FINGER_RIGHT_INDEX;
            case 32768 :
                return HAND_UNKNOWN;
            case 32770 :
                return HAND_LEFT;
            case 32769 :
                return HAND_RIGHT;
            default:
                throw new IllegalArgumentException("Biometric location not valid: " + mscBiometricLocation);
        }
    }

    public static BiometricLocation getEnum(com.jalravik.rt.MorphoLite.BiometricLocation biometricLocation){
        // An SDK value that no constant wraps makes the map return null, and Enum.valueOf(null)
        // then throws NullPointerException.
        return valueOf(enum2enum.get(biometricLocation));
    }


    public final com.jalravik.rt.MorphoLite.BiometricLocation getBiometricValue()
    {
        return biometricValue;
    }

    /**
     * Exact inverse of getBiometricLocationFromMSC over the same twelve constants; for example
     * FINGER_LEFT_INDEX gives 20487, which maps back to FINGER_LEFT_INDEX. A null argument throws
     * NullPointerException from the enum switch.
     */
    public static int getMSCBiometricLocation(BiometricLocation location) throws IllegalArgumentException
    {
        switch (location)
        {
            case FACE_FRONTAL:
                return 8193;

            case FINGER_LEFT_RING:
                return 20489;
            case FINGER_LEFT_INDEX:
                return 20487;
            case FINGER_LEFT_LITTLE:
                return 20490;
            case FINGER_LEFT_MIDDLE:
                return 20488;

            case FINGER_RIGHT_RING:
                return 20484;
            case FINGER_RIGHT_INDEX:
                return 20482;
            case FINGER_RIGHT_LITTLE:
                return 20485;
            case FINGER_RIGHT_MIDDLE:
                return 20483;

            case HAND_UNKNOWN:
                return 32768;
            case HAND_LEFT:
                return 32770;
            case HAND_RIGHT:
                return 32769;
            default:
                throw new IllegalArgumentException("Biometric location not valid: " + location);
        }
    }
}
