/*
 * Each run builds a new ARGB_8888 bitmap from the pixel array and locks the preview surface. It
 * paints the surface black and draws the bitmap centred with its aspect ratio kept.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.jalravik.mph_bio_sdk.android.sdk.msc.ui.MPHCamera;
import com.jalravik.mph_bio_sdk.android.sdk.msc.ui.MPHPreviewImageView;

/**
 * Draws one preview frame (ARGB pixels) on the camera's preview surface, scaled to fit and
 * mirrored for a front camera.
 */
public class PreviewFrameRunnable implements Runnable {
    private final MPHCamera mphCamera;
    private final int[] argb;
    private final int width;
    private final int height;
    private final boolean onTop;

    public PreviewFrameRunnable(MPHCamera mphCamera, int[] argb, int width, int height, boolean onTop) {
        this.mphCamera = mphCamera;
        this.argb = argb;
        this.width = width;
        this.height = height;
        this.onTop = onTop;
    }

    @Override
    public void run() {
        MPHPreviewImageView view = mphCamera.previewImage;
        // Missing surface, missing pixels or a non-positive size skip the frame before any bitmap
        // is built.
        if (view == null || !view.surfaceReady || view.holder == null || argb == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = view.holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // A single scale keeps the aspect ratio. For example, 640x480 on a 1080x1920 canvas
            // scales by min(1.6875, 4) = 1.6875, giving 1080x810 drawn at vertical offset
            // (1920-810)/2 = 555.
            float scale = Math.min((float) canvas.getWidth() / width, (float) canvas.getHeight() / height);
            Matrix matrix = new Matrix();
            // A negative x scale mirrors the image, which then spans -width*scale to 0. The
            // translation adds width*scale instead of subtracting it to move the image back to the
            // centred position.
            matrix.postScale(onTop ? -scale : scale, scale);
            matrix.postTranslate((canvas.getWidth() + (onTop ? width * scale : -width * scale)) / 2f,
                    (canvas.getHeight() - height * scale) / 2f);
            // Opaque black fills the bars left where the scaled image does not cover the canvas.
            canvas.drawColor(0xFF000000);
            canvas.drawBitmap(bitmap, matrix, null);
        } finally {
            // Unlocking in finally posts the canvas even if drawing throws.
            view.holder.unlockCanvasAndPost(canvas);
        }
    }
}
