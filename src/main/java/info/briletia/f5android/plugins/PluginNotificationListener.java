/*
 * Two callbacks: a failure signal with no detail, and a text update message.
 */
package info.briletia.f5android.plugins;

public interface PluginNotificationListener {
    void onFailure();
    void onUpdate(String message);
}
