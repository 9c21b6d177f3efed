package com.jalravik.mph_bio_sdk.android.sdk.utils.image;

/**
 * Document sizes (and selfie) of {@link ImageUtils#resizeBitmap}.
 */
public enum DocumentType {
    /**
     * Reordering these changes ordinal() and the order of values().
     */
    ID1,
    ID2,
    ID3,
    SELFIE
}
