package com.jalravik.mph_bio_sdk.android.sdk.utils.image;

/**
 * Colour filters of {@link ImageUtils#colorFilter}.
 */
public enum ColorFilter {
    /**
     * Reordering these changes ordinal() and the order of values().
     */
    GRAY_SCALE,
    SEPIA,
    BINARY,
    INVERT,
    ALPHA_BLUE,
    ALPHA_PINK
}
