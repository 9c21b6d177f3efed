package com.jalravik.mph_bio_sdk.android.sdk.utils.image;

/**
 * Convolution kernels of {@link ImageUtils#convolve}.
 */
public enum Convolve {
    /**
     * Reordering these changes ordinal() and the order of values().
     */
    BLUR,
    SHARPEN,
    EDGE_DETECTION,
    FUZZY_GLASS
}
