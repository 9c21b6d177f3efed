/*
 * Immutable rectangle given by its top-left corner (x, y) and its size. It is Serializable and
 * holds only ints, so it can be put into an Intent or a Bundle. The constructor does no range
 * checks.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.document.data;

import java.io.Serializable;

/**
 * The area of the preview where the camera focuses, in pixels.
 */
public class CameraFocusArea implements Serializable {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public CameraFocusArea(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
