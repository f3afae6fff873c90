/*
 * Ignores the clicked ImageView and posts the admin chat tag on the shared RxBus with an empty
 * payload.
 */
package com.example.coin.ui.add

import android.widget.ImageView
import com.hwangjr.rxbus.RxBus

internal object AdminChatClickHandler : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        RxBus.get().post("SHOW_ADMIN_CHAT_DETILA", "")
    }
}
