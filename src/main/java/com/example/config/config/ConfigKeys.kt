/*
 * Holds the string keys under which preferences are stored, reached through many names: top-level
 * properties and functions plus nested objects that group keys by caller. Shared keys are private
 * constants, so two names returning the same constant address one stored entry, while a name that
 * spells its own literal addresses a separate entry even when its name looks alike. Three helpers
 * read and write the default SpUtils store directly, and the object itself is also reachable as
 * Instance, instance and getInstance().
 */
package com.example.config.config

import com.example.config.SpUtils

/**
 * Preference keys, grouped as the callers name them. One stored value keeps one key whatever
 * group it is reached through: the nickname is "nickname" as User.nickname(),
 * UserInfo.userNameKey() or SpKey.userNickname, and the guide flag is "guide_shown" as
 * guideShown, guideFinishedKey() or getGuideShownKey().
 */
object ConfigKeys {

    @JvmField
    val Instance: ConfigKeys = this

    @JvmField
    val instance: ConfigKeys = this

    fun getInstance(): ConfigKeys = this

    // ------------------------------------------------------------ shared values

    private const val NICKNAME = "nickname"
    /**
     * AVATAR, AVATAR_URI and AVATAR_PATH are three separate entries; for example
     * localAvatarUriKey(), Keys.iconUriKey(), Profile.avatarUriKey() and UserInfo.avatarUriKey()
     * all give "avatar_uri".
     */
    private const val AVATAR = "avatar"
    private const val AVATAR_URI = "avatar_uri"
    private const val AVATAR_PATH = "avatar_path"
    private const val GENDER = "gender"
    private const val AGE = "age"
    private const val BIRTHDAY = "birthday"
    private const val COUNTRY = "country"
    private const val LOGIN_TYPE = "login_type"
    private const val SESSION = "session"
    private const val DEVICE_ID = "device_id"
    private const val GUIDE_SHOWN = "guide_shown"
    private const val HOME_SHOWN = "home_shown"
    private const val REFERRER_KEY = "install_referrer"
    /**
     * A stored value rather than a key, returned by DEFAULT_REFERRER and Keys.defaultReferrer().
     */
    private const val DEFAULT_REFERRER_VALUE = "utm_source=google-play&utm_medium=organic"
    /**
     * Returned by Keys.lastShowCount, Popup.popupCountKey and Popup.getPopCountKey, so all three
     * name one stored entry.
     */
    private const val POP_SHOW_COUNT = "pop_show_count"
    /**
     * Returned by getNextPopTimeKey(), Popup.getNextPopTimeKey() and productsExpireTime, and
     * through productsExpireTime by CacheKeyDefaults.chargeListExpireTime and getProductTimeKey(),
     * so the next popup time and the products expiry time are one stored entry.
     */
    private const val PRODUCTS_EXPIRE_TIME = "products_expire_time"
    /**
     * Returned by cardIdList, coinSkuCacheKey, skuListKey() and CacheKeys.skuListKey(), so these
     * four names reach one stored entry.
     */
    private const val COIN_SKU_LIST = "coin_sku_list"
    private const val SPECIAL_SHOWN = "special_shown"
    private const val BLOCK_LIST = "block_list"

    // ------------------------------------------------------------ keys read as values

