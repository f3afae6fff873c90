/*
 * Skip handler for a countdown popup that stops the progress bar, runs onFinished and closes the
 * popup. This is the same end step CountdownProgressListener takes when the countdown reaches "0".
 */
package app.popup

import android.widget.TextView
import com.example.config.view.CircleTextProgressbar
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

internal class SkipProgressClickListener
    (private val progressbar: CircleTextProgressbar?, private val onFinished: () -> Unit, private val popup: Ref.ObjectRef<CustomPopupWindow?>) : (
    (TextView?) -> Unit) {
    override fun invoke(view: TextView?) {
        progressbar?.stop()
        onFinished()
        popup.element?.close()
    }
}
