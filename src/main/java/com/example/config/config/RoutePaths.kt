package com.example.config.config

/**
 * Each path is a slash followed by the property name, for example giftWall gives "/giftWall". New
 * entries should keep the leading slash.
 */
object RoutePaths {
    val match: String get() = "/match"
    val message: String get() = "/message"
    val account: String get() = "/account"
    val whatsapp: String get() = "/whatsapp"
    val web: String get() = "/web"
    val party: String get() = "/party"
    val partyDetail: String get() = "/partyDetail"
    val instagram: String get() = "/instagram"
    val rank: String get() = "/rank"
    val giftWall: String get() = "/giftWall"
    val coin: String get() = "/coin"
    val reward: String get() = "/reward"
    val backpack: String get() = "/backpack"
    val messageChatList: String get() = "/messageChatList"
    val indexTab: String get() = "/indexTab"
    val messageLikeMeList: String get() = "/messageLikeMeList"
    val email: String get() = "/email"
    val luckyGiftWindow: String get() = "/luckyGiftWindow"
    val buyPopWindow: String get() = "/buyPopWindow"
    val goodRelation: String get() = "/goodRelation"
}
