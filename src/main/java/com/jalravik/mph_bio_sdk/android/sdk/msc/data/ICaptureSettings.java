package com.jalravik.mph_bio_sdk.android.sdk.msc.data;

/**
 * Timeouts are in milliseconds as stated per setter.
 */
public interface ICaptureSettings extends CaptureLogSettings {

    /**
     * Get the current value of the captureTimeout setting.
     *
     * @return The current value of the captureTimeout setting.
     */
    long getCaptureTimeout();

    /**
     * <p>The maximum duration during which capture is authorized to run, in ms.</p>
     */
    void setCaptureTimeout(long timeout);

    /**
     * Get the current value of the camera setting.
     *
     * @return The current value of the camera setting.
     */
    Camera getCamera();

    /**
     * <p>Define which camera will be used via a {@link Camera} value.</p>
     */
    void setCamera(Camera camera);

    /**
     * Get the current value of the captureImageTimeout setting.
     *
     * @return The current value of the captureImageTimeout setting.
     */
    long getCaptureImageTimeout();

    /**
     * <p>Specifies the maximum time in ms during which an image is authorized to be posted to UI interface.</p>
     *
     * @param timeout Maximum duration to post an image to UI interface, in ms.
     */
    void setCaptureImageTimeout(long timeout);

    /**
     * Get the current value of the overlay setting.
     *
     * @return The current value of the overlay setting.
     */
    Overlay getOverlay();

    /**
     * <p>Overlay activation.</p>
     * @param overlay One of the possible enable overlay values
     */
    void setOverlay(Overlay overlay);

    /**
     * Get the current value of the torch setting.
     *
     * @return The current value of the torch setting.
     */
    Torch getTorch();

    /**
     * Set the "torch" feature (also called "blitz" or "flash").
     *
     * @param torch One of the possible enable torch values
     */
    void setTorch(Torch torch);
}
