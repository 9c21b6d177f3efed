/*
 * Callback that gets each capture info update together with an Android Bundle holding its capture
 * context.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.listeners;

import android.os.Bundle;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BioCaptureInfo;

public abstract interface BioCaptureFeedbackListener
{
    public abstract void onCaptureInfo(BioCaptureInfo captureInfo, Bundle captureContext);
}
