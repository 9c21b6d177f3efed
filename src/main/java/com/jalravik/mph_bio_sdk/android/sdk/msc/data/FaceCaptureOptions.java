package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import com.jalravik.mph_bio_sdk.android.sdk.msc.IFaceCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d.OnIlluminationPreparedListener;

public class FaceCaptureOptions extends CaptureOptions implements IFaceCaptureOptions {

    /**
     * Marks that no seed was chosen; a caller passing -1 as a real seed cannot be told apart from
     * this.
     */
    public static final int SEED_UNSET = -1;

    /**
     * Default delay between two challenges.
     */
    private int challengeInterDelay = 1500;

    /**
     * CR2D challenge configuration.
     */
    private Cr2dConfiguration cr2dConfiguration;

    /**
     * Random seed.
     */
    private int seed = SEED_UNSET;

    /**
     * Definition of illumination status to be set to enabled.
     */
    private boolean illuminationEnabled = false;
    private OnIlluminationPreparedListener illuminationReadyToDisplayListener;

    /**
     * Set the biometric capture options for default use.
     */
    public FaceCaptureOptions() {
        super();
    }

    /**
     * Set the biometric capture options for default use.
     *
     * @param options The biometric capture default options.
     */
    public FaceCaptureOptions(IFaceCaptureOptions options) {
        super(options);
        this.challengeInterDelay = options.getChallengeInterDelay();
        this.cr2dConfiguration = options.getCr2dConfiguration();
        seed = options.getSeed();
        illuminationEnabled = options.isIlluminationEnabled();
        illuminationReadyToDisplayListener = options.getIlluminationReadyToDisplayListener();
    }

    /**
     * Set the biometric capture options for default use.
     *
     * @param options The biometric capture default options.
     */
    public FaceCaptureOptions(ICaptureOptions options) {
        super(options);
    }

    /**
     * <p>Stores an ICaptureOptions and CR2D capture options in FaceCaptureOptions instance.</p>
     * @param options captureOptions
     * @param cr2dConfiguration CR2D capture options.
     * @param seed Random seed.
     */
    public FaceCaptureOptions(ICaptureOptions options,
                              Cr2dConfiguration cr2dConfiguration, int seed) {
        super(options);
        this.cr2dConfiguration = cr2dConfiguration;
        this.seed = seed;
    }

    @Override
    public int getChallengeInterDelay() {
        return challengeInterDelay;
    }

    @Override
    public Cr2dConfiguration getCr2dConfiguration() {
        return cr2dConfiguration;
    }

    @Override
    public OnIlluminationPreparedListener getIlluminationReadyToDisplayListener() {
        return illuminationReadyToDisplayListener;
    }

    @Override
    public int getSeed() {
        return seed;
    }

    /**
     * Only clears the flag; the listener kept from a previous enable is still returned by the
     * getter.
     */
    @Override
    public void illuminationDisabled() {
        illuminationEnabled = false;
    }

    @Override
    public void illuminationEnabled(
            OnIlluminationPreparedListener onIlluminationPreparedListener) {
        this.illuminationReadyToDisplayListener = onIlluminationPreparedListener;
        illuminationEnabled = true;
    }

    @Override
    public boolean isIlluminationEnabled() {
        return illuminationEnabled;
    }

    @Override
    public void setChallengeInterDelay(int challengeInterDelay) {
        this.challengeInterDelay = challengeInterDelay;
    }

    @Override
    public void setCr2dConfiguration(Cr2dConfiguration cr2dConfiguration) {
        this.cr2dConfiguration = cr2dConfiguration;
    }

    @Override
    public void setSeed(int seed) {
        this.seed = seed;
    }


}
