// Stand-in for the F5 embedding thread of the F5 plugin library (outside code): it takes the image,
// the signature and the seed and embeds with the native F5 buffers, which do not run here.
package info.briletia.f5android.plugins.f5;

import android.content.Context;
import android.graphics.Bitmap;

import info.briletia.f5android.plugins.PluginNotificationListener;

public class EncodeThread extends Thread {

    /** Receives the result of an embedding. */
    public interface Listener {
    }

    private final PluginNotificationListener notificationListener;

    public EncodeThread(Context context, Bitmap image, byte[] signature, byte[] seed, Listener listener,
                        PluginNotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /** Embedding needs the native F5 buffers: reports the failure. */
    @Override
    public void run() {
        if (notificationListener != null) {
            notificationListener.onFailure();
        }
    }
}
