/*
 * Stand-in for the device camera behind CameraX's ProcessCameraProvider (a camera is a device; none
 * runs here): opening the camera succeeds at once, and binding an ImageAnalysis use case plays the
 * image given to show() as its frames - YUV_420_888 frames, one at a time, the next after the
 * analyzer closes the last - until the use cases are unbound or their lifecycle is destroyed.
 */
package androidx.camera.lifecycle;

import android.graphics.Bitmap;
import android.media.Image;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@Implements(value = LifecycleCameraProviderImpl.class, isInAndroidSdk = false)
public class ShadowLifecycleCameraProviderImpl {

    private static volatile Bitmap shown;
    private volatile boolean bound;

    /** What the camera sees from now on. */
    public static void show(Bitmap image) {
        shown = image;
    }

    @Resetter
    public static void reset() {
        shown = null;
    }

    @Implementation
    protected ListenableFuture<Void> initAsync$camera_lifecycle_release(android.content.Context context, androidx.camera.core.CameraXConfig config) {
        // Completes at once; CameraX initialises asynchronously.
        return Futures.immediateFuture(null);
    }

    @Implementation
    protected androidx.camera.core.Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        // The selector is ignored, whereas CameraX throws IllegalArgumentException when it
        // resolves no camera.
        bound = true;
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) {
                // Only an analyzer set before binding gets frames; CameraX also feeds one set
                // afterwards.
                ImageAnalysis.Analyzer analyzer = ReflectionHelpers.getField(useCase, "mSubscribedAnalyzer");
                Executor executor = ReflectionHelpers.getField(useCase, "mSubscribedAnalyzerExecutor");
                if (analyzer != null) {
                    Thread player = new Thread(() -> play(owner, executor, analyzer), "camera-stand-in");
                    player.setDaemon(true);
                    player.start();
                }
            }
        }
        // Returns null; CameraX returns the bound Camera.
        return null;
    }

    @Implementation
    protected void unbindAll() {
        // Just stops the frame threads at their next loop; CameraX also detaches the use cases.
        bound = false;
    }

    private void play(LifecycleOwner owner, Executor executor, ImageAnalysis.Analyzer analyzer) {
        try {
            // Frames flow while the lifecycle is not destroyed, even before it starts; CameraX
            // streams only while it is started.
            while (bound && owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                Bitmap image = shown;
                if (image != null) {
                    Semaphore closed = new Semaphore(0);
                    ImageProxy frame = ReflectionHelpers.callConstructor(
                            Class.forName("androidx.camera.core.AndroidImageProxy").asSubclass(ImageProxy.class),
                            ClassParameter.from(Image.class, new Frame(image, closed)));
                    executor.execute(() -> analyzer.analyze(frame));
                    closed.tryAcquire(5, TimeUnit.SECONDS);
                }
                Thread.sleep(50);
            }
        } catch (Exception stopped) {
            // the analysis executor is shut down with its fragment: the camera stops
        }
    }

    /** One YUV_420_888 frame of the image: its luminance, no colour. */
    private static final class Frame extends Image {
        private final int width;
        private final int height;
        private final Plane[] planes;
        private final long timestamp = System.nanoTime();
        private final Semaphore closed;

        Frame(Bitmap image, Semaphore closed) {
            this.closed = closed;
            width = image.getWidth();
            height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] y = new byte[width * height];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                y[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
            }
            int chromaWidth = (width + 1) / 2;
            byte[] chroma = new byte[chromaWidth * ((height + 1) / 2)];
            Arrays.fill(chroma, (byte) 128);
            planes = new Plane[] {plane(y, width), plane(chroma, chromaWidth), plane(chroma.clone(), chromaWidth)};
        }

        private static Plane plane(byte[] data, int rowStride) {
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(data);
                }
            };
        }

        @Override
        public int getFormat() {
            return android.graphics.ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            closed.release();
        }
    }
}
