package morpho.urt.msc.mscengine;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;

 /**
  * Starts the repeating preview once the session is configured. On failure, camera info is marked
  * unavailable and the camera is recreated.
  */
 class CameraUtils2$5 extends CameraCaptureSession.StateCallback {

           final CameraUtils2         owner;

           CameraUtils2$5(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          @Override
          public void onConfigured(CameraCaptureSession cameraCaptureSession) {
            // The camera is already closed
            if (null == owner.cameraDevice) {
              return;
            }

            // When the session is ready, we start displaying the preview.
            owner.captureSession = cameraCaptureSession;
            try {
              // Finally, we start displaying the camera preview.
              owner.captureRequest = owner.captureRequestBuilder.build();
              // setExposureLock later replaces this repeating request, using the same callback and
              // handler.
              owner.captureSession.setRepeatingRequest(owner.captureRequest, owner.captureCallback, owner.backgroundHandler);
            } catch (CameraAccessException e) {
              e.printStackTrace();
            }
          }

          @Override

          public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
            owner.cameraInfoFailed = 1;
            owner.initReflectionMethods();
          }
        }
