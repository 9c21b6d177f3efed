/*
 * Adds to the common template contract a template format and a single iris quality, each with a
 * getter and a setter.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.iris;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;

public interface IMorphoIrisTemplate extends IMorphoTemplate {

    MorphoIrisTemplateFormat getFormat();

    Quality getIrisQuality();

    void setIrisQuality(Quality quality);

    void setFormat(MorphoIrisTemplateFormat templateFormat);
}
