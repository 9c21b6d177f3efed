package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

/**
 * RANDOM mode through the single-argument base constructor, so pathCount is 0 rather than the 1
 * set by the no-argument base constructor.
 */
public class Cr2dConfigurationRandom extends Cr2dConfiguration {

    /**
     * <p>Use the RANDOM mode (no specific value is provided).</p>
     * <p>When using this mode, it is possible to change the Random Seed through the
     * {@link com.jalravik.mph_bio_sdk.android.sdk.msc.IFaceCaptureOptions#setSeed(int)} method</p>
     */
    public Cr2dConfigurationRandom() {
        super(Cr2dMode.MSC_FACE_CR2D_MODE_RANDOM);
    }
}
