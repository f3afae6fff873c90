/*
 * Adapter item-click listener that dismisses the referenced popup and then passes the clicked item
 * to the selection callback.
 */
package app.popup

import com.example.config.model.game.LiveMoreItemModel
import com.example.config.view.LiveGamePanAdapter
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

class LiveMoreItemSelect(
    private val popup: Ref.ObjectRef<QMUIPopup?>,
    private val onItemSelected: (LiveMoreItemModel) -> Unit
) : LiveGamePanAdapter.ItemClickListener {
    override fun onItemClick(item: LiveMoreItemModel) {
        // Dismiss is called first, so the callback runs after the popup has been asked to close.
        popup.element?.dismiss()
        onItemSelected(item)
    }
}
