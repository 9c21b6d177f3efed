/*
 * Clears the boxes on the surface view, and does nothing for a TEXTURE preview or after the view
 * has been released.
 */
package morpho.urt.msc.mscengine;

import morpho.urt.msc.models.MSCCallback;

class SurfaceDisableCallback implements MSCCallback {
    final MSCEngine engine;

    SurfaceDisableCallback(MSCEngine engine) {
        this.engine = engine;
    }

    public void Callback() {
        if (MSCEngine.TypePreview.SURFACE == engine.previewType && engine.surfaceView != null) {
            engine.surfaceView.clearBoxes();
        }
    }
}
