package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.b
import kotlin.jvm.internal.Ref

internal class CallbackDismissClickListener
    (private val callback: () -> Unit, private val popup: Ref.ObjectRef<b?>) :
    ((TextView?) -> Unit) {
    override fun invoke(view: TextView?) {
        // Callback always runs first; c() is skipped while popup is null.
        callback()
        popup.element?.c()
    }
}
