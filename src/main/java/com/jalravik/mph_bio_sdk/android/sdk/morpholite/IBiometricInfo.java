package com.jalravik.mph_bio_sdk.android.sdk.morpholite;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

/**
 * Where a biometric sample comes from: its location and modality.
 */
public interface IBiometricInfo {
    BiometricLocation getBiometricLocation();

    BiometricModality getBiometricModality();

    /**
     * Both values can be changed after creation, so every holder of a shared instance sees the
     * change.
     */
    void setBiometricLocation(BiometricLocation biometricLocation);

    void setBiometricModality(BiometricModality biometricModality);
}
