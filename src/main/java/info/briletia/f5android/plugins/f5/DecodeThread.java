/*
 * Declares a Thread subclass with a nested Listener interface that has no members. It has three
 * constructors: one takes a string, and the others take a context, a bitmap or JPEG bytes, a seed
 * and two listeners.
 */
package info.briletia.f5android.plugins.f5;

import android.content.Context;
import android.graphics.Bitmap;

import info.briletia.f5android.plugins.PluginNotificationListener;

public class DecodeThread extends Thread {

	/** Receives the result of an extraction. */
	public interface Listener {
	}

	public DecodeThread(String str) {
	}

	public DecodeThread(Context context, Bitmap bitmap, byte[] seed, Listener listener, PluginNotificationListener notificationListener) {
	}

	public DecodeThread(Context context, byte[] jpeg, byte[] seed, Listener listener, PluginNotificationListener notificationListener) {
	}

	/**
	 * Delegates to Thread.isInterrupted, which reports the interrupt flag without clearing it.
	 */
	public boolean isInterrupted() {
		return super.isInterrupted();
	}
}
