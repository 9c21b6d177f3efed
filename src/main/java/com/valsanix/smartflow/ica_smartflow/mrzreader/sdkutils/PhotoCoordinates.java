/*
 * Overlay view for the photo region that behaves exactly like DrawCoordinates: each constructor
 * passes its arguments straight up, and drawing is inherited from onDraw.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader.sdkutils;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoCoordinates extends DrawCoordinates {

    public PhotoCoordinates(Context context) {
        super(context);
    }

    public PhotoCoordinates(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoCoordinates(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
