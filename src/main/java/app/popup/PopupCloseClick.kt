/*
 * Image-view click handler that dismisses the popup held in the shared reference; a null reference
 * makes it a no-op.
 */
package app.popup

import android.widget.ImageView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

class PopupCloseClick(private val popup: Ref.ObjectRef<QMUIPopup?>) : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        popup.element?.dismiss()
    }
}
