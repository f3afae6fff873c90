/*
 * On click, stops the countdown progress bar if there is one, runs the close callback, then closes
 * the popup window held in the shared reference. Each step is skipped quietly when its target is
 * null.
 */
package app.popup

import android.widget.TextView
import com.example.config.view.CircleTextProgressbar
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

class SkipCountdownClick(
    private val progressbar: CircleTextProgressbar?,
    private val onClose: () -> Unit,
    private val popup: Ref.ObjectRef<CustomPopupWindow?>
) : (TextView) -> kotlin.Unit {
    override fun invoke(view: TextView) {
        progressbar?.stop()
        onClose()
        popup.element?.close()
    }
}
