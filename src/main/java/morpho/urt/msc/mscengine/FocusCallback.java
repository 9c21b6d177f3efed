/*
 * Handles the focus signal, which Trigger_Start_Preview registers only in camera mode 32. The work
 * runs on the UI thread, and the callback blocks until it is done. On device 135170 it sets one
 * fixed rectangle as both the focus and the metering area and requests focus. On device 135175 it
 * switches the capture setup according to the image type read from parameter 213025: exposure
 * lock, manual white balance, UV or VIS LED power, and a register set named AUTO or DEBUG. It then
 * skips ten frames and marks focus as pending. An unlisted type resets the capture state instead.
 * Any other device does nothing.
 */
package morpho.urt.msc.mscengine;

import android.graphics.Rect;
import android.util.Log;

import morpho.urt.msc.models.MSCCallback;

class FocusCallback implements MSCCallback {
    final MSCEngine engine;

    FocusCallback(MSCEngine engine) {
        this.engine = engine;
    }

    public void Callback() {
        // The flags ask runMaybeOnUi to post the job to the activity's UI thread and to wait for
        // its result.
        engine.runMaybeOnUi(
                true, false, true, new MSCEngine.IntRunnable() {

                    public int run() {
                        if (engine.deviceId == 135170) {
                            Log.e("MSC", "Global Focus and CAG");
                            engine.cameraUtils.setFocusArea(new Rect(-1000, 0, 1000, 1000));
                            engine.cameraUtils.setMeteringArea(new Rect(-1000, 0, 1000, 1000));
                            engine.cameraUtils.focusRequested = true;
                            engine.cameraUtils.focusPending = true;
                        } else if(engine.deviceId == 135175) {
                            // These two lines run for every image type, including unlisted types
                            // that fall through to resetCaptureState.
                            engine.cameraUtils.focusRequested = false;
                            engine.cameraUtils.skipFrame = 10;
                            int eyeType = engine.GetInt32Parameter(213025);
                            String eyeTypeName = engine.cameraUtils.getImageType(eyeType)
                                    .replace( "MSC_DOC_IMAGE_TYPE_","");
                            boolean uvTrigger = false;
                            // 画像タイプに応じて露出・ホワイトバランス・LED・レジスタを切り替える
                            switch (eyeType) {
                                case 2:
                                    engine.cameraUtils.lockExposureWithRetry(true);
                                    // A value202 of -1 means the two registers have not been saved
                                    // yet. resetCaptureState sets both values back to -1, so the
                                    // registers are read only on the first type-2 capture after
                                    // each reset, and later type-2 captures keep the saved values.
                                    if (engine.cameraUtils.value202 == -1) {
                                        engine.cameraUtils.value202 = engine.cameraUtils.readRegister(1073742338);
                                        engine.cameraUtils.value204 = engine.cameraUtils.readRegister(1073742340);
                                    }
                                    engine.setWhiteBalance(true, "manual", 8000);
                                    int power = engine.GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_MOVE_POWER_UV.getValue());
                                    // A power of -1 leaves the LEDs as they are; any other value
                                    // turns VIS off and UV on at that power.
                                    if (power != -1) {
                                        engine.setVisUvLed(false, true, power);
                                    }
                                    engine.cameraUtils.writeRegisters("AUTO");
                                    engine.cameraUtils.skipFrame = 10;
                                    uvTrigger = true;
                                    break;
                                case 5:
                                    engine.cameraUtils.lockExposureWithRetry(true);
                                    engine.setWhiteBalance(true, "manual", 8000);
                                    int power2 = engine.GetInt32Parameter(MSCEngine.PrivateMorphoTabParam.MSC_MOVE_POWER_UV.getValue());
                                    if(power2 != -1) {
                                        engine.setVisUvLed(false, true, power2);
                                    }
                                    engine.cameraUtils.writeRegisters("DEBUG");
                                    engine.cameraUtils.skipFrame = 10;
                                    uvTrigger = true;
                                    break;
                                case 6:
                                    // Types 6 and 3 switch both LEDs off at level 0 before loading
                                    // registers. Type 4 loads DEBUG registers and leaves the LEDs,
                                    // exposure and white balance unchanged.
                                    engine.setVisUvLed(false, false, 0);
                                    engine.cameraUtils.writeRegisters("DEBUG");
                                    engine.cameraUtils.skipFrame = 10;
                                    uvTrigger = true;
                                    break;
                                case 3:
                                    engine.setVisUvLed(false, false, 0);
                                    engine.cameraUtils.writeRegisters("AUTO");
                                    engine.cameraUtils.skipFrame = 10;
                                    uvTrigger = true;
                                    break;
                                case 4:
                                    engine.cameraUtils.writeRegisters("DEBUG");
                                    engine.cameraUtils.skipFrame = 10;
                                    uvTrigger = true;
                                    break;
                                default:
                                    engine.resetCaptureState();
                                    break;
                            }
                            // Focus becomes pending only for the five listed types. The default
                            // branch hands off to resetCaptureState and does not mark focus.
                            if (uvTrigger) {
                                engine.cameraUtils.focusPending = true;
                            }
                            // counter keeps the last image type read, including a type that was
                            // not recognised.
                            engine.cameraUtils.counter = eyeType;
                        }
                        return 0;
                    }
                }
        );
    }
}
