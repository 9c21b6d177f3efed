package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

/**
 * PATH mode with a caller-chosen path count; the target coordinates stay 0.
 */
public class Cr2dConfigurationPath extends Cr2dConfiguration {

    /**
     * <p>Use the PATH mode to set the number of path.</p>
     * @param pathCount The amount of path to get.
     */
    public Cr2dConfigurationPath(int pathCount) {
        // The count is stored as given; zero or negative values are not rejected here.
        super(Cr2dMode.MSC_FACE_CR2D_MODE_PATH, pathCount);
    }
}
