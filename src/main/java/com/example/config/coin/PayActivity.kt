/*
 * Runs the purchase screen for one product passed in the launch intent, letting the user pick a
 * pay channel, optionally apply a coupon, and start payment. onCreate reads the intent, then
 * initView builds the channel list from CommonConfig.instance.stringMap and wires the buttons,
 * then initData fills the product header and connects a BillingRepository. The pay button sends
 * GOOGLE to in-app billing or a web page, PAYPAL to an order request whose returned page opens in
 * PayWebActivity, and WALLET straight to a web page. Coupon choices arrive as SELECT_COUPON bus
 * events that update the price texts. A result of request 1000 from the web page closes this
 * screen.
 */
package com.example.config.coin

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.Purchase
import com.example.coin.ui.add.AddFragment
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.FirebaseTracker
import com.example.config.R
import com.example.config.StatusBarUtils
import com.example.config.SystemUtil
import com.example.config.TaskLogger
import com.example.config.UrlBuilder
import com.example.config.VipStore
import com.example.config.base.BasePayActivity
import com.example.config.clickWithDebounce
import com.example.config.config.MatchModeKeys
import com.example.config.dialog.coupon.CouponBottomDialog
import com.example.config.model.CouponModel
import com.example.config.model.PayListItem
import com.example.config.model.PayOrderModel
import com.example.config.model.SkuModel
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.EasyPopup

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.jessyan.autosize.utils.AutoSizeUtils

class PayActivity : BasePayActivity() {
    /**
     * Holds the PAYPAL order request subscription so onDestroy can dispose it if it is still
     * running.
     */
    var disposable: Disposable? = null
    /**
     * Created in initData and released in onDestroy; its listener shows the success or failure
     * popup.
     */
    var buyRepository: BillingRepository? = null
    /**
     * Product being bought, read from the PARAMS extra; showBuySuccess can replace it with the sku
     * just bought so the pay button buys it again. calculateCouponCount dereferences it with !!,
     * so a null model there throws.
     */
    var model: SkuModel? = null

    var author_id = ""
    /**
     * Stays "-1" only when extras exist but have no CHAT_ID; see getIntentData for the no-extras
     * case.
     */
    var chat_id = "-1"

    var mPayAdapter: PayTypeAdapter ?= null
    /**
     * Rebuilt by initView, one row per known pay key in stringMap, and shared with mPayAdapter.
     */
    var data: MutableList<PayListItem> = ArrayList()
    /**
     * Set by onSelectCoupon; its id and offPrice go into the PAYPAL order request and the web page
     * query. Null means no coupon.
     */
    var mCouponModel: CouponModel? = null //选中的优惠券

    val page_url = "Pay"

    var functionType = MatchModeKeys.other

    var call_type = ""

    /**
     * Overwritten by the first entry of stringMap in initView and by each list tap; getPayTypeKey
     * turns it into the string key used for coupons and web pages.
     */
    var payType : PayType = PayType.GOOGLE //默认选中的支付方式

    companion object{
        /**
         * Extra keys read by getIntentData.
         */
        const val PARAMS = "INTENT_DATA"
        const val AUTHOR_ID = "AUTHOR_ID"
        const val CHAT_ID = "CHAT_ID"
        const val CALL_TYPE = "CALL_TYPE"

        const val FunctionType = "FunctionType"

        const val TAG = "PayActivity"

        /**
         * Used both as a key into stringMap and as the fallback URL when that lookup is empty.
         */
        var WALLET_PAY_URL = "http://pay.example/recharge.html"

        /**
         * Keys of CommonConfig.instance.stringMap that initView turns into list rows. They also
         * name the channel in coupon filters and the web page's PAY_TYPE.
         */
        const val GOOGLE_PAY = "googlePay"
        const val PAYERMAX = "payerMax"
        const val PAYPAL = "paypal"
    }

    /**
     * Selected pay channel; WALLET pairs with the PAYERMAX key.
     */
    enum class PayType {
        PAYPAL, GOOGLE, WALLET
    }