    val BLOCK_LIST_KEY: String get() = BLOCK_LIST
    val REFERRER: String get() = REFERRER_KEY
    val DEFAULT_REFERRER: String get() = DEFAULT_REFERRER_VALUE
    val adminCacheKey: String get() = "admin_cache"
    val birthday: String get() = BIRTHDAY
    val cardIdList: String get() = COIN_SKU_LIST
    val coinSkuCacheKey: String get() = COIN_SKU_LIST
    /**
     * chatIndexCache and chatIndexSpName each spell "chat_index" themselves instead of sharing a
     * constant; they are equal only as long as both literals stay the same.
     */
    val chatIndexCache: String get() = "chat_index"
    val chatIndexSpName: String get() = "chat_index"
    val guideKey: String get() = "profile_guide"
    val guideShown: String get() = GUIDE_SHOWN
    val loginShown: String get() = HOME_SHOWN
    val historyKey: String get() = "history_msg_id"
    /**
     * Same text as msgIndexCacheName() and CacheKeyDefaults.msgIndexKey(), so used as keys in one
     * store the three address one entry.
     */
    val indexKey: String get() = "msg_index"
    /**
     * Delegates to girlEnterDoneKey(), so popupKey and that function name the same flag.
     */
    val popupKey: String get() = girlEnterDoneKey()
    val privacyTipKey: String get() = "privacy_tip"
    val rateUsKey: String get() = "rate_us"
    val tipShownKey: String get() = "free_gift_tip_shown"
    val videoChatCountKey: String get() = "video_chat_count"

    /**
     * Function twin of the chatIndexSpName property and returns its value; the property's JVM
     * getter is getChatIndexSpName, so the two do not clash.
     */
    fun chatIndexSpName(): String = chatIndexSpName
    fun adultConfirmedKey(): String = "adult_confirmed"
    fun appId(): String = "sampleapp"
    fun avatarUrlKey(): String = AVATAR
    fun firstOpen(): String = "first_open"
    /**
     * Taken from CacheKeyDefaults.notificationChannelPrefix, so the two always agree.
     */
    fun getChannelPrefix(): String = CacheKeyDefaults.notificationChannelPrefix
    fun getGuideShownKey(): String = GUIDE_SHOWN
    fun getHomeShownKey(): String = HOME_SHOWN
    fun getNextPopTimeKey(): String = PRODUCTS_EXPIRE_TIME
    fun getNotifyIdKey(): String = "notifyId"
    fun getUserIdKey(): String = "user_msg_index"
    fun girlEnterDoneKey(): String = "girl_enter_done"
    fun girlEnterGuideShown(): String = "girl_enter_guide_shown"
    fun guideFinishedKey(): String = GUIDE_SHOWN
    fun helloCount(): String = "hello_count"
    fun helloTime(): String = "hello_time"
    fun homeTabs(): String = "home_tabs"
    fun hotGirlTimeKey(): String = "hot_girl_time"
    fun lastCrashTimeKey(): String = "last_crash_time"
    fun lastSendTimeKey(): String = "last_code_send_time"
    fun lastUnreadNum(): String = "last_unread_num"
    fun likeClickCountKey(): String = "like_click_count"
    fun likeTypeKey(): String = "like_type"
    fun localAvatarPathKey(): String = AVATAR_PATH
    fun localAvatarUriKey(): String = AVATAR_URI
    fun matchAge(): String = "match_age"
    fun matchBodyType(): String = "match_body_type"
    fun matchInterest(): String = "match_interest"
    fun matchPlayed(): String = "match_played"
    fun matchRelationship(): String = "match_relationship"
    fun msgIndexCacheName(): String = "msg_index"
    fun onlineKey(): String = "online"
    fun sendCodeCountKey(): String = "send_code_count"
    fun shortcutKey(): String = "shortcut_added"
    fun showNewContainer(): String = "show_new_container"
    fun signInTextKey(): String = "sign_in_text"
    fun skipLoginKey(): String = "skip_login"
    fun skuListKey(): String = COIN_SKU_LIST
    fun subVipListKey(): String = "sub_vip_sku_list"
    fun token(): String = "push_token"
    fun unreadAuthorId(): String = "unread_author_id"
    fun unreadAvatars(): String = "unread_avatars"
    fun unreadNum(): String = "unread_num"
    fun vipListKey(): String = "vip_sku_list"
    fun getBlockList(): String = BLOCK_LIST

    /** Screenshots stay blocked (FLAG_SECURE) unless a screen allows them itself. */
    fun isScreenCaptureAllowed(): Boolean = false

