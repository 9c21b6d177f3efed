/*
 * Transparent surface view stacked over the preview surface in the camera layout. Outside the
 * layout editor it registers itself for surface callbacks, which keep surfaceReady in step with
 * the surface's life: true after creation or a size change, false after destruction. Inside the
 * editor it draws only a black box with a centred camera icon.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MPHDocumentTrackingView
        extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String tag = MPHDocumentTrackingView.class.getSimpleName();
    public boolean surfaceReady = false;
    public SurfaceHolder holder = null;
    private final Lock lock = new ReentrantLock();
    private final View parentView;
    public Paint paint = null;

    /**
     * Constructors used by XML inflation pass no parent; all chains end in the four-argument
     * constructor.
     */
    public MPHDocumentTrackingView(Context context, AttributeSet attrs)
    {
        this(null, context, attrs);
    }

    public MPHDocumentTrackingView(Context context, AttributeSet attrs, int defStyle)
    {
        this(null, context, attrs, defStyle);
    }

    public MPHDocumentTrackingView(View parent, Context context)
    {
        this(parent, context, null);
    }

    private MPHDocumentTrackingView(View parent, Context context, AttributeSet attrs)
    {
        this(parent, context, attrs, 0);
    }

    private MPHDocumentTrackingView(View parent, Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.parentView = parent;
        // In the layout editor no callback is registered, so surfaceReady stays false.
        if (!isInEditMode())
        {
            setVisibility(0);
            if (!isInEditMode())
            {
                this.holder = getHolder();
                this.holder.addCallback(this);
                // Puts this surface above the window and the preview's surface; format -3 is
                // PixelFormat.TRANSLUCENT, so undrawn pixels let the preview show through.
                setZOrderOnTop(true);
                this.holder.setFormat(-3);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Placeholder drawn only in the layout editor
        if (isInEditMode())
        {
            if (this.paint == null)
            {
                this.paint = new Paint(2);
                this.paint.setColor(Color.BLACK);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setStrokeWidth(1.0F);
            }
            int height = getHeight();
            int width = getWidth();

            float ratio = (float) width / height;

            // Because ratio is width divided by height, imageWidth comes back to width; e.g.
            // 400x300 gives ratio 1.333 and imageWidth 400, so scale is 1 and left is 0 in either
            // branch.
            float imageWidth = ratio * height;
            float scale;
            float left;
            if (imageWidth > width)
            {
                scale = width * 1.0F / width * 1.0F;
                left = 0.0F;
            }
            else
            {
                scale = height * 1.0F / height * 1.0F;
                left = (width - imageWidth) / 2.0F / scale;
            }
            canvas.scale(scale, scale);
            canvas.translate(left, 0.0F);

            System.gc();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_camera);
            // Centres the icon: a 48-pixel icon in a 400x300 view is drawn at (176, 126).
            float bitmapX = (width - bitmap.getWidth()) * 0.5F;
            float bitmapY = (height - bitmap.getHeight()) * 0.5F;

            Rect rect = new Rect(0, 0, width, height);
            canvas.drawRect(rect, this.paint);
            canvas.drawBitmap(bitmap, bitmapX, bitmapY, this.paint);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // getSize strips the two mode bits, leaving ordinary pixel sizes unchanged; the surface is
        // then resized to them and centred in its parent.
        int w = View.MeasureSpec.getSize(width);
        int h = View.MeasureSpec.getSize(height);
        if ((w > 0) && (h > 0))
        {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);

            param.addRule(13);
            setLayoutParams(param);
        }
        this.surfaceReady = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        this.surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        this.surfaceReady = false;
    }
}
