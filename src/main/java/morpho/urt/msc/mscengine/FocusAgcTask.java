/*
 * Camera setup run at start through runStartTask; the flag is true from Trigger_StartTracking and
 * false from Trigger_Start. The checks depend on cameraMode and, for some, on subMode and
 * deviceId, and more than one can apply in a single run. Mode 2 copies the flag into hasSurface,
 * and mode 4 turns the torch on unless parameter 197381 is 1. Mode 32 with subMode 65537 on device
 * 135170 or 135175 applies a focus and metering rectangle. Mode 256 with subMode 65538 on device
 * 131078 only marks focus as pending.
 */
package morpho.urt.msc.mscengine;

import android.graphics.Rect;
import android.util.Log;

class FocusAgcTask implements MSCEngine.IntRunnable
{
    final MSCEngine engine;
    final boolean enabled;
    FocusAgcTask(MSCEngine engine, boolean b)
    {
        this.engine = engine;
        enabled = b;
    }

    public int run()
    {
        if(engine.cameraMode == 2)
        {
            if(enabled)
            {
                engine.cameraUtils.hasSurface = true;
            }
            else
            {
                engine.cameraUtils.hasSurface = false;
            }
        }
        if(engine.cameraMode == 4 && engine.GetInt32Parameter(197381) != 1){
            engine.cameraUtils.setTorch(true);
        }

        if(engine.cameraMode == 32 && engine.subMode == 65537)
        {
            if(engine.deviceId == 135170 || engine.deviceId == 135175)
            {
                int areaLeft = engine.GetInt32Parameter(197384);
                int areaTop = engine.GetInt32Parameter(197385);
                int areaWidth = engine.GetInt32Parameter(197386);
                int areaHeight = engine.GetInt32Parameter(197387);
                // If any of the four area parameters is -1, the area already stored on cameraUtils
                // is kept. For example, left 100, top 50, width 200 and height 80 give Rect(100,
                // 50, 300, 130) for both the focus and the metering area.
                if(areaLeft != -1 && areaTop != -1 && areaWidth != -1 && areaHeight != -1)
                {
                    engine.cameraUtils.areaLeft = areaLeft;
                    engine.cameraUtils.areaTop = areaTop;
                    engine.cameraUtils.areaWidth = areaWidth;
                    engine.cameraUtils.areaHeight = areaHeight;
                }

                Log.e("MSC", "Local Focus and CAG");
                engine.cameraUtils.setFocusArea(new Rect(engine.cameraUtils.areaLeft, engine.cameraUtils.areaTop, engine.cameraUtils.areaLeft + engine.cameraUtils.areaWidth, engine.cameraUtils.areaTop + engine.cameraUtils.areaHeight));
                engine.cameraUtils.setMeteringArea(new Rect(engine.cameraUtils.areaLeft, engine.cameraUtils.areaTop, engine.cameraUtils.areaLeft + engine.cameraUtils.areaWidth, engine.cameraUtils.areaTop + engine.cameraUtils.areaHeight));
                // Device 135175 redraws its overlays and restores the LED, white balance and
                // exposure setup at once, while device 135170 only marks a focus as pending.
                if(engine.deviceId == 135175)
                {
                    engine.cameraUtils.updateOverlays();
                    engine.resetCaptureState();
                }
                else
                {
                    engine.cameraUtils.focusPending = true;
                }
            }
        }

        if(engine.cameraMode == 256 && engine.subMode == 65538 && engine.deviceId == 131078)
        {
            engine.cameraUtils.focusPending = true;
        }
        return 0;
    }
}
