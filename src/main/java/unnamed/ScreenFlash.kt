package unnamed

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Shared state for one flash sequence; entries are consumed and cleared when a sequence finishes.
 */
internal class ScreenFlash {
    var running = false
    lateinit var colorEmitter: View
    var emitterAdded = false
    val scope = CoroutineScope(Dispatchers.Main)
    val entries = ArrayList<IlluminationColor>()
}
