/*
 * Carries an author with her profile, media, call prices, live and online state and the user's
 * standing with her, in one Serializable object. Every field is a var with a default, so a partial
 * server answer still yields a usable object. The JvmName-renamed accessors give Java short names
 * such as authorId() and udid() beside the getters Kotlin generates for the properties. Both kinds
 * of accessor read and write the same fields.
 */
package com.example.config.model

import com.example.config.model.gift.GiftInfo
import com.example.config.model.liveroom.ChatGirlRoomInfo
import java.io.Serializable

/**
 * An author (host) as the server sends her and as the screens pass her around in bundles.
 * Girl(id, nickname) fills authorId and nickname; Girl(locked) builds an otherwise empty one.
 */
data class Girl(
    var authorId: String? = null,
    var nickname: String? = null,
    var udid: String? = null,
    var type: String? = null,
    var age: Int = 0,
    var gender: String? = null,
    var locale: String? = null,
    var avatar: String? = null,
    var avatarList: ArrayList<AvatarBean>? = null,
    var description: String? = null,
    var resourceList: ArrayList<Video>? = null,
    var girlOnlineStatus: String? = null,
    var status: String? = null,
    var living: Boolean = false,
    var paidLive: Boolean? = null,
    var video: Boolean = false,
    @set:JvmName("setLockedProperty") var locked: Boolean = false,
    var liked: Boolean = false,
    var love: Int = 0,
    var likeCount: Int = 0,
    var followCount: Int = 0,
    var showFree: Boolean = false,
    var coinsPerMin: Int? = null,
    var oriCoinsPerMin: Int? = null,
    var videoCallUrl: String? = null,
    var cgLibrary: String? = null,
    var label: String? = null,
    var recNewCg: Boolean? = null,
    var showAvatarFirst: Boolean? = null,
    var showTagList: ArrayList<TagList>? = null,
    var loveInfo: LoveInfo? = null,
    var giftInfo: GiftInfo.GiftInfoBean? = null,
    var momentList: ArrayList<MomentsModelList> = arrayListOf(),
    var uid: String? = null,
    var taskResult: String? = null,
    var recommendAdapterType: Int = 0,
    var mediaIndex: Int? = null,
    var bannerList: ArrayList<BannerModel>? = null,
    var emojiRes: Int = 0,
    var roomInfo: ChatGirlRoomInfo? = null,
    var voice: Voice? = null,
    var activeTime: Long = 0L,
    var activePeriod: String? = null,
    var replyRate: Int = 0,
    var blocked: Boolean = false,
    var showSelfRank: Boolean? = null,
    var sayHello: Boolean? = null,
    var canUnlockMoments: Boolean? = null,
    var whatsAppNum: String? = null,
    var unLockWhatsappNum: Boolean = false,
    var resource: Video? = null,
    var latestMsgWithUser: ChatItem? = null
) : Serializable {

    // Only locked is set. authorId stays null, momentList starts empty and numbers such as age
    // start at 0. The locked setter is renamed setLockedProperty because isLocked already
    // generates setLocked on the JVM, so Java's setLocked(true) and setLockedProperty(true) write
    // the same field.
    constructor(locked: Boolean) : this(authorId = null, locked = locked)

    /** The same flag as locked. */
    var isLocked: Boolean
        get() = locked
        set(value) { locked = value }

    // The property authorId already owns getAuthorId on the JVM, so each explicit accessor here is
    // renamed. Java sees authorId() beside getAuthorId(), and udid(String) beside setUdid(String),
    // each pair on one field.
    @JvmName("authorId") fun getAuthorId(): String? = authorId
    @JvmName("udid") fun getUdid(): String? = udid
    @JvmName("udid") fun setUdid(udid: String?) { this.udid = udid }
    @JvmName("nickname") fun getNickname(): String? = nickname
    @JvmName("type") fun getType(): String? = type
    // age defaults to 0, so a host with no age reads as 0 rather than null. coinsPerMin, by
    // contrast, stays null when the server omits it.
    @JvmName("age") fun getAge(): Int = age
    @JvmName("locale") fun getLocale(): String? = locale
    @JvmName("avatar") fun getAvatar(): String? = avatar
    @JvmName("description") fun getDescription(): String? = description
    @JvmName("coinsPerMin") fun getCoinsPerMin(): Int? = coinsPerMin
    @JvmName("video") fun getVideo(): Boolean = video
    @JvmName("liked") fun getLiked(): Boolean = liked
    @JvmName("liked") fun setLiked(liked: Boolean) { this.liked = liked }
    @JvmName("videoCallUrl") fun getVideoCallUrl(): String? = videoCallUrl
    @JvmName("avatarList") fun getAvatarList(): ArrayList<AvatarBean>? = avatarList
    @JvmName("avatarList") fun setAvatarList(avatarList: ArrayList<AvatarBean>?) { this.avatarList = avatarList }
    @JvmName("resourceList") fun getResourceList(): ArrayList<Video>? = resourceList
    @JvmName("showTagList") fun getShowTagList(): ArrayList<TagList>? = showTagList
    @JvmName("taskResult") fun getTaskResult(): String? = taskResult
    @JvmName("taskResult") fun setTaskResult(taskResult: String?) { this.taskResult = taskResult }

    /** One avatar picture and its size in pixels. */
    data class AvatarBean(
        var url: String = "",
        var width: Int = 0,
        var height: Int = 0
    ) : Serializable {
        /**
         * Reaches Java as url(). url defaults to an empty string and never null, while width and
         * height default to 0 when they are missing.
         */
        @JvmName("url") fun getUrl(): String = url
    }

    /** The author's voice greeting: where it plays from and how long it lasts. */
    data class Voice(
        var voiceUrl: String? = null,
        var duration: Long? = null
    ) : Serializable

    /** The user's standing with this author: love level, guard and VIP state. */
    data class LoveInfo(
        var loveValue: Int = 0,
        var loveLevel: Int = 0,
        var guardExpireDays: String? = null,
        var isGuard: Boolean = false,
        var isVip: Boolean = false,
        var priviledgeDetailUrl: String? = null
    ) : Serializable
}
