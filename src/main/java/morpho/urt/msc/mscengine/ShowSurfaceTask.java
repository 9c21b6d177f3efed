/*
 * Lays out the surface view for the camera's strategy code and hides the image view until
 * PreviewRunnable shows it; returns 0.
 */
package morpho.urt.msc.mscengine;

import android.view.View;

class ShowSurfaceTask implements MSCEngine.IntRunnable
{
    final MSCEngine engine;
    ShowSurfaceTask(MSCEngine engine)
    {
        this.engine = engine;
    }

    public int run()
    {
        engine.surfaceView.updateLayout(engine.cameraUtils.getStrategyCode());
        engine.surfaceView.imageView.setVisibility(View.INVISIBLE);
        return 0;
    }
}
