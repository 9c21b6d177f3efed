/*
 * Finger template that adds a MorphoFingerTemplateFormat, read and written through a getter and
 * setter pair.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.IMorphoTemplate;

/**
 * A finger template with its format.
 */
public interface IMorphoFingerTemplate extends IMorphoTemplate {
    MorphoFingerTemplateFormat getFormat();

    void setFormat(MorphoFingerTemplateFormat format);
}
