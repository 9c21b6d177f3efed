/*
 * Adds a box to the surface view for a SURFACE preview. Any exception, including one from a view
 * that has been released, is caught and dropped.
 */
package morpho.urt.msc.mscengine;

import morpho.urt.msc.models.MSCCallback;

class SurfaceEnableCallback implements MSCCallback {
    final MSCEngine engine;

    SurfaceEnableCallback(MSCEngine engine) {
        this.engine = engine;
    }

    public void Callback() {
        try {
            if (MSCEngine.TypePreview.SURFACE == engine.previewType) {
                engine.surfaceView.addBoxFromDoubles();
            }
        } catch (Exception ex) {
        }
    }
}
