package com.example.config.config

/**
 * Each value equals its property name, including spellings such as popWoindow, popProductWoindow
 * and rechargeByStagesDiaLog. Renaming a property must not change its string. askForGift has the
 * same value as the entry in LiveEventNames, so the two cannot be told apart by string alone.
 */
object EventNames {
    val notification: String get() = "notification"
    val videoCall: String get() = "videoCall"
    val recHotGirl: String get() = "recHotGirl"
    val newMatch: String get() = "newMatch"
    val message: String get() = "message"
    val newcomerTaskFinish: String get() = "newcomerTaskFinish"
    val userAdsInfo: String get() = "userAdsInfo"
    val popWebWindow: String get() = "popWebWindow"
    val likeMe: String get() = "likeMe"
    val tryStartSpin: String get() = "tryStartSpin"
    val leaveRoom: String get() = "leaveRoom"
    val userBackGetFreeCoins: String get() = "userBackGetFreeCoins"
    val enterGame: String get() = "enterGame"
    val leaveGame: String get() = "leaveGame"
    val momentActionMessage: String get() = "momentActionMessage"
    val callingTips: String get() = "callingTips"
    val kickoutLive: String get() = "kickoutLive"
    val enterPhoneNo: String get() = "enterPhoneNo"
    val phoneAndFreeCoins: String get() = "phoneAndFreeCoins"
    val acceptLiveConn: String get() = "acceptLiveConn"
    val popWoindow: String get() = "popWoindow"
    val updateApp: String get() = "updateApp"
    val rechargeByStagesDiaLog: String get() = "rechargeByStagesDiaLog"
    val refreshCoins: String get() = "refreshCoins"
    val refreshProducts: String get() = "refreshProducts"
    val giveCoupon: String get() = "giveCoupon"
    val girlInputing: String get() = "girlInputing"
    val privilegeUpgrade: String get() = "privilegeUpgrade"
    val kickoutParty: String get() = "kickoutParty"
    val inviteLiveConn: String get() = "inviteLiveConn"
    val stopLiveConn: String get() = "stopLiveConn"
    val userDailySign: String get() = "userDailySign"
    val freeGift: String get() = "freeGift"
    val addSpecial: String get() = "addSpecial"
    val askForGift: String get() = "askForGift"
    val popProductWoindow: String get() = "popProductWoindow"
    val sendBackpackCard: String get() = "sendBackpackCard"

    val enterPhoneNumber get() = enterPhoneNo
}
