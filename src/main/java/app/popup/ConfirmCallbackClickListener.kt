package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

internal class ConfirmCallbackClickListener
    (private val callback: () -> Unit, private val popup: Ref.ObjectRef<QMUIPopup?>) :
    ((TextView) -> Unit) {
    override fun invoke(it: TextView) {
        // Unlike the close-first listeners, the callback runs before dismiss().
        callback()
        popup.element?.dismiss()
    }
}
