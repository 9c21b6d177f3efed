/*
 * Handles its native signal. On a device with morphoDevice 1, in mode 128 or in mode 32 on device
 * 135175, it picks the still format: yuv422sp when parameter 197898 is "RAW", and jpeg otherwise,
 * including when the value is null. It then records the capture time, redraws overlays and resets
 * the capture setup on device 135175, and requests focus. Every other case calls
 * applyFocusStrategy instead. Focus is marked pending in all cases.
 */
package morpho.urt.msc.mscengine;

import morpho.urt.msc.models.MSCCallback;

class PictureFormatCallback implements MSCCallback {
    final MSCEngine engine;

    PictureFormatCallback(final MSCEngine engine) {
        this.engine = engine;
    }

    public void Callback() {
        if (engine.morphoDevice == 1) {
            if (engine.cameraMode == 128 ||
                    (engine.cameraMode == 32 && engine.deviceId == 135175)) {
                final String fpCapture = engine.GetStringParameter(197898);
                if (fpCapture != null && fpCapture.compareTo("RAW") == 0) {
                    engine.cameraUtils.setStringParameter("picture-format", "yuv422sp");
                } else {
                    engine.cameraUtils.setStringParameter("picture-format", "jpeg");
                }
                engine.lastCaptureTime = System.currentTimeMillis();
                if (engine.cameraMode == 32 &&
                        engine.deviceId == 135175) {
                    engine.cameraUtils.updateOverlays();
                    engine.resetCaptureState();
                }
                engine.cameraUtils.focusRequested = true;
            } else {
                engine.cameraUtils.applyFocusStrategy();
            }
        } else {
            engine.cameraUtils.applyFocusStrategy();
        }
        engine.cameraUtils.focusPending = true;
    }
}
