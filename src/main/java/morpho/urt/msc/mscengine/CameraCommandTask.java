/*
 * Runs one pending camera command read from parameter 197378: 1 triggers autofocus, 2 turns the
 * torch on, 3 turns it off, 12 enables flash and 13 disables it. Each handled value is reset to 0
 * so it runs only once, and any other value is left in place. The task then always calls
 * applyCameraCommand, which handles the separate camera-selection parameter 197377.
 */
package morpho.urt.msc.mscengine;

class CameraCommandTask implements MSCEngine.IntRunnable
{
    final MSCEngine engine;
    CameraCommandTask(MSCEngine engine)
    {
        this.engine = engine;
    }

    public int run()
    {
        int cameraCommand = engine.GetInt32Parameter(197378);
        if(cameraCommand > 0)
        {
            if(cameraCommand == 1)
            {
                engine.cameraUtils.triggerAutoFocus();
                engine.SetInt32Parameter(197378, 0);
            }
            else
            if(cameraCommand == 3)
            {
                engine.cameraUtils.setTorch(false);
                engine.SetInt32Parameter(197378, 0);
            }
            else
            if(cameraCommand == 2)
            {
                engine.cameraUtils.setTorch(true);
                engine.SetInt32Parameter(197378, 0);
            }
            else if(cameraCommand == 12)
            {
                engine.cameraUtils.setFlashEnabled(true);
                // The flash flag is stored either way, but the flash mode is only pushed to the
                // camera while the torch is off, so a torch that is on stays on.
                if(!engine.cameraUtils.torchEnabled)
                {
                    engine.cameraUtils.applyFlashMode();
                }
                engine.SetInt32Parameter(197378, 0);
            }
            else if(cameraCommand == 13)
            {
                engine.cameraUtils.setFlashEnabled(false);
                if(!engine.cameraUtils.torchEnabled)
                {
                    engine.cameraUtils.applyFlashMode();
                }
                engine.SetInt32Parameter(197378, 0);
            }
        }
        engine.applyCameraCommand();
        return 0;
    }
}
