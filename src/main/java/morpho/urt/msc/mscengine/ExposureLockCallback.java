/*
 * Mirrors the private exposure-lock parameter onto the camera: 0 unlocks and 1 locks exposure,
 * while any other value is only logged. Nothing happens while the camera utilities are null.
 */
package morpho.urt.msc.mscengine;

import android.util.Log;

import morpho.urt.msc.models.MSCCallback;

class ExposureLockCallback implements MSCCallback
{
    final MSCEngine engine;
    ExposureLockCallback(MSCEngine engine)
    {
        this.engine = engine;
    }
    public void Callback()
    {
        if(engine.cameraUtils != null)
        {
            int exposureLock = engine.GetInt32Parameter(MSCEngine.PrivateCommonParam.MSC_CAMERA_EXPOSURE_LOCK.getValue());
            Log.i("MSCEngine","MSC_CB_CAMERA_EXPOSURE_LOCK = " + exposureLock);
            switch (exposureLock)
            {
                case 0:
                {
                    engine.cameraUtils.setExposureLock(false);
                    break;
                }
                case 1:
                {
                    engine.cameraUtils.setExposureLock(true);
                    break;
                }
            }
        }
    }
}
