/*
 * Resets the surface view's boxes only while a SURFACE preview is started and moveFlag is 1,
 * meaning at least one move parameter was positive when updateMoveFlag last ran.
 */
package morpho.urt.msc.mscengine;

import morpho.urt.msc.models.MSCCallback;

class SurfaceFrameCallback implements MSCCallback {
    final MSCEngine engine;

    SurfaceFrameCallback(MSCEngine engine) {
        this.engine = engine;
    }

    public void Callback() {
        if ((MSCEngine.TypePreview.SURFACE == engine.previewType) &&
                (MSCEngine.StatePreview.STARTED == engine.previewState) &&
                (1 == engine.moveFlag)) {
            engine.surfaceView.resetBoxes();
        }
    }
}
