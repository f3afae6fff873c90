/*
 * Like PopupCloseClickListener, this only dismisses the popup, but it also accepts a null view.
 */
package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

internal class PopupDismissClickListener(private val popup: Ref.ObjectRef<QMUIPopup?>) : ((TextView?) -> Unit) {
    override fun invoke(view: TextView?) {
        popup.element?.dismiss()
    }
}
