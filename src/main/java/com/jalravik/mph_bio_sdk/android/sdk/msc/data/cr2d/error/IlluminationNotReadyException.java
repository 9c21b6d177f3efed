package com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d.error;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.error.BioSDKException;

/**
 * <p>{@link BioSDKException} thrown when the illumination colors have not been yet set up.</p>
 */
public final class IlluminationNotReadyException extends BioSDKException {

    public IlluminationNotReadyException() {
        super("Illumination colors are not ready yet. Start illumination in onIlluminationPrepared method");
    }
}
