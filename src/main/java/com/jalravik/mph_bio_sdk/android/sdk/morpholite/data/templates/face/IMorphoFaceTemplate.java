/*
 * Face template that adds a MorphoFaceTemplateFormat, read and written through a getter and setter
 * pair.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.face;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;

/**
 * A face template with its format.
 */
public interface IMorphoFaceTemplate extends IMorphoTemplate {
    MorphoFaceTemplateFormat getFormat();

    void setFormat(MorphoFaceTemplateFormat format);
}
