/*
 * Image view that resizes each bitmap to the screen width before showing it, keeping its aspect
 * ratio but capping the height at half the screen height. Measuring is left to the superclass
 * unchanged.
 */
package com.valsanix.smartflow.ica_smartflow.roboto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valsanix.smartflow.ica_smartflow.utils.ScalingUtilities;
import com.valsanix.smartflow.ica_smartflow.utils.ScreenDimensions;

public class AspectImageView extends AppCompatImageView
{
    Context context;
    public AspectImageView(Context context)
    {
        super(context);
        this.context = context;
    }
    public AspectImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
    public AspectImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }
    @Override
    protected  void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super .onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressLint("NewApi")
    public void setImageBitmap(Bitmap bitmap)
    {
        // A null bitmap returns early, so whatever image was shown before stays in place.
        if(bitmap==null)
        {
            return;
        }
        int scaledBitmapWidth = ScreenDimensions.getWidthOrHeight(context, true);
        // Multiplying before dividing keeps integer precision: on a 1080-wide screen a 2000×1500
        // bitmap gets height 1080×1500/2000 = 810.
        int scaledBitmapHeight = scaledBitmapWidth * (bitmap.getHeight()) / bitmap.getWidth();

        // On a 1920-high screen a 1000×2000 bitmap would need 2160, so the height is cut to 960
        // while the width stays 1080, changing the target ratio.
        if(scaledBitmapHeight > ScreenDimensions.getWidthOrHeight(context, false)/2 )
        {
            scaledBitmapHeight = ScreenDimensions.getWidthOrHeight(context, false)/2;
        }

        // The scaled copy, not the bitmap passed in, is what reaches the superclass.
        Bitmap scaledBit = ScalingUtilities.createScaledBitmap(bitmap, scaledBitmapWidth, scaledBitmapHeight, ScalingUtilities.ScalingLogic.FIT);

        super.setImageBitmap(scaledBit);
    }
}
