/*
 * Ends a capture run by setting state to IS_STOP and undoing mode-specific start settings. Mode 2
 * clears hasSurface and enabledFlag. Modes 2 and 4 unlock a locked exposure. Mode 4 turns the
 * torch off unless parameter 197381 is 1, the same condition under which FocusAgcTask turned it
 * on. Mode 128 clears parameter 198158. In every mode, pending focus is cleared and any surface
 * overlay is removed.
 */
package morpho.urt.msc.mscengine;

class StopTask implements MSCEngine.IntRunnable
{
    final MSCEngine engine;

    StopTask(MSCEngine engine)
    {
        this.engine = engine;
    }

    public int run()
    {
        engine.state = MSCEngine.State.IS_STOP;
        if(engine.cameraMode == 2)
        {
            engine.cameraUtils.hasSurface = false;
            engine.enabledFlag = false;
            if(engine.cameraUtils.exposureLocked)
            {
                engine.cameraUtils.setExposureLock(false);
            }
        }

        if(engine.cameraMode == 4)
        {
            if(engine.GetInt32Parameter(197381) != 1){
                engine.cameraUtils.setTorch(false);
            }
            if(engine.cameraUtils.exposureLocked)
            {
                engine.cameraUtils.setExposureLock(false);
            }
        }

        if(engine.cameraMode == 128)
        {
            engine.SetInt32Parameter(198158, 0);
        }

        if(engine.cameraMode == 32 && engine.deviceId == 135175)
        {
            // Mode 32 on device 135175: white balance returns to auto, and after a 500 ms sleep
            // both LEDs go off at level 0.
            engine.setWhiteBalance(Boolean.valueOf(false), "auto", -1);
            engine.waitMillis("test", 500);
            engine.setVisUvLed(Boolean.valueOf(false), Boolean.valueOf(false), 0);
        }
        engine.cameraUtils.focusPending = false;
        if(engine.previewType == MSCEngine.TypePreview.SURFACE && engine.surfaceView != null)
        {
            engine.surfaceView.clearOverlay();
        }
        return 0;
    }
}
