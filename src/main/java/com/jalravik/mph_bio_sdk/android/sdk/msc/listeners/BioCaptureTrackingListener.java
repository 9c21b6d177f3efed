/*
 * Callback that receives a list of biometric tracking results in one call.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.listeners;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.results.MorphoBioTraking;

import java.util.List;

public abstract interface BioCaptureTrackingListener
{
    public abstract void onTracking(List<MorphoBioTraking> captureInfos);
}
