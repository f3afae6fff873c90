package com.example.config

import android.content.Context
import android.util.DisplayMetrics
import com.example.config.config.ConfigKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.AllCardList
import com.example.config.model.ChatProducts
import com.example.config.model.CommandModel
import com.example.config.model.ConfigModel
import com.example.config.model.ConsumeLogModel
import com.example.config.model.FeedbackNode
import com.example.config.model.Girl
import com.example.config.model.RoomStatusData
import com.example.config.model.SignModel
import com.example.config.model.SkuModel
import com.example.config.model.TagList
import com.example.config.model.UserChatInfo
import com.example.config.model.gift.GiftModel
import com.example.config.stats.ApiManager
import com.google.gson.Gson
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.Locale
import java.util.TreeMap

/**
 * The app's state: the coin balance, VIP state and expiry, the user's profile, the server config
 * (fetchConfig -> ConfigModel), counters, tag maps, the chat quota and offer times.
 *
 * What must outlive a restart (balance, VIP expiry, profile, login state, server config and
 * products) is kept in SpUtils under the keys in [Keys]; everything else lives for the process.
 * Several members are read Java-style (getX()/setX()/isX()) by some callers and as properties by
 * others; both forms reach the one property.
 */
class CommonConfig {

    private val sp: SpUtils
        get() = SpUtils.defaultInstance

    val gson: Gson = Gson()

    // ---------------------------------------------------------------- coin balance

    /**
     * The coin balance. The server is authoritative: ApiManager replaces it with the server's
     * value after each charge; local changes (free coins, rewards, gifts) are stored at once.
     */
    @get:JvmName("pageIndexValue")
    @set:JvmName("pageIndexAssign")
    var pageIndex: Int
        get() = sp.getInt(Keys.coins, 0)
        set(value) = sp.putInt2(Keys.coins, value)

    fun getPageIndex(): Int = pageIndex

    /** Takes [coins] off the balance at once, as a local change. */
    fun deductCoins(coins: Int) {
        pageIndex -= coins
    }

