package com.valsanix.smartflow.ica_smartflow.utils;

import android.graphics.Bitmap;

/**
 * Scales a bitmap into a target box.
 */
public class ScalingUtilities {

    /**
     * FIT keeps the whole source and its aspect ratio, so the result may be smaller than the box
     * in one direction.
     */
    public enum ScalingLogic {
        FIT
    }

    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        float srcAspect = (float) unscaledBitmap.getWidth() / (float) unscaledBitmap.getHeight();
        float dstAspect = (float) dstWidth / (float) dstHeight;
        int width = dstWidth;
        int height = dstHeight;
        // For example, 400x200 into 100x100: srcAspect 2 > 1, so height = 100 / 2 = 50 and the
        // result is 100x50.
        if (srcAspect > dstAspect) {
            // Kept at 1 or more, because Bitmap.createScaledBitmap throws for a zero size.
            height = Math.max(1, (int) (dstWidth / srcAspect));
        } else {
            width = Math.max(1, (int) (dstHeight * srcAspect));
        }
        return Bitmap.createScaledBitmap(unscaledBitmap, width, height, true);
    }
}
