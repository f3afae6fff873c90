/*
 * Text-view click handler that runs the close callback and then dismisses the popup, which is read
 * from the shared reference at click time.
 */
package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

class PopupCloseClick5(
    private val onClose: () -> Unit,
    private val popup: Ref.ObjectRef<QMUIPopup?>
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        onClose()
        popup.element?.dismiss()
    }
}
