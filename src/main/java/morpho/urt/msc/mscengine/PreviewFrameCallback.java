/*
 * Converts the latest native preview image from parameter 198146 into opaque grey ARGB pixels. It
 * then posts a PreviewRunnable so the UI thread draws them on the surface view's image view. If
 * the preview lock is busy, the frame is dropped rather than waited for.
 */
package morpho.urt.msc.mscengine;

import android.app.Activity;

import morpho.urt.msc.models.MSCCallback;
import morpho.urt.msc.models.RTImage;

class PreviewFrameCallback implements MSCCallback {
    final MSCEngine engine;

    PreviewFrameCallback(MSCEngine engine) {
        this.engine = engine;
    }

    public void Callback() {
        if (engine.previewLock.tryLock()) {
            int width;
            int height;
            boolean bl;
            try {
                RTImage rtImage = engine.GetImageParameter(198146);
                engine.previewPixels = new int[rtImage.getWidth() * rtImage.getHeight()];
                for (int i = 0; i < engine.previewPixels.length; i++) {
                    byte[] pixel = rtImage.getData().getData();
                    int b = pixel[i] & 0xff;
                    // Each byte b becomes 0xFF000000 | b<<16 | b<<8 | b; for example 0x80 gives
                    // 0xFF808080.
                    engine.previewPixels[i] = ((b << 16) | (b << 8) | b | 0xff << 24);
                }
                width = rtImage.getWidth();
                height = rtImage.getHeight();
                bl = engine.cameraUtils.isFrontCamera();
            } finally {
                engine.previewLock.unlock();
            }
            // The draw is posted only after the lock is released, because PreviewRunnable's
            // tryLock would fail while this thread still holds it.
            Activity activity = (Activity) engine.surfaceView.getContext();
            activity.runOnUiThread(new MSCEngine.PreviewRunnable(
                    engine, width, height, engine.surfaceView.imageView, bl));
        }
    }
}
