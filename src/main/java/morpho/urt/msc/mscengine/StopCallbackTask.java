/*
 * Java-side teardown run by internalClose. It returns state to NONE, releases the camera and the
 * surface view, and drops cameraUtils, the view and the native handle, so the engine needs a new
 * Init before further camera use.
 */
package morpho.urt.msc.mscengine;

class StopCallbackTask implements MSCEngine.IntRunnable
{
    final MSCEngine engine;
    StopCallbackTask(MSCEngine engine)
    {
        this.engine = engine;
    }

    public int run()
    {
        engine.state = MSCEngine.State.NONE;
        if(engine.cameraUtils != null)
        {
            engine.cameraUtils.releaseCamera();
        }
        engine.previewState = MSCEngine.StatePreview.STOPPED;
        if(engine.surfaceView != null)
        {
            engine.surfaceView.release();
        }
        engine.surfaceView = null;
        engine.cameraUtils = null;
        engine.state = MSCEngine.State.NONE;
        engine.mscHandle = 0L;
        return 0;
    }
}
