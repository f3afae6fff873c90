/*
 * Text-view click handler that runs the submit callback and then dismisses the referenced popup;
 * the callback runs even if no popup is stored.
 */
package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

class PopupSubmitClick(
    private val onSubmit: () -> Unit,
    private val popup: Ref.ObjectRef<QMUIPopup?>
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        onSubmit()
        popup.element?.dismiss()
    }
}
