/*
 * Surface view placed under the tracking overlay inside the camera layout. Outside the layout
 * editor it makes itself visible and listens to its own holder, whose callbacks keep surfaceReady
 * true from creation or resize until destruction. Unlike the overlay it keeps the default z-order
 * and pixel format, so it stays behind that sibling. In the editor it paints a placeholder
 * instead.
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

public class MPHPreviewImageView extends SurfaceView implements SurfaceHolder.Callback
{
    public boolean surfaceReady = false;
    public SurfaceHolder holder = null;
    private final Lock lock = new ReentrantLock();
    private final View parentView;
    public Paint paint = null;

    /**
     * The attribute-only constructors leave parentView null; the camera layout passes itself
     * through the two-argument one.
     */
    public MPHPreviewImageView(Context context, AttributeSet attrs)
    {
        this(null, context, attrs);
    }

    public MPHPreviewImageView(Context context, AttributeSet attrs, int defStyle)
    {
        this(null, context, attrs, defStyle);
    }

    public MPHPreviewImageView(View parent, Context context)
    {
        this(parent, context, null);
    }

    private MPHPreviewImageView(View parent, Context context, AttributeSet attrs)
    {
        this(parent, context, attrs, 0);
    }

    private MPHPreviewImageView(View parent, Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.parentView = parent;
        // Skipped in the layout editor, where no callback is added and surfaceReady stays false.
        if (!isInEditMode())
        {
            setVisibility(VISIBLE);
            if (!isInEditMode())
            {
                this.holder = getHolder();
                this.holder.addCallback(this);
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
                // Created on the first editor draw and reused; flag 2 is Paint.FILTER_BITMAP_FLAG.
                this.paint = new Paint(2);
                this.paint.setColor(Color.BLACK);
                this.paint.setStyle(Paint.Style.FILL);
                this.paint.setStrokeWidth(1.0F);
            }
            int height = getHeight();
            int width = getWidth();

            float ratio = (float) width / height;

            // imageWidth equals width up to float rounding, so both branches give scale 1 and left
            // 0: at 720x1280, ratio 0.5625 gives imageWidth 720.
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
            // Offsets that centre the icon; a view smaller than the icon gives negative offsets
            // and clips it.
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
        // MeasureSpec.getSize keeps only the low size bits, so normal pixel counts pass through; a
        // non-zero size then replaces the layout parameters with a centred box of that size.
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
