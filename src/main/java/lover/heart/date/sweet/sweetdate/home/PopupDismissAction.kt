package lover.heart.date.sweet.sweetdate.home

import android.widget.ImageView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

class PopupDismissAction(
    private val popupRef: Ref.ObjectRef<QMUIPopup>
) : (ImageView) -> Unit {
    /**
     * Dismisses whatever popup imageRef holds when clicked; a null element is skipped.
     */
    override fun invoke(view: ImageView) {
        popupRef.element?.dismiss()
    }
}
