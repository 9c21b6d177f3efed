/*
 * For a SURFACE preview, draws the eye position on the surface view; a TEXTURE preview ignores the
 * signal.
 */
package morpho.urt.msc.mscengine;

import morpho.urt.msc.models.MSCCallback;

class SurfaceCaptureCallback implements MSCCallback
{
    final MSCEngine engine;

    SurfaceCaptureCallback(MSCEngine engine)
    {
        this.engine = engine;
    }

    public void Callback()
    {
        if(MSCEngine.TypePreview.SURFACE == engine.previewType)
        {
            engine.surfaceView.drawEyePosition();
        }
    }
}
