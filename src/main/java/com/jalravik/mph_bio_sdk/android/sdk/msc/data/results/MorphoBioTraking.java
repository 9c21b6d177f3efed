/*
 * Holds one tracking result. The parent receives the biometric location and modality, while this
 * class keeps the detected region and the preview frame size as Android Rects.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data.results;

import android.graphics.Rect;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.DefaultBiometricInfo;

/**
 * Class containing detailed bio traking information {@link DefaultBiometricInfo}
 * <p>
 */

public class MorphoBioTraking extends DefaultBiometricInfo {

    private Rect rect;

    private Rect previewRect;

    public MorphoBioTraking(BiometricLocation location, BiometricModality modality, int left, int top, int width, int height, int previewWidth, int previewHeight) {

        super(location,modality);
        // Rect takes right and bottom edges, so they are computed from the size; for example, left
        // 10, top 20, width 100 and height 50 give Rect(10, 20, 110, 70).
        rect = new Rect(left, top, left + width, top + height);
        // The preview frame always starts at the origin, so its right and bottom edges equal the
        // preview width and height.
        previewRect = new Rect(0, 0, previewWidth, previewHeight);

    }

    public Rect getPreviewRect() {
        return previewRect;
    }

    public Rect getRect() {
        return rect;
    }

}
