package com.example.config.model

/**
 * What a coin spend is logged with: the amount, where and why it was spent, and the author.
 */
data class ConsumeLogModel(
    var num: Int = 0,
    var source_channel: String = "",
    var function: String = "",
    var girlUdid: String = "",
    var girlCountry: String = "",
    var cgLibrary: String = "",
    var library: String = "",
    var trigger_page: String = "",
    var previous_page: String = "",
    var pageUrlParameter: String = "",
    var giftSendEntranceType: String = ""
) {
    @JvmName("num") fun setNum(num: Int) { this.num = num }
    @JvmName("source_channel") fun setSource_channel(source_channel: String) { this.source_channel = source_channel }
    @JvmName("giftSendEntranceType") fun setGiftSendEntranceType(giftSendEntranceType: String) { this.giftSendEntranceType = giftSendEntranceType }
}
