/*
 * View click handler that only dismisses the popup held in the shared reference, if one is set.
 */
package app.popup

import android.view.View
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

class GamePanCloseClick(private val popup: Ref.ObjectRef<QMUIPopup?>) : (View) -> Unit {
    override fun invoke(view: View) {
        popup.element?.dismiss()
    }
}
