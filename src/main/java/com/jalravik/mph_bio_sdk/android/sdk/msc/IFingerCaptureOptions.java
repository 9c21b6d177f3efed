/*
 * Extends the capture options contract with three getter and setter pairs: a biometric reference,
 * a liveness setting and a threshold held as a long.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IBiometricReference;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.liveness.Liveness;

public interface IFingerCaptureOptions extends ICaptureOptions
{
    IBiometricReference getBiometricReference();

    void setBiometricReference(IBiometricReference biometricReference);

    Liveness getLiveness();

    void setLiveness(Liveness liveness);

    long getThreshold();

    void setThreshold(long threshold);
}
