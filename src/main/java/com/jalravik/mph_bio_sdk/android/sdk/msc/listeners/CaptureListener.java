package com.jalravik.mph_bio_sdk.android.sdk.msc.listeners;

/**
 * Told when a capture has finished.
 */
public interface CaptureListener {
    /**
     * Takes no arguments, so it says only that a capture ended, not how.
     */
    void onCaptureFinish();
}
