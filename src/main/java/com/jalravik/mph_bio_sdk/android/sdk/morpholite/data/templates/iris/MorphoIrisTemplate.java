/*
 * Implements the iris template contract by storing one format and one quality beside the inherited
 * buffer and identifiers. A new instance starts with quality GLOBAL and format UNKNOWN, which is
 * the only format constant declared.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.iris;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.MorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

public class MorphoIrisTemplate extends MorphoTemplate implements IMorphoIrisTemplate {


    /**
     * Holds a single Quality value, so setIrisQuality replaces the previous value rather than
     * adding to it.
     */
    private Quality quality;

    private MorphoIrisTemplateFormat templateFormat;

    public MorphoIrisTemplate(BiometricLocation biometricLocation, BiometricModality biometricModality, byte[] buffer) {
        super(biometricLocation, biometricModality, buffer);
        quality = Quality.GLOBAL;
        templateFormat = MorphoIrisTemplateFormat.UNKNOWN;
    }

    public MorphoIrisTemplateFormat getFormat() {
        return templateFormat;
    }

    public Quality getIrisQuality() {
        return quality;
    }

    public void setFormat(MorphoIrisTemplateFormat templateFormat) {
        this.templateFormat = templateFormat;
    }

    public void setIrisQuality(Quality quality) {
        this.quality = quality;
    }

}
