/*
 * Holds the settings for a CR2D challenge: a mode plus either a path count or a fixed target
 * position, all normalized integers. Subclasses pick the mode through one of the constructors, and
 * nothing can change the values afterwards because the class has only getters. Any field a
 * constructor does not assign keeps Java's default of 0.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

public abstract class Cr2dConfiguration {

    private Cr2dMode mode;
    private int pathCount;
    private int targetFixedNormalizedX;
    private int targetFixedNormalizedY;

    public Cr2dConfiguration() {
        this.mode = Cr2dMode.MSC_FACE_CR2D_MODE_RANDOM;
        this.pathCount = 1;
    }

    /**
     * Unlike the no-argument constructor, this one leaves pathCount at 0 rather than 1, and both
     * target coordinates at 0.
     */
    public Cr2dConfiguration(Cr2dMode mode) {
        this.mode = mode;
    }

    public Cr2dConfiguration(Cr2dMode mode, int pathCount) {
        this.mode = mode;
        this.pathCount = pathCount;
    }

    /**
     * pathCount stays 0 here, so getPathCount returns 0 for this form.
     */
    public Cr2dConfiguration(Cr2dMode mode, int targetFixedNormalizedX, int targetFixedNormalizedY) {
        this.mode = mode;
        this.targetFixedNormalizedX = targetFixedNormalizedX;
        this.targetFixedNormalizedY = targetFixedNormalizedY;
    }

    public Cr2dConfiguration(Cr2dMode mode, int pathCount, int targetFixedNormalizedX, int targetFixedNormalizedY) {
        this.mode = mode;
        this.pathCount = pathCount;
        this.targetFixedNormalizedX = targetFixedNormalizedX;
        this.targetFixedNormalizedY = targetFixedNormalizedY;
    }

    public Cr2dMode getMode() {
        return this.mode;
    }

    public int getPathCount() {
        return this.pathCount;
    }

    public int getTargetFixedNormalizedX() {
        return this.targetFixedNormalizedX;
    }

    public int getTargetFixedNormalizedY() {
        return this.targetFixedNormalizedY;
    }
}
