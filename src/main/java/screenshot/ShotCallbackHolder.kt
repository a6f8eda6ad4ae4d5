/*
 * Holds one process-wide listener and hands it one result before clearing it.
 */
package screenshot

import com.evmeto.lib.screenshot.ShotResult

object ShotCallbackHolder {
    var listener: ScreenshotListener? = null
    fun deliver(shotResult: ShotResult) {
        listener?.onResult(shotResult)
        listener = null
    }
}
