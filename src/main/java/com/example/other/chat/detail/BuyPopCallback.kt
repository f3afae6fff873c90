/*
 * Forwards loading-view show and hide events to the chat fragment's buy popup under the same key,
 * passing 1 on show and 0 on hide.
 */
package com.example.other.chat.detail

import com.example.config.base.LoadingView

internal class BuyPopCallback(private val fragment: ChatFragment) : LoadingView {
    override fun showLoading() {
        super.showLoading()
        fragment.showBuyPop("coinsPerWhatsapp", 1, false)
    }

    override fun hideLoading() {
        super.hideLoading()
        fragment.showBuyPop("coinsPerWhatsapp", 0, false)
    }
}
