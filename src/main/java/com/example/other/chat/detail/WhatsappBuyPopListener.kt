/*
 * Loading listener that turns shown and hidden loading into showBuyPop calls with state 1 and 0
 * for the coinsPerWhatsapp key.
 */
package com.example.other.chat.detail

import com.example.config.base.LoadingView

/**
 * WhatsApp 支付弹窗回调
 */
internal class WhatsappBuyPopListener(
    private val chatFragment: ChatFragment
) : LoadingView {

    override fun showLoading() {
        super.showLoading()
        chatFragment.showBuyPop("coinsPerWhatsapp", 1, false)
    }

    override fun hideLoading() {
        super.hideLoading()
        chatFragment.showBuyPop("coinsPerWhatsapp", 0, false)
    }
}
