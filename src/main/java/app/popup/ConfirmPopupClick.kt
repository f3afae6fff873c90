/*
 * Text-view click handler that runs the confirm callback and then dismisses the popup, which is
 * read from the shared reference only at click time.
 */
package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

class ConfirmPopupClick(
    private val onConfirm: () -> kotlin.Unit,
    private val popup: Ref.ObjectRef<QMUIPopup?>
) : (TextView) -> kotlin.Unit {
    override fun invoke(view: TextView) {
        // The callback runs even when no popup has been stored yet.
        onConfirm()
        popup.element?.dismiss()
    }
}
