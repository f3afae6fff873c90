package app.popup

import android.widget.TextView
import com.qmuiteam.qmui.widget.popup.b
import kotlin.jvm.internal.Ref

class PopupCloseClick7(private val popup: Ref.ObjectRef<b?>) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        // Reads the holder at click time, so a popup assigned later is reached; null is skipped.
        popup.element?.c()
    }
}
