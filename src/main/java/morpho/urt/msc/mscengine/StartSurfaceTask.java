/*
 * Sets state to IS_START, which Trigger_StopFirst requires, and clears the surface overlay;
 * returns 0.
 */
package morpho.urt.msc.mscengine;

class StartSurfaceTask implements MSCEngine.IntRunnable
{
    final MSCEngine engine;
    StartSurfaceTask(MSCEngine engine)
    {
        this.engine = engine;
    }

    public int run()
    {
        engine.state = MSCEngine.State.IS_START;
        if(MSCEngine.TypePreview.SURFACE == engine.previewType)
        {
            engine.surfaceView.clearOverlay();
        }
        return 0;
    }
}
