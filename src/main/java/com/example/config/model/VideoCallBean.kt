/*
 * Carries one matched video call as a single Serializable object: the other party's profile, the
 * room to join (roomInfo), the prices and timers, and the gifts, games and activities offered
 * during the call. MatchUserRespModel holds it as its data. Java serialization needs every object
 * the bean refers to to be serializable, which is why the nested classes implement Serializable.
 * The coins field starts at -1, so a bean that was never filled differs from one that reports zero
 * coins. Most other optional values stay null until set.
 */
package com.example.config.model

import com.example.config.model.game.LiveMoreItemModel
import com.example.config.model.gift.GiftMenuModel
import com.example.config.model.live.MatchUserRespModel
import java.io.Serializable

/**
 * A video call with a matched girl: who she is, the room, the prices and discounts, the offers
 * and games shown during the call, and the stand-in video played before she joins.
 */
data class VideoCallBean(
    var girlId: String? = null,
    var nickname: String? = null,
    var avatar: String? = null,
    var avatarList: ArrayList<Girl.AvatarBean>? = null,
    var age: Int = 0,
    var gender: String? = null,
    var locale: String? = null,
    var desc: String? = null,
    var userType: String? = null,
    var cgLibrary: String? = null,
    var likeCount: Int = 0,
    var roomInfo: MatchUserRespModel.DataBean.VideoCallInfoBean? = null,
    var videoCallType: String? = null,
    var freeMatch: Boolean? = null,
    var coins: Int = -1,
    var coinsPerMin: Int? = null,
    var oriCoinsPerMin: Int? = null,
    var priceDiscount: Int = 0,
    var discountMins: Int? = null,
    var cardId: Int? = null,
    var cardType: String? = null,
    var remainTimes: Int = 0,
    var nextVcFreeChanceTime: Long? = null,
    var playSec: Int? = null,
    var blurSec: Int? = null,
    var blurBtnDesc: String? = null,
    var showBlurScreen: Boolean = false,
    var banHungUpSec: Int? = null,
    var banHungUpDesc: String? = null,
    var callStartAlertMsg: String? = null,
    var alertUserDesc: String? = null,
    var callEndTips: String? = null,
    var showAppMsg: Boolean? = null,
    var showWhatsapp: Boolean? = null,
    var showFreeWindow: Boolean? = null,
    var showRateWindow: Boolean = false,
    var forceShowRateWindow: Boolean? = null,
    var reportTypeMap: Map<String, String>? = null,
    val activeChatMsgList: ArrayList<String>? = null,
    var giftServeList: ArrayList<GiftMenuModel>? = null,
    var gameList: ArrayList<LiveMoreItemModel>? = null,
    var spinOptionList: ArrayList<GameOptionEntity>? = null,
    var tempActivityOptionList: ArrayList<TempActivityOption>? = null,
    var video: VideoBean? = null,
    var payVideoList: ArrayList<VideoBean>? = null,
    var remainSec: Long = 0L
) : Serializable {
    // Each @JvmName getter here reaches Java as a method named like its field, such as girlId(),
    // next to the property's own getter. Both return the same field.
    @JvmName("girlId") fun getGirlId(): String? = girlId
    @JvmName("nickname") fun getNickname(): String? = nickname
    @JvmName("avatar") fun getAvatar(): String? = avatar
    @JvmName("age") fun getAge(): Int = age
    @JvmName("gender") fun getGender(): String? = gender
    @JvmName("locale") fun getLocale(): String? = locale
    @JvmName("desc") fun getDesc(): String? = desc
    @JvmName("userType") fun getUserType(): String? = userType
    @JvmName("videoCallType") fun getVideoCallType(): String? = videoCallType
    // roomInfo carries the room, stream and call ids needed to join the call. It stays null until
    // it is set.
    @JvmName("roomInfo") fun getRoomInfo(): MatchUserRespModel.DataBean.VideoCallInfoBean? = roomInfo

    /** The video played in place of the girl until her stream arrives. */
    data class VideoBean(
        var id: Long? = null,
        var playUrl: String? = null,
        var playUrlList: ArrayList<String>? = null,
        var link: String? = null,
        var coverList: ArrayList<String>? = null
    ) : Serializable

    /** An activity offered during the call (TaskKeys) and the page it opens. */
    data class TempActivityOption(
        val activityName: String? = null,
        val url: String? = null
    ) : Serializable
}
