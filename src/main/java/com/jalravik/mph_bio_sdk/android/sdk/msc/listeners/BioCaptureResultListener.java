/*
 * Callback for a capture's outcome: captured images on success, or an error, biometric info and an
 * extra Bundle on failure, plus whatever CaptureListener declares.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.listeners;

import android.os.Bundle;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureError;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoImage;

import java.util.List;

public abstract interface BioCaptureResultListener extends CaptureListener
{
    public abstract void onCaptureSuccess(List<MorphoImage> capturedImages);

    public abstract void onCaptureFailure(CaptureError error, IBiometricInfo biometricInfo, Bundle extraInformation);
}