    /**
     * 计算与当前商品金额参与运算的优惠券个数
     * 充值渠道支持 & 最小满减
     */
    private suspend fun calculateCouponCount(): Int {
        // The filter runs on the IO dispatcher. A coupon counts when its limit is at most the
        // product price and its payTypeList contains the current pay key or "all"; a null list
        // never matches. Example with price 4.99: limit 5 is skipped, limit 4.99 with ["all"]
        // counts.
        val result = withContext(Dispatchers.IO){
            return@withContext CommonConfig.instance.couponList.filter {
                it.limit <= model!!.price && (it.payTypeList?.contains(getPayTypeKey()) == true
                        || it.payTypeList?.contains("all") == true)
            }.count()
        }
        return result
    }

    /**
     * 获取可用优惠券个数
     */
    private fun initAvailabeCouponCount() {
        // The count is taken off the main thread, and the launch resumes on Main so the TextView
        // can be written.
        CoroutineScope(Dispatchers.Main).launch {
            findViewById<TextView>(R.id.tv_coupon_price).text =
                "${calculateCouponCount()} ${resources.getString(R.string.activity_pay_tv7)}"
        }
    }

    /**
     * 是否可以选择优惠券
     *
     * @return true->可以选择优惠券
     */
    private fun isCanSelectedCoupon(): Boolean {
        // Only checks that some coupon exists; price and channel rules are applied later by
        // calculateCouponCount and the dialog.
        if (CommonConfig.instance.couponList.isEmpty()) {
            return false
        }
        return true
    }

