package com.jalravik.mph_bio_sdk.android.sdk.utils.image;

/**
 * Flip directions of {@link ImageUtils#doFlip}.
 */
public enum FlipMode {
    /**
     * Reordering these changes ordinal() and the order of values().
     */
    VERTICAL,
    HORIZONTAL,
    BOTH
}
