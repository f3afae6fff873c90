package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

internal class CallbackDismissClickListener
    (private val callback: () -> Unit, private val popup: Ref.ObjectRef<QMUIPopup?>) :
    ((TextView?) -> Unit) {
    override fun invoke(view: TextView?) {
        // Callback always runs first; dismiss() is skipped while popup is null.
        callback()
        popup.element?.dismiss()
    }
}
