/*
 * View click handler that runs the dismiss callback and then dismisses the popup window, which is
 * read from the shared reference only when the click happens.
 */
package app.popup

import android.view.View
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

class DialogDismissClick(
    private val onDismiss: () -> kotlin.Unit,
    private val popup: Ref.ObjectRef<CustomPopupWindow?>
) : (View) -> kotlin.Unit {
    override fun invoke(view: View) {
        onDismiss()
        popup.element?.dismiss()
    }
}
