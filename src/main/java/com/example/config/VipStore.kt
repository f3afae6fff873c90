/*
 * Keeps the user's subscribed product ids and the current rebuy and low-price VIP offers, and
 * turns the product lists in CommonConfig into lists and price texts for coin, VIP and guard
 * pages. Prices come from the store's ProductDetails held by BillingRepository when a matching
 * product id is found, and otherwise from the SkuModel's own price fields with the cached currency
 * symbol. Changes to the subscribed ids post "UPDATE_SUBSCRIBED_LIST" on RxBus so list screens can
 * rebuild. All state lives in this object and in CommonConfig, and none of it is synchronized.
 * Callers that start a countdown own the returned timer and must cancel it.
 */
package com.example.config

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.config.coin.PayActivity
import com.example.config.config.ConfigKeys
import com.example.config.config.OneTwoThreeCodes
import com.example.config.config.PaymentChannels
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.SkuModel
import com.hwangjr.rxbus.RxBus
import org.json.JSONObject
import java.text.DecimalFormat

object VipStore {
    /**
     * Product ids the user holds subscriptions for; getCoinSkuList and getVipSkuList read it to
     * set each SkuModel's subscribed flag.
     */
    private var subscribedGoodsIds = ArrayList<String>()
    /**
     * Last result of findRebuySku; it is reset to null at the start of each lookup.
     */
    private var rebuySku: SkuModel? = null
    /**
     * Last result of updateLowPriceVipSku; isLowPriceVipMismatch compares the old value with a
     * fresh lookup.
     */
    private var lowPriceVipSku: SkuModel? = null

    /**
     * Keeps the caller's list object itself, not a copy, so addSubscribedGoodsId later adds to
     * that same list. It posts only on a change: a different size, or an equal size with an id
     * that is not yet stored. For example, [a,b] then [b,c] posts because c is new, while [a,b]
     * then [b,a] neither replaces the list nor posts.
     */
    fun setSubscribedGoodsIds(subsAcknowledgedListArg: ArrayList<String>) {
        if (subsAcknowledgedListArg.size != subscribedGoodsIds.size) {
            subscribedGoodsIds = subsAcknowledgedListArg
            RxBus.get().post("UPDATE_SUBSCRIBED_LIST", "")
        } else {
            for (id in subsAcknowledgedListArg) {
                if (!subscribedGoodsIds.contains(id)) {
                    subscribedGoodsIds = subsAcknowledgedListArg
                    RxBus.get().post("UPDATE_SUBSCRIBED_LIST", "")
                    return
                }
            }
        }
    }

    /**
     * Ignores duplicate ids, so repeated acknowledgements of one purchase post the update event
     * only once.
     */
    fun addSubscribedGoodsId(goodsId: String) {
        if (!subscribedGoodsIds.contains(goodsId)) {
            subscribedGoodsIds.add(goodsId)
            RxBus.get().post("UPDATE_SUBSCRIBED_LIST", "")
        }
    }

    fun findRebuySku(): SkuModel? {
        rebuySku = null
        // The whole list is scanned, so when several coins are marked rebuy, the last one wins.
        CommonConfig.instance.chatProducts?.coins?.forEach { sku ->
            if (sku.ifRebuy == true) {
                rebuySku = sku
            }
        }
        return rebuySku
    }

    /**
     * Takes the last VIP product marked low-price. Only when there is none does it fall back to
     * the last marked SUB_VIP product. That fallback also needs isExpired to be false, the
     * subscribe flag to be true and the cached low-price flag to be unset.
     */
    fun updateLowPriceVipSku(): SkuModel? {
        lowPriceVipSku = null
        CommonConfig.instance.chatProducts?.VIP?.forEach { vip ->
            if (vip.ifLowPriceVip == true) {
                lowPriceVipSku = vip
            }
        }
        if (lowPriceVipSku != null) {
            return lowPriceVipSku
        }
        val lowPriceEnabled = CacheUtils.store.instance
            .getBoolean(ConfigKeys.cacheKeys.lowPriceVipKey(), false)
        if (!CommonConfig.instance.isExpired &&
            BillingRepository.instance.subscribeFlag() == true && !lowPriceEnabled) {
            CommonConfig.instance.chatProducts?.SUB_VIP?.forEach { sub ->
                if (sub.ifLowPriceVip == true) {
                    lowPriceVipSku = sub
                }
            }
        }
        return lowPriceVipSku
    }

