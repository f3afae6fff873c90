/*
 * Shows a dimmed, full-size popup with one sku's name and price and buys it through a
 * CoinPurchaseController. The BasePopup hooks split the work. initAttributes sets the layout and
 * dimming, and onPopupWindowCreated registers with RxBus. initViews builds the billing controller,
 * binds the views and starts the ring. The dismiss hooks unregister from RxBus, stop the ring and
 * release the controller. The sku, billing tags, activity and listener fields must hold their
 * values before initViews runs, because they are only read there.
 */
package com.example.config.view

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.example.coin.ui.add.CoinPurchaseController
import com.example.config.AppLogger
import com.example.config.DensityUtils
import com.example.config.R
import com.example.config.VipStore
import com.example.config.setOnClickListener
import com.example.config.model.SkuModel
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.BasePopup

/**
 * Offer popup for one sku with a 10-second count-back ring. It calls dismiss() when the ring text
 * reaches "0".
 */
class LimitOfferPopup : BasePopup<LimitOfferPopup>() {

    /**
     * The billing controller is attached to this host in initViews; when it is null, attach is
     * skipped.
     */
    private var activity: FragmentActivity? = null
    private val logTag = "LimitOfferPopup"
    /**
     * sourceTag, referrerId and couponCode are copied into the controller's repository in
     * initViews.
     */
    private var sourceTag: String? = null

    private var referrerId: String? = null
    private var couponCode: String? = null
    
    /**
     * A new controller is created in each initViews call and released in onDismiss.
     */
    private var billingHelper: CoinPurchaseController? = null
    /**
     * Passed as the controller's callback, and it may be null.
     */
    private var listener: EmptyPurchaseListener? = null
    /**
     * Readable from outside but set only in initViews; the close button, the buy button and
     * onDismiss all stop it.
     */
    var countdownBar: CircleTextProgressbar? = null
        private set
    private var contentLayout: ConstraintLayout? = null
    private var closeImage : ImageView? = null
    private var buyButton : Button? = null
    private var nameView : TextView? = null
    /**
     * Rewritten by coinsPriceUpdate whenever a GP_COINS_PRICE_UPDATE event arrives.
     */
    var priceView : TextView? = null
        private set
    var sku: SkuModel? = null
        private set

    override fun initAttributes() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the content fills both the
        // width and the height.
        setContentView(R.layout.limit_offer_pop_one, -1, -1)
        setFocusAndOutsideEnable(false)
        setBackgroundDimEnable(true)
        setDimValue(0.4f)
        setDimColor(Color.BLACK)
    }

    override fun onPopupWindowCreated() {
        super.onPopupWindowCreated()
        // Needed so coinsPriceUpdate receives GP_COINS_PRICE_UPDATE events; the matching
        // unregister is in onPopupWindowDismiss().
        RxBus.get().register(this)
    }

    override fun onPopupWindowDismiss() {
        super.onPopupWindowDismiss()
        // Any exception from unregistering is printed and swallowed, so super.onPopupWindowDismiss() has already run
        // regardless.
        try {
            RxBus.get().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("GP_COINS_PRICE_UPDATE")])
    fun coinsPriceUpdate(action: String) {
        AppLogger.e(logTag,"coinsPriceUpdate")
        sku?.let { priceView?.text = VipStore.getPriceText(it) }
    }


    override fun initViews(view: View, basePopup: LimitOfferPopup) {
        billingHelper = CoinPurchaseController()
        billingHelper?.callback = listener
        // "tenSecondBuyCountDown" is passed to attach as this purchase flow's label.
        activity?.let { billingHelper?.attach(it, "tenSecondBuyCountDown") }

        // These values are set after attach, on whatever repository the controller exposes at that
        // point.
        billingHelper?.repository?.setCouponCode(couponCode)
        billingHelper?.repository?.setReferrerId(referrerId)
        billingHelper?.repository?.setSourceTag(sourceTag)

        countdownBar = findViewById(R.id.tv_Progressbar)
        val title = findViewById<TextView>(R.id.pop_title)
        priceView = findViewById<TextView>(R.id.sku_price)
        nameView = findViewById<TextView>(R.id.sku_name)
        buyButton = findViewById<Button>(R.id.pop_btn)
        closeImage = findViewById<ImageView>(R.id.close_img)
        contentLayout = findViewById<ConstraintLayout>(R.id.pop_content_ll)

        // Shows only the title text before its first space, for example "100 Coins" becomes "100".
        nameView?.let { it.text = sku?.title!!.substring(0, sku?.title!!.indexOf(" ")) }
        sku?.let { priceView?.text = VipStore.getPriceText(it) }

        countdownBar?.apply {
            // COUNT_BACK with timeSecond 10 makes the ring count down from 10 to 0, and the "0"
            // tick triggers the dismiss below.
            progressType = CircleTextProgressbar.ProgressType.COUNT_BACK
            setProgressLineWidth(DensityUtils.dpToPx(2f))
            timeSecond = 10L
            setOutLineWidth(DensityUtils.dpToPx(2f))
            setProgressColor(Color.parseColor("#FFFFF435"))
            setPackType(false)
            setOutLineColor(Color.parseColor("#00000000"))
            start()
            // Tag 0 is passed back as onTick's tag argument, which this listener does not read.
            setTagAndListener(0, object : CircleTextProgressbar.OnTickListener {
                override fun onTick(tag: Int, second: Long, content: String) {
                    countdownBar?.text = content
                    // The ring reports "0" when the count is finished; an exception from dismiss() is
                    // only printed.
                    if (content == "0") {
                        try {
                            this@LimitOfferPopup.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }

        // Stopping the ring first means no later tick can reach "0" and call dismiss() again.
        closeImage?.setOnClickListener(block = {
            countdownBar?.stop()
            dismiss()
        })

        // Stopping the ring keeps the "0" tick from calling dismiss() during the purchase. A null sku
        // throws here.
        buyButton?.setOnClickListener(block = {
            countdownBar?.stop()
            billingHelper?.startPurchaseByGoodsId(sku!!.goodsId)
        })

        // Absorbs taps on the content area
        contentLayout?.setOnClickListener(block = {
        })
    }

    /**
     * The ring stops and the controller is released before the BasePopup teardown runs.
     */
    override fun onDismiss() {
        countdownBar?.stop()
        billingHelper?.release()
        super.onDismiss()
    }
}
