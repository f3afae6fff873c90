/*
 * Posts the login activity tag on the shared RxBus with an empty payload.
 */
package com.example.coin.ui.add

import com.hwangjr.rxbus.RxBus

internal object ShowLoginAction : () -> Unit {
    override fun invoke() {
        RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
    }
}
