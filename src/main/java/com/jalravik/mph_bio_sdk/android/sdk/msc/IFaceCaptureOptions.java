/*
 * Face capture options: a Cr2dConfiguration, illumination switched on with a readiness listener or
 * switched off, a challenge inter-delay, and a seed. Each value has a getter and a setter.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Cr2dConfiguration;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.ICaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d.OnIlluminationPreparedListener;

public interface IFaceCaptureOptions extends ICaptureOptions {
    Cr2dConfiguration getCr2dConfiguration();
    void setCr2dConfiguration(Cr2dConfiguration cr2dConfiguration);
    boolean isIlluminationEnabled();
    /**
     * Enabling takes the listener that getIlluminationReadyToDisplayListener later returns.
     * isIlluminationEnabled reports the current state.
     */
    void illuminationEnabled(OnIlluminationPreparedListener onIlluminationPreparedListener);
    void illuminationDisabled();
    OnIlluminationPreparedListener getIlluminationReadyToDisplayListener();
    int getChallengeInterDelay();
    void setChallengeInterDelay(int challengeInterDelay);
    int getSeed();
    void setSeed(int randomSupplied);
}
