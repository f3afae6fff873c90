/*
 * Control runs from startConnection, which builds one client and connects. onBillingSetupFinished
 * then loads store details into the companion's inApp and subs maps, finishes leftover purchases,
 * and runs any launch that was waiting. A purchase goes from launchPurchase through detailsOf and
 * launchFlow to the store sheet; the store answers in onPurchasesUpdated, and verify passes the
 * purchase to ApiManager. Only the server's answer leads to finish and the listener. The detail
 * maps live in the companion, so every instance, including the lazy shared one, reads what any
 * instance loaded. The purchasing flag decides whether a failure reaches the listener.
 */
package com.example.config

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.config.model.SkuModel
import com.example.config.stats.ApiManager

/**
 * The app's wrapper over Google Play billing: it loads the store details of the products that the
 * server sells (CommonConfig.chatProducts), launches a purchase, and hands each bought purchase to
 * the server (ApiManager.purchase / purchaseWithAuthorId). Only the server's answer credits coins
 * or VIP; the purchase is consumed (one-off) or acknowledged (subscription) after it. Results go to
 * the PurchaseListener; a store that cannot be reached or a cancel ends in onPurchaseFailed.
 */
class BillingRepository(listener: PurchaseListener?, private val pageUrl: String? = "") :
    PurchasesUpdatedListener, BillingClientStateListener {

    /** Told of a finished purchase: buySuccess after the server credited it, else buyFailed. */
    interface BuyCallBack {
        /**
         * Both have empty defaults, so an implementer overrides only the outcome it needs.
         */
        fun buySuccess(dis: Int) {}
        fun buyFailed(reason: String) {}
    }

    /**
     * Told of each purchase result. The repository calls onPurchaseSuccess / onPurchaseFailed; the
     * other names are the ones some implementers write, reached through the default bodies.
     */
    interface PurchaseListener {
        /**
         * Default chain: onPurchaseSuccess calls onSuccess, which calls onPurchased. Overriding
         * any one link receives the call, and overriding an earlier link stops the call from
         * reaching the later ones.
         */
        fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel, type: Int) = onSuccess(purchase, sku, type)
        fun onSuccess(purchase: Purchase, sku: SkuModel, type: Int) = onPurchased(purchase, sku, type)
        fun onPurchased(purchase: Purchase, sku: SkuModel, type: Int) {}
        /**
         * Same chain for failure: onPurchaseFailed calls onFailure, which calls onFailed, whose
         * body is empty.
         */
        fun onPurchaseFailed(reason: String, type: Int) = onFailure(reason, type)
        fun onFailure(reason: String, type: Int) = onFailed(reason, type)
        fun onFailed(reason: String, type: Int) {}
    }

    /** The products on sale, read from the server's product list. */
    object SkuSource {
        /**
         * Returns the object itself, so SkuSource.instance and SkuSource reach the same members.
         */
        val instance: SkuSource get() = this
        /**
         * Coin packs only; null while the server's product list is missing.
         */
        val skus: ArrayList<SkuModel>? get() = CommonConfig.instance.chatProducts?.coins
        fun getVipSkuList(): ArrayList<SkuModel>? = CommonConfig.instance.chatProducts?.VIP
        fun getSubsSkuList(): ArrayList<SkuModel>? = CommonConfig.instance.chatProducts?.SUB_VIP
        /**
         * Concatenates coins, VIP, SUB_VIP and guard in that order, with missing groups counted as
         * empty. For example, 2 coin packs and 1 VIP give 3 entries. With no product list the
         * result is an empty list, not null.
         */
        fun skuList(): ArrayList<SkuModel> {
            val products = CommonConfig.instance.chatProducts ?: return ArrayList()
            return ArrayList(products.coins.orEmpty() + products.VIP.orEmpty() +
                products.SUB_VIP.orEmpty() + products.guard.orEmpty())
        }
        /**
         * First match in skuList's order, so an id listed under both coins and VIP resolves to the
         * coin entry; null when no group has it.
         */
        fun findSku(goodsId: String): SkuModel? = skuList().firstOrNull { it.goodsId == goodsId }
        fun getSkuModel(goodsId: String): SkuModel? = findSku(goodsId)
    }

    /** The coin packs on sale. */
    object SkuCache {
        fun getSkuList(): ArrayList<SkuModel>? = SkuSource.skus
    }

    /** The coin packs on sale. */
    object ProductCache {
        fun getCachedSkus(): ArrayList<SkuModel>? = SkuSource.skus
    }

    companion object {
        private const val TAG = "BillingRepository"
        /**
         * Keyed by store productId and shared by every instance. Each read and write takes a lock
         * on the map itself, because the store's query callback fills them while the accessors
         * read them.
         */
        private val inApp = LinkedHashMap<String, ProductDetails>()
        private val subs = LinkedHashMap<String, ProductDetails>()

        /** The shared repository that reads the loaded store details. */
        @JvmStatic
        val instance: BillingRepository by lazy { BillingRepository(null, "") }
    }

    /**
     * Renames the generated setter on the JVM, since its default name would clash with the
     * declared setPurchaseListener method.
     */
    @set:JvmName("purchaseListenerValue")
    var purchaseListener: PurchaseListener? = listener
    /**
     * An alias: reads and writes go to purchaseListener.
     */
    var resultCallback: PurchaseListener?
        get() = purchaseListener
        set(value) { purchaseListener = value }
    /** Reconnects to the store when a purchase starts after the connection was lost. */
    var isAutoConnect = true
    var source = ""
    var tag = ""
    var isVipEnabled = true
    /**
     * Sent to the server as the chat id when setChatId is never called; setChatId(null) stores ""
     * instead.
     */
    private var chatId = "-1"
    /**
     * Empty selects ApiManager.purchase in verify; any other value selects purchaseWithAuthorId.
     */
    private var authorId = ""
    /** What the purchase is for and where it started; sent with the purchase log. */
    private val params = LinkedHashMap<String, String>()
    /**
     * Set by launchPurchase and cleared by verify's server answer or by fail. While it is false,
     * fail logs but tells no listener.
     */
    private var purchasing = false
    private var logging = true
    /**
     * Null until startConnection runs, and set back to null on disconnect or endConnection, so the
     * next start builds a new client.
     */
    private var client: BillingClient? = null
    /**
     * Holds one launch waiting for the connection; a newer launch replaces it, and setup or fail
     * clears it.
     */
    private var pending: (() -> Unit)? = null
    /**
     * The last sku passed to launchPurchase. verify falls back to it when the product list has no
     * entry for the bought id.
     */
    private var launched: SkuModel? = null

    fun setPurchaseListener(listener: PurchaseListener?) { purchaseListener = listener }
    fun setListener(listener: PurchaseListener?) = setPurchaseListener(listener)
    fun setChatId(id: String?) { chatId = id.orEmpty() }
    fun setAuthorId(id: String?) { authorId = id.orEmpty() }
    /**
     * Each of these setters stores "" for null, and a repeat call replaces the earlier value under
     * the same key.
     */
    fun setBuyReason(reason: String?) { params["buy_reason"] = reason.orEmpty() }
    fun setFunctionType(type: String?) { params["function_type"] = type.orEmpty() }
    fun setCallType(type: String?) { params["call_type"] = type.orEmpty() }
    fun setAuthorCountry(country: String?) { params["author_country"] = country.orEmpty() }
    fun setSkuId(id: String?) { params["sku_id"] = id.orEmpty() }
    fun setProductId(id: String?) { params["product_id"] = id.orEmpty() }
    fun setSourceIndex(index: String?) { params["source_index"] = index.orEmpty() }
    fun setSourceChannel(channel: String?) { params["source_channel"] = channel.orEmpty() }
    fun setPageKey(key: String?) { params["page_key"] = key.orEmpty() }
    fun setPageName(name: String?) { params["page_name"] = name.orEmpty() }
    fun setFromChannel(channel: String?) { params["from_channel"] = channel.orEmpty() }
    fun setCouponCode(code: String?) { params["coupon_code"] = code.orEmpty() }
    fun setReferrerId(id: String?) { params["referrer_id"] = id.orEmpty() }
    fun setSourceTag(sourceTag: String?) { params["source_tag"] = sourceTag.orEmpty() }
    fun setLocale(locale: String?) { params["locale"] = locale.orEmpty() }
    fun setScene(scene: String?) { params["scene"] = scene.orEmpty() }
    fun enableLogging(enabled: Boolean) { logging = enabled }

    /** Marks that the user started a purchase, so its result goes to the listener. */
    fun setPurchasing(value: Boolean) { purchasing = value }
    /**
     * All four are aliases that set the purchasing flag.
     */
    fun setLoading(value: Boolean) = setPurchasing(value)
    fun setBuying(value: Boolean) = setPurchasing(value)
    fun setUserClick(value: Boolean) = setPurchasing(value)
    fun setPurchaseEnabled(value: Boolean) = setPurchasing(value)

    // ------------------------------------------------------------------ connection

    /** Connects to the store, then loads the product details and finishes unhandled purchases. */
    fun startConnection() {
        // Reuses an existing client. A new one is built with this object as its listener, so
        // purchase results arrive in onPurchasesUpdated.
        val c = client ?: BillingClient.newBuilder(ActivityTracker.getAppContext())
            .setListener(this).enablePendingPurchases().build().also { client = it }
        // A ready client is left alone; otherwise setup reports back through
        // onBillingSetupFinished.
        if (!c.isReady) c.startConnection(this)
    }
    /**
     * Every alias below goes to startConnection.
     */
    fun start() = startConnection()
    fun connect() = startConnection()
    fun init() = startConnection()
    fun initBilling() = startConnection()
    fun startBilling() = startConnection()
    fun refresh() = startConnection()

    /**
     * Also drops a launch waiting for the connection, so it never runs; details already loaded
     * into the companion maps stay.
     */
    fun endConnection() {
        client?.endConnection()
        client = null
        pending = null
    }
    fun release() = endConnection()
    fun destroy() = endConnection()
    fun disconnect() = endConnection()

    override fun onBillingSetupFinished(result: BillingResult) {
        // A failed setup reaches the listener only through fail, and only while purchasing is set.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            // Only a purchase waiting for the connection fails with it; a page that just connects shows nothing.
            if (pending != null) fail("billing unavailable: ${result.debugMessage}", result.responseCode)
            return
        }
        // The detail queries are asynchronous, so the pending launch below may still find details
        // missing; launchPurchase then asks the store again itself.
        queryDetails(BillingClient.ProductType.INAPP, inApp)
        queryDetails(BillingClient.ProductType.SUBS, subs)
        queryPurchases()
        // Cleared before the call, because the relaunch may set pending again if the client is
        // still not ready.
        pending?.let { pending = null; it() }
    }

    /**
     * Dropping the client makes the next startConnection or auto-connecting launch build a fresh
     * one.
     */
    override fun onBillingServiceDisconnected() {
        client = null
    }

    private fun queryDetails(type: String, into: MutableMap<String, ProductDetails>, then: (() -> Unit)? = null) {
        // Every known goodsId is asked for under the given type, with blanks dropped and repeats
        // removed. With no ids, or no client, nothing is queried and then is not called.
        val ids = SkuSource.skuList().map { it.goodsId }.filter { it.isNotEmpty() }.distinct()
        if (ids.isEmpty()) return
        val products = ids.map {
            QueryProductDetailsParams.Product.newBuilder().setProductId(it).setProductType(type).build()
        }
        client?.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(products).build()
        ) { result, list ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Merges into the map; entries from earlier queries are kept and same-id entries
                // are overwritten.
                synchronized(into) { list.forEach { into[it.productId] = it } }
            }
            // then runs whatever the result code, posted through ThreadUtils, so the caller checks
            // the map itself.
            then?.let { ThreadUtils.post(Runnable { it() }) }
        }
    }

    /** Finishes purchases the store holds that were not yet handed to the server. */
    fun queryPurchases() {
        // Both product types are queried, each with its own asynchronous callback.
        for (type in listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS)) {
            client?.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, list ->
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return@queryPurchasesAsync
                if (type == BillingClient.ProductType.SUBS) {
                    // The subscribed ids handed to VipStore come only from acknowledged
                    // subscriptions, so one still awaiting acknowledgement is left out here.
                    VipStore.setSubscribedGoodsIds(ArrayList(list.filter { it.isAcknowledged }.flatMap { it.products }))
                }
                // Bought but unacknowledged purchases go to verify, so a purchase whose server
                // hand-off did not finish is retried on every successful connection.
                list.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
                    .forEach { ThreadUtils.post(Runnable { verify(it) }) }
            }
        }
    }

    // ------------------------------------------------------------------ store details

    fun inAppDetails(): List<ProductDetails>? = synchronized(inApp) { inApp.values.toList() }
    /**
     * Subscriptions whose id is in neither VIP nor SUB_VIP. For example, subs {a, b, c} with a in
     * VIP and b in SUB_VIP give [c].
     */
    fun subDetails(): List<ProductDetails>? = synchronized(subs) {
        val vip = CommonConfig.instance.chatProducts?.let { it.VIP.orEmpty() + it.SUB_VIP.orEmpty() }.orEmpty()
        subs.values.filter { d -> vip.none { it.goodsId == d.productId } }
    }
    /**
     * Only subscriptions the server lists as VIP; an empty list when there is no product list.
     */
    fun vipDetails(): List<ProductDetails>? = synchronized(subs) {
        subs.values.filter { d -> CommonConfig.instance.chatProducts?.VIP?.any { it.goodsId == d.productId } == true }
    }
    /**
     * Same filter against SUB_VIP.
     */
    fun subVipDetails(): List<ProductDetails>? = synchronized(subs) {
        subs.values.filter { d -> CommonConfig.instance.chatProducts?.SUB_VIP?.any { it.goodsId == d.productId } == true }
    }

    /** Whether the store sells the subscriptions, i.e. their details were loaded. */
    fun subscribeFlag(): Boolean = synchronized(subs) { subs.isNotEmpty() }

    /**
     * One-time prices come first, then each subscription's first offer's first pricing phase;
     * products without such a price are skipped.
     */
    private fun formattedPrices(): List<String> =
        inAppDetails().orEmpty().mapNotNull { it.oneTimePurchaseOfferDetails?.formattedPrice } +
            synchronized(subs) { subs.values.toList() }.mapNotNull {
                it.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
            }

    /** The length of the longest store price text, 0 before the details are loaded. */
    fun maxPriceShowLength(): Int = formattedPrices().maxOfOrNull { it.length } ?: 0

    /** The currency sign the store writes before its prices, e.g. "$" of "$4.99". */
    fun currencyPrefix(): String =
        formattedPrices().firstOrNull()?.takeWhile { !it.isDigit() }?.trim() ?: ""

    /**
     * inApp is searched first, so an id present in both maps resolves to its one-time details.
     */
    private fun detailsOf(goodsId: String): ProductDetails? =
        synchronized(inApp) { inApp[goodsId] } ?: synchronized(subs) { subs[goodsId] }

    // ------------------------------------------------------------------ purchase

    /** Starts the store's purchase of the product; msgType names the page that sold it. */
    fun launchPurchase(goodsId: String?, msgType: String? = "") =
        launchPurchase(SkuSource.findSku(goodsId.orEmpty()) ?: SkuModel(goodsId = goodsId.orEmpty()), msgType)

    fun launchPurchase(sku: SkuModel, msgType: String? = "") {
        // An empty msgType keeps the msg_type left by an earlier launch.
        if (!msgType.isNullOrEmpty()) params["msg_type"] = msgType
        launched = sku
        // Set before any failure path, so each failure below reaches the listener.
        purchasing = true
        val c = client
        if (c == null || !c.isReady) {
            // A missing client fails at once only when auto-connect is off; a client that exists
            // but is not ready still waits, even with auto-connect off.
            if (!isAutoConnect && c == null) {
                fail("billing not connected", BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                return
            }
            // Retries the whole launch, including the detail lookup, once setup succeeds.
            pending = { launchPurchase(sku, msgType) }
            startConnection()
            return
        }
        val details = detailsOf(sku.goodsId)
        if (details == null) {
            // The details may not be loaded yet: ask the store once more for this product.
            val type = if (sku.ifSubScribe) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
            // The map searched and the product type both follow sku.ifSubScribe.
            queryDetails(type, if (sku.ifSubScribe) subs else inApp) {
                val found = detailsOf(sku.goodsId)
                // Still missing after the fresh query, the product fails with ITEM_UNAVAILABLE.
                if (found == null) fail("product ${sku.goodsId} not available", BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                else launchFlow(found)
            }
            return
        }
        launchFlow(details)
    }

    private fun launchFlow(details: ProductDetails) {
        // The store sheet needs a foreground activity; without one the purchase fails before the
        // store is asked.
        val activity = ActivityTracker.getCurrentActivity()
        if (activity == null) {
            fail("no activity to start the purchase", BillingClient.BillingResponseCode.DEVELOPER_ERROR)
            return
        }
        val product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
        // Only subscriptions carry offer details; the first offer's token is used, and one-time
        // products set none.
        details.subscriptionOfferDetails?.firstOrNull()?.offerToken?.let { product.setOfferToken(it) }
        val flow = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(product.build()))
            .setObfuscatedAccountId(UdidUtils.udid)
            .build()
        if (logging) Logger.log(TAG, "launch ${details.productId} $pageUrl $params")
        // An OK result only means the sheet opened; the outcome arrives later in
        // onPurchasesUpdated.
        val result = client?.launchBillingFlow(activity, flow)
        if (result == null || result.responseCode != BillingClient.BillingResponseCode.OK) {
            // A null result, when the client is gone, is reported as SERVICE_DISCONNECTED.
            fail(result?.debugMessage ?: "billing not connected", result?.responseCode ?: BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        }
    }

    /**
     * All of these forward to launchPurchase, which picks the product type from sku.ifSubScribe.
     * The nullable-sku forms do nothing for null.
     */
    fun buyCoins(goodsId: String, region: String = "") = launchPurchase(goodsId)
    fun buyCoins(sku: SkuModel?, region: String = "") { sku?.let { launchPurchase(it) } }
    fun buyVip(goodsId: String, region: String = "") = launchPurchase(goodsId)
    fun buyVip(sku: SkuModel?, region: String = "") { sku?.let { launchPurchase(it) } }
    fun buyInApp(goodsId: String) = launchPurchase(goodsId)
    fun buySubscription(goodsId: String) = launchPurchase(goodsId)
    fun purchaseCoins(goodsId: String?, msgType: String? = "") = launchPurchase(goodsId, msgType)
    fun purchaseVip(goodsId: String?, msgType: String? = "") = launchPurchase(goodsId, msgType)
    fun purchaseGoods(goodsId: String?, msgType: String? = "") = launchPurchase(goodsId, msgType)
    fun purchaseSku(sku: SkuModel, msgType: String? = "") = launchPurchase(sku, msgType)
    fun purchaseByGoodsId(goodsId: String, subscribe: Boolean = false) = launchPurchase(goodsId)
    fun purchaseBySku(sku: SkuModel, subscribe: Boolean = false) = launchPurchase(sku)

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Only PURCHASED entries are verified; pending ones are skipped here and picked up by
        // queryPurchases once they are bought.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach { verify(it) }
        } else {
            // Every other result, user cancel included and OK with a null list, goes to fail.
            fail(result.debugMessage, result.responseCode)
        }
    }

    /** Hands the purchase to the server; only its answer credits it, then the store is told. */
    private fun verify(purchase: Purchase) {
        // Only the purchase's first product is handled; a purchase with none is dropped.
        val goodsId = purchase.products.firstOrNull() ?: return
        // Resolution order: the server's product list, then the launched sku when its id matches,
        // then a bare SkuModel with just the id.
        val sku = SkuSource.findSku(goodsId) ?: launched?.takeIf { it.goodsId == goodsId } ?: SkuModel(goodsId = goodsId)
        val details = detailsOf(goodsId)
        // Counted as a subscription if either the store details or the sku says so.
        val isSubs = details?.productType == BillingClient.ProductType.SUBS || sku.ifSubScribe
        val phase = details?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
        // The one-time price wins, then the first subscription phase, then "". The currency below
        // follows the same order.
        val showPrice = details?.oneTimePurchaseOfferDetails?.formattedPrice ?: phase?.formattedPrice ?: ""
        val currency = details?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: phase?.priceCurrencyCode ?: ""
        // The server's answer; its second argument is not read here.
        val action: (Boolean, com.example.config.model.PurchaseDataModel?) -> Unit = { ok, _ ->
            if (ok) {
                // The store is told only after the server accepted, then VipStore, then the
                // listener.
                finish(purchase, isSubs)
                if (isSubs) VipStore.addSubscribedGoodsId(goodsId)
                purchaseListener?.onPurchaseSuccess(purchase, sku, 0)
            } else {
                fail("the server did not accept the purchase", BillingClient.BillingResponseCode.ERROR)
            }
            purchasing = false
        }
        // A sku without a type sends "".
        val type = sku.type ?: ""
        if (authorId.isNotEmpty()) {
            ApiManager.purchaseWithAuthorId(purchase.originalJson, purchase.signature, purchase.orderId ?: "",
                chatId, type, sku, authorId, action, isSubs, goodsId, showPrice, currency)
        } else {
            ApiManager.purchase(purchase.originalJson, purchase.signature, purchase.orderId ?: "",
                chatId, type, sku, action, isSubs, goodsId, showPrice, currency)
        }
    }

    /**
     * Subscriptions are acknowledged once, and one-time products are consumed so they can be
     * bought again; both store answers are ignored.
     */
    private fun finish(purchase: Purchase, isSubs: Boolean) {
        if (isSubs) {
            if (!purchase.isAcknowledged) client?.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) {}
        } else {
            client?.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { _, _ -> }
        }
    }

    private fun fail(reason: String, code: Int) {
        if (logging) Logger.log(TAG, "failed $code $reason")
        // Logging always happens, but only an ongoing purchase is reported. The flag and pending
        // launch are cleared so one purchase reports one failure, posted through ThreadUtils.
        if (!purchasing) return
        purchasing = false
        pending = null
        ThreadUtils.post(Runnable { purchaseListener?.onPurchaseFailed(reason, code) })
    }
}
