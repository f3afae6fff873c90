/*
 * Click handler that closes the popup first and then runs the callback, so popup.element must
 * already be set.
 */
package app.popup

import android.widget.TextView
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

internal class ContinuePayClickListener(private val popup: Ref.ObjectRef<CustomPopupWindow?>, private val callback: () -> Unit) :
    ((TextView) -> Unit) {
    override fun invoke(it: TextView) {
        popup.element!!.close()
        callback()
    }
}
