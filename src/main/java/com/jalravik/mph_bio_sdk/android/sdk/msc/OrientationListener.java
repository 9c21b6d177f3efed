package com.jalravik.mph_bio_sdk.android.sdk.msc;

/**
 * Told when the device orientation has changed.
 */
public interface OrientationListener {
    /**
     * Carries no value; the new orientation has to be read back from the provider.
     */
    void onOrientationChanged();
}
