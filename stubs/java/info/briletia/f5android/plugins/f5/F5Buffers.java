// Stand-in for the F5 buffers of the native library "f5_buffers", which hold the JPEG coefficients
// that JpegDecoder reads for F5 extraction. No native code runs here, so it holds nothing.
package info.briletia.f5android.plugins.f5;

import android.content.Context;

import info.briletia.f5android.plugins.PluginNotificationListener;

public class F5Buffers {
    public F5Buffers(Context context, PluginNotificationListener listener) {
    }
}
