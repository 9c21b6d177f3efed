/*
 * Describes a captured image that can be serialized: its raw pixel buffer, width, height, stride,
 * color space and resolution. It also carries a quality score and source that can be changed, and
 * offers a JPEG export that may throw.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data.results;

import com.jalravik.rt.MorphoLite.Image;

import java.io.Serializable;

import morpho.rt.ColorSpace;

public interface IImage extends Serializable {

    byte[] getBuffer();

    ColorSpace getColorSpace();

    long getHeight();

    Image getImage();

    int getImageQuality();

    byte[] getJPEGImage() throws Exception;

    String getLabel();

    float getResolution();

    ImageSource getSource();

    int getStride();

    long getWidth();

    void setImageQuality(int imageQuality);

    void setSource(ImageSource source);


}
