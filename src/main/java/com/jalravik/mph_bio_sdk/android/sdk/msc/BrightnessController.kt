/*
 * Changes a window's screen brightness, launching each update on the main dispatcher.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc

import android.view.Window
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BrightnessController(private val window: Window) {
    private val scope = CoroutineScope(Dispatchers.Main)
    fun setBrightness(brightness: Float) {
        scope.launch {
            // Reassigning attributes, rather than only mutating them, makes the window apply the
            // new brightness.
            window.attributes = window.attributes.apply {
                screenBrightness = brightness
            }
        }
    }

    companion object
}
