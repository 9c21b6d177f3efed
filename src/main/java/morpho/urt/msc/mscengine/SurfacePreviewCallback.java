/*
 * Adds a rotated box to the surface view under the same conditions as SurfaceFrameCallback: a
 * SURFACE preview that has started, with moveFlag equal to 1.
 */
package morpho.urt.msc.mscengine;

import morpho.urt.msc.models.MSCCallback;

class SurfacePreviewCallback implements MSCCallback {
    final MSCEngine engine;

    SurfacePreviewCallback(MSCEngine engine) {
        this.engine = engine;
    }

    public void Callback() {
        if ((MSCEngine.TypePreview.SURFACE == engine.previewType) &&
                (MSCEngine.StatePreview.STARTED == engine.previewState)) {
            if (1 == engine.moveFlag) {
                engine.surfaceView.addRotatedBox();
            }
        }
    }
}
