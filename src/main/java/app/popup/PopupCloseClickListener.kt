package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.b
import kotlin.jvm.internal.Ref

internal class PopupCloseClickListener(private val popup: Ref.ObjectRef<b?>) :
    ((TextView) -> Unit) {
    override fun invoke(it: TextView) {
        // The clicked view is unused; nothing happens while popup holds null.
        popup.element?.c()
    }
}
