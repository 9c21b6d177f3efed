/*
 * Applies the torch-status parameter. A value of 1 turns the torch on and unlocks exposure, and
 * any other value turns it off and locks exposure; 0 also clears legacyPreview. Nothing happens
 * while cameraUtils is null.
 */
package morpho.urt.msc.mscengine;

import android.util.Log;

import morpho.urt.msc.models.MSCCallback;

class TorchCallback implements MSCCallback
{
    final MSCEngine engine;

    TorchCallback(MSCEngine engine)
    {
        this.engine = engine;
    }

    public void Callback()
    {
        if(engine.cameraUtils != null)
        {
            int torch = engine.GetInt32Parameter(MSCEngine.PrivateCameraParam.MSC_TORCH_STATUS.getValue());
            Log.i("MSCEngine.java","MSC_CB_FP_UPDATE_TORCH torch (locked version8)= " + torch);
            if (torch == 0) {
                engine.cameraUtils.legacyPreview = false;
            }
            engine.cameraUtils.setExposureLock(torch != 1);
            engine.cameraUtils.setTorch(torch == 1 ? true : false);
        }
    }
}