    // True when the low-price VIP offer appeared or disappeared since the last lookup.
    fun isLowPriceVipMismatch(): Boolean {
        // This call also refreshes lowPriceVipSku. A change from one offer to a different offer
        // counts as no mismatch, because only null against non-null returns true.
        val previous = lowPriceVipSku
        val updated = updateLowPriceVipSku()
        return when {
            previous == null && updated == null -> false
            previous == null || updated == null -> true
            else -> false
        }
    }

    fun hasPrivilege(privilegeType: String): Boolean {
        // Grants nothing while isExpired is false. Otherwise it checks the privilege list built
        // for the current vipCount.
        if (!CommonConfig.instance.isExpired) return false
        return getPrivilegeTypes(CommonConfig.instance.vipCount).contains(privilegeType)
    }

    fun hasPermission(privilegeType: String): Boolean = hasPrivilege(privilegeType)

    /** The low-price VIP offer found by the last updateLowPriceVipSku. */
    fun getLowPriceVip(): SkuModel? = lowPriceVipSku

    /**
     * Opens the checkout (PayActivity) for the product, where its pay channels and coupons are
     * chosen. productId names the page that sold it; the checkout reports its own.
     */
    fun buySku(buyModel: SkuModel, productId: String) {
        // Returns without doing anything when no activity is being tracked.
        val activity = ActivityTracker.getCurrentActivity() ?: return
        activity.startActivity(Intent(activity, PayActivity::class.java).putExtra(PayActivity.PARAMS, buyModel))
    }

    fun startPurchase(sku: SkuModel) = showExtraPayPage(sku)

    fun handlePurchases(purchases: List<Purchase>?) {
    }

    fun isDiscountEnabled(): Boolean {
        // A store length of 0 always disables the discount display. For example, a config length
        // of 5 against a store length of 4 enables it, while a missing configData disables it.
        if (BillingRepository.instance.maxPriceShowLength() == 0) return false
        return (CommonConfig.instance.configData?.maxPriceShowLen
            ?: return false) >= BillingRepository.instance.maxPriceShowLength()
    }

    /**
     * With the discount display on, realDiscount alone decides the result. With it off, the result
     * depends only on whether an original price is set.
     */
    fun hasDiscountDisplay(sku: SkuModel): Boolean {
        if (isDiscountEnabled() && sku.realDiscount > 0) return true
        if (isDiscountEnabled() && sku.realDiscount <= 0) return false
        return sku.oriPrice > 0.0
    }

    // Builds the privilege list of a VIP level once and keeps it in CommonConfig.
    fun getPrivilegeTypes(level: Int): ArrayList<String> =
        when {
            // Each level is cached in its own CommonConfig list. An entry counts when its
            // subVipType, taken as 0 when null, is at or below the level, so level three includes
            // the level one and two entries. A list is built only while it is null or empty, so an
            // empty result is rebuilt on every call. The cached list itself is returned, so
            // changes made by a caller are kept.
            level == OneTwoThreeCodes.one -> {
                if (CommonConfig.instance.remoteStreamList.isNullOrEmpty()) {
                    CommonConfig.instance.remoteStreamList = ArrayList()
                    CommonConfig.instance.configData?.vipPrivilegeList?.forEach { entry ->
                        if ((entry.subVipType ?: 0) <= level) {
                            entry.type?.let { CommonConfig.instance.remoteStreamList?.add(it) }
                        }
                    }
                }
                CommonConfig.instance.remoteStreamList
            }
            level == OneTwoThreeCodes.two -> {
                if (CommonConfig.instance.payList.isNullOrEmpty()) {
                    CommonConfig.instance.payList = ArrayList()
                    CommonConfig.instance.configData?.vipPrivilegeList?.forEach { entry ->
                        if ((entry.subVipType ?: 0) <= level) {
                            entry.type?.let { CommonConfig.instance.payList?.add(it) }
                        }
                    }
                }
                CommonConfig.instance.payList
            }
            level == OneTwoThreeCodes.three -> {
                if (CommonConfig.instance.blockedNames.isNullOrEmpty()) {
                    CommonConfig.instance.blockedNames = ArrayList()
                    CommonConfig.instance.configData?.vipPrivilegeList?.forEach { entry ->
                        if ((entry.subVipType ?: 0) <= level) {
                            entry.type?.let { CommonConfig.instance.blockedNames?.add(it) }
                        }
                    }
                }
                CommonConfig.instance.blockedNames
            }
            else -> null
        } ?: ArrayList()

