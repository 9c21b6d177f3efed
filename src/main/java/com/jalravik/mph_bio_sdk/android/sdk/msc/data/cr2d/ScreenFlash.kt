/*
 * Holds a queue of illumination colours and the state a Flasher shares: the overlay view, whether
 * it was added, and a running flag that the flash resets when done.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d

import android.view.View
import android.view.Window
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ScreenFlash {
    var running = false
    lateinit var colorEmitter: View
    var emitterAdded = false
    val scope = CoroutineScope(Dispatchers.Main)
    val entries = ArrayList<IlluminationColor>()

    fun addColor(color: IlluminationColor) {
        entries.add(color)
    }

    @JvmName("updateRunning")
    fun setRunning(running: Boolean) {
        this.running = running
    }

    fun isRunning(): Boolean = running

    fun isEmpty(): Boolean = entries.isEmpty()

    /** Shows the queued colours one after the other on the window. */
    fun startDisplay(window: Window) {
        // Returns at once, while the flash runs on the main dispatcher and clears the entries when
        // it ends.
        scope.launch { Flasher(this@ScreenFlash, window).flash() }
    }
}
