/*
 * Asks the user to confirm cancelling a sent gift. On confirmation, it asks the adapter listener
 * whether the gift can be cancelled and shows a failure toast when it cannot. The gift comes from
 * a shared reference that is read only at the moment the user confirms.
 */
package com.example.other.chat

import android.widget.ImageView
import app.popup.PopupDialogs
import com.example.config.ToastUtils
import com.example.config.config.SendStatusTypes
import com.example.config.model.ChatItem
import com.example.config.model.gift.GiftModel
import com.example.other.R
import kotlin.jvm.internal.Ref

class CancelGiftClickHandler(
        private val item: ChatItem,
        private val adapter: ChatAdapter,
        private val ref: Ref.ObjectRef<GiftModel?>
) {
    fun showCancelGiftDialog(view: ImageView) {
        // Messages whose sendStatus is cancelled get no dialog.
        if (item.sendStatus!=SendStatusTypes.cancelled) {
            // Of the two callbacks, the first is left empty and the second runs the cancel check;
            // the message, title and positive button text all come from string resources.
            val mPopBuilder = PopupDialogs.createTipPopup(view.context, view.resources.getString(R.string.cancel_gift_confirm_pop),
                    {},
                    {
                        // 发送cancel
                        val result =   adapter.listener.isGiftCancellable(item, ref.element)
                        if (!result) {
                            ToastUtils.postToastResId(R.string.cancel_gift_fail_toast)
                        }
                    },true,false, view.resources.getString(R.string.cancel_gift_pop_title), positiveText = view.resources.getString(R.string.cancel_gift_pop_cancel_button))
            mPopBuilder.show(view)
        }
    }
}