    /** Reads the balance from the server (a change of no coins) and tells the screens that show it. */
    fun loadCoinBalance() {
        ApiManager.api.updateNum(UdidUtils.udid, 0, pageIndex, "decrease", "", "balance")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == 0) response.data?.let { pageIndex = it.toInt() }
                RxBus.get().post("UPDATE_TASK", pageIndex.toString())
            }, { logUrlFailure("balance", it) })
    }

    /** Price in coins of a paid action, by its price key ("coinsPerVideoCall" ...). */
    fun coinPrice(key: String): Int = when (key) {
        Prices.videoCall -> cancelGiftMinCoins
        Prices.whatsapp -> getCoinsPerWhatsapp()
        Prices.unlock -> coinsPerUnlock
        Prices.unlockPhoto -> coinsPerUnlockPhoto
        Prices.unlockVideo -> coinsPerUnlockVideo
        Prices.filter -> timeout
        Prices.message, Prices.chat -> minCoins
        else -> prices[key] ?: 0
    }

    /** Prices the server config sends beyond the named ones. */
    val prices: HashMap<String, Int> = HashMap()

    /** True when the balance covers the price of the action [key]. */
    fun checkPageUnlock(key: String): Boolean = pageIndex >= coinPrice(key)

    /** Charges a fixed number of coins through the server. */
    fun consumeCoins(coins: Int, type: String) {
        ApiManager.updateNum(coins, type, ConsumeLogModel())
    }

    /** Charges the price of [key] for an author through the server. */
    fun consumeCoins(key: String, authorId: String, consumeLogModel: ConsumeLogModel?) {
        deductCoinsForAuthor(key, authorId, consumeLogModel)
    }

    fun deductCoinsForAuthor(key: String, authorId: String, consumeLogModel: ConsumeLogModel?) {
        ApiManager.updateNumWithAuthorId(coinPrice(key), key, authorId, consumeLogModel ?: ConsumeLogModel())
    }

    /** Charges one minute of a call; the server retries "live_chat_girl" charges itself. */
    fun consumeCoinsWithReason(
        coins: Int,
        type: String,
        authorId: String,
        reason: String,
        callId: String,
        consumeLogModel: ConsumeLogModel?
    ) {
        ApiManager.updateNumWithAuthorIdInLive(coins, type, authorId, reason, callId, consumeLogModel ?: ConsumeLogModel())
    }

    /** Charges the price of [key] for a message in chat [chatId]. */
    fun deductCoinsForChat(chatId: Int, authorId: String, key: String, consumeLogModel: ConsumeLogModel?) {
        ApiManager.updateNumWithChatId(
            coinPrice(key), key, chatId, authorId, consumeLogModel = consumeLogModel ?: ConsumeLogModel()
        )
    }

    /** The rate-us reward: the server adds [num] coins for order [id]. */
    fun claimRateCoins(num: Int, id: Int) {
        ApiManager.addTimesByRate(num, id.toString(), "rate", id.toString())
    }

    // ---------------------------------------------------------------- prices and limits

    /** Coins per minute of a video call when a girl has no price of her own. */
    @get:JvmName("cancelGiftMinCoinsValue")
    var cancelGiftMinCoins: Int = 60

    fun getCancelGiftMinCoins(): Int = cancelGiftMinCoins

    var coinsPerUnlock: Int = 50
    var coinsPerUnlockPhoto: Int = 20
    var coinsPerUnlockVideo: Int = 30

    /** Coins that unlock a girl's WhatsApp, as the server config says (whatsAppCoins). */
    fun getCoinsPerWhatsapp(): Int = configData?.whatsAppCoins ?: 0

    /** Coins taken to choose the gender or area of a random match. */
    var timeout: Int = 20

    /** Coins one chat message costs, once the free quota is used. */
    var minCoins: Int = 10

    /** Coins one message in a call needs (the price of one, as minCoins is for a chat message). */
    var maxCoins: Int = 10

    /** Free chat messages per author. */
    var maxCount: Int = 3

    /** The coin value of the rate-us, check-in and lucky-game rows in the coin store. */
    private var pageSize2: Int = 30

    fun getPageSize2(): Int = pageSize2

    /** Free coins for binding a phone number, as the init answer says; 0 once claimed. */
    private var bindPhoneCoins: Int? = 0

    fun getBindPhoneCoins(): Int? = bindPhoneCoins

    fun setBindPhoneCoins(coins: Int) {
        bindPhoneCoins = coins
    }

    /** Coins a history page costs; 0 makes it free. */
    fun historyPrice(): Int = historyPrice

    private var historyPrice: Int = 0

    /** Daily limit the coin-reward counter is reset against. */
    private var coinTotal: Int = 3

    fun getCoinTotal(): Int = coinTotal

    /** Coins still needed by the current unlock. */
    var needCoins: Int = 0

    @JvmName("setNeedCoinsFn") fun setNeedCoins(coins: Int) {
        needCoins = coins
    }

    // ---------------------------------------------------------------- VIP

    /** Time in ms until which the VIP subscription runs; 0 when there is none. */
    @get:JvmName("vipExpireTimeValue")
    @set:JvmName("vipExpireTimeAssign")
    var vipExpireTime: Long
        get() = sp.getLong(Keys.vipExpireTime, 0L)
        set(value) = sp.putLong2(Keys.vipExpireTime, value)

    fun setVipExpireTime(time: Long) {
        vipExpireTime = time
    }

    /** True while the VIP subscription runs, i.e. until [vipExpireTime]. */
    @get:JvmName("isExpiredValue")
    val isExpired: Boolean
        get() = vipExpireTime > System.currentTimeMillis()

    fun isExpired(): Boolean = isExpired

    /** The VIP level (subVipType) that the privileges are looked up by. */
    var vipCount: Int
        get() = sp.getInt(Keys.vipCount, 0)
        set(value) = sp.putInt2(Keys.vipCount, value)

    var isTrial: Boolean? = false

    @get:JvmName("isVipEnabledValue")
    @set:JvmName("isVipEnabledAssign")
    var isVipEnabled: Boolean = false

    fun isVipEnabled(): Boolean = isVipEnabled

    fun setVipEnabled(enabled: Boolean) {
        isVipEnabled = enabled
    }

    var isVip2: Boolean = false

    var isAutoRenew: Boolean = false

    private var subscribed: Boolean = false

    fun isSubscribed(): Boolean = subscribed

    fun setSubscribed(value: Boolean) {
        subscribed = value
    }

    // ---------------------------------------------------------------- user and login

    /** True once the user has signed in with an account. */
    @get:JvmName("isFirstPayValue")
    @set:JvmName("isFirstPayAssign")
    var isFirstPay: Boolean
        get() = sp.getBoolean(Keys.loggedIn, false)
        set(value) = sp.putBoolean2(Keys.loggedIn, value)

    fun isFirstPay(): Boolean = isFirstPay

    @get:JvmName("guestNameValue")
    @set:JvmName("guestNameAssign")
    var guestName: String
        get() = sp.getString(Keys.nickname, "") ?: ""
        set(value) = sp.putString2(Keys.nickname, value)

    fun getGuestName(): String = guestName

    fun setGuestName(name: String) {
        guestName = name
    }

    /** The user's avatar URL. */
    @get:JvmName("sessionIdValue")
    @set:JvmName("sessionIdAssign")
    var sessionId: String
        get() = sp.getString(Keys.avatar, "") ?: ""
        set(value) = sp.putString2(Keys.avatar, value)

    fun getSessionId(): String = sessionId

    fun setSessionId(url: String) {
        sessionId = url
    }

    @get:JvmName("genderValue")
    @set:JvmName("genderAssign")
    var gender: String
        get() = sp.getString(Keys.gender, "male") ?: "male"
        set(value) = sp.putString2(Keys.gender, value)

    fun getGender(): String = gender

    fun setGender(value: String) {
        gender = value
    }

    /** A user who chose to stay male for good ("forever_male"). */
    fun isForeverMale(): Boolean =
        SpUtils.getInstances().getString(ConfigKeys.SpKeys.genderKey(), "") == "forever_male"

    /** The user's birthday, as sent with the profile. */
    @get:JvmName("liveTitleValue")
    var liveTitle: String
        get() = sp.getString(Keys.birthday, "") ?: ""
        set(value) = sp.putString2(Keys.birthday, value)

    fun getLiveTitle(): String = liveTitle

    var age: String
        get() = sp.getString(Keys.age, "") ?: ""
        set(value) = sp.putString2(Keys.age, value)

    /** The profile background image. */
    var cachedValue: String
        get() = sp.getString(Keys.background, "") ?: ""
        set(value) = sp.putString2(Keys.background, value)

    var userId: String = ""

    @JvmName("setUserIdFn") fun setUserId(id: String) {
        userId = id
    }

    @get:JvmName("loginTypeValue")
    var loginType: String?
        get() = sp.getString(Keys.loginType, "")
        set(value) = sp.putString2(Keys.loginType, value ?: "")

    @JvmName("setLoginTypeFn") fun setLoginType(type: String) {
        loginType = type
    }

    var loginMethod: String = ""

    /**
     * Whether the server counts this user as new (a new user must sign in on the login screen), as
     * the init answer says; kept for the next start. Until the server has said so, the user is not.
     */
    var isNewUser: Boolean
        get() = sp.getBoolean(Keys.newUser, false)
        set(value) = sp.putBoolean2(Keys.newUser, value)

    /** The user's country code (ISO, as the SIM or locale gives it). */
    @get:JvmName("userNameValue")
    var userName: String = Locale.getDefault().country.lowercase(Locale.ROOT)

    fun getUserName(): String = userName

    /** Dialling code ("+91") by country code, whatever its case. */
    val callActive: Map<String, String> by lazy {
        val util = PhoneNumberUtil.getInstance()
        val map = TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER)
        for (region in util.supportedRegions) {
            map[region] = "+" + util.getCountryCodeForRegion(region)
        }
        map
    }

    /** Whether a new user must sign in before the home page (server config "loginRequired"). */
    fun getCallActive(): Boolean = configData?.loginRequired == true

    /** Every dialling code, for the code pickers. */
    @get:JvmName("gatewayUrlValue")
    val gatewayUrl: List<String>
        get() = callActive.values.distinct()

    fun getGatewayUrl(): List<String> = gatewayUrl

    /** The official (service) account's udid, from the server config. */
    @get:JvmName("officialUdidValue")
    val officialUdid: String
        get() = configData?.officialAccount?.udid ?: ""

    fun getOfficialUdid(): String = officialUdid

    var udid: String = ""

    /** The assistant's (AI girl's) chat id, or null when there is none, as the init answer says. */
    @get:JvmName("zegoRoomIdValue")
    var zegoRoomId: String? = null

    fun getZegoRoomId(): String? = zegoRoomId

    // ---------------------------------------------------------------- server config

    @get:JvmName("configDataValue")
    var configData: ConfigModel? = null

    fun getConfigData(): ConfigModel? = configData

    /** Fetches the server config, keeps it and stores it for the next start. */
    fun loadConfig() {
        ApiManager.fetchConfig(object : Observer<ConfigModel> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(t: ConfigModel) {
                configData = t
                isRefreshed = t.isRefreshed == true
                giftList = t.giftList
                vipGiftList = t.vipGiftList
                defaultTags = t.defaultTags
                // The home page reads its tabs from this saved list when it builds.
                SpUtils.instance().putList(ConfigKeys.homeTabs(), t.homeTabs)
                sp.putString2(Keys.config, gson.toJson(t))
                RxBus.get().post("CONFIG_LOADED", "")
                RxBus.get().post("SQUARE_SHOW_POST_STATUS_BTN", "")
            }

            override fun onError(e: Throwable) {
                logUrlFailure(LogUrl.URL, e)
            }

            override fun onComplete() {}
        })
    }

    fun reloadConfig() = loadConfig()

    fun refreshConfig() = loadConfig()

    /** Reloads the config and the balance, as the H5 page asks. */
    fun refreshData() {
        loadConfig()
        loadCoinBalance()
    }

    /**
     * Restores the stored config and products when the process starts without them, and fetches
     * the config anew (the start does not wait for it).
     */
    fun ensureLoaded() {
        if (configData == null) {
            val json = sp.getString(Keys.config, "")
            if (!json.isNullOrEmpty()) {
                configData = runCatching { gson.fromJson(json, ConfigModel::class.java) }.getOrNull()
                isRefreshed = configData?.isRefreshed == true
                giftList = configData?.giftList
                vipGiftList = configData?.vipGiftList
                defaultTags = configData?.defaultTags
            }
            loadConfig()
        }
        if (chatProducts == null) {
            val json = sp.getString(Keys.products, "")
            if (!json.isNullOrEmpty()) {
                chatProducts = runCatching { gson.fromJson(json, ChatProducts::class.java) }.getOrNull()
            }
        }
    }

    /** Seconds for which the product list stays valid. */
    var serverTime: Long = 600

    /** Minutes of chat history shown. */
    var offsetValue: Int = 60

    /** Seconds between chat polls. */
    var pageCount2: Int = 5

    /** Seconds between in-call chat retries. */
    var lastGiftCount: Int = 5

    /** How many dismissals of the buy popup refresh the products. */
    var notifyCount: Int = 3

    /** ms between two continue-pay prompts. */
    var defaultCount: Long = 24 * 60 * 60 * 1000L

    @JvmName("getDefaultCountFn") fun getDefaultCount(): Long = defaultCount

    /** Seconds between two continue-pay prompts in the coin store. */
    private var continuePayInterval: Long = 24 * 60 * 60 * 1000L

    fun getContinuePayInterval(): Long = continuePayInterval

    /** Seconds before the product list in the coin store is refreshed. */
    @get:JvmName("sumMillisValue")
    var sumMillis: Long = 600

    fun getSumMillis(): Long = sumMillis

    /** Seconds of a video match before the next. */
    fun matchDuration(): Int = matchDuration

    private var matchDuration: Int = 15

    fun maxHelloTimes(): Int = maxHelloTimes

    private var maxHelloTimes: Int = 3

    /** Every how many items an ad is placed. */
    fun adInterval(): Int = adInterval

    fun getAdInterval(): Int = adInterval

    private var adInterval: Int = 5

    /** Free likes per day in the hunt. */
    var remainingCount: Int = 20

    /** ms a hot-girls popup waits after the last one. */
    var errorCode: Long = 30 * 60 * 1000L

    var errorCode2: Int = 0

    /** Seconds after which the call-log timer ends a ringing call. */
    var minCount: Int = 30

    /** Seconds a gift stays highlighted in the chat. */
    var giftTime: Long = 10_000L

    /** Coins from which a gift is highlighted in the chat. */
    var vipLevel: Int = 100

    /** Seconds between two gift invitations in a call. */
    var sortType: Int = 30

    /** Seconds the lucky-call popup waits. */
    var videoCallDelaySeconds: Int = 5

    var notificationDelaySeconds: Int = 3

    /** Free photos shown of a locked author. */
    var pageIndex2: Int = 3

    /** Seconds of a locked video shown in chat. */
    var chatCount: Int = 10

    /** Tags a user may choose; callers fall back to 10. */
    var pendingCount2: Int? = null

    var levelCount: Int = 1

    /** The incoming-call popup's width, as wide as the app's dialogs. */
    val dialogWidth: Int get() = DensityUtils.dialogWidth(ActivityTracker.getAppContext())

    fun getStayDurationSeconds(): Int = stayDurationSeconds

    private var stayDurationSeconds: Int = 10

    fun getGirlEnterGuideInterval(): Long = girlEnterGuideInterval

    private var girlEnterGuideInterval: Long = 24 * 60 * 60L

    fun getConsumeTimeNode(): Int = consumeTimeNode

    private var consumeTimeNode: Int = 0

    var timeoutMillis: Long = 60_000L

    var timestamp: Long = 0L

    /** Zego error codes that mean a bad network, a failed room, and a failed call. */
    val giftIdList: ArrayList<Int> = ArrayList()
    val giftIdListSecond: ArrayList<Int> = ArrayList()
    val giftIdListThird: ArrayList<Int> = ArrayList()

    /** Zego error texts by code. */
    val errorMessages: HashMap<Int, String> = HashMap()

    /** Device models on which screen adaptation stays off. */
    @get:JvmName("excludedDevicesValue")
    val excludedDevices: ArrayList<String> = ArrayList()

    fun getExcludedDevices(): ArrayList<String> = excludedDevices

    /** Set once screen adaptation must stay off for the whole app. */
    @get:JvmName("isActiveValue")
    var isActive: Boolean = false

    fun isActive(): Boolean = isActive

    /** Server-side switches. */
    var isUnlockEnabled: Boolean = false
    var isChargeEnabled: Boolean = false
    /** Whether the incoming-call popup may show (VideoCallNotifier): a switch of the server config. */
    val keywordEnabled: Boolean get() = configData?.keywordEnabled == true
    var isEnabled: Boolean = false
    var maxPageSize: Boolean = false
    @set:JvmName("setMaxPageSizeProperty") var isMaxPageSize: Boolean = false
    val freeTrialEnabled: Boolean
        get() = configData?.freeTrialEnabled == true

    @get:JvmName("isFreeTrialEnabledValue")
    val isFreeTrialEnabled: Boolean
        get() = freeTrialEnabled

    fun isFreeTrialEnabled(): Boolean = freeTrialEnabled

    @get:JvmName("isMessageWithinLimitValue")
    var isMessageWithinLimit: Boolean = true

    fun isMessageWithinLimit(): Boolean = isMessageWithinLimit

    /** Whether VIP privileges apply (the like-me list reads it as such): the VIP has not expired. */
    @get:JvmName("isNetworkAllowedValue")
    val isNetworkAllowed: Boolean
        get() = isExpired

    fun isNetworkAllowed(): Boolean = isNetworkAllowed

    /** A returning user reached through an RFM campaign. */
    @get:JvmName("isOfflineValue")
    var isOffline: Boolean = false

    fun isOffline(): Boolean = isOffline

    /** Whether the backpack entrances (with the call tab's rank icon) show, from the server config. */
    fun isBackpackEnabled(): Boolean = configData?.backpackEnabled == true

    fun isBuyLabelEnabled(): Boolean = buyLabelEnabled
    private var buyLabelEnabled: Boolean = true

    fun isCallCostTipEnabled(): Boolean = callCostTipEnabled
    private var callCostTipEnabled: Boolean = true

    fun isCouponEnabled(): Boolean = couponEnabled
    private var couponEnabled: Boolean = true

    fun isFullScreen(): Boolean = fullScreen
    private var fullScreen: Boolean = false

    fun isLuckyGameEnabled(): Boolean = luckyGameEnabled
    private var luckyGameEnabled: Boolean = false

    fun isShowFeedBack(): Boolean = showFeedBack
    private var showFeedBack: Boolean = true

    fun isShowSignIn(): Boolean = showSignIn
    private var showSignIn: Boolean = false

    fun isShowTreasure(): Boolean = showTreasure
    private var showTreasure: Boolean = false

    fun isTipBarEnabled(): Boolean = configData?.tipBarEnabled == true

    fun isVideoEnabled(): Boolean = videoEnabled
    private var videoEnabled: Boolean = true

    fun getAvatarListEnabled(): Boolean = avatarListEnabled
    private var avatarListEnabled: Boolean = false

    fun getChargeEnabled(): Boolean = isChargeEnabled

    fun hasNickNameList(): Boolean = nickNameListEnabled
    private var nickNameListEnabled: Boolean = false

    /** Whether the under-18 notice quits the app. */
    fun getNewMsgFlag(): Boolean = configData?.newMsgFlag == true

    /** Whether the profile's backpack row shows. */
    fun hasGiftHistory(): Boolean = configData?.giftHistoryEnabled == true

    fun hasCachedToken(): Boolean = !SpUtils.getInstance().getString(ConfigKeys.SpKey.getSessionKey(), "").isNullOrEmpty()

    // ---------------------------------------------------------------- products and offers

    @get:JvmName("chatProductsValue")
    var chatProducts: ChatProducts? = null

    fun getChatProducts(): ChatProducts? = chatProducts

    /** Keeps the product list, with the pay channels and coupons it carries, and stores it for the next start. */
    fun saveChatProducts(products: ChatProducts?) {
        chatProducts = products
        products?.payUrlMap?.let { stringMap.clear(); stringMap.putAll(it) }
        products?.couponList?.let { couponList = it }
        sp.putString2(Keys.products, if (products == null) "" else gson.toJson(products))
    }

    /** Refreshes the product list from the server, or only when it has expired. */
    fun fetchChatProducts(onlyWhenExpired: Boolean) {
        val expire = SpUtils.instance.getLong(ConfigKeys.CacheKeyDefaults.chargeListExpireTime, 0L)
        if (onlyWhenExpired && chatProducts != null && expire > System.currentTimeMillis()) return
        ApiManager.refreshProducts(object : Observer<ChatProducts> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(t: ChatProducts) {
                SpUtils.instances.putInt(ConfigKeys.Keys.lastShowCount, 0)
                SpUtils.instances.putLong(
                    ConfigKeys.CacheKeyDefaults.chargeListExpireTime,
                    System.currentTimeMillis() + serverTime * 1000
                )
                saveChatProducts(t)
                RxBus.get().post("PRODUCT_UPDATE", "")
            }

            override fun onError(e: Throwable) {
                logUrlFailure(LogUrl.URL3, e)
            }

            override fun onComplete() {}
        })
    }

    /** The limited-time offer that the countdown buttons show, or null. */
    @get:JvmName("skuModelValue")
    var skuModel: SkuModel? = null

    fun getSkuModel(): SkuModel? = skuModel

    /** Ends the limited-time offer after it was bought and tells the countdown buttons. */
    fun clearSkuAndNotify() {
        skuModel = null
        RxBus.get().post("UPDATE_SPECIAL_SKU", "")
    }

    /** The user's room state (rank icon, free matches, continue-pay prompt), from the server config. */
    @get:JvmName("roomStatusDataValue")
    val roomStatusData: RoomStatusData?
        get() = configData?.roomStatusData

    fun getRoomStatusData(): RoomStatusData? = roomStatusData

    var couponList: ArrayList<com.example.config.model.CouponModel> = ArrayList()

    /** Chosen coupon index by pay type. */
    val unreadCounts: HashMap<String?, Any?> = HashMap()

    /** H5 pay URLs by channel. */
    val stringMap: HashMap<String, String> = HashMap()

    var payBuyCoinKey: String? = null

    @JvmName("setPayBuyCoinKeyFn") fun setPayBuyCoinKey(key: String?) {
        payBuyCoinKey = key
    }

    /** The scene a purchase starts from, reported with it. */
    var paySourcePage: String = ""

    @JvmName("setPaySourcePageFn") fun setPaySourcePage(page: String) {
        paySourcePage = page
    }

    var payMsg: String? = null

    @JvmName("setPayMsgFn") fun setPayMsg(msg: String?) {
        payMsg = msg
    }

    @get:JvmName("regionValue")
    @set:JvmName("regionAssign")
    var region: String = ""

    fun getRegion(): String = region

    fun setRegion(value: String) {
        region = value
    }

    var coinsTag: String = ""
    var orderNum: Int = 0

    @JvmName("setOrderNumFn") fun setOrderNum(num: Int) {
        orderNum = num
    }

    /** The WhatsApp price as the buy popups print it. */
    val bannerUrl: String get() = getCoinsPerWhatsapp().toString()

    /** The installment offer (its product and banner), or null when there is none. */
    @get:JvmName("showRechargeInstallmentValue")
    var showRechargeInstallment: Installment? = null

    fun getInstallment(): Installment? = showRechargeInstallment

    class Installment(var productId: Int? = null, var bannerUrl: String? = null)

    /** The external pay page (its title and URL), or null when payments stay in the app. */
    var localConfig: PayPage? = null

    class PayPage(var title: String? = null, var url: String? = null)

    /** The returning-user reward, shown once on the home page, or null. */
    var regress: CommandModel.DataBean? = null

    /** How much faster a guard girl's rank rises, as a fraction. */
    private var guardAccelerateRate: Double? = null

    fun getBalance(): Double? = guardAccelerateRate

    /** Time of the last product refresh in the coin store. */
    var lastRefreshTime: Long = 0L

    var lastContinuePayTime: Long = 0L

    fun setContinuePayTime(time: Long) {
        lastContinuePayTime = time
    }

    var lastPayPopTime: Long = 0L
    var buyPopShowTime: Long = 0L
    var startTime: Long = 0L

    /** Whether a free-call card can be claimed now. */
    var unlockNewCgTab: Boolean? = null

    /** When the next free-call card can be claimed (ms). */
    var freeCardNextTime: Long? = null

    @JvmName("setFreeCardNextTimeFn") fun setFreeCardNextTime(time: Long?) {
        freeCardNextTime = time
    }

    var freeCallCount: Int = 0
    var googlePayCount: Int = 0
    var sendFreeNeedGooglePayLimitCount: Int = 1

    var isRewarded: Boolean = false

    @get:JvmName("isLoadedValue")
    var isLoaded: Boolean = false

    @JvmName("setLoadedFn") fun setLoaded(loaded: Boolean) {
        isLoaded = loaded
    }

    /** Reports a failed Play purchase. */
    fun reportGooglePayFailure(code: String) {
        val json = JSONObject()
        runCatching {
            json.put("result", "fail")
            json.put("code", code)
            json.put("source", paySourcePage)
            UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.PURCHASE_POP, json)
        }
        Logger.e("GooglePay", "purchase failed: $code")
    }

    private var installmentPopShown = false

    fun isInstallmentPopShown(): Boolean = installmentPopShown

    fun setInstallmentPopShown(shown: Boolean) {
        installmentPopShown = shown
    }

    /** Shows the installment offer on the page in front. */
    fun showInstallmentPop() {
        RxBus.get().post("SHOW_INSTALLMENT_POP", "")
    }

    fun getPopupHeight(): Int = screenHeight * 2 / 3

    val height: Int
        get() = screenHeight

    // ---------------------------------------------------------------- screen

    private val metrics: DisplayMetrics
        get() = ActivityTracker.getAppContext().resources.displayMetrics

    @get:JvmName("screenWidthValue")
    val screenWidth: Int
        get() = metrics.widthPixels

    fun getScreenWidth(): Int = screenWidth

    val screenHeight: Int
        get() = metrics.heightPixels

    /** Lucky-rank pager height in dp. */
    var luckyRankPagerHeight: Int = 420

    // ---------------------------------------------------------------- chat

    @get:JvmName("userChatInfoValue")
    var userChatInfo: UserChatInfo? = null

    /** Reads the user's free-chat record from the database. */
    fun loadUserChatInfo(): UserChatInfo? {
        userChatInfo = runCatching { UserChatInfoDaoProvider().loadAll().firstOrNull() }.getOrNull()
        return userChatInfo
    }

    /** Stores the free-chat record after it changed. */
    fun refreshState() {
        val info = userChatInfo ?: return
        ThreadUtils.runOnBackground { runCatching { UserChatInfoDaoProvider().insertOrReplace(info) } }
    }

    /** The chat the user last opened, to match an incoming call against. */
    var latestChatId: Int = 0

    fun saveChatId(chatId: Int) {
        latestChatId = chatId
    }

    fun saveAuthorId(authorId: String) {
        lastAuthorId = authorId
    }

    var lastAuthorId: String = ""

    /** Chat items being uploaded, by local path. */
    val chatItems: HashMap<String, com.example.config.model.ChatItem> = HashMap()

    /** Upload in progress (false) or done (true), by local path. */
    val flagMap: HashMap<String, Boolean> = HashMap()

    /** When the assistant last wrote to the user (init answer); newer than the time seen shows its red dot. */
    var latestAdminTime: Long? = 0L

    var unreadCount: Int = 0

    @JvmName("setUnreadCountFn") fun setUnreadCount(count: Int) {
        unreadCount = count
    }

    var unreadCount2: Int = 0

    private var likeMeCount: Int = 0

    fun setLikeMeCount(count: Int) {
        likeMeCount = count
    }

    @get:JvmName("pendingCountValue")
    var pendingCount: Int = 0

    fun getPendingCount(): Int = pendingCount

    var isBlockedList: Boolean = false

    /** The support chat's question tree, from the server config. */
    @JvmName("getFeedbackNodesFn") fun getFeedbackNodes(): List<FeedbackNode>? = configData?.feedbackNodes

    // ---------------------------------------------------------------- gifts and tags

    var giftList: ArrayList<GiftModel>? = null

    @JvmName("getGiftListFn") fun getGiftList(): ArrayList<GiftModel>? = giftList

    var vipGiftList: ArrayList<GiftModel>? = null

    @JvmName("getVipGiftListFn") fun getVipGiftList(): ArrayList<GiftModel>? = vipGiftList

    /** Free gifts the user holds: count by gift id. */
    @get:JvmName("tagCountsValue")
    var tagCounts: HashMap<String, Int>? = null

    fun getTagCounts(): HashMap<String, Int>? = tagCounts

    fun addGiftCount(count: Int) {
        giftCount += count
    }

    var giftCount: Int = 0

    /** Chosen area tag by group. */
    @get:JvmName("tagMapValue")
    var tagMap: MutableMap<String, TagList> = HashMap()

    fun getTagMap(): MutableMap<String, TagList> = tagMap

    /** Interest tags by group, from the server config. */
    val tagMap2: Map<String, List<TagList>?>?
        get() = configData?.hobbyTagMap

    /** The interest tags the user chose. */
    var giftIds: ArrayList<Int> = ArrayList()

    var tagNames: ArrayList<String>? = null

    /** The pages of the home tab "MeetTab" (MeetTabFragment), from the server config. */
    val tagListAlt: List<String>?
        get() = configData?.tagListAlt

    @JvmName("getDefaultTagsFn") fun getDefaultTags(): List<String>? = defaultTags

    var defaultTags: List<String>? = null

    var defaultMatchTags: String = ""

    @get:JvmName("labelsValue")
    var labels: ArrayList<String>? = null

    fun getLabels(): ArrayList<String>? = labels

    /** The area chosen in the match filter. */
    var area: String = ""

    /** The home side button shown (SideBtnTypes), or null; the server config's until one is set. */
    private var sideBtnType: String? = null

    fun getSideBtnType(): String? = sideBtnType ?: configData?.sideBtnType

    fun setSideBtnType(type: String?) {
        sideBtnType = type
    }

    /** The home tabs, in order. */
    private var homeTabs: List<String>? = null

    fun getGirlsChangeCost(): List<String>? = homeTabs

    fun setGirlsChangeCost(tabs: List<String>?) {
        homeTabs = tabs
    }

    /** The rank periods ("dailyRank", "weeklyRank", "allRank"), from the server config. */
    @get:JvmName("messageListValue")
    val messageList: List<String>
        get() = configData?.messageList ?: emptyList()

    fun getMessageList(): List<String> = messageList

    var remoteStreamList: ArrayList<String>? = null
    var payList: ArrayList<String>? = null
    var blockedNames: ArrayList<String>? = null
    var blockedList: ArrayList<String>? = null

    // ---------------------------------------------------------------- girls and matching

    @get:JvmName("girlsValue")
    var girls: ArrayList<Girl>? = null

    fun getGirls(): ArrayList<Girl>? = girls

    @JvmName("setGirlsFn") fun setGirls(list: ArrayList<Girl>?) {
        girls = list
    }

    /** Girls the coins-run-out popup offers. */
    var girlList: ArrayList<Girl?>? = null

    /** Whether the match filter is free for now; otherwise each change costs [timeout] coins. */
    var isGirls2: Boolean = false

    /** Set once the match filter has been charged. */
    var firstLaunch: Boolean = false

    /** The genders a random match looks for: "both", "male" or "female". */
    var matchGender: String = "both"

    private var popupShownFlag: Boolean = false

    @get:JvmName("popupShownValue")
    @set:JvmName("popupShownAssign")
    var popupShown: Boolean
        get() = popupShownFlag
        set(value) {
            popupShownFlag = value
        }

    fun setPopupShown(shown: Boolean) {
        popupShownFlag = shown
    }

    var chatEnabled2: Boolean = false

    var lastChatTime: Long? = null
    var shareText: String? = null

    var freeEndTime: Long = 0L

    var roomEnterTime: Long = 0L

    fun setRoomEnterTime(time: Long?) {
        roomEnterTime = time ?: 0L
    }

    var configLock: Boolean = false
    var connectedGirlId: String = ""

    private val calledGirls = HashSet<String>()

    fun markGirlCalled(girlId: String) {
        calledGirls.add(girlId)
    }

    fun hasGirlId(girlId: Any?): Boolean = calledGirls.contains(girlId.toString())

    var blurGirlId: String = ""

    @JvmName("setBlurGirlIdFn") fun setBlurGirlId(id: String) {
        blurGirlId = id
    }

    var currentGirlId: String = ""

    @JvmName("setCurrentGirlIdFn") fun setCurrentGirlId(id: String) {
        currentGirlId = id
    }

    private var matchTabClicked = false

    fun markMatchTabClicked() {
        matchTabClicked = true
    }

    var matchMode: String = "default"

    @JvmName("setMatchModeFn") fun setMatchMode(mode: String) {
        matchMode = mode
    }

    var matchIndex: Int = -1

    @JvmName("setMatchIndexFn") fun setMatchIndex(index: Int) {
        matchIndex = index
    }

    var saidHello: Boolean = false
    var enterState: Boolean = false

    // ---------------------------------------------------------------- calls and rooms

    /** The Zego room the user stays in to receive commands. */
    @get:JvmName("logoutRoomIdValue")
    var logoutRoomId: String = ""
        get() = field.ifEmpty { DeviceId.deviceId }

    fun getLogoutRoomId(): String = logoutRoomId

    /** The call now connected, or "". */
    var userTag: String = ""

    @JvmName("setUserTagFn") fun setUserTag(tag: String) {
        userTag = tag
    }

    fun getRoomTag(): String = userTag

    var sessionToken: String = ""

    @JvmName("setSessionTokenFn") fun setSessionToken(token: String) {
        sessionToken = token
    }

    private var liveRoomTag: String = ""

    fun setLiveRoomTag(tag: String) {
        liveRoomTag = tag
    }

    private var liveRoomId: String? = null
    private var liveStreamId: String? = null

    fun getLiveRoomId(): String? = liveRoomId

    fun getLiveStreamId(): String? = liveStreamId

    /** The RTC room a call logged in to, and the stream it pushes there. */
    fun setLiveRoom(roomId: String?, streamId: String?) {
        liveRoomId = roomId
        liveStreamId = streamId
    }

    var isCallActive: Boolean = false
    var isCallEnabled: Boolean = true
    var isChatOn: Boolean = false

    /** Whether in-app message banners may show over a call. */
    var showAppMsg: Boolean = true

    @JvmName("setShowAppMsgFn") fun setShowAppMsg(show: Boolean) {
        showAppMsg = show
    }

    private var showPopups = false

    fun setShowPopups(show: Boolean) {
        showPopups = show
    }

    /** The Zego room logged in and its id; isLoggedIn is true while logged in. */
    var isLoggedIn: Boolean = false

    var langCode: String = ""
    var vipChannel: String = ""
    var blockedWords: String = ""
    var isAutoPlay: Boolean = false

    var zegoHandler: im.zego.zegoexpress.callback.IZegoEventHandler? = null
    var zegoEventHandler: im.zego.zegoexpress.callback.IZegoEventHandler? = null

    fun zegoAppId(): Long = zegoAppId

    fun zegoAppSign(): String = zegoAppSign

    private var zegoAppId: Long = 0L
    private var zegoAppSign: String = ""

    /** Creates the Zego engine once, with the shared event handler. */
    fun initZegoEngine() {
        // As every screen that creates it does: the room mode first, then the engine.
        if (im.zego.zegoexpress.ZegoExpressEngine.getEngine() == null) {
            im.zego.zegoexpress.ZegoExpressEngine.setRoomMode(im.zego.zegoexpress.constants.ZegoRoomMode.MULTI_ROOM)
            im.zego.zegoexpress.ZegoExpressEngine.createEngine(zegoAppId, zegoAppSign, false,
                im.zego.zegoexpress.constants.ZegoScenario.GENERAL, ActivityTracker.getAppContext().applicationContext as android.app.Application, null)
        }
        ZegoEngineHolder.getEngineOrCreate()
        initZegoHandler()
    }

    fun initZegoHandler() {
        if (zegoHandler == null) zegoHandler = ZegoEventHandlerImpl()
        ZegoEngineHolder.engine?.setEventHandler(zegoEventHandler ?: zegoHandler)
    }

    /** Logs the user into their own room so that server commands reach them. */
    fun loginZegoRoom() {
        if (isLoggedIn) return
        ZegoEngineHolder.loginRoom(logoutRoomId, null)
        isLoggedIn = true
    }

    fun retryLogoutRoom() {
        ZegoEngineHolder.engine?.logoutRoom(logoutRoomId)
        isLoggedIn = false
        loginZegoRoom()
    }

    /** Handles a command sent into the user's room. */
    fun handleCustomCommand(command: String?) {
        if (command.isNullOrEmpty()) return
        val model = runCatching { gson.fromJson(command, CommandModel::class.java) }.getOrNull() ?: return
        if (model.type == com.example.config.config.EventNames.userBackGetFreeCoins) {
            regress = model.data
        }
        // The server recommends hot girls: their list is loaded and shown in the hot-girls popup.
        if (model.type == com.example.config.config.EventNames.recHotGirl) ApiManager.loadHotGirlList(HotGirlObserver())
        // Outside a call the home page's subscribers and the notifier take them (in a call LiveActivity does).
        val data = model.data
        when (model.type) {
            com.example.config.config.EventNames.notification -> RxBus.get().post("PUSH_NOTIFICATION", model)
            com.example.config.config.EventNames.enterPhoneNumber -> RxBus.get().post("PUSH_PHONE_NUMBER", model)
            com.example.config.config.EventNames.refreshCoins -> RxBus.get().post("PUSH_COIN_NUMBER", model)
            com.example.config.config.EventNames.updateApp -> {
                shareDesc = data.desc ?: ""
                RxBus.get().post("UPDATE_PACKAGE", data.bundleId ?: ActivityTracker.getAppContext().packageName)
            }
            com.example.config.config.EventNames.momentActionMessage ->
                RxBus.get().post("SQUARE_NOTIFICATION_NUM", data.noViewMessageCount.toString())
            com.example.config.config.EventNames.sendBackpackCard -> {
                configData?.backpackRedTips = true
                RxBus.get().post("UPDATE_BACK_PACK_RED_DOT", true)
            }
            com.example.config.config.EventNames.videoCall -> handleVideoCommand(model)
            com.example.config.config.EventNames.likeMe -> commandGirl(data.girlId) {
                com.example.other.VideoCallNotifier.onNewMessagesReceived(arrayListOf(), arrayListOf(it), null, 0)
            }
            com.example.config.config.EventNames.message -> commandGirl(data.anotherId) {
                com.example.other.VideoCallNotifier.postNewMessage(com.example.config.model.MsgList.ItemList(data.chatId ?: 0,
                    type = "text", content = data.message ?: "", sendTime = System.currentTimeMillis(),
                    user = com.example.config.model.MsgList.ItemList.User(it.authorId, it.udid, it.nickname, it.avatar, it.avatarList)))
            }
        }
        RxBus.get().post("CUSTOM_COMMAND", model)
    }

    /** A call the server offers: the incoming-call popup for the girl it names. */
    fun handleVideoCommand(commandModel: CommandModel) {
        commandGirl(commandModel.data.girlId) {
            com.example.other.VideoCallNotifier.onNewMessagesReceived(arrayListOf(), arrayListOf(), it, 0)
        }
    }

    /** The girl a command names, as the server describes her (chatGirlInfo, as PopupDialogs reads a command's girl). */
    private fun commandGirl(id: String?, show: (Girl) -> Unit) {
        if (id.isNullOrEmpty()) return
        ApiManager.getChatGirlInfo(id, 0, false, object : Observer<com.example.config.model.VideoListModel> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: com.example.config.model.VideoListModel) { t.girlInfo?.let(show) }
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
    }

    /** A purchase the server reports during a call: refreshes the balance and products. */
    fun handlePurchase(commandModel: CommandModel, callTypeKey: String, matchModeKey: String, videoCallType: String?) {
        loadCoinBalance()
        fetchChatProducts(false)
    }

    var remainingSeconds: Int = 0

    @JvmName("setRemainingSecondsFn") fun setRemainingSeconds(seconds: Int) {
        remainingSeconds = seconds
    }

    var isLive: String = ""

    // ---------------------------------------------------------------- app state

    var isSoundOn: Boolean
        get() = sp.getBoolean(Keys.sound, true)
        set(value) = sp.putBoolean2(Keys.sound, value)

    var isOnline: Boolean = false

    @JvmName("setOnlineFn") fun setOnline(online: Boolean) {
        isOnline = online
    }

    /** Whether the moments show their post pen (server config showPostStatusBtn). */
    val isSessionActive: Boolean
        get() = configData?.showPostStatusBtn == true
    /** Whether a Meet card opens the author's profile rather than the video player (server config). */
    var isRefreshed: Boolean = false
    var isRefreshing: Boolean = false
    var showing: Boolean = false
    var paused: Boolean = false
    @set:JvmName("setAutoPlayProperty") var autoPlay: Boolean = false
    var muted: Boolean = true

    fun setMuted2(value: Boolean) {
        muted = value
    }

    private var videoPageShowing = false

    fun setVideoPageShowing(showing: Boolean) {
        videoPageShowing = showing
    }

    /** Starts playback unless the app paused it. */
    fun startIfNotPaused() {
        if (!paused) autoPlay = true
    }

    fun resume() {
        paused = false
    }

    /** Stops the room-status polling while no page is in front. */
    fun stopRoomStatus() {
        paused = true
    }

    fun hidePopup() {
        showPopups = false
    }

    fun persistState() {
        refreshState()
    }

    fun clearState() {
        paused = false
        autoPlay = false
        isLoggedIn = false
        skuModel = null
    }

    /** Rebuilds nothing but the in-memory state after the app comes back from the background. */
    fun resetBackStart() {
        isRefreshed = false
    }

    fun clearBackStartCache() {
        sp.remove(Keys.config)
    }

    fun reloadBackStartConfig() = loadConfig()

    fun onVideoToggled(on: Boolean) {
        chatEnabled2 = on
    }

    fun onAdLoaded(ad: Any?) {
        adLoaded = ad != null
    }

    private var adLoaded = false

    private var homeTabPosition = 0

    /** Author pages opened, for placing ads among them. */
    private var pageCount = 0

    fun getPageCount(): Int = pageCount

    fun setPageCount(count: Int) {
        pageCount = count
    }

    fun setHomeTabPosition(position: Int) {
        homeTabPosition = position
    }

    fun getCurrentTabIndex(): Int = homeTabPosition

    var tabIndex: Int = 0

    /** Marks the returning-user reward as shown. */
    private var regressShown = false

    fun setRegressShown(shown: Boolean) {
        regressShown = shown
    }

    var guideCount: Int? = 0
    var purchaseTime: Int? = 0
    var chatPrice: Int = 0
    var chatDiscount: Int = 0
    var pointCount: Int = 0
    var tasks: Int = 0
    var chargeLimitValue: Int = 0
    var vipLevel2: Int = 0
    var isSpecialMode: Int = 0
    var maxRetries: Int = 0
    var lastMessageCount: Int = 0
    var lastSyncTime2: Long = 0L
    var jumpType: String? = null
    var sourceChannel: String? = null

    @JvmName("getSourceChannelFn") fun getSourceChannel(): String? = sourceChannel

    var defaultSequence: String? = null
    var dialogCount: Long = 0L
    var webViewCacheList: ArrayList<String> = ArrayList()
    val dialCodeList: ArrayList<String> = ArrayList()
    var userType: String = ""
    var userName2: String = ""
    var deviceId: String = ".svga"

    /** Terms, privacy and content-rules pages. */
    var locale: String = "https://www.example.com/privacy.html"
    var projectType: String = "https://www.example.com/terms.html"
    var chargeLimit: String = "https://www.example.com/terms.html"
    var contentTermsUrl: String = "https://www.example.com/content.html"

    fun getTermsUrl(): String? = projectType

    fun getPrivacyUrl(): String? = locale

    fun getShareDesc(): String = shareDesc

    private var shareDesc: String = ""

    /** A forced-update message, or null. */
    fun forceUpdate(): String? = forceUpdateMessage

    private var forceUpdateMessage: String? = null

    fun isGirlEntered(): Boolean = SpUtils.getInstance().getBoolean(ConfigKeys.girlEnterDoneKey(), false)

    @JvmName("getSignModelFn") fun getSignModel(): SignModel? = signModel

    var signModel: SignModel? = null

    var installTime: Long = 0L

    /** Remembers the first start time. */
    fun initInstallTime() {
        installTime = sp.getLong(Keys.installTime, 0L)
        if (installTime <= 0L) {
            installTime = System.currentTimeMillis()
            sp.putLong2(Keys.installTime, installTime)
        }
    }

    val elapsedSeconds: Long
        get() = (System.currentTimeMillis() - installTime) / 1000

    val elapsedMinutes: Long
        get() = elapsedSeconds / 60

    val elapsedHours: Long
        get() = elapsedMinutes / 60

    /** Subscribes this device to its push topic. */
    fun initFcm() {
        runCatching { com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic(userName) }
    }

    /** Asks for a store rating after a call, once. */
    fun checkRateUsPrompt() {
        if (SpUtils.getInstance().getString(ConfigKeys.rateUsKey, "").isNullOrEmpty()) {
            RxBus.get().post("SHOW_RATE_US", "")
        }
    }

    /** Sends the launch event. */
    fun reportUmengLog() {
        UiLogHandler.getInstance().postLaunch()
    }

    /** Keeps a short trail of the pages opened, for crash reports. */
    fun appendLog(entry: String) {
        synchronized(pageTrail) {
            pageTrail.add(entry)
            if (pageTrail.size > 50) pageTrail.removeAt(0)
        }
    }

    val pageTrail: ArrayList<String> = ArrayList()

    /** Logs a failed request by its URL label. */
    fun logUrlFailure(url: String, e: Throwable?) {
        Logger.e("Api", "$url failed: ${e?.message}")
    }

    /** Tells the screen in front that the network is poor or gone. */
    fun showNetworkError(message: String) {
        ToastUtils.postToast(message)
    }

    fun updateMsgItem(item: Any?, update: Boolean) {
        RxBus.get().post("UPDATE_MSG_ITEM", item ?: "")
    }

    fun loadLatestMsgMainLaunch(userId: Any?, status: Any?, init: Boolean, saved: Any?) {
        RxBus.get().post("LOAD_LATEST_MSG", userId?.toString() ?: "")
    }

    fun loadGiftWall() {
        RxBus.get().post("LOAD_GIFT_WALL", "")
    }

    fun updateUnlockType(authorId: String, unlockType: String?) {
        unlockTypes[authorId] = unlockType ?: ""
    }

    val unlockTypes: HashMap<String, String> = HashMap()

    /** Quick replies offered in the call chat. */
    fun getCardIdList(): MutableList<String> = chatTips

    val chatTips: MutableList<String> = ArrayList()

    /** The backpack card the discount-call dialog shows, or null. */
    @JvmName("getAllCardListFn") fun getAllCardList(): AllCardList? = allCardList

    var allCardList: AllCardList? = null

    object LogUrl {
        const val URL = "config"
        const val URL2 = "postInit"
        const val URL3 = "products"
        const val URL4 = "girls"
        const val URL5 = "recommend"
        const val URL6 = "hotGirls"
        const val URL7 = "feed"
        const val URL8 = "chatGirlInfo"
        const val URL9 = "videoList"
        const val URL10 = "recGirls"
        const val URL11 = "zego"
        const val URL12 = "playStream"
    }

    /**
     * Profile values share the keys ConfigKeys gives the screens that store them (the guide,
     * login and edit-profile pages), so both read one value.
     */
    private object Keys {
        const val coins = "common_coins"
        const val vipExpireTime = "common_vip_expire_time"
        const val vipCount = "common_vip_level"
        const val loggedIn = "common_logged_in"
        val newUser: String get() = ConfigKeys.User.newUser()
        val nickname: String get() = ConfigKeys.User.nickname()
        val avatar: String get() = ConfigKeys.User.avatar()
        val gender: String get() = ConfigKeys.User.gender()
        val birthday: String get() = ConfigKeys.Profile.birthdayKey()
        val age: String get() = ConfigKeys.Keys.ageKey()
        val background: String get() = ConfigKeys.Keys.bgUrlKey()
        val loginType: String get() = ConfigKeys.UserKeys.getLoginTypeKey()
        const val config = "common_config"
        const val products = "common_products"
        const val sound = "common_sound_on"
        const val installTime = "common_install_time"
    }

    private object Prices {
        const val videoCall = "coinsPerVideoCall"
        const val whatsapp = "coinsPerWhatsapp"
        const val unlock = "coinsPerUnLock"
        const val unlockPhoto = "coinsPerUnlockPhoto"
        const val unlockVideo = "coinsPerUnlockVideo"
        const val filter = "coinsFilterVideoCall"
        const val message = "message"
        const val chat = "chat"
    }

    companion object {
        /** The one instance every screen reads. */
        @JvmField
        val instance: CommonConfig = CommonConfigFactory()

        private var debugMode = false
        private var token = ""

        val inst: CommonConfig
            get() = instance

        fun instance(): CommonConfig = instance

        fun getInstance(): CommonConfig = instance

        fun isDebug(): Boolean = debugMode

        fun setDebugMode(debug: Boolean) {
            debugMode = debug
        }

        fun getContext(): Context = ActivityTracker.getAppContext()

        /** Where the app was opened from ("PUSH" ...), also the tag its start logs use. */
        fun setToken(value: String) {
            token = value
        }

        fun getAccessToken(): String = token

        const val defaultIconType = "default"
    }
}
