/*
 * Extends the generic capture handler contract with a setter for the listener that receives
 * authentication outcomes.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import com.jalravik.mph_bio_sdk.android.sdk.msc.listeners.BioCaptureAuthenticationListener;

public interface IFingerCaptureHandler extends IBioCaptureHandler
{
    void setAuthenthicationListener(BioCaptureAuthenticationListener authenticationListener);
}