    /**
     * Draws the original price struck through in the pay button text built by updateCoupon.
     */
    class PriceStrikeSpan : ClickableSpan() {
        override fun onClick(widget: View) {}
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Strike-through is added to the paint's flags. This span is used only for its look,
            // and its onClick does nothing.
            ds.flags = ds.flags or Paint.STRIKE_THRU_TEXT_FLAG
            ds.color = Color.parseColor("#EAEAEA")
        }
    }

    var buyFailPop: EasyPopup? = null
    var buyTip: AppCompatTextView? = null

    /**
     * Shows a failure popup with message s. A non-null code is the subType from billing and
     * reveals a feedback button that reports it; PAYPAL order errors pass null.
     */
    fun showBuyFailedReason(s: String, code: Int?) {
        runOnUiThread {
            //初始化
            if (buyFailPop == null) {
                // The popup is built once and reused across failures. Its texts and listeners are
                // bound again on every call. The width is the screen width minus 40dp.
                buyFailPop = EasyPopup.create().apply {
                    // Width is screen width minus 40dp and height wraps content, the same sizing
                    // as the success popup.
                    setContentView(
                        this@PayActivity,
                        R.layout.popu_success,
                        SystemUtil.getScreenWidthFromContext(applicationContext) - AutoSizeUtils.dp2px(
                            applicationContext,
                            40F
                        ),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    apply()
                }
            }
            buyFailPop?.findViewById<View>(R.id.ok)?.clickWithDebounce {
                buyFailPop!!.dismiss()
            }

            // Kept in a field so the reused popup's message line is reached again on the next
            // failure.
            buyTip = buyFailPop?.findViewById<AppCompatTextView>(R.id.buy_number_et)
            buyTip?.text = s

            val title = buyFailPop?.findViewById<AppCompatTextView>(R.id.title)
            title?.text = resources.getString(R.string.popu_success_tv6)

            //出现错误码可以进行反馈
            if (code != null) {
                val feedback_bt = buyFailPop?.findViewById<Button>(R.id.feedback_bt)
                feedback_bt?.visibility = View.VISIBLE
                feedback_bt?.clickWithDebounce {
                    CommonConfig.instance.reportGooglePayFailure(code.toString())
                    buyFailPop?.dismiss()
                }
            }
            val cancel = buyFailPop?.findViewById<Button>(R.id.cancel)
            cancel?.clickWithDebounce { buyFailPop?.dismiss() }
            val ok = buyFailPop?.findViewById<Button>(R.id.ok)
            // Dismisses and clicks the pay button again, so the same channel and product are
            // retried.
            ok?.clickWithDebounce {
                buyFailPop?.dismiss()
                //打开支付弹框
                findViewById<AppCompatButton>(R.id.pay_btn)?.performClick()
            }

            // Showing on a finishing or destroyed activity is skipped. If showing throws, the
            // popup is dropped so the next call builds a new one.
            if (!isFinishing && !isDestroyed) {
                try {
                    buyFailPop?.showAtLocation(window?.decorView, Gravity.CENTER, 0, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    buyFailPop = null
                }
            }

        }
    }

    /**
     * Builds a fresh success popup on each call. For special or subscription skus, ok is relabeled
     * and cancel hidden, and ok only dismisses. For other skus, ok makes sku the current model and
     * clicks pay to buy it again, and cancel posts TO_PERSONAL_INFO.
     */
    fun showBuySuccess(sku: SkuModel, content: String) {
        runOnUiThread {
            //初始化
            val buySuccessPop = EasyPopup.create()
            buySuccessPop.setContentView(
                this,
                R.layout.popu_success,
                SystemUtil.getScreenWidthFromContext(applicationContext) - AutoSizeUtils.dp2px(applicationContext, 40F),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            buySuccessPop.apply()

            val title = buySuccessPop.findViewById<AppCompatTextView>(R.id.buy_number_et)
            title?.text = content
            val cancel = buySuccessPop.findViewById<Button>(R.id.cancel)

            if (sku.ifSpecial || sku.ifSubScribe) {
                buySuccessPop.findViewById<View>(R.id.ok)?.let { ok ->
                    (ok as Button).text =
                        resources.getString(R.string.coupon_bottom_dialog_layout_tv3)
                }
                cancel.visibility = View.GONE
            }

            buySuccessPop.findViewById<View>(R.id.ok)?.clickWithDebounce {
                buySuccessPop.dismiss()
                if (!sku.ifSpecial && !sku.ifSubScribe) {
                    model = sku
                    findViewById<AppCompatButton>(R.id.pay_btn)?.performClick()
                }
            }
            cancel.clickWithDebounce {
                buySuccessPop.dismiss()
                RxBus.get().post("TO_PERSONAL_INFO", "")
            }
            // Same guard as the failure popup, but this one has no try/catch around showing.
            if (!isFinishing && !isDestroyed) {
                buySuccessPop.showAtLocation(window?.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * Each field is built by calling toString on a nullable String. When the intent has no extras
     * at all, author_id, functionType and call_type become "null" and chat_id becomes "null", not
     * the given defaults.
     */
    fun getIntentData(intent: Intent) {
        model = intent.extras?.getSerializable(PARAMS) as SkuModel?
        author_id = intent.extras?.getString(AUTHOR_ID, "").toString() //获取进入时的id
        chat_id = intent.extras?.getString(CHAT_ID, "-1").toString()
        functionType = intent.extras?.getString(FunctionType, MatchModeKeys.other).toString()
        call_type = intent.extras?.getString(CALL_TYPE, "").toString()
    }

    /**
     * Runs after initView in onCreate, so payType and mPayAdapter already exist when prices and
     * coupons are filled in.
     */
    fun initData() {
       initAvailabeCouponCount()

        // Only "Coins" and "VIP" set the icon, header text and payBuyCoinKey; any other type
        // leaves them as they were.
        if (model?.type == "Coins") {
            findViewById<ImageView>(R.id.coin_icon)
                .setImageResource(R.drawable.coin_log)
            // Coin count is shown only when positive; otherwise the layout's text stays.
            if (model?.num != null && model?.num!! > 0) {
                findViewById<TextView>(R.id.coins).text = model?.num.toString()
            }
            CommonConfig.instance.payBuyCoinKey = "pay_buy_coins"
        } else if (model?.type == "VIP") {
            findViewById<ImageView>(R.id.coin_icon)
                .setImageResource(R.drawable.vip_icon)
            if (model?.title != null) {
                findViewById<TextView>(R.id.coins).text = model?.title
            }
            CommonConfig.instance.payBuyCoinKey = "pay_buy_vip"
        }
        // Becomes "null" when the model or goodsId is missing.
        CommonConfig.instance.coinsTag = model?.goodsId.toString()

        updateCoinPrice()

        // Callbacks may come off the main thread; both popup helpers switch to the UI thread
        // themselves. The try blocks keep popup errors inside the billing callback.
        buyRepository = BillingRepository(object : BillingRepository.PurchaseListener {
            override fun onPurchaseSuccess(purchase: Purchase, skuModel: SkuModel, subType: Int) {
                //记录支付成功的事件落点
                FirebaseTracker.logSkuEventAlt(skuModel, "start_callback")

                try {
                    showBuySuccess(skuModel, "Congratulations for your purchase success!")
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }

            override fun onPurchaseFailed(s: String, subType: Int) {
                try {
                    // subType is passed as the error code, so billing failures always get the
                    // feedback button.
                    showBuyFailedReason(
                        "You have cancelled the payment or network error occurred, payment is not completed. Please check!",
                        subType
                    )
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }, AddFragment.PAGE_URL)
        // All settings are applied before startConnection, which is called last.
        buyRepository?.setFunctionType(functionType)
        buyRepository?.setCallType(call_type)
        buyRepository?.setChatId(chat_id)
        buyRepository?.setAuthorId(author_id)
        buyRepository?.setPurchaseEnabled(true)
        buyRepository?.startConnection()
    }

    /**
     * Builds the channel list, the coupon row and the pay and close buttons; it uses model, so
     * getIntentData must run first.
     */
    fun initView() {
        updateCouponList()
        // 选择优惠券
        findViewById<ConstraintLayout>(R.id.cl_coupon_select)?.let {
            it.clickWithDebounce {
                showCouponSelectDialog()
            }
        }

        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.pay_list)?.layoutManager = linearLayoutManager

        data.clear()
        // i counts every map entry, known or not, so a row becomes the default only when the map's
        // first key is a known pay key. Example: if the first key is unknown and the second is
        // googlePay, no row is marked and payType keeps GOOGLE.
        var i = 0
        for (entry in CommonConfig.instance.stringMap) {
            var item: PayListItem? = null
            when (entry.key) {
                GOOGLE_PAY -> item = PayListItem("gp", false, false, 0)
                // PAYERMAX and PAYPAL rows carry the model's ppExtraCoins; the Google row always
                // gets 0.
                PAYERMAX -> item = PayListItem("wallet", false, false, model?.ppExtraCoins)
                PAYPAL -> item = PayListItem("pp", false, false, model?.ppExtraCoins)
            }
            if (item != null) {
                if (i == 0) {
                    item.default = true
                    item.rec = true
                    payType = when (entry.key) {
                        PAYPAL-> PayType.PAYPAL
                        GOOGLE_PAY -> PayType.GOOGLE
                        else -> PayType.WALLET
                    }
                }
                data.add(item)
            }
            i++
        }

        mPayAdapter = PayTypeAdapter(R.layout.item_pay_list, data)
        findViewById<RecyclerView>(R.id.pay_list)?.adapter = mPayAdapter
        // A row tap highlights it, sets payType, offers the coupon dialog, then logs a SELECT
        // click with the channel name and product.
        mPayAdapter?.setOnItemClickListener { adapter, _, position ->
            mPayAdapter?.notifyPosition(position)
            val payListItem = adapter.data[position] as PayListItem
            when (payListItem.type) {
                "wallet" -> {
                    payType = PayType.WALLET
                    //展示优惠券弹窗选择优惠券
                    showCouponDialog()

                }
                "gp" -> {
                    payType = PayType.GOOGLE
                    //展示优惠券弹窗选择优惠券
                    showCouponDialog()
                }
                "pp" -> {
                    payType = PayType.PAYPAL
                    //展示优惠券弹窗选择优惠券
                    showCouponDialog()
                }
            }
            try {
                val click_action = "SELECT"
                val click_name =
                    if (payType == PayType.GOOGLE)
                        "Google Pay"
                    else if (payType == PayType.PAYPAL)
                        "Paypal"
                    else "Wallet"

                val projectType: String = model?.goodsId.toString()
                val page_url = "Pay"
                // Anything other than "VIP" is logged as coins.
                val type = if ( model?.type == "VIP")
                    "pay_buy_vip"
                else
                    "pay_buy_coins"
                val recharge_channels = click_name
                TaskLogger.logClickEvent(
                    mapOf(
                        "click_name" to click_name,
                        "click_action" to click_action,
                        "click_element" to "BUTTON",
                        "project_type" to projectType,
                        "page_url" to page_url,
                        "source_channel" to type,
                        "recharge_channels" to recharge_channels
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Same selection as a row tap but without logging; a negative position means the row is
        // gone and is ignored.
        mPayAdapter?.setOnItemChildClickListener { adapter, _, position ->
            if (position < 0) {
                return@setOnItemChildClickListener
            }
            mPayAdapter?.notifyPosition(position)
            val payListItem = adapter.data[position] as PayListItem
            when (payListItem.type) {
                "wallet" -> {
                    payType = PayType.WALLET
                    //展示优惠券弹窗选择优惠券
                    showCouponDialog()
                }
                "gp" -> {
                    payType = PayType.GOOGLE
                    //展示优惠券弹窗选择优惠券
                    showCouponDialog()
                }
                "pp" -> {
                    payType = PayType.PAYPAL
                    //展示优惠券弹窗选择优惠券
                    showCouponDialog()
                }
            }
        }
        findViewById<AppCompatButton>(R.id.pay_btn)?.let{
            it.clickWithDebounce {
                // Dispatches on the channel chosen last. All branches run before the ADD click is
                // logged below.
                when (payType) {
                    PayType.GOOGLE -> {
                        // A non-empty googlePay value in stringMap is a web pay URL. Without one,
                        // billing is used: Coins buys by goodsId, VIP by the whole model, and
                        // other types do nothing.
                        val payUrl = CommonConfig.instance.stringMap[GOOGLE_PAY]
                        if (payUrl == null || payUrl.isEmpty()) {
                            buyRepository?.setPurchaseEnabled(true)
                            when (model?.type) {
                                "Coins" -> {
                                    buyRepository?.setSourceChannel("pay_buy_coin")
                                    model?.goodsId?.let { productId ->
                                        buyRepository?.buyCoins(productId)
                                    }
                                }
                                "VIP" -> {
                                    buyRepository?.setSourceChannel("pay_buy_vip")
                                    model?.let { model ->
                                        buyRepository?.buyVip(model)
                                    }
                                }
                            }
                        } else {
                            toPayWebActivity(payUrl)
                        }
                    }
                    PayType.PAYPAL -> {
                        // Requests an order from the server; couponId is the string "null" when no
                        // coupon is chosen. A returned url opens PayWebActivity with request 1000,
                        // and a request error shows the failure popup without a code.
                        disposable = ApiManager.payOrder(
                            mapOf(
                                "productId" to model?.id.toString(),
                                "authorId" to author_id,
                                "chatId" to chat_id,
                                "couponId" to (mCouponModel?.id?.toString() ?: "null")
                            )
                        )
                            .subscribe({ r ->
                                val order = r?.data as PayOrderModel?
                                order?.url?.let { url ->
                                    val intent = Intent(this@PayActivity, PayWebActivity::class.java)
                                    val bundle = Bundle()
                                    bundle.putSerializable("PARAMS", model)
                                    bundle.putString("URL", url)
                                    bundle.putString("PAY_TYPE", getPayTypeKey())
                                    bundle.putString("ID", author_id)
                                    intent.putExtras(bundle)
                                    startActivityForResult(intent, 1000)
                                }
                            }) { obj: Throwable -> showBuyFailedReason("Request failed！", null); obj.printStackTrace() }
                    }
                    PayType.WALLET -> {
                        // A stringMap value stored under WALLET_PAY_URL takes priority; otherwise
                        // that constant is opened.
                        var payUrl = CommonConfig.instance.stringMap[WALLET_PAY_URL]
                        if (payUrl.isNullOrEmpty()) payUrl = WALLET_PAY_URL

                        toPayWebActivity(payUrl)
                    }
                }

                try {
                    // Logged whatever the payment outcome; click_name looks like "pay$4.99" and
                    // becomes "pay$null" without a model.
                    val click_name ="pay" + "$" + model?.price
                    val click_action = "ADD"
                    val page_url = "Pay"
                    val project_type: String = model?.goodsId.toString()
                    val author_id_str: String = author_id
                    val page_url_parameter = "author_id=$author_id"
                    val recharge_channels =
                        if (payType == PayType.GOOGLE)
                            "Google Pay"
                        else if (payType == PayType.PAYPAL)
                            "Paypal"
                        else "Wallet"
                    val source_channel = if (model?.type != "VIP")
                        "pay_buy_coins"
                    else
                        "pay_buy_vip"
                    TaskLogger.logClickEvent(
                        mapOf(
                            "click_name" to click_name,
                            "click_action" to click_action,
                            "click_element" to "BUTTON",
                            "page_url" to page_url,
                            "project_type" to project_type,
                            "author_id_str" to author_id_str,
                            "page_url_parameter" to page_url_parameter,
                            "source_channel" to source_channel,
                            "recharge_channels" to recharge_channels
                        )
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        findViewById<ImageView>(R.id.iv_close)?.let{
            it.clickWithDebounce {
                finish()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 1000, the pay web page, is handled here.
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1000 is the pay web page. This page closes once it returns; result code 2000
        // (paid) also leads to the personal info screen via RxBus.
        if (requestCode == 1000) {
            if (resultCode == 2000) {
                RxBus.get().post("TO_PERSONAL_INFO", "")
            }
            finish()
        }
    }

    /**
     * 打开选择优惠券弹框
     */
    private fun showCouponSelectDialog() {
        // Opens the coupon sheet filtered by price and channel key; does nothing when no coupons
        // exist.
        if(isCanSelectedCoupon()) {
            val dialog = CouponBottomDialog.newInstance(
                model?.price,
                if(payType == PayType.GOOGLE) GOOGLE_PAY else if(payType == PayType.PAYPAL) PAYPAL else PAYERMAX
            )
            dialog.show(supportFragmentManager, "CouponBottomDialog")
        }
    }

    /**
     * 弹出选择优惠券对话框
     */
    private fun showCouponDialog() {
        // Same sheet as showCouponSelectDialog, but with no coupons it resets the button price,
        // clears the coupon text and clears the adapter's discount for the channel.
        if (isCanSelectedCoupon()) {
            val dialog = CouponBottomDialog.newInstance(
                model?.price,
                if(payType == PayType.GOOGLE) GOOGLE_PAY else if(payType == PayType.PAYPAL) PAYPAL else PAYERMAX
            )
            dialog.show(supportFragmentManager, "CouponBottomDialog")
        } else {
            updateCoinPrice()
            findViewById<TextView>(R.id.tv_coupon_price)?.text = ""
            mPayAdapter?.notifyPrice(payType,null,null)
        }
    }

    /**
     * 更新充值币的价格
     */
    @SuppressLint("SetTextI18n")
    private fun updateCoinPrice() {
        // Sets both the header price and the button from VipStore.getPriceText; a null model
        // leaves both unchanged.
        model?.let {
            findViewById<TextView>(R.id.price_value)?.text = VipStore.getPriceText(it)
            findViewById<AppCompatButton>(R.id.pay_btn)?.text = "Pay\t\t" + VipStore.getPriceText(it)
        }
    }

    /**
     * 更新UI上优惠的金额
     */
    @SuppressLint("SetTextI18n")
    private fun updateCoupon(couponModel: CouponModel?) {
        // A null coupon clears the coupon text and resets the button to the plain price.
        if (couponModel != null) {
            findViewById<TextView>(R.id.tv_coupon_price)?.text = couponModel.title
        } else {
            findViewById<TextView>(R.id.tv_coupon_price)?.text = ""
        }

        var isUpdated = false
        val offPrice = couponModel?.offPrice
        if (offPrice != null) {
            // offPrice is taken as the price after discount. When it equals the product price, the
            // button shows the plain price and the adapter gets no discount.
            val finalPrice = offPrice.toDouble() //抵扣后价格
            if (finalPrice == model?.price) {
                findViewById<AppCompatButton>(R.id.pay_btn)?.text = "Pay\t\t$${model?.price}"
                if (model != null && mPayAdapter != null) {
                    mPayAdapter?.notifyPrice(payType,null,null)
                    isUpdated = true
                }
            } else {
                // Example with price 4.99 and offPrice 3.99: text "Pay\t\t$4.99\t\t->\t\t$3.99".
                // "Pay" and two tabs take indexes 0 to 4, so the span runs from 5 to "4.99".length
                // + 6 = 10 and covers "$4.99".
                val spannableString = SpannableString(
                    "Pay\t\t$${model?.price}\t\t->\t\t$$finalPrice"
                )
                spannableString.setSpan(
                    PriceStrikeSpan(), 5,
                    "${model?.price}".length + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<AppCompatButton>(R.id.pay_btn)?.text = spannableString
                if (model != null && mPayAdapter != null) {
                    // The adapter gets the discounted and original prices for the selected
                    // channel's row.
                    mPayAdapter?.notifyPrice(payType,finalPrice,model?.price)
                    isUpdated = true
                }
            }
        }
        // Reached with no coupon, no offPrice, or no model or adapter; shows the plain price.
        if (!isUpdated) {
            findViewById<AppCompatButton>(R.id.pay_btn)?.text = "Pay\t\t$${model?.price}"
            if (model != null) {
                mPayAdapter?.notifyPrice(payType,null,null)
            }
        }
    }

    /**
     * 更新优惠券列表
     */
    private fun updateCouponList() {
        // Shows or hides the coupon row and its label together; only called once from initView.
        if (isCanSelectedCoupon()) {
            (findViewById<ConstraintLayout>(R.id.cl_coupon_select))?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.pay_coupon_select)?.visibility = View.VISIBLE
        } else {
            (findViewById<ConstraintLayout>(R.id.cl_coupon_select))?.visibility = View.GONE
            findViewById<TextView>(R.id.pay_coupon_select)?.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, 0)
        StatusBarUtils.setLightStatusBar(this)
        // Intent data must be read before initView, which reads model for the list rows, and
        // initView must run before initData.
        getIntentData(intent)
        initView()
        initData()

    }

    /**
     * The listener is cleared before release so late billing callbacks don't open popups on a
     * destroyed screen.
     */
    override fun onDestroy() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        buyRepository?.setPurchaseListener(null)
        buyRepository?.release()
        super.onDestroy()
    }

    /**
     * 选择了优惠券
     * @param couponModel 优惠券实体类
     */
    @Subscribe(tags = [Tag("SELECT_COUPON")], thread = EventThread.MAIN_THREAD)
    fun onSelectCoupon(couponModel: CouponModel?) {
        mCouponModel = couponModel
        updateCoupon(couponModel)
    }

    /**
     * 跳转至H5支付
     * @param url 支付模板链接
     */
    private fun toPayWebActivity(url: String) {
        // price is the coupon's offPrice when a coupon is chosen, else the product price. Missing
        // model fields become "null" strings, and an absent coupon gives empty name and id.
        val map = mapOf(
            "productName" to model?.title.toString(),
            "productId" to model?.id.toString(),
            "oriPrice" to model?.oriPrice.toString(),
            "price" to (mCouponModel?.offPrice?.toDouble() ?: model?.price).toString(),
            "couponName" to (mCouponModel?.title ?: ""),
            "couponId" to (mCouponModel?.id?.toString() ?: ""),
            "authorId" to author_id,
            "chatId" to chat_id
        )

        // The map is turned into a query string by UrlBuilder and appended to the given URL. The
        // page opens with request 1000, which onActivityResult handles.
        val payUrl = url + UrlBuilder.buildQuery(map.toMutableMap())
        val intent = Intent(this@PayActivity, PayWebActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("PARAMS", model)
        bundle.putString("URL", payUrl)
        bundle.putString("PAY_TYPE", getPayTypeKey())
        bundle.putString("ID", author_id)
        intent.putExtras(bundle)
        startActivityForResult(intent, 1000)
    }

    /**
     * Maps the channel to its stringMap key; WALLET uses the PAYERMAX key.
     */
    private fun getPayTypeKey() =
        when (payType) {
            PayType.GOOGLE -> GOOGLE_PAY
            PayType.PAYPAL -> PAYPAL
            PayType.WALLET -> PAYERMAX
        }
}
