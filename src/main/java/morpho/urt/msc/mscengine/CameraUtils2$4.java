package morpho.urt.msc.mscengine;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

 /**
  * Copies exposure data from each completed capture into the owner; takePictureSync later hands it
  * to the engine.
  */
 class CameraUtils2$4 extends CameraCaptureSession.CaptureCallback {

           final CameraUtils2         owner;

           CameraUtils2$4(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          private void updateCaptureResult(CaptureResult result) {
            // Copying happens only while metadataMode is 0.
            if (0 == owner.metadataMode) {
              try {
                owner.sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
                owner.exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
                owner.aperture = result.get(CaptureResult.LENS_FOCAL_LENGTH);
              } catch (Exception e) {
                // A missing key unboxes null and throws; the flag makes the engine report camera
                // info as unavailable.
                owner.cameraInfoFailed = 1;
                Log.e("MSC", e.toString());
              }
            }
          }

          @Override
          public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {}

          @Override
          public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            updateCaptureResult(result);
          }

        }
