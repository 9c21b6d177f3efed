package com.jalravik.mph_bio_sdk.android.sdk.utils.image;

/**
 * What an image is resized for, see {@link ImageUtils#resizeBitmap}.
 */
public enum UseCase {
    /**
     * Reordering these changes ordinal() and the order of values().
     */
    DOCUMENT,
    BIOMETRIC
}
