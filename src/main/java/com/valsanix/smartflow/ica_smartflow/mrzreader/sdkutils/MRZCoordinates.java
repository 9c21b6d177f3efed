/*
 * Overlay view for the MRZ region; every constructor forwards to DrawCoordinates unchanged, so
 * scaling and stroke drawing come entirely from its onDraw.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader.sdkutils;

import android.content.Context;
import android.util.AttributeSet;

public class MRZCoordinates extends DrawCoordinates {

    public MRZCoordinates(Context context) {
        super(context);
    }

    public MRZCoordinates(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MRZCoordinates(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
