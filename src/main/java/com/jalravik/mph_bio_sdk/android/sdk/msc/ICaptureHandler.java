/*
 * Defines the lifecycle every capture handler offers: status, preview, capture, forced capture,
 * torch, overlay, camera switching, a partial video dump, and teardown. Each action may throw
 * IllegalStateException or MSCException.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc;

import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Camera;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.CaptureHandlerStatus;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Overlay;
import com.jalravik.mph_bio_sdk.android.sdk.msc.data.Torch;
import com.jalravik.mph_bio_sdk.android.sdk.msc.error.exceptions.MSCException;

// methods for a capture handler
public interface ICaptureHandler {
    // status
    CaptureHandlerStatus getCaptureStatus();
    void startPreview() throws IllegalStateException, MSCException;
    void stopPreview() throws IllegalStateException, MSCException;
    void startCapture() throws IllegalStateException, MSCException;
    void stopCapture() throws IllegalStateException, MSCException;
    /**
     * Same failure contract as startCapture; the declared exceptions signal a wrong handler state
     * or an engine error.
     */
    void forceCapture() throws IllegalStateException, MSCException;
    void setTorch(Torch torch) throws IllegalStateException, MSCException;
    void setOverlay(Overlay overlay) throws IllegalStateException, MSCException;
    void switchCamera(Camera camera) throws IllegalStateException, MSCException;
    /**
     * Declared with the same exceptions as the other lifecycle calls.
     */
    void destroy() throws IllegalStateException, MSCException;
    void requestPartialDumpVideo() throws IllegalStateException, MSCException;
}
