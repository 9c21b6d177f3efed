package morpho.urt.msc.mscengine;

import android.media.Image;

/**
 * Runs the image processing of {@link CameraUtils2} on one image.
 */
 class CameraUtils2$ImageRaw implements Runnable {

           final CameraUtils2                owner;

          /**
           * The image to process
           */
          private final Image image;

          /**
           * Holds one image for deferred processing; processImage closes it on its normal paths,
           * so do not reuse it after run.
           */
          public CameraUtils2$ImageRaw(CameraUtils2 abstractcameraView, Image image) {
            owner = abstractcameraView;
            this.image = image;
          }

          @Override
          public void run() {
            owner.processImage(image);
          }

        }