    // Lists all one-off coin packages plus the first subscription package not yet subscribed.
    fun getCoinSkuList(): ArrayList<SkuModel> {
        // pkgMax limits the list to one subscription package. After the first one that is not yet
        // subscribed is added, every later subscription coin is marked subscribed and left out.
        val result = ArrayList<SkuModel>()
        val pkgMax = 1
        var pkgCount = 0
        CommonConfig.instance.chatProducts?.coins?.forEach { sku ->
            if (!sku.ifSubScribe) {
                sku.subscribed = false
                result.add(sku)
            } else if (!sku.ifSubScribe ||
                subscribedGoodsIds.contains(sku.goodsId) || pkgCount >= pkgMax) {
                sku.subscribed = true
            } else {
                pkgCount++
                sku.subscribed = false
                result.add(sku)
            }
        }
        return result
    }

    fun findCoinSkuById(coinId: Int?): SkuModel? {
        if (coinId == null) return null
        CommonConfig.instance.chatProducts?.coins?.forEach { sku ->
            if (coinId == sku.id) return sku
        }
        return null
    }

    fun getVipSkuList(): ArrayList<SkuModel> {
        // The list is a new ArrayList, but its SkuModel objects are the ones in CommonConfig, so
        // the subscribed and costPerDay values written below change those shared objects.
        val vipList = CommonConfig.instance.chatProducts?.VIP?.let(::ArrayList)
        var dailyPerDay = false
        if (!vipList.isNullOrEmpty()) {
            // The first VIP product decides the format for the whole list. If its store daily text
            // exists and has at most 13 characters, every product uses the store text, otherwise
            // every product uses the configured price. A later product with no store price then
            // gets a null costPerDay.
            val dayText = getDailyCostText(vipList[0])
            dailyPerDay = dayText != null && dayText.length <= 13
        }
        vipList?.forEach { sku ->
            sku.subscribed = subscribedGoodsIds.contains(sku.goodsId)
            // Products with num of 0 or less get an empty text, which also keeps the per-day
            // division away from zero.
            if (sku.num > 0) {
                sku.costPerDay = if (dailyPerDay) getDailyCostText(sku) else getDailyPriceText(sku)
            } else {
                sku.costPerDay = ""
            }
        }
        return vipList ?: ArrayList()
    }

    fun getAvailableSkuList(): ArrayList<SkuModel> {
        val products = CommonConfig.instance.chatProducts
        val guardSkuList = CommonConfig.instance.chatProducts?.guard
        // Guard products from the server config take precedence. Next come the SKUs cached under
        // skuListKey, which are read twice, and last the billing SkuSource list. Each step that
        // finds nothing returns an empty list rather than null.
        if (products != null && guardSkuList != null && guardSkuList.isNotEmpty()) {
            return CommonConfig.instance.chatProducts?.guard?.let(::ArrayList) ?: ArrayList()
        }
        val cachedSkuList = CacheUtils.store.instance
            .getList(ConfigKeys.cacheKeys.skuListKey(), SkuModel::class.java)
        if (cachedSkuList.isNullOrEmpty()) {
            val productDetailSkuList = BillingRepository.SkuSource.instance.skuList()
            return if (productDetailSkuList.isNullOrEmpty()) ArrayList() else productDetailSkuList
        }
        return CacheUtils.store.instance
            .getList(ConfigKeys.cacheKeys.skuListKey(), SkuModel::class.java)
            ?.let(::ArrayList) ?: ArrayList()
    }

    /**
     * The last special product that has not yet expired wins. It is removed from the caller's
     * list, so the caller's list is changed as well as read.
     */
    fun extractSpecialSku(list: ArrayList<SkuModel>): SkuModel? {
        var result: SkuModel? = null
        for (sku in list) {
            if (sku.ifSpecial && sku.expireTime > System.currentTimeMillis()) {
                result = sku
            }
        }
        result?.let(list::remove)
        return result
    }

    /**
     * Also false once the specialShownKey flag has been stored as true.
     */
    fun isSpecialActive(sku: SkuModel): Boolean =
        sku.expireTime > System.currentTimeMillis() && sku.ifSpecial &&
            !CacheUtils.store.instance.getBoolean(ConfigKeys.keys.instance.specialShownKey(), false)

