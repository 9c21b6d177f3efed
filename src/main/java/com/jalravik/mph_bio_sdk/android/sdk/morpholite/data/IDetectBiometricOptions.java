package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.IBiometricInfo;

/**
 * Options of a template extraction: location, modality and template compression.
 */
public interface IDetectBiometricOptions extends IBiometricInfo {
    /**
     * Location and modality come from IBiometricInfo; compression is the only option declared
     * here.
     */
    boolean isTemplateCompressionEnabled();

    void setTemplateCompressionEnabled(boolean enable);
}