    /** The H5 pay page's HTTP authentication has no credentials here, so it stays off. */
    fun isHttpAuthEnabled(): Boolean = false

    // ------------------------------------------------------------ storage under these keys

    fun getBoolean(key: String, default: Boolean): Boolean = SpUtils.defaultInstance.getBoolean(key, default)

    /**
     * Writes through putBoolean2 to the same default store that getBoolean reads, so a key written
     * here is read back there.
     */
    fun putBoolean(key: String, value: Boolean) = SpUtils.defaultInstance.putBoolean2(key, value)

    /**
     * A null is turned into an empty string before putString2 is called.
     */
    fun saveString(key: String, value: String?) = SpUtils.defaultInstance.putString2(key, value ?: "")

    // ------------------------------------------------------------ groups

    @get:JvmName("cacheKeyDefaultsGroup")
    val CacheKeyDefaults: com.example.config.config.CacheKeyDefaults
        get() = com.example.config.config.CacheKeyDefaults

    /**
     * CacheKeyDefaults and cacheKeyDefaults return the same object; both would otherwise get the
     * JVM getter getCacheKeyDefaults, which is why the first one's getter is renamed
     * cacheKeyDefaultsGroup.
     */
    val cacheKeyDefaults: com.example.config.config.CacheKeyDefaults
        get() = com.example.config.config.CacheKeyDefaults

    val cacheKeys: CacheKeys
        get() = CacheKeys

    val keys: Keys
        get() = Keys

    object CacheKey {
        fun appUidPid(): String = "app_uid_pid"
        fun appOpenLog(): String = "app_open_log"
    }

    object CacheKeys {
        /**
         * Shares DEVICE_ID with SpKeys.deviceIdCacheKey and deviceIdValue, so these three name one
         * entry.
         */
        val deviceIdKey: String get() = DEVICE_ID
        fun chatId(): String = "rate_us_opened"
        /**
         * Returns the symbol itself, a value rather than a key.
         */
        fun currencySymbol(): String = "$"
        fun loginMethodKey(): String = "login_method"
        fun lowPriceVipKey(): String = "low_price_vip"
        fun questionListKey(): String = "feedback_questions"
        fun skuListKey(): String = COIN_SKU_LIST
    }

    object CommonKey {
        fun getUdidKey(): String = "account_udid"
    }

    object DebugKeys {
        fun testEnvKey(): String = "test_env"
    }

    object FlagKeys {
        fun deviceIdCopiedKey(): String = "device_id_copied"
    }

    object Keys {
        @JvmField
        val instance: Keys = this

        /**
         * Shown_SpecialPackage, specialShownKey() and specialOfferKey() all give SPECIAL_SHOWN, so
         * they read and write one flag.
         */
        val Shown_SpecialPackage: String get() = SPECIAL_SHOWN
        val lastShowCount: String get() = POP_SHOW_COUNT
        fun specialShownKey(): String = SPECIAL_SHOWN
        fun specialOfferKey(): String = SPECIAL_SHOWN
        /**
         * Keys.ageKey() gives "age", Profile.ageKey() gives "age_years" and UserInfo.ageKey()
         * gives "match_age", so the three functions of the same name address three different
         * entries.
         */
        fun ageKey(): String = AGE
        fun bgUriKey(): String = "background_uri"
        fun bgUrlKey(): String = "background"
        fun countryKey(): String = COUNTRY
        fun defaultReferrer(): String = DEFAULT_REFERRER_VALUE
        fun genderKey(): String = GENDER
        fun headUrl(): String = "head_url"
        fun hostGirlName(): String = "host_girl_name"
        fun iconUriKey(): String = AVATAR_URI
        fun iconUrlKey(): String = AVATAR
        fun lastRefreshTimeKey(): String = "guest_refresh_time"
        fun nameKey(): String = NICKNAME
        fun referrerKey(): String = REFERRER_KEY
    }

