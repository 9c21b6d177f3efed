package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

import com.jalravik.mph_bio_sdk.android.sdk.morpholite.data.IBiometricReference;
import com.jalravik.mph_bio_sdk.android.sdk.msc.IFingerCaptureOptions;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.liveness.Liveness;

/**
 * Finger capture options; both constructors force the torch on after the base fields are set.
 */
public class FingerCaptureOptions extends CaptureOptions implements IFingerCaptureOptions {

    private IBiometricReference biometricReference;

    /**
     * Level of Anti-Spoofing to perform.
     */
    private Liveness liveness = Liveness.NONE;

    /**
     * Threshold applied to the match score.
     */
    private long threshold = 3500;

    /**
     * Set the biometric capture options for default use.
     */
    public FingerCaptureOptions() {
        super();
        keepTorchOn();
    }

    /**
     * Set the biometric capture options for default use.
     *
     * @param options The biometric capture default options.
     */
    public FingerCaptureOptions(ICaptureOptions options) {
        // Copies reference, liveness and threshold only from finger options.
        super(options);
        if (options instanceof IFingerCaptureOptions) {
            IFingerCaptureOptions fingerOptions = (IFingerCaptureOptions) options;
            this.biometricReference = fingerOptions.getBiometricReference();
            this.liveness = fingerOptions.getLiveness();
            this.threshold = fingerOptions.getThreshold();
        }
        // Runs after the copy, so a torch value from the source options is always overridden with
        // ON.
        keepTorchOn();
    }

    /**
     * Turns the torch on by default for finger captures.
     */
    private void keepTorchOn(){
        setTorch(Torch.ON);
    }

    @Override
    public IBiometricReference getBiometricReference() {
        return biometricReference;
    }

    @Override
    public Liveness getLiveness() {
        return liveness;
    }

    @Override
    public long getThreshold() {
        return threshold;
    }

    @Override
    public void setBiometricReference(IBiometricReference biometricReference) {
        this.biometricReference = biometricReference;
    }

    @Override
    public void setLiveness(Liveness liveness) {
        this.liveness = liveness;
    }

    @Override
    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }

}
