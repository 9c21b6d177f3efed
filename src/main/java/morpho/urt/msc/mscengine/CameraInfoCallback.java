/*
 * Reacts to its native signal by asking the camera utilities to take a still picture, and does
 * nothing while they are null (before a successful Init or after StopCallbackTask).
 */
package morpho.urt.msc.mscengine;

import android.util.Log;

import morpho.urt.msc.models.MSCCallback;

class CameraInfoCallback implements MSCCallback
{
    final MSCEngine engine;

    CameraInfoCallback(MSCEngine engine)
    {
        this.engine = engine;
    }

    public void Callback()
    {
        if(engine.cameraUtils != null)
        {
            Log.i("MSCEngine","MSC_CB_CAMERA_INFO");
            engine.cameraUtils.takePictureSync();
        }
    }
}
