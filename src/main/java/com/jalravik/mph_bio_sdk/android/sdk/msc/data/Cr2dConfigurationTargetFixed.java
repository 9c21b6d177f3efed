package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

/**
 * TARGET_FIXED mode; the coordinates are stored unchecked and pathCount stays 0.
 */
public class Cr2dConfigurationTargetFixed extends Cr2dConfiguration {

    /**
     * <p>Use MSC_FACE_CR2D_MODE_TARGET_FIXED mode, define a fixed position for the target</p>
     *
     * @param targetFixedNormalizedX Normalized horizontal position of the target.
     * @param targetFixedNormalizedY Normalized vertical position of the target.
     */
    public Cr2dConfigurationTargetFixed(int targetFixedNormalizedX,
                                        int targetFixedNormalizedY) {
        super(Cr2dMode.MSC_FACE_CR2D_MODE_TARGET_FIXED, targetFixedNormalizedX,
                targetFixedNormalizedY);
    }
}
