/*
 * Text-view click handler that dismisses the popup held in the shared reference; it does nothing
 * while that reference is null.
 */
package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

class BirthdayPickerCancelClick(private val popup: Ref.ObjectRef<QMUIPopup?>) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        popup.element?.dismiss()
    }
}
