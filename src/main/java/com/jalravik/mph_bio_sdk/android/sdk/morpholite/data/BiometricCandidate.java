/*
 * Candidate biometric set to be matched; it adds nothing to BiometricSet, which rejects a null or
 * UNKNOWN modality.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

@SuppressWarnings("unused")
public class BiometricCandidate extends BiometricSet implements IBiometricCandidate {

    @SuppressWarnings("WeakerAccess")
    public BiometricCandidate(BiometricModality biometricModality) throws IllegalArgumentException{
        super(biometricModality);
    }
}
