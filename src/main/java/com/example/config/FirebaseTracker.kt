/*
 * Sends analytics events to Firebase Analytics for logins, sign-ups, purchases, gift and
 * virtual-currency spending and video usage, and reads a Firebase dynamic link to record an
 * install referrer. Each log method builds a fresh Bundle and passes it to
 * FirebaseAnalytics.getInstance on the app context from ActivityStack, with an event name from
 * AnalyticsEvents or from the caller. Several of them also write a line to Logger. The
 * dynamic-link path runs handleDynamicLink, then onDynamicLinkSuccess or onDynamicLinkFailure. On
 * success the referrer is stored on the shared ApiManager HTTP interceptor and then read back from
 * it. No state is held besides the tag.
 */
package com.example.config

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.example.config.config.GiftRewardTypes
import com.example.config.log.umeng.log.AnalyticsEvents
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.SkuModel
import com.example.config.model.gift.GiftModel
import com.example.config.stats.ApiManager
import com.example.config.stats.RequestInterceptor
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.tencent.bugly.crashreport.CrashReport

object FirebaseTracker {
    private val TAG: String = "FirebaseUtil"

    fun isEnabled(): Boolean {
        return false
    }

    fun handleDynamicLink(activity: Activity, intent: Intent) {
        // While isEnabled returns false, this returns at once, so no dynamic-link lookup runs and
        // neither callback fires. The listeners are tied to the activity, so the Tasks API drops
        // them when that activity stops.
        if (!isEnabled()) return
        var dynamicLinksClient = FirebaseDynamicLinks.getInstance()
        dynamicLinksClient.getDynamicLink(intent)
            .addOnSuccessListener(activity) { pendingDynamicLinkData ->
                onDynamicLinkSuccess(pendingDynamicLinkData)
            }
            .addOnFailureListener(activity) { e ->
                onDynamicLinkFailure(e)
            }
    }

