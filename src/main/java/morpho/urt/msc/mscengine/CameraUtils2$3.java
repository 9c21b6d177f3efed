package morpho.urt.msc.mscengine;

import android.media.Image;
import android.media.ImageReader;

 /**
  * Keeps only the newest frame. Any exception, including one from a null image, skips the frame
  * silently.
  */
 class CameraUtils2$3 implements ImageReader.OnImageAvailableListener {

           final CameraUtils2         owner;

           CameraUtils2$3(CameraUtils2 abstractcameraView) {
    super();
    owner = abstractcameraView;
  }

          @Override
          public void onImageAvailable(ImageReader imageReader) {
            try {
              Image image = imageReader.acquireLatestImage();
              owner.processImage(image);
              image.close();
            } catch (Exception e) {
            }
          }
        }
