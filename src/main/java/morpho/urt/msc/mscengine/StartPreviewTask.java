/*
 * Applies any pending camera selection, then starts the camera preview and publishes the camera
 * info JSON to parameter 197382. For a SURFACE preview with strategy code 1 and surface state 0,
 * it only marks the preview as started and returns 0. In FN mode the three FN_ parameters are set
 * to -1.
 */
package morpho.urt.msc.mscengine;

class StartPreviewTask implements MSCEngine.IntRunnable
{
    final MSCEngine engine;
    StartPreviewTask(MSCEngine engine)
    {
        this.engine = engine;
    }

    public int run()
    {
        engine.applyCameraCommand();
        if(MSCEngine.TypePreview.SURFACE == engine.previewType && engine.surfaceView != null && engine.cameraUtils.getStrategyCode() == 1 && engine.surfaceView.getCameraPreview().surfaceState == 0 && engine.surfaceView.getCameraPreview().surfaceState == 0)
        {
            engine.previewState = MSCEngine.StatePreview.STARTED;
            return 0;
        }
        int result = engine.cameraUtils.prepareAndStartPreview();
        if(engine.fnMode) {
            engine.cameraUtils.setParameterValue("FN_LED", -1);
            engine.cameraUtils.setParameterValue("FN_Gain", -1);
            engine.cameraUtils.setParameterValue("FN_Shutter", -1);
        }
        engine.SetStringParameter(197382, engine.buildInfoJson());
        return result;
    }
}
