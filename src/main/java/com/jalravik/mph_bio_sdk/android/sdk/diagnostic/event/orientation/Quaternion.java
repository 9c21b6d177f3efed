/*
 * Mutable, Serializable float quaternion; the setters store values as given, with no
 * normalization.
 */
package com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation;

import java.io.Serializable;

/**
 * An orientation as a quaternion (w, x, y, z).
 */
public class Quaternion implements Serializable {
    /**
     * w starts at 1 so a fresh instance is the identity rotation, not a zero quaternion.
     */
    private float w = 1f;
    private float x;
    private float y;
    private float z;

    public float getW() {
        return w;
    }

    public void setW(float w) {
        this.w = w;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }
}
