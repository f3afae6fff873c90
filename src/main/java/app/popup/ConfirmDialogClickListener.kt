package app.popup

import android.widget.TextView
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

internal class ConfirmDialogClickListener(
    private val popup: Ref.ObjectRef<CustomPopupWindow?>,
    private val callback: () -> Unit
) :
    ((TextView) -> Unit) {
    override fun invoke(it: TextView) {
        // Close happens before the callback, matching ContinuePayClickListener step for step.
        popup.element!!.close()
        callback()
    }
}
