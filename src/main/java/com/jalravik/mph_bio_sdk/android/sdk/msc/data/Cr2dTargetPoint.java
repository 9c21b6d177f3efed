/*
 * Adds a radius, an id and a current-target flag to the base point. All fields are final, so a
 * changed target can only be described by a new instance.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

/**
 * A target of the CR2D challenge.
 */
public class Cr2dTargetPoint extends Cr2dPoint {
    private final int radius;
    private final int id;
    private final boolean current;

    public Cr2dTargetPoint(int x, int y, int radius, boolean display, int id, boolean isCurrent) {
        super(x, y, display);
        this.radius = radius;
        this.id = id;
        this.current = isCurrent;
    }

    public int getRadius() {
        return radius;
    }

    public int getId() {
        return id;
    }

    public boolean isCurrent() {
        return current;
    }
}
