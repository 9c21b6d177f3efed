package com.valsanix.smartflow.ica_smartflow.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class ScreenDimensions {

    /**
     * @param width true for the screen width, false for its height
     */
    public static int getWidthOrHeight(Context context, boolean width) {
        // These metrics follow the current configuration, so width and height swap when the device
        // rotates.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return width ? displayMetrics.widthPixels : displayMetrics.heightPixels;
    }
}
