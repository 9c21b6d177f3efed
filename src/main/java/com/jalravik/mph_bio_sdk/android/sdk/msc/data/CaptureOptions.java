/*
 * Adds a capture mode to the shared capture settings, defaulting to TRACK_FACE_LIVENESS_MEDIUM.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

public class CaptureOptions extends CaptureSettings implements ICaptureOptions
{
    private BioCaptureMode bioCaptureMode;

    public CaptureOptions()
    {
        super();

        this.bioCaptureMode = BioCaptureMode.TRACK_FACE_LIVENESS_MEDIUM;
    }

    /*package*/ CaptureOptions(ICaptureOptions options)
    {
        // Copies all twelve settings through the parent copy constructor, then the mode, so the
        // new object is independent of later setter calls on the source.
        super(options);

        this.bioCaptureMode = options.getBioCaptureMode();
    }

    @Override
    public BioCaptureMode getBioCaptureMode()
    {
        return bioCaptureMode;
    }

    @Override
    public void setBioCaptureMode(BioCaptureMode bioCaptureMode)
    {
        this.bioCaptureMode = bioCaptureMode;
    }
}
