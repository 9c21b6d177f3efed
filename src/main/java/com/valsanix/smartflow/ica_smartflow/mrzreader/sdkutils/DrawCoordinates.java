/*
 * Custom view that outlines one rectangle over a camera preview. The rectangle's position and size
 * are held in preview coordinates, and onDraw scales each axis separately into the view's
 * coordinates before stroking the outline.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader.sdkutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawCoordinates extends View {

    private double previewWidth;
    private double previewHeight;
    private int rect_color;
    private float pos_x;
    private float pos_y;
    private float rect_w;
    private float rect_h;
    private boolean drawRect;
    private double morphoSurfaceViewWidth = 0;
    private double morphoSurfaceViewHeight = 0;

    /**
     * One Paint is reused for every draw, so color, style and stroke width are set again on each
     * onDraw call.
     */
    Paint paint = new Paint();

    public DrawCoordinates(Context context) {
        super(context);
    }

    public DrawCoordinates(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawCoordinates(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // While drawRect is false nothing is drawn and the view stays transparent.
        if (drawRect) {
            paint.setColor(rect_color);
            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeWidth(4);
            // Each axis has its own factor, so the aspect ratio can change: a 640-wide surface
            // over a 1280-wide preview gives 0.5, mapping pos_x 100 to 50.
            final double previewZoomx= morphoSurfaceViewWidth/previewWidth;
            final double previewZoomy= morphoSurfaceViewHeight/previewHeight;
            final int  miniX= (int) (pos_x* previewZoomx);
            final int  miniY= (int) (pos_y* previewZoomy);
            // Right and bottom edges are scaled from position plus size, and the int casts
            // truncate toward zero.
            final int  maxX= (int) ((pos_x+rect_w)* previewZoomx);
            final int  maxY= (int) ((pos_y+rect_h)* previewZoomy);
            canvas.drawRect(miniX, miniY, maxX, maxY, paint);
        }
    }

}