    fun showExtraPayPage(
        skuModel: SkuModel, authorId: String? = "",
        author_country: String? = "", source_channel: String? = ""
    ) {
        // Does nothing when localConfig is null. One-off products get a product URL built from the
        // configured URL, while subscriptions open the configured URL unchanged.
        CommonConfig.instance.localConfig?.let { payInfo ->
            var payUrl = if (!skuModel.ifSubScribe) {
                payInfo.url?.let { UrlBuilder.buildProductUrl(it, skuModel, authorId.orEmpty()) }
            } else {
                payInfo.url
            }
            if (!source_channel.isNullOrEmpty()) {
                // The channel is appended with "&", so the URL is expected to have a query string
                // already.
                payUrl = "${payUrl}&sourceChannel=$source_channel"
            }
            val dataJson = JSONObject()
            // A failure while building or posting the log event is only printed, and the link
            // below is still opened.
            try {
                dataJson.put(LogKeys.instance.getAuthorCountryKey(), author_country)
                dataJson.put(LogKeys.instance.getAuthorIdKey(), authorId)
                dataJson.put(LogKeys.instance.getSourceChannelKey(), source_channel)
                UiLogHandler.getInstance()
                    .postEvent(SensorsLogSender.Events.extra_coin_pay_pageshow, dataJson)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            LinkClickUtils.handleLink(payInfo.title, payUrl)
        }
    }

    fun startEndsInCountdown(
        countDown: TextView,
        expireTime: Long,
        lt_spcical: View
    ): CountDownTimer {
        // Ticks once per second until expireTime milliseconds have passed. When it finishes it
        // hides lt_spcical, and the caller must cancel the returned timer if the view goes away
        // before then.
        val timer = ExtraPayCountdownTimer(expireTime, countDown, lt_spcical)
        timer.start()
        return timer
    }

    fun startCoinCountdown(countDown: TextView, expireTime: Long): CountDownTimer {
        // Updates the text once per second and does nothing when it finishes.
        val timer = CoinCountdownTimer(expireTime, countDown)
        timer.start()
        return timer
    }

    fun getCurrencyCode(skuDetails: ProductDetails?): String {
        if (skuDetails == null) return ""
        // One-off products read the one-time offer. Subscriptions read the first pricing phase of
        // the first offer. Any missing level gives an empty string.
        if (skuDetails.productType == "inapp") {
            return skuDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
        }
        val offerCount = skuDetails.subscriptionOfferDetails?.size ?: 0
        if (offerCount > 0) {
            val offer = skuDetails.subscriptionOfferDetails?.get(0)
            val phaseCount = offer?.pricingPhases?.pricingPhaseList?.size ?: 0
            if (phaseCount > 0) {
                return offer?.pricingPhases?.pricingPhaseList?.get(0)?.priceCurrencyCode ?: ""
            }
        }
        return ""
    }

    fun getOfferIdentifier(skuDetails: ProductDetails?): String {
        // Returns the store's formatted display price, taken from the same offer and phase as
        // getCurrencyCode.
        if (skuDetails == null) return ""
        if (skuDetails.productType == "inapp") {
            return skuDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        }
        val offerCount = skuDetails.subscriptionOfferDetails?.size ?: 0
        if (offerCount > 0) {
            val offer = skuDetails.subscriptionOfferDetails?.get(0)
            val phaseCount = offer?.pricingPhases?.pricingPhaseList?.size ?: 0
            if (phaseCount > 0) {
                return offer?.pricingPhases?.pricingPhaseList?.get(0)?.formattedPrice ?: ""
            }
        }
        return ""
    }

    fun getPriceAmountMicros(skuDetails: ProductDetails?): Long {
        // The amount is in micros, for example 4_990_000 for 4.99. Missing details give 0, and
        // callers treat 0 as having no store price.
        if (skuDetails == null) return 0L
        if (skuDetails.productType == "inapp") {
            return skuDetails.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
        }
        val offerCount = skuDetails.subscriptionOfferDetails?.size ?: 0
        if (offerCount > 0) {
            val offer = skuDetails.subscriptionOfferDetails?.get(0)
            val phaseCount = offer?.pricingPhases?.pricingPhaseList?.size ?: 0
            if (phaseCount > 0) {
                return offer?.pricingPhases?.pricingPhaseList?.get(0)?.priceAmountMicros ?: 0L
            }
        }
        return 0L
    }

    fun findProductDetails(sku: SkuModel): ProductDetails? {
        // Searches in-app, subscription, VIP and sub-VIP details in that order, and the first
        // matching productId is returned.
        BillingRepository.instance.inAppDetails()?.forEach { details ->
            if (sku.goodsId == details.productId) return details
        }
        BillingRepository.instance.subDetails()?.forEach { details ->
            if (sku.goodsId == details.productId) return details
        }
        BillingRepository.instance.vipDetails()?.forEach { details ->
            if (sku.goodsId == details.productId) return details
        }
        BillingRepository.instance.subVipDetails()?.forEach { details ->
            if (sku.goodsId == details.productId) return details
        }
        return null
    }

    fun getPriceText(sku: SkuModel): String {
        val discountActive = isDiscountEnabled()
        // The store price is used only while the discount display is on and the store has the
        // product. Otherwise the configured price is shown with trailing zeros trimmed.
        return if (discountActive) {
            val details = findProductDetails(sku)
            val offerIdentifier = getOfferIdentifier(details)
            if (offerIdentifier.isNotEmpty()) offerIdentifier
            else "${ConfigKeys.cacheKeys.currencySymbol()}${TextChecker.trimTrailingZero("${sku.price}")}"
        } else {
            "${ConfigKeys.cacheKeys.currencySymbol()}${TextChecker.trimTrailingZero("${sku.price}")}"
        }
    }

    fun getDiscountedPriceText(sku: SkuModel): String {
        val discountActive = isDiscountEnabled()
        if (discountActive && sku.realDiscount > 0) {
            val details = findProductDetails(sku)
            val amountMicros = getPriceAmountMicros(details)
            if (amountMicros > 0L) {
                // Works back to the original price from the discounted store price. For example,
                // 4_990_000 micros with a realDiscount of 50 gives 4.99 × 100 / 50 = 9.98, shown
                // as "9.98".
                val discounted = (amountMicros / 1e6 * 100.0) / (100 - sku.realDiscount)
                return "${BillingRepository.instance.currencyPrefix()}${DecimalFormat("0.00").format(discounted)}"
            }
        }
        return "${ConfigKeys.cacheKeys.currencySymbol()}${TextChecker.trimTrailingZero("${sku.oriPrice}")}"
    }

    fun getDailyCostText(sku: SkuModel): String? {
        val details = findProductDetails(sku)
        if (details != null) {
            val amountMicros = getPriceAmountMicros(details)
            if (amountMicros > 0L) {
                // For example, 9_990_000 micros over a num of 30 gives 0.333, which is shown as
                // "0.3/Day" after the currency prefix.
                val daily = (amountMicros / 1e6) / sku.num
                return "${BillingRepository.instance.currencyPrefix()}${DecimalFormat("0.0").format(daily)}/Day"
            }
        }
        return null
    }

    fun getDailyPriceText(sku: SkuModel): String {
        // Uses the configured price. For example, 29.9 over 30 gives 0.9967, which is formatted as
        // "1.0/Day".
        val daily = sku.price / sku.num
        return "${ConfigKeys.cacheKeys.currencySymbol()}${DecimalFormat("0.0").format(daily)}/Day"
    }

    /**
     * True when either the stored userName or the app's country_code resource is "in".
     */
    fun isIndiaRegion(): Boolean =
        CommonConfig.instance.userName == "in" ||
            (ActivityTracker.appContext.resources.getString(R.string.country_code) == "in")

    /**
     * True for every userType except thirdwebCode.
     */
    fun isOtherPayChannel(): Boolean =
        CommonConfig.instance.userType != PaymentChannels.thirdwebCode

    fun isAlternatePayChannel(): Boolean = isOtherPayChannel()

    /**
     * Needs both the local config and its URL to be set, which are the same conditions
     * showExtraPayPage needs to open a link.
     */
    fun hasExtraPayUrl(): Boolean =
        CommonConfig.instance.localConfig != null && CommonConfig.instance.localConfig?.url != null

    private class CoinCountdownTimer(futureMs: Long, private val countDownTextView: TextView) :
        CountDownTimer(futureMs, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // The remaining milliseconds are passed to TimeFormatter on each tick.
            countDownTextView.text = "${TimeFormatter.formatTimeGmt(millisUntilFinished)}"
        }

        override fun onFinish() {}
    }

    private class ExtraPayCountdownTimer(futureMs: Long, private val countDown: TextView, private val lt_spcical: View) :
        CountDownTimer(futureMs, 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // The text is refreshed on each tick with the remaining time in hour, minute and
            // second format.
            countDown.text = "Ends in ${TimeFormatter.formatHourMinuteSecondGmt(millisUntilFinished)}"
        }

        override fun onFinish() {
            // Hides the special-offer view once the countdown reaches zero.
            lt_spcical.visibility = View.GONE
        }
    }
}

/** VipStore under the name LoadingViewCallback uses (VipSkuHelper stands in DateUtils.kt). */
typealias SkuManager = VipStore
