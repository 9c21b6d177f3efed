/*
 * Extends the inherited capture settings with a capture mode that can be read and written.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

public interface ICaptureOptions extends ICaptureSettings {
    /**
     * Get the capture type.
     */
    BioCaptureMode getBioCaptureMode();

    void setBioCaptureMode(BioCaptureMode biocaptureMode);
}
