/*
 * Click handler for any view that runs the callback and then dismisses the popup, skipping the
 * dismiss while it is null.
 */
package app.popup

import android.view.View
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

internal class ViewDismissClickListener
    (private val callback: () -> Unit, private val popup: Ref.ObjectRef<CustomPopupWindow?>) :
    ((View) -> Unit) {
    override fun invoke(it: View) {
        callback()
        popup.element?.dismiss()
    }
}
