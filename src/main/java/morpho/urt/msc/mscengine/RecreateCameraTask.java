/*
 * Rebuilds the camera. It releases the old CameraUtils, creates a new one for the singleton, and
 * lays out the surface view again on the UI thread if there is one. It then forces previewState to
 * STOPPED so Trigger_Start_Preview does not reject the restart with -1000. The restart result is
 * ignored, and the task returns 0.
 */
package morpho.urt.msc.mscengine;

import android.view.View;

class RecreateCameraTask implements MSCEngine.IntRunnable
{
    final MSCEngine engine;
    RecreateCameraTask(MSCEngine engine)
    {
        this.engine = engine;
    }

    public int run()
    {
        engine.cameraUtils.releaseCamera();
        engine.cameraUtils = null;
        engine.cameraUtils = new CameraUtils(MSCEngine.getInstance());
        if(engine.surfaceView != null)
        {
            engine.runMaybeOnUi(true, false, true, new MSCEngine.IntRunnable() {

                public int run()
                {
                    engine.surfaceView.updateLayout(engine.cameraUtils.getStrategyCode());
                    engine.surfaceView.imageView.setVisibility(View.INVISIBLE);
                    return 0;
                }
            }
            );
        }
        MSCEngine.StatePreview statePreview = engine.previewState;
        engine.previewState = MSCEngine.StatePreview.STOPPED;
        engine.Trigger_Start_Preview(0);
        return 0;
    }
}
