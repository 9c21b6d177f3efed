package com.jalravik.mph_bio_sdk.android.sdk.msc;

import com.jalravik.mph_bio_sdk.android.sdk.diagnostic.event.orientation.Quaternion;

/**
 * Keeps the last device orientation as a quaternion and tells its listener of every change.
 */
public abstract class OrientationProvider {
    /**
     * Starts at the identity rotation (w = 1) until the first update, and doubles as the lock that
     * keeps all four components consistent.
     */
    private final float[] quaternion = new float[]{1f, 0f, 0f, 0f};
    private OrientationListener orientationListener;

    public void setOrientationListener(OrientationListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    /** Copies the last orientation into the given value. */
    public void fillOrientation(Quaternion orientation) {
        synchronized (quaternion) {
            orientation.setW(quaternion[0]);
            orientation.setX(quaternion[1]);
            orientation.setY(quaternion[2]);
            orientation.setZ(quaternion[3]);
        }
    }

    /** Stores a new orientation (w, x, y, z) and tells the listener. */
    protected void updateOrientation(float w, float x, float y, float z) {
        synchronized (quaternion) {
            quaternion[0] = w;
            quaternion[1] = x;
            quaternion[2] = y;
            quaternion[3] = z;
        }
        // The listener is called outside the lock and on the updating thread, so it can call
        // fillOrientation without waiting on this update.
        if (orientationListener != null) {
            orientationListener.onOrientationChanged();
        }
    }

    public abstract void start();

    public abstract void stop();
}
