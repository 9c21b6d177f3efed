/*
 * Extends the common template with a list of eye positions and a face template format that starts
 * as MOC. Eye positions build up through addEyePosition, which skips any position already present.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.face;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.MorphoTemplate;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import java.util.ArrayList;
import java.util.List;

public class MorphoFaceTemplate extends MorphoTemplate implements IMorphoFaceTemplate {

    private ArrayList<IEyePosition> eyes = null;

    private MorphoFaceTemplateFormat faceFormat;

    public MorphoFaceTemplate(BiometricLocation biometricLocation, BiometricModality biometricModality, byte[] buffer) {
        super(biometricLocation, biometricModality, buffer);
        this.eyes = new ArrayList<IEyePosition>();
        this.faceFormat = MorphoFaceTemplateFormat.MOC;
    }

    public void addEyePosition(IEyePosition eye) {

        // The check uses the list's contains, so equality follows IEyePosition's equals, and
        // adding an equal position twice keeps one entry.
        if ( this.eyes.contains(eye) == false) {
            this.eyes.add(eye);
        }
    }

    public List<IEyePosition> getEyesPosition() {
        // Returns the internal list itself, so callers see later additions, and anything they add
        // through it bypasses the duplicate check in addEyePosition.
        return this.eyes;
    }

    public MorphoFaceTemplateFormat getFormat() {
        return faceFormat;
    }

    public void setFormat(MorphoFaceTemplateFormat faceFormat) {
        this.faceFormat = faceFormat;
    }

}
