/*
 * Face capture handler contract: face metadata listeners that can be added and then removed all at
 * once, read-only liveness delay and attempt counters, and starting the illumination colour
 * display on a given Window.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import android.view.Window;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d.error.IlluminationNotReadyException;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureFaceMetadataListener;

public interface IFaceCaptureHandler extends IBioCaptureHandler {

    void addBioCaptureFaceMetadataListener(BioCaptureFaceMetadataListener bioCaptureFaceMetadataListener);

    void removeBioCaptureFaceMetadataListeners();

    int getLivenessDelayCounter();

    int getTotalNumberOfCapturesBeforeDelay();

    int getLivenessCaptureAttempts();

    /**
     * May throw IlluminationNotReadyException, which is declared as checked, so callers must
     * handle the case where the display cannot start.
     */
    void startIlluminationColorDisplay(Window window) throws IlluminationNotReadyException;
}
