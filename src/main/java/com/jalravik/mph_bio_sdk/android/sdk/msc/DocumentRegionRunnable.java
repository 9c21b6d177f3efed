/*
 * Each run draws one region. It reads the camera's tracking view fields, locks the surface canvas,
 * clears it and strokes a closed four-sided outline. The view's paint is created on the first draw
 * and reused by later runs.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.jalravik.mph_bio_sdk.android.sdk.msc.document.data.results.MorphoDocumentRegion;
import com.jalravik.mph_bio_sdk.android.sdk.msc.ui.MPHCamera;
import com.jalravik.mph_bio_sdk.android.sdk.msc.ui.MPHDocumentTrackingView;

/**
 * Draws the outline of a tracked document on the camera's tracking surface, scaled from the
 * frame to the view size and mirrored for a front camera.
 */
public class DocumentRegionRunnable implements Runnable {
    private final MPHCamera mphCamera;
    private final MorphoDocumentRegion region;
    private final int viewWidth;
    private final int viewHeight;
    private final boolean onTop;

    public DocumentRegionRunnable(MPHCamera mphCamera, MorphoDocumentRegion region, int viewWidth, int viewHeight, boolean onTop) {
        this.mphCamera = mphCamera;
        this.region = region;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.onTop = onTop;
    }

    @Override
    public void run() {
        MPHDocumentTrackingView view = mphCamera.documentTracking;
        // Nothing is drawn until the surface exists, and the holder is locked only after these
        // checks pass.
        if (view == null || !view.surfaceReady || view.holder == null) {
            return;
        }
        Rect frame = region.getPreviewRect();
        // A zero or negative frame size would break the scale factors below, so such a region is
        // skipped.
        if (frame.width() <= 0 || frame.height() <= 0) {
            return;
        }
        Canvas canvas = view.holder.lockCanvas();
        // lockCanvas returns null when the surface is not available, so there is nothing to
        // unlock.
        if (canvas == null) {
            return;
        }
        try {
            // Clearing to transparent erases the previous outline, so only the latest region
            // shows.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // x and y are scaled separately, so aspect ratio is not kept. For example, a 1280-wide
            // frame on a 640-wide view gives sx 0.5, so a corner at x 400 lands at 200.
            float sx = (float) viewWidth / frame.width();
            float sy = (float) viewHeight / frame.height();
            // corners: 1 top left, 2 top right, 3 bottom left, 4 bottom right
            PointF[] corners = {region.getPoint1(), region.getPoint2(), region.getPoint4(), region.getPoint3()};
            Path path = new Path();
            for (int i = 0; i < corners.length; i++) {
                float x = corners[i].x * sx;
                float y = corners[i].y * sy;
                if (onTop) {
                    // Mirrors horizontally: with viewWidth 640, x 200 becomes 440.
                    x = viewWidth - x;
                }
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // Closing joins the last corner back to the first to finish the fourth side.
            path.close();
            if (view.paint == null) {
                view.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                view.paint.setColor(Color.GREEN);
                view.paint.setStyle(Paint.Style.STROKE);
                view.paint.setStrokeWidth(4f);
            }
            canvas.drawPath(path, view.paint);
        } finally {
            // Unlocking in finally posts the canvas even if drawing throws, so the surface is not
            // left locked.
            view.holder.unlockCanvasAndPost(canvas);
        }
    }
}