    object LikeQuota {
        fun dailyLikeCountKey(): String = "daily_like_count"
        fun lastLikeTimeKey(): String = "last_like_time"
    }

    object Popup {
        val popupCountKey: String get() = POP_SHOW_COUNT
        fun getPopCountKey(): String = POP_SHOW_COUNT
        fun getNextPopTimeKey(): String = PRODUCTS_EXPIRE_TIME
    }

    object Profile {
        /** The age in years the guide derives from the birthday (an Int). */
        fun ageKey(): String = "age_years"
        fun avatarUriKey(): String = AVATAR_URI
        fun birthdayKey(): String = BIRTHDAY
        fun localAvatarKey(): String = AVATAR_PATH
        fun userNameKey(): String = NICKNAME
    }

    object SpKey {
        val userAvatar: String get() = AVATAR
        val userGender: String get() = GENDER
        val userNickname: String get() = NICKNAME
        fun getAccountKey(): String = "account"
        fun getLoginExtraKey(): String = "login_extra"
        fun getSessionKey(): String = SESSION
    }

    object SpKeys {
        val deviceIdCacheKey: String get() = DEVICE_ID
        val loadId: String get() = "party_load_ids"
        /**
         * SpKeys.genderKey() is "forever_gender", a different entry from the GENDER key that Keys,
         * User, SpKey and UserInfo return.
         */
        fun genderKey(): String = "forever_gender"
        fun getHomeGuideFirstKey(): String = "home_guide_first"
        fun getHomeGuideSecondKey(): String = "home_guide_second"
        fun hideSpecialSkuKey(): String = "hide_special_sku"
    }

    object Special {
        val specialBoughtKey: String get() = "special_bought"
    }

    object StringKeys {
        fun copyInfoKey(): String = "copy_info"
    }

    object User {
        fun avatar(): String = AVATAR
        fun gender(): String = GENDER
        fun loginTime(): String = "login_time"
        fun newUser(): String = "new_user"
        fun nickname(): String = NICKNAME
    }

    /** The guide's questionnaire; its answers are the match preferences the match page shows. */
    object UserInfo {
        /**
         * Delegates to matchAge(), so UserInfo.ageKey() and matchAge() both give "match_age"; the
         * next two likewise follow matchRelationship() and matchInterest().
         */
        fun ageKey(): String = matchAge()
        fun avatarPathKey(): String = AVATAR_PATH
        fun avatarUriKey(): String = AVATAR_URI
        fun datingPurposeKey(): String = matchRelationship()
        fun genderKey(): String = GENDER
        fun tryNewThingsKey(): String = matchInterest()
        fun userNameKey(): String = NICKNAME
    }

    object UserKeys {
        fun getAvatarKey(): String = AVATAR
        /**
         * Shares LOGIN_TYPE with loginTypeValue; CacheKeys.loginMethodKey() is "login_method", a
         * separate entry.
         */
        fun getLoginTypeKey(): String = LOGIN_TYPE
        fun getNameKey(): String = NICKNAME
        fun sessionKey(): String = SESSION
    }

    // Read as values through getInstance()
    val avatarKey: String get() = AVATAR
    val nameKey: String get() = NICKNAME
    val lastPopupTimeKey: String get() = "profile_popup_time"

    fun getAuthorIdKey(): String = "lucky_call_author_id"
    fun getAvatarListKey(): String = "lucky_call_avatar_list"

    /**
     * These internal properties are visible only within this module and reuse the same constants
     * as their public counterparts, so a key read through either path is the same entry.
     */
    internal val productsExpireTime: String get() = PRODUCTS_EXPIRE_TIME
    internal val deviceIdValue: String get() = DEVICE_ID
    internal val referrerValue: String get() = REFERRER_KEY
    internal val loginTypeValue: String get() = LOGIN_TYPE
}
