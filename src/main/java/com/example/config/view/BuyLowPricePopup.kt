/*
 * Offers a discounted coin package in a full-screen dimmed popup showing its price, an optional
 * live countdown to the offer's expiry, a looping carousel of avatar images and a buy button.
 * initViews wires everything together: it sets up a CoinPurchaseController tagged with the
 * function, call and author values, fills the views from skuModel and girls, and hooks up the
 * close and buy buttons. While the window exists, the popup is registered on RxBus so that
 * price-update events refresh the price text. onDismiss tears down the purchase controller, the
 * countdown and the carousel before notifying dismissListener, and a successful purchase runs that
 * same teardown on the main thread.
 */
package com.example.config.view

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.android.billingclient.api.Purchase
import com.example.coin.ui.add.CoinPurchaseController
import com.example.config.AppLogger
import com.example.config.BillingRepository
import com.example.config.MainThreads
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.VipStore
import com.example.config.ViewClickUtils
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.BasePopup

class BuyLowPricePopup(
    private val activity: FragmentActivity,
    val skuModel: SkuModel,
    private val functionType: String,
    private val callType: String,
    private val authorId: String,
    private val girls: ArrayList<Girl?>?,
    private val dismissListener: PopupWindow.OnDismissListener?
) : BasePopup<BuyLowPricePopup>() {

    var bannerContainer: LoopScrollAvatar? = null
        private set
    private var closeButton: ImageView? = null
    var priceView: TextView? = null
        private set
    var countDownView: TextView? = null
        private set
    private var buyButton: TextView? = null

    /**
     * Public and replaced on each initViews run; the previous timer is cancelled first so an
     * earlier one is not left running against the same view.
     */
    var countDownTimer: CountDownTimer? = null
    private var buyHelper: CoinPurchaseController? = null

    private val popupTag = "BuyLowPricePop"

    companion object {
        fun create(
            activity: FragmentActivity,
            skuModel: SkuModel,
            functionType: String,
            callType: String,
            authorId: String,
            girls: ArrayList<Girl?>?,
            dismissListener: PopupWindow.OnDismissListener?
        ): BuyLowPricePopup {
            return BuyLowPricePopup(
                activity,
                skuModel,
                functionType,
                callType,
                authorId,
                girls,
                dismissListener
            )
        }
    }

    init {
        setContext(activity)
    }

    override fun initAttributes() {
        // Width and height of -1 (MATCH_PARENT) make the popup fill the window, and the background
        // behind it is dimmed with black at 0.5.
        this.setContentView(R.layout.low_price_guide_pop, -1, -1)
            .setFocusAndOutsideEnable(false)
            .setBackgroundDimEnable(true)
            .setDimValue(0.5f)
            .setDimColor(-0x1000000)
    }

    override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        // Pairs with the unregister in onPopupWindowDismiss; coinsPriceUpdate receives events only
        // between these two hooks.
        RxBus.get().register(this)
    }

    override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        // Any exception from unregister is printed and swallowed, so the rest of the dismissal
        // carries on.
        try {
            RxBus.get().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The posted String is ignored; each event re-reads the price text for the same skuModel, so
     * the label changes only if VipStore.getPriceText now returns something different.
     */
    @Subscribe(tags = [Tag("GP_COINS_PRICE_UPDATE")], thread = EventThread.MAIN_THREAD)
    fun coinsPriceUpdate(action: String) {
        AppLogger.e(popupTag, "coinsPriceUpdate")
        skuModel?.let { sku ->
            priceView?.text = VipStore.getPriceText(sku)
        }
    }

    override fun initViews(contentView: View, popup: BuyLowPricePopup) {

        // The listener and activity are handed over first; repository is nullable, so the three
        // tracking values are skipped when it is null.
        buyHelper = CoinPurchaseController().apply {
            callback = purchaseListener
            attach(activity, "tenSecondBuyCountDown")
            repository?.setFunctionType(functionType)
            repository?.setCallType(callType)
            repository?.setAuthorId(authorId)
        }

        bannerContainer = findViewById(R.id.image_banner_container)
        closeButton = findViewById(R.id.close)
        val titleView: TextView? = findViewById(R.id.title_tv)
        val descView: TextView? = findViewById(R.id.desc_tv)
        val coinCountView: TextView? = findViewById(R.id.coin_count_tv)
        priceView = findViewById(R.id.price_tv)
        countDownView = findViewById(R.id.count_down_tv)
        buyButton = findViewById(R.id.buy_btn)

        skuModel?.let { sku ->
            priceView?.text = VipStore.getPriceText(sku)
            // The countdown shows only for an expiry still in the future. For example, an
            // expireTime 90,000 ms ahead gives a first label for 90,000 ms and a timer started for
            // about the same span, since currentTimeMillis is read separately each time.
            if (sku.expireTime > System.currentTimeMillis()) {
                countDownView?.apply {
                    visibility = View.VISIBLE
                    text = "Ends in " + TimeFormatter.formatHourMinuteSecondGmt(
                        sku.expireTime - System.currentTimeMillis()
                    )
                    countDownTimer?.cancel()
                    // countDownView is passed as both view arguments, and the returned timer is
                    // kept so that onDismiss can cancel it.
                    countDownTimer = VipStore.startEndsInCountdown(
                        this,
                        sku.expireTime - System.currentTimeMillis(),
                        this
                    )
                }
            } else {
                countDownView?.visibility = View.GONE
            }
        }

        closeButton?.let {
            ViewClickUtils.singleClick(it) { dismiss() }
        }

        buyButton?.let {
            ViewClickUtils.singleClick(it) {
                // Buys by skuModel.goodsId; the outcome comes back through purchaseListener.
                buyHelper?.startPurchaseByGoodsId(skuModel.goodsId)
            }
        }

        // When girls is null or empty, the carousel is hidden.
        if ((girls?.isNotEmpty()) == true) {
            bannerContainer?.visibility = View.VISIBLE
            girls?.let { girlList ->
                val urls = ArrayList<String>().apply {
                    // Takes only the first avatar url of each girl, skipping null girls, empty
                    // avatar lists and null urls; [A with [a1, a2], B with [], null] gives
                    // [a1.url]. The carousel stays visible and starts looping even if this list
                    // ends up empty.
                    girlList.forEach { girl ->
                        girl?.avatarList?.takeIf { it.isNotEmpty() }?.let { avatarList ->
                            avatarList[0]?.url?.let { add(it) }
                        }
                    }
                }
                bannerContainer?.setImagesData(urls)
            }
            bannerContainer?.startLoop()
        } else {
            bannerContainer?.visibility = View.GONE
        }
    }

    /**
     * Controller, timer and carousel are stopped before the base popup's own onDismiss, and
     * dismissListener is told last.
     */
    override fun onDismiss() {
        buyHelper?.release()
        countDownTimer?.cancel()
        bannerContainer?.stopLoop()
        super.onDismiss()
        dismissListener?.onDismiss()
    }

    /**
     * A success hops to the main thread and calls onDismiss directly, which runs the teardown and
     * dismissListener; onPurchaseFailed has an empty body.
     */
    private val purchaseListener = object : BillingRepository.PurchaseListener {
        override fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel, i: Int) {
            MainThreads.runOnMain {
                onDismiss()
            }
        }

        override fun onPurchaseFailed(reason: String, i: Int) {}
    }

}
