package morpho.urt.msc.mscengine;

import android.hardware.camera2.CameraDevice;

 /**
  * Every outcome releases cameraOpenCloseLock, which openCamera acquired before requesting the
  * device.
  */
 class CameraUtils2$2 extends CameraDevice.StateCallback {

           final CameraUtils2         owner;

           CameraUtils2$2(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          @Override
          public void onOpened(CameraDevice cameraDevice) {
            owner.cameraDevice = cameraDevice;

            if (owner.engine.surfaceView != null) {
              // Preview setup runs before the release, so a pending close waits until the session
              // has been requested.
              owner.initMorphoTabletteMethods();
            }
            owner.cameraOpenCloseLock.release();
          }

          @Override
          public void onDisconnected(CameraDevice cameraDevice) {
            // The device is cleared, so isCameraOpen reports false afterwards.
            owner.cameraOpenCloseLock.release();
            cameraDevice.close();
            owner.cameraDevice = null;
          }

          @Override
          public void onError(CameraDevice cameraDevice, int error) {
            owner.cameraOpenCloseLock.release();
            cameraDevice.close();
            owner.cameraDevice = null;
          }

        }
