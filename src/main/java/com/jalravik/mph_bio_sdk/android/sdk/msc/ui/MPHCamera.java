/*
 * Layout that hosts two stacked surface views and keeps a static list of live instances so an
 * engine can look one up by facing. Construction reads the optional "camera" attribute, builds
 * both child surfaces and registers the layout; attaching registers again and detaching
 * unregisters. findCamera walks that list, hands the chosen view's Context to the engine and
 * returns the view.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import morpho.urt.msc.mscengine.MSCEngine;

import com.jalravik.mph_bio_sdk.android.sdk.msc.ui.CameraHandle;

public class MPHCamera
        extends RelativeLayout
{
    private static ArrayList<RelativeLayout> cameras;
    public MPHPreviewImageView previewImage = null;
    public MPHDocumentTrackingView documentTracking = null;
    private CameraHandle cameraHandle = null;
    /**
     * 0 means any facing, 1 front, 2 rear; an unrecognised attribute value keeps 0.
     */
    private int cameraFacing = 0;

    public MPHCamera(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initFromAttributes(attrs);
    }

    public MPHCamera(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initFromAttributes(attrs);
    }

    /**
     * Returns the first registered view whose facing equals the request or is 0; e.g. with a rear
     * view then an untagged view, a request for 1 skips the first and returns the second.
     */
    public static MPHCamera findCamera(MSCEngine engine, int facing)
    {
        for (int i = 0; i < cameras.size(); i++)
        {
            MPHCamera camera = (MPHCamera) cameras.get(i);
            if ((facing == camera.cameraFacing) || (camera.cameraFacing == 0))
            {
                engine.setContext(camera.getContext());

                return camera;
            }
        }
        throw new NoSuchElementException("There is no surface view for this camera");
    }

    private void initFromAttributes(AttributeSet attrs)
    {
        try
        {
            if (attrs != null)
            {
                String cameraAttr = attrs.getAttributeValue(null, "camera");
                if (cameraAttr == null)
                {
                    this.cameraFacing = 0;
                }
                else if (cameraAttr.compareToIgnoreCase("front") == 0)
                {
                    this.cameraFacing = 1;
                }
                else if (cameraAttr.compareToIgnoreCase("rear") == 0)
                {
                    this.cameraFacing = 2;
                }
            }
            this.previewImage = new MPHPreviewImageView(this, getContext());
            this.documentTracking = new MPHDocumentTrackingView(this, getContext());
            // Clears any children inflated from XML so only the preview and, drawn above it, the
            // tracking overlay remain.
            removeAllViews();
            addView(this.previewImage);
            addView(this.documentTracking);
            register();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Views attached again after a detach are registered again so findCamera can return them.
        super.onAttachedToWindow();
        register();
    }

    private void register()
    {
        // Created on first use; the contains check keeps a view listed once even though both
        // construction and attachment call this.
        if (cameras == null) {
            cameras = new ArrayList<>();
        }
        if (!cameras.contains(this)) {
            cameras.add(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if ((cameras != null) &&
                (cameras.contains(this))) {
            cameras.remove(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        // Both children are sized to the full measured size and centred (rule 13 is
        // CENTER_IN_PARENT); a zero size leaves their previous parameters.
        if ((w > 0) && (h > 0))
        {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(w, h);

            param.addRule(13);
            this.previewImage.setLayoutParams(param);
            this.documentTracking.setLayoutParams(param);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
