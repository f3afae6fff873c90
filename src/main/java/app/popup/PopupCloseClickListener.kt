/*
 * Click handler that only dismisses the popup in the shared reference, doing nothing while it is
 * null.
 */
package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

internal class PopupCloseClickListener(private val popup: Ref.ObjectRef<QMUIPopup?>) :
    ((TextView) -> Unit) {
    override fun invoke(it: TextView) {
        popup.element?.dismiss()
    }
}
