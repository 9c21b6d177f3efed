/*
 * Autofocus callback that takes a still on owner's camera once focus finishes, whatever the
 * result, decodes the returned JPEG bytes with BitmapFactory, then asks the engine to start the
 * preview again through Trigger_Start_Preview.
 */
package morpho.urt.msc.mscengine;

import android.graphics.BitmapFactory;
import android.hardware.Camera;

class FocusThenCapture implements android.hardware.Camera.AutoFocusCallback {
    CameraUtils owner;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // capture the still frame
        owner.camera.takePicture(null, null,
                new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        BitmapFactory.decodeByteArray(data, 0, data.length);
                        // start the normal preview afterward
                        owner.engine.Trigger_Start_Preview(0);
                    }
                });
    }
}
