/*
 * Extends the base capture lifecycle with setters for result, tracking, CR2D and feedback
 * listeners, and with a getter for the options the handler was built with.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureCR2DListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureFeedbackListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureResultListener;
import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureTrackingListener;

public interface IBioCaptureHandler extends ICaptureHandler {
    void setBioCaptureResultListener(BioCaptureResultListener bioCaptureResultListener);
    void setBioTrackingListener(BioCaptureTrackingListener bioCaptureTrackingListener);
    void setBioCaptureCR2DListener(BioCaptureCR2DListener bioCaptureCR2DListener);
    void setBioCaptureFeedbackListener(BioCaptureFeedbackListener bioCaptureFeedbackListener);
    ICaptureOptions getCaptureOptions();
}
