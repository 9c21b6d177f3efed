package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

/**
 * State of a capture handler.
 */
public enum CaptureHandlerStatus {
    /**
     * Ordinals follow declaration order, so reordering these changes ordinal() and compareTo
     * results.
     */
    STOP,
    PREVIEW,
    CAPTURE
}
