/*
 * Plays a ScreenFlash's queued colours on a full-window overlay view, holding each for its display
 * time, then hides the view, empties the queue and clears the running flag.
 */
package com.jalravik.mph_bio_sdk.android.sdk.msc.data.cr2d

import android.view.View
import android.view.ViewGroup
import android.view.Window
import kotlinx.coroutines.delay
import morpho.urt.msc.mscengine.MSCEngine

internal class Flasher(private val screen: ScreenFlash, private val window: Window) {
    suspend fun flash() {
        val decorView = window.decorView as ViewGroup
        // The overlay is added to the decor view only once, and later flashes reuse it.
        if (!screen.emitterAdded) {
            val v = View(decorView.context).also {
                it.layoutParams = ViewGroup.LayoutParams(decorView.width, decorView.height)
                decorView.addView(it)
            }
            screen.colorEmitter = v
            screen.emitterAdded = true
        }
        screen.colorEmitter.visibility = View.VISIBLE
        screen.colorEmitter.bringToFront()
        screen.entries.forEach {
            screen.colorEmitter.setBackgroundColor(it.displayColor)
            // Signal the engine after each color change
            MSCEngine.getInstance()?.TriggerEvent(0x00050008)
            // This suspends rather than blocks, so the main thread can draw each colour.
            delay(it.displayTime)
        }
        screen.colorEmitter.visibility = View.GONE
        screen.entries.clear()
        screen.running = false
    }
}
