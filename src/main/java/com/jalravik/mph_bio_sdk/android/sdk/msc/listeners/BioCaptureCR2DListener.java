/*
 * Three callbacks for the challenge: moves of the current point, changes to a target point, and
 * the total target count against those still to validate.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.listeners;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dCurrentPoint;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dTargetPoint;

/**
 * Receives the CR2D challenge updates.
 */
public interface BioCaptureCR2DListener {
    void onCurrentUpdated(Cr2dCurrentPoint currentPoint);

    void onTargetUpdated(Cr2dTargetPoint targetPoint);

    void onTargetsConditionUpdated(int targetCount, int targetStillToValidate);
}
