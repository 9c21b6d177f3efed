package morpho.urt.msc.mscengine;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

 /**
  * Opens the camera once the preview texture exists and refits the transform when its size
  * changes.
  */
 class CameraUtils2$1 implements TextureView.SurfaceTextureListener {

           final CameraUtils2         owner;

           CameraUtils2$1(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          @Override
          public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            owner.openCamera(width, height);
          }

          @Override
          public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            owner.onFrameEvent(width, height);
          }

          @Override
          public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the view release the texture; the camera is not closed here.
            return true;
          }

          @Override
          public void onSurfaceTextureUpdated(SurfaceTexture texture) {}

        }
