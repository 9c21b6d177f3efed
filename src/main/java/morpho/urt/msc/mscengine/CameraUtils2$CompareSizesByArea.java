package morpho.urt.msc.mscengine;

import java.util.Comparator;

/**
 * Compares two {@code Size}s based on their areas.
 */
 class CameraUtils2$CompareSizesByArea implements Comparator<android.util.Size> {

          /**
           * Returns -1, 0 or 1; for example, 1280x720 against 1920x1080 gives -1.
           */
          @Override
          public int compare(android.util.Size lhs, android.util.Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
          }
        }
