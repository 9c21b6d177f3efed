/*
 * Extends the common template with a finger position and a finger template format. New instances
 * start with a fresh FingerPosition and the PKLITE format, and the setters can replace either one.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.MorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger.FingerPosition;

public class MorphoFingerTemplate extends MorphoTemplate implements IMorphoFingerTemplate {

    private IFingerPosition fingerPosition = null;

    private MorphoFingerTemplateFormat fingerTemplateFormat;

    public MorphoFingerTemplate(BiometricLocation biometricLocation, BiometricModality biometricModality, byte[] buffer) {
        super(biometricLocation, biometricModality, buffer);
        // Ensures getFingerPosition returns an object from the start. It can only return null
        // after setFingerPosition has been called with null.
        fingerPosition = new FingerPosition();
        fingerTemplateFormat = MorphoFingerTemplateFormat.PKLITE;
    }

    public IFingerPosition getFingerPosition() {
        return fingerPosition;
    }

    public MorphoFingerTemplateFormat getFormat() {
        return fingerTemplateFormat;
    }

    public void setFingerPosition(IFingerPosition fingerPosition) {
        // Replaces the whole position object without any null check, so a caller holding the old
        // object no longer affects this template.
        this.fingerPosition = fingerPosition;
    }

    public void setFormat(MorphoFingerTemplateFormat fingerTemplateFormat) {
        this.fingerTemplateFormat = fingerTemplateFormat;
    }
}
