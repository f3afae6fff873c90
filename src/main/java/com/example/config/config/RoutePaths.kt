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

    val ACCOUNT get() = account
    val BUY_POP_WINDOW get() = buyPopWindow
    val EMAIL get() = email
    val GIFT_WALL get() = giftWall
    val GOOD_RELATION get() = goodRelation
    val INDEX_TAB get() = indexTab
    val INSTAGRAM get() = instagram
    val LUCKY_GIFT_WINDOW get() = luckyGiftWindow
    val MATCH get() = match
    val MESSAGE get() = message
    val MESSAGE_CHAT_LIST get() = messageChatList
    val PARTY get() = party
    val PARTY_DETAIL get() = partyDetail
    val RANK get() = rank
    val REWARD get() = reward
    val WEB get() = web
    val WHATSAPP get() = whatsapp

    val BACK_PACK get() = backpack
    val COIN_WINDOW get() = coin
    val MESSAGE_LIKE_ME get() = messageLikeMeList
}
