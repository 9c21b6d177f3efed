package com.jalravik.mph_bio_sdk.android.sdk.morpholite;

import com.jalravik.mph_bio_sdk.android.sdk.common.LogSettings;
import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger.MorphoFingerTemplateFormat;

/**
 * Matcher settings that add the generated fingerprint template format to the logging settings.
 */
public interface IBioMatcherSettings extends LogSettings {

    /**
     * Gets the fingerprint template format to generate.
     *
     * @return the fingerprint template format to generate.
     */
    MorphoFingerTemplateFormat getFingerprintTemplate();

    /**
     * Set the fingerprint template format to generate.
     *
     * @param fingerTemplateFormat the fingerprint template format to generate.
     */
    void setFingerprintTemplate(MorphoFingerTemplateFormat fingerTemplateFormat);
}
