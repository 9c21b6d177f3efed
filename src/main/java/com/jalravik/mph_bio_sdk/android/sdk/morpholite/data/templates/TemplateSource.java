package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates;

/**
 * Where the image a template was extracted from comes from.
 */
public enum TemplateSource {
    CAMERA,
    ID_DOCUMENT,
    /**
     * UNKNOWN covers a source that is neither the camera nor an ID document.
     */
    UNKNOWN
}
