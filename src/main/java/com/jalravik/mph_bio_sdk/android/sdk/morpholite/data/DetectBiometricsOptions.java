/*
 * Detection options: a biometric location and modality from DefaultBiometricInfo, plus a
 * template-compression flag that is off by default.
 */
package com.jalravik.mph_bio_sdk.android.sdk.morpholite.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricLocation;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.BiometricModality;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.DefaultBiometricInfo;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DetectBiometricsOptions extends DefaultBiometricInfo implements IDetectBiometricOptions {

    // This field is protected, so subclasses can read or set it directly without the setter.
    protected boolean isTemplateCompressionEnable = false;

    // Leaves location and modality to DefaultBiometricInfo's no-arg constructor; compression stays
    // off.
    public DetectBiometricsOptions() {
    }

    public DetectBiometricsOptions(BiometricLocation location, BiometricModality modality) {
        super(location, modality);
    }

    @Override
    public boolean isTemplateCompressionEnabled() {
        return isTemplateCompressionEnable;
    }

    @Override
    public void setTemplateCompressionEnabled(boolean enable) {
        this.isTemplateCompressionEnable = enable;
    }
}
