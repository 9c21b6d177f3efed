/*
 * Stops the preview: in FN mode it first sets FN_LED to 0, then releases the camera, marks the
 * preview STOPPED, and hides, releases and drops the surface view. On special devices it also
 * resets previewType to UNKNOWN, so the next Trigger_Start_Preview acquires a view and registers
 * the callbacks again.
 */
package morpho.urt.msc.mscengine;

import android.view.View;

class StopPreviewTask implements MSCEngine.IntRunnable
{
    final MSCEngine engine;

    StopPreviewTask(MSCEngine engine)
    {
        this.engine = engine;
    }

    public int run()
    {
        if(engine.fnMode) {
            engine.cameraUtils.setParameterValue("FN_LED", 0);
        }
        engine.cameraUtils.releaseCamera();
        engine.previewState = MSCEngine.StatePreview.STOPPED;
        if(engine.surfaceView != null)
        {
            engine.surfaceView.imageView.setVisibility(View.INVISIBLE);
            engine.surfaceView.release();
            engine.surfaceView = null;
            if(engine.isSpecialDevice() == 1)
            {
                MSCEngine.TypePreview typePreview = engine.previewType;
                engine.previewType = MSCEngine.TypePreview.UNKNOWN;
            }
        }
        return 0;
    }
}
