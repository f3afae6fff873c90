package com.example.config

/** The buy-button callback of the coins popup opened from a link: the popup itself buys. */
class CoinClickCallBack : ViewUtils.ClickCallBack {
    override fun enoughClick(position: Int) {}
}
