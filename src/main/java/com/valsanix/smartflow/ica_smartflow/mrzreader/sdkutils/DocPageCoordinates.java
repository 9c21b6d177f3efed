/*
 * Document-page variant of the rectangle overlay; it adds no behaviour and hands every constructor
 * argument unchanged to DrawCoordinates, whose onDraw does all drawing.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader.sdkutils;

import android.content.Context;
import android.util.AttributeSet;

public class DocPageCoordinates extends DrawCoordinates {

    public DocPageCoordinates(Context context) {
        super(context);
    }

    public DocPageCoordinates(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DocPageCoordinates(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
