package com.jalravik.mph_bio_sdk.android.sdk.msc.listeners;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.results.IAuthenticationResult;

/**
 * Receives the result of an authentication made during a capture.
 */
public interface BioCaptureAuthenticationListener {
    /**
     * The result arrives through its interface type only, IAuthenticationResult.
     */
    void onAuthenticationResult(IAuthenticationResult authenticationResult);
}
