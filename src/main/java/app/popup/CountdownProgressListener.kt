/*
 * Tick listener for a circular progress bar that shows each value with an "s" suffix and, when the
 * content reaches "0", runs onFinished and closes the popup.
 */
package app.popup

import com.example.config.view.CircleTextProgressbar
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

internal class CountdownProgressListener
    (private val progressbar: CircleTextProgressbar?, private val onFinished: () -> Unit, private val popup: Ref.ObjectRef<CustomPopupWindow?>) :
    CircleTextProgressbar.OnTickListener {
    override fun onTick(progress: Int, time: Long, content: String) {
        progressbar?.setText(content + "s")
        // Only the exact string "0" matches, and it is displayed as "0s" before the popup closes.
        if ("0".equals(content)) {
            onFinished()
            popup.element?.close()
        }
    }
}
