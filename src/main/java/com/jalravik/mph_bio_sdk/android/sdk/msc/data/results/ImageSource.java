package com.jalravik.mph_bio_sdk.android.sdk.msc.data.results;

/**
 * Where an image comes from.
 */
public enum ImageSource {
    CAMERA,
    ID_DOCUMENT,
    /**
     * UNKNOWN covers images whose origin is neither the camera nor an ID document.
     */
    UNKNOWN
}
