package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

/**
 * The current point of the CR2D challenge.
 */
public class Cr2dCurrentPoint extends Cr2dPoint {
    /**
     * The type alone makes Cr2dUpdateRunnable call onCurrentUpdated rather than onTargetUpdated.
     */
    public Cr2dCurrentPoint(int x, int y, boolean display) {
        super(x, y, display);
    }
}