    fun logLogin(loginType: String) {
        var bundle = Bundle()
        // The login method goes under the "method" key, the same key that logSignup uses.
        bundle.putString("method", loginType)
        FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
            AnalyticsEvents.loginEvent(),
            bundle
        )
    }

    fun logSignup(signupType: String) {
        var bundle = Bundle()
        bundle.putString("method", signupType)
        FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
            AnalyticsEvents.signUpEvent(),
            bundle
        )
    }

    fun logPurchase(amount: Double, id: String, orderId: String) {
        var bundle = Bundle()
        // Price and value both carry the full order amount, and the currency is always labelled
        // USD.
        bundle.putDouble("price", amount) // 订单总金额
        bundle.putDouble("value", amount);
        bundle.putString("currency", "USD")
        bundle.putString("item_id", id)
        bundle.putString("item_name", id)
        var model: SkuModel? = BillingRepository.SkuSource.getSkuModel(id)
        // The category is model.type only when both the SKU model and its type are non-null;
        // otherwise it is null and the item_category key is left out.
        var category = model?.type?.run { model.type }
        if (category != null) {
            bundle.putString("item_category", category)
        }
        bundle.putString("transaction_id", orderId) // 购买流水id
        bundle.putInt("quantity", 1) // 购买数量，默认为1
        FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
            AnalyticsEvents.purchaseEvent(),
            bundle
        )
        Logger.log(FirebaseTracker::class.java.simpleName, "pay")
    }

    fun logPurchaseWithAds(
        amount: Double,
        id: String,
        orderId: String,
        adsEventTitle: String
    ) {
        // Each comma-separated piece is used as its own event name with the same purchase bundle.
        // For example, "ev_a,ev_b" logs two events, "ev_a" and "ev_b", while "ev_a" alone logs
        // one.
        var splits = adsEventTitle.split(",")
        if (splits.isNotEmpty()) {
            for (split in splits) {
                // Each event is wrapped separately, so a failure on one name is reported and the
                // remaining names are still logged.
                try {
                    var bundle = Bundle()
                    bundle.putDouble("price", amount) // 订单总金额
                    bundle.putDouble("value", amount);
                    bundle.putString("currency", "USD")
                    bundle.putString("item_id", id)
                    bundle.putString("item_name", id)
                    var model: SkuModel? = BillingRepository.SkuSource.getSkuModel(id)
                    var category = model?.type?.run { model.type }
                    if (category != null) {
                        bundle.putString("item_category", category)
                    }
                    bundle.putString("transaction_id", orderId) // 购买流水id
                    bundle.putInt("quantity", 1) // 购买数量，默认为1
                    FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
                        split,
                        bundle
                    )
                    Logger.log(FirebaseTracker::class.java.simpleName, "pay $split")
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashReport.postCatchedException(e)
                }
            }
        }
    }

    /**
     * Unlike logPurchase, this bundle has no transaction_id and no item_category.
     */
    fun logFirstPurchase(amount: Double, id: String) {
        var bundle = Bundle()
        bundle.putDouble("price", amount) // 订单总金额
        bundle.putDouble("value", amount);
        bundle.putString("currency", "USD")
        bundle.putString("item_id", id)
        bundle.putString("item_name", id)
        bundle.putInt("quantity", 1) // 购买数量，默认为1
        FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
            AnalyticsEvents.firstPurchaseEvent(),
            bundle
        )
        Logger.log(FirebaseTracker::class.java.simpleName, "first pay")
    }

    fun logFirstPurchaseWithSku(model: SkuModel?) {
        var bundle = Bundle()
        // For a null model, the event is still logged, and its bundle carries only the quantity.
        model?.run {
            bundle.putDouble("price", this.price) // 订单总金额
            bundle.putDouble("value", this.price);
            bundle.putString("currency", "USD")
            bundle.putString("item_id", model.goodsId)
            bundle.putString("item_name", model.goodsId)
        }
        bundle.putInt("quantity", 1) // 购买数量，默认为1
        FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
            AnalyticsEvents.firstPurchaseEvent(),
            bundle
        )
        Logger.log(FirebaseTracker::class.java.simpleName, "first pay")
    }

    fun logGiftSpend(gifts: Int) {
        var bundle = Bundle()
        // The gift count is divided by 100 to give a value, so 250 is logged as 2.5.
        bundle.putDouble("value", gifts / 100.00);
        bundle.putString("currency", "USD")
        bundle.putString("virtual_currency_name", "coins")
        bundle.putString("item_name", "gift")
        FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
            AnalyticsEvents.spendVirtualCurrencyEvent(),
            bundle
        )
        Logger.log(
            FirebaseTracker::class.java.simpleName,
            "giftSpendVirtualCurrency value:" + gifts / 100.00
        )
    }

    fun logGiftSent(gift: GiftModel) {
        var bundle = Bundle()
        bundle.putString("virtual_currency_name", "coins")
        bundle.putString("item_id", gift.id.toString())
        // The value is stored as a string: "0" for free gifts and the coin count for coin gifts. A
        // gift of any other cost type logs no event.
        if (GiftRewardTypes.freeGift == gift.costType) {
            bundle.putString("value", "0")
            FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
                AnalyticsEvents.freeGiftEvent(),
                bundle
            )
        } else if (GiftRewardTypes.coins == gift.costType) {
            bundle.putString("value", gift.coins.toString())
            FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
                AnalyticsEvents.coinsGiftEvent(),
                bundle
            )
        }
    }

    fun logSkuEvent(skuModel: SkuModel?, eventName: String) {
    }

    fun logSkuEventAlt(skuModel: SkuModel?, eventName: String) {
    }

    /**
     * msgType is used directly as the event name, and the value stays a string that defaults to
     * "0".
     */
    fun logVirtualCurrency(msgType: String, coins: String = "0") {
        var bundle = Bundle()
        bundle.putString("virtual_currency_name", "coins")
        bundle.putString("value", coins)
        FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
            msgType,
            bundle
        )
    }

    fun logVideoSpend(time: String, videoType: String) {
        var bundle = Bundle()
        bundle.putString("value", time)
        bundle.putString("virtual_currency_name", "time")
        // "freeVideo" and "freeZego" map to the free-video event, and "payVideo" and "payZego" map
        // to the pay-video event. Any other type logs nothing.
        if ("freeVideo" == videoType
            || "freeZego" == videoType
        ) {
            FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
                AnalyticsEvents.freeVideoEvent(),
                bundle
            )
        } else if ("payVideo" == videoType
            || "payZego" == videoType
        ) {
            FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
                AnalyticsEvents.payVideoEvent(),
                bundle
            )
        }
    }

    fun logVideoChatSpend() {
        var bundle = Bundle()
        // Every call logs the same fixed value of 0.8 USD, whatever the call length.
        bundle.putDouble("value", 0.8)
        bundle.putString("currency", "USD")
        bundle.putString("virtual_currency_name", "minutes")
        bundle.putString("item_name", "videoChat")
        FirebaseAnalytics.getInstance(ActivityStack.getAppContext()).logEvent(
            AnalyticsEvents.spendVirtualCurrencyEvent(),
            bundle
        )
        Logger.log(FirebaseTracker::class.java.simpleName, "videoChatSpendVirtualCurrency Spend")
    }

    /**
     * 动态链接处理成功的回调
     */
    private fun onDynamicLinkSuccess(data: PendingDynamicLinkData?) {
        var deepLink: Uri? = null
        if (data != null) {
            deepLink = data.link
            // When the link or its referrer parameter is missing, an empty string is stored, which
            // replaces any earlier referrer on the interceptor.
            var referrer = deepLink?.getQueryParameter(RequestInterceptor.referrerKey()) ?: ""
            ApiManager.getHttpInterceptor()?.deviceReferrer = referrer
            Logger.log(TAG, "success " + ApiManager.getHttpInterceptor()?.deviceReferrer)

            var referrerStr = ApiManager.getHttpInterceptor()?.deviceReferrer
            // The value is read back from the interceptor, so the deep-link launch is reported
            // only when an interceptor exists and the stored referrer is non-empty.
            if (!referrerStr.isNullOrEmpty()) {
                SensorsLogReporter.reportDeepLinkLaunch()
            }
        }

        // When data is null, this logs "success null" and changes nothing else.
        Logger.log(TAG, "success $deepLink")

    }

    /**
     * 动态链接处理失败的回调
     */
    private fun onDynamicLinkFailure(e: Exception) {
        Logger.logError(TAG, "getDynamicLink:onFailure", e)
    }
}
