package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.templates.finger;

import android.graphics.RectF;

/**
 * The position of a finger in a capture.
 */
public interface IFingerPosition {
    /**
     * RectF holds float coordinates. This interface sets no unit or range for them.
     */
    RectF getPosition();

    void setPosition(RectF position);
}
