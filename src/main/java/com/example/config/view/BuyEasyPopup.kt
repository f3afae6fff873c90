/*
 * Shows a two-tab purchase dialog with a VIP page at pager position 0 and a coins page at position
 * 1, and runs Google Play purchases through a BillingRepository. Clicks from either child page or
 * from the main button pass a goods id to purchaseVip or purchaseCoins. Outcomes come back through
 * the repository's PurchaseListener, which shows a success or failure popup that can start the
 * same purchase again. The dialog listens on RxBus between onCreate and onDestroyView for balance
 * and close events. On dismiss it releases billing, counts how many times the popup has been shown
 * and logs a close event.
 */
package com.example.config.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.Purchase
import com.example.coin.ui.add.PopCoinFragment
import com.example.coin.ui.add.PopVipFragment
import com.example.config.ActivityTracker
import com.example.config.AppLogger
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.FirebaseTracker
import com.example.config.R
import com.example.config.SpUtils
import com.example.config.SystemUtil
import com.example.config.ToastUtils
import com.example.config.ViewUtils
import com.example.config.config.CallTypeKeys
import com.example.config.config.ConfigKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.SkuModel
import com.example.config.setDebounceClick
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zyyoona7.popup.EasyPopup
import me.jessyan.autosize.utils.AutoSizeUtils
import org.jetbrains.anko.runOnUiThread
import org.json.JSONException
import org.json.JSONObject

class BuyEasyPopup(
    var mContext: FragmentActivity,
    var type: Int,
    var index: Int,
    var pageUrl: String,
    var buyType: String,
    var btnClickListener: ViewUtils.ClickCallBack,
    var dismissListener: PopupWindow.OnDismissListener,
    var buyCallback: BillingRepository.BuyCallBack,
    var buyBtnStr: String,
    var notEnoughStr: String,
    var notEnoughBtStr: String,
    var buyReason: String,
    var author_id: String,
    var girlUrl: String,
    var checkBoxStr: String,
    var buyLabelStr: String,
    var chatId: Int,
    var isShowGirlBlurIcons: Boolean = false,
    var msgType: String = CallTypeKeys.other
) : DialogFragment() {

    /**
     * Callback that each child page uses to report a tapped SKU, tagged with VIP or COIN so the
     * dialog knows which purchase call to make.
     */
    interface SkuClickListener {
        fun onSkuClick(tabType: Int, sku: SkuModel)
    }

    var popContent: ConstraintLayout? = null
    var checkBox: AppCompatCheckBox? = null
    var viewPager: ViewPager? = null
    /**
     * Always rebuilt in onCreateView with the VIP page at index 0 and the coin page at index 1, so
     * code that reads it by index depends on that order.
     */
    var mFragments = ArrayList<Fragment>()
    var buyRepository: BillingRepository? = null
    var buyBtn: TextView? = null
    var close: ImageView? = null
    var vip_tv: TextView? = null
    var coin_tv: TextView? = null
    var coinSelectedListener: PopCoinFragment.BuyListener? = null
    var line_left: View? = null
    var line_right: View? = null
    var coin_num: TextView? = null
    var buyLabel: TextView? = null
    var coin_icon: ImageView? = null
    var become_vip: TextView? = null
    val TAG = "BuyEasyPopup"
    /**
     * Goods id of the latest purchase attempt, read by the retry button of the failure popup; it
     * is reset to empty on dismiss and destroy.
     */
    var currentClickGoodId = ""
    /**
     * Created once and reused, so a later failure rebinds the texts and clicks on the same popup
     * instead of stacking new ones.
     */
    var buyFailPop: EasyPopup? = null

    /** 支付失败提示弹窗 */
    private fun showBuyFailedReason(msg: String,errorCode:Int) {
        // With no attached context a popup cannot be built, so the message is only shown as a
        // toast.
        if (context == null) {
            ToastUtils.postToast(msg)
            return
        }

        context?.runOnUiThread {

            // Width is the screen width minus 60dp and height is -2 (wrap content); the popup
            // cannot be closed by focus loss or an outside touch.
            if (buyFailPop == null) {
                buyFailPop = EasyPopup.create()
                    .setContentView(context, R.layout.popu_success, SystemUtil
                        .getScreenWidthFromContext(context!!) - AutoSizeUtils.dp2px(context, 60f), -2)
                    .setFocusAndOutsideEnable(false)
                    .apply()
            }
            buyFailPop?.findViewById<View>(R.id.ok)?.setDebounceClick {
                buyFailPop!!.dismiss()
            }

            buyFailPop?.findViewById<AppCompatTextView>(R.id.buy_number_et)?.text = msg
            buyFailPop?.findViewById<AppCompatTextView>(R.id.title)?.text = resources.getString(R.string.popu_success_tv6)
            buyFailPop?.findViewById<Button>(R.id.feedback_bt)?.apply {
                visibility = View.VISIBLE
                setDebounceClick {
                    //支付失败了
                    CommonConfig.getInstance().reportGooglePayFailure(errorCode.toString())
                    buyFailPop?.dismiss()
                }
            }
            buyFailPop?.findViewById<Button>(R.id.cancel)?.setDebounceClick {
                buyFailPop?.dismiss()
            }
            buyFailPop?.findViewById<Button>(R.id.ok)?.setDebounceClick {
                buyFailPop?.dismiss()

                //这里开启支付流程
                buyRepository?.setBuying(true)
                // The purchase call is chosen by a substring of the id: an id such as
                // "pack_coins_100" goes to purchaseCoins, and any id without "coins" goes to
                // purchaseVip.
                if(currentClickGoodId.contains("coins")){
                    buyRepository?.purchaseCoins(currentClickGoodId,msgType)
                }else{
                    buyRepository?.purchaseVip(currentClickGoodId,msgType)
                }

            }

            // Anchored on the buy button, so it needs the dialog's view to exist.
            buyFailPop?.showAtLocation(buyBtn, Gravity.CENTER, 0, 0)
        }
    }

    /** 支付成功提示弹窗 */
    private fun showBuySuccess(sku: SkuModel, msg: String) {
        if (context == null) {
            ToastUtils.postToast("Congratulations for your purchase success!")
            return
        }

        context?.runOnUiThread {
            // A new popup is built for each success, unlike the failure popup, which is reused.
            val buySuccessPop = EasyPopup.create().setContentView(context, R.layout.popu_success, SystemUtil.getScreenWidthFromContext(context!!) - AutoSizeUtils.dp2px(context, 60f), -2).setFocusAndOutsideEnable(false).apply()
            buySuccessPop.findViewById<AppCompatTextView>(R.id.buy_number_et)?.text = msg
            // Special and subscription SKUs get a different OK label, and their OK button below
            // only closes the popup.
            if (sku.ifSpecial || sku.ifSubScribe) {
                buySuccessPop.findViewById<Button>(R.id.ok)?.text = resources.getString(R.string.coupon_bottom_dialog_layout_tv3)
            }
            buySuccessPop.findViewById<View>(R.id.ok)?.setDebounceClick {
                buySuccessPop.dismiss()
                // For one-off SKUs, OK buys the same item again; the type check is an exact,
                // case-sensitive match on "Coins", and every other type goes to the VIP purchase.
                if (!sku.ifSpecial && !sku.ifSubScribe) {
                    currentClickGoodId = sku.goodsId
                    buyRepository?.setBuying(true)
                    if ("Coins" == sku.type) {
                        buyRepository?.purchaseCoins(sku.goodsId,msgType)
                    } else {
                        buyRepository?.purchaseVip(sku.goodsId,msgType)
                    }
                }
            }
            buySuccessPop.findViewById<Button>(R.id.cancel).setDebounceClick {
                buySuccessPop.dismiss()
                // Cancel asks other RxBus subscribers to open the personal info screen.
                RxBus.get().post("TO_PERSONAL_INFO", "")
            }
            buySuccessPop.showAtLocation(buyBtn, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Maps a page number to a tab: 0 selects VIP and any other value, such as 1 or 5, selects
     * COIN.
     */
    fun chooseTab(choosePage: Int) {
        if (choosePage == 0) {
            selectTab(VIP)
        } else {
            selectTab(COIN)
        }
    }

    fun darkWindow() {
        // Changes the host activity's window, not the dialog's own window.
        val lp = activity?.window?.attributes
        lp?.alpha = 0.5f
        activity?.window?.attributes = lp
    }

    override fun onAttach(context: Context) {
        AppLogger.log("fuck", "onAttach~")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.log("fuck", "onCreate~")
        super.onCreate(savedInstanceState)
        // Registers the @Subscribe methods below for SPECIAL_UPDATE and UPDATE_TASK events;
        // isLoaded marks that the popup is in use and goes back to false in onDestroy.
        RxBus.get().register(this)
        CommonConfig.getInstance().isLoaded = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.log("fuck", "onCreateView~")
        // Must run before the dialog shows its content, which is why it happens here and not in
        // onStart.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.buy_coin_vip_pop, null, false)
        //findViews
        popContent = view.findViewById<View>(R.id.pop_content) as ConstraintLayout
        close = view.findViewById<View>(R.id.close) as ImageView
        buyBtn = view.findViewById<View>(R.id.buy_btn) as TextView
        checkBox = view.findViewById<View>(R.id.checkbox) as AppCompatCheckBox
        buyLabel = view.findViewById<View>(R.id.buy_label) as TextView
        coin_num = view.findViewById<View>(R.id.coin_num) as TextView
        coin_icon = view.findViewById<View>(R.id.coin_icon) as ImageView
        become_vip = view.findViewById<View>(R.id.become_vip) as TextView
        viewPager = view.findViewById(R.id.pop_viewpager)
        // Fixes the card height at 640dp, scaled by AutoSizeUtils.
        popContent?.layoutParams?.height = AutoSizeUtils.dp2px(context, 640f)

        mFragments = ArrayList()
        val skuClickListener = object : SkuClickListener{
            override fun onSkuClick(tabType: Int, sku: SkuModel) {
                // The repository is marked busy before the purchase call, and the id is stored so
                // a failure popup can retry the same item.
                buyRepository?.setBuying(true)
                currentClickGoodId = sku.goodsId

                if (tabType == VIP) {
                    buyRepository?.purchaseVip(sku.goodsId,msgType)
                } else if (tabType == COIN) {
                    buyRepository?.purchaseCoins(sku.goodsId,msgType)
                }
            }
        }
        // Only the page that matches the opening type gets the caller's index as its preselected
        // item; the other page starts at 0. If type is neither VIP nor COIN, mFragments stays
        // empty and the pager has no pages.
        when (type) {
            COIN -> {
                val vipFragment = PopVipFragment.newInstance(0)
                vipFragment.setClickListener(skuClickListener)

                val coinFragment = PopCoinFragment.newInstance(index, girlUrl,isShowGirlBlurIcons)
                coinFragment.setClickListener(skuClickListener)

                mFragments.add(vipFragment)
                mFragments.add(coinFragment)
            }
            VIP -> {
                val vipFragment = PopVipFragment.newInstance(index)
                vipFragment.setClickListener(skuClickListener)

                val coinFragment = PopCoinFragment.newInstance(0, girlUrl, isShowGirlBlurIcons)
                coinFragment.setClickListener(skuClickListener)

                mFragments.add(vipFragment)
                mFragments.add(coinFragment)
            }
        }
        close!!.setDebounceClick {
            // Reports code 1 for a close, unlike the 2 or 0 that the buy button reports.
            btnClickListener.enoughClick(1)
            dismiss()
        }
        // Uses the child fragment manager so the pages belong to this dialog, and only the visible
        // page is resumed.
        viewPager?.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return mFragments[position]
                }

                override fun getCount(): Int {
                    return mFragments.size
                }
            }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Keeps the tab header in step with swipes; this only restyles the header and does
                // not move the pager again.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> selectVIP()
                        1 -> selectCoin()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        // The caller's label replaces the layout text only when it is not blank and CommonConfig
        // has a nickname list.
        if (buyLabelStr!=null && !buyLabelStr!!.isBlank() && CommonConfig.getInstance().hasNickNameList()){
            buyLabel?.text = buyLabelStr
        }
        // Shows CommonConfig.pageIndex as the coin count, for example "coins: 120"; updateCoins
        // refreshes it later.
        coin_num?.text = "coins: " + CommonConfig.getInstance().pageIndex.toString()
        become_vip?.setDebounceClick {
            selectTab(VIP)
            selectVIP()
        }
        vip_tv = view.findViewById<View>(R.id.vip_tv) as TextView
        line_left =view.findViewById<View>(R.id.line_left) as View
        coin_tv = view.findViewById<View>(R.id.coin_tv) as TextView
        line_right = view.findViewById<View>(R.id.line_right) as View
        vip_tv?.setDebounceClick {
            selectTab(VIP)
            selectVIP()
        }
        coin_tv?.setDebounceClick {
            selectTab(COIN)
            selectCoin()
        }
        // The adapter is already set at this point, so setting currentItem lands on the right
        // page.
        selectTab(type)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buyBtn?.focusable = View.FOCUSABLE
        }

        buyRepository = BillingRepository(object: BillingRepository.PurchaseListener {
            // Order on success: log the event, show the popup, then tell the caller with the
            // success code.
            override fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel,successCode:Int) {
                FirebaseTracker.logSkuEventAlt(sku, "start_callback")
                showBuySuccess(sku, "Congratulations for your purchase success!")
                buyCallback.buySuccess(successCode)
            }

            override fun onPurchaseFailed(errorMsg: String,errorCode:Int) {
                buyCallback.buyFailed(errorMsg)
                // Every failure shows the same fixed text; the real error message only goes to the
                // caller's callback.
                showBuyFailedReason("You have cancelled the payment or network error occurred, payment is not completed. Please check!", errorCode)
            }

        }, pageUrl)
        // A chatId of zero or below is sent as "-1".
        if(chatId>0){
            buyRepository?.setChatId(chatId.toString())
        }else{
            buyRepository?.setChatId("-1")
        }
        buyRepository?.setBuyReason(buyReason)
        buyRepository?.setAuthorId(author_id)
        // Clears the busy flag before billing starts, so no purchase counts as in progress until a
        // SKU is tapped.
        buyRepository?.setBuying(false)
        buyRepository?.startBilling()

        return view
    }

    override fun onDestroy() {
        AppLogger.log("fuck", "onDestroy~")
        currentClickGoodId = ""
        // The destroy event is posted after super.onDestroy, so listeners react once the fragment
        // is already torn down.
        CommonConfig.getInstance().isLoaded = false
        super.onDestroy()
        RxBus.get().post("BUY_EASY_POP_DESTROY", "onDestroy")
    }

    override fun onDestroyView() {
        AppLogger.log("fuck", "onDestroyView~")
        super.onDestroyView()
        // Unregisters in onDestroyView, so bus events that arrive after the view is gone do not
        // reach this dialog.
        RxBus.get().unregister(this)
        currentClickGoodId = ""
    }

    override fun onDetach() {
        AppLogger.log("fuck", "onDetach~")
        super.onDetach()
    }

    override fun onDismiss(dialog: DialogInterface) {
        currentClickGoodId = ""
        resetWindow()
        dismissListener?.onDismiss()
        // The purchase listener is cleared before release, so a late billing result no longer
        // opens popups on this dialog.
        buyRepository?.setPurchaseListener(null)
        buyRepository?.release()
        //购买弹窗弹出次数累加
        val pageCount = SpUtils.getInstance().getInt(ConfigKeys.Popup.getPopCountKey(), 0) + 1
        if(pageCount >= CommonConfig.getInstance().notifyCount){
            ApiManager.fetchChatProducts(ChatProductsObserver())
        }else{
            SpUtils.getInstance().putInt(ConfigKeys.Popup.getPopCountKey(), pageCount)
        }
        val closeJson = JSONObject()
        try {
            closeJson.put(LogKeys.eventNameKey, "CLOSE")
            closeJson.put(LogKeys.eventTypeKey, "CLOSE")
            closeJson.put("source_channel", buyReason)
            closeJson.put("page_url", pageUrl)
            closeJson.put("author_id_str", author_id)
            // The close event carries the same source, page and author fields as the show event
            // that show() logs.
            closeJson.put("page_url_parameter", "author_id=$author_id")
            UiLogHandler.getInstance().postClick(closeJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        super.onDismiss(dialog)
    }

    override fun onStart() {
        AppLogger.log("fuck", "onStart~")
        super.onStart()
        // A transparent window background and MATCH_PARENT size let the layout draw its own card
        // and backdrop across the whole screen.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val lp = dialog?.window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.log("fuck", "onViewCreated~")
        super.onViewCreated(view, savedInstanceState)

        // The unlock state is read once for the button's look and the label choice; the click
        // handler below checks it again at click time.
        val hasUnlocked = CommonConfig.getInstance().checkPageUnlock(buyType)
        // When isExpired() is true, the layout's button style is left unchanged.
        if(!CommonConfig.getInstance().isExpired()) {
            if(hasUnlocked){
                buyBtn?.setTextColor(Color.parseColor("#ffffff"))
                buyBtn?.background = ActivityTracker.getAppContext().getResources().getDrawable(R.drawable.gradient_orange)
            }else{
                buyBtn?.background = ActivityTracker.getAppContext().getResources().getDrawable(R.drawable.gold_transparent_with_border)
            }
        }
        buyBtn?.setDebounceClick {
            // When already unlocked, the button closes the dialog and reports 2 if the box is
            // ticked or 0 if not. If checkBox is null, nothing is reported, but the dialog still
            // closes.
            if(CommonConfig.getInstance().checkPageUnlock(buyType)){
                // 勾选复选框时传 2，否则传 0
                checkBox?.let {
                    val choose = if (it.isChecked) 2 else 0
                    btnClickListener.enoughClick(choose)
                }
                dismiss()
            }else{
                RxBus.get().post("BUY_POP_BUY_BTN_CLICK", "s")
                // Buys whatever is selected on the visible page. If that page has no selection,
                // the click only posts the RxBus event.
                when (viewPager?.currentItem) {
                    0 -> {
                        val pager = mFragments[0] as PopVipFragment?
                        pager?.selVip?.let { vip ->
                            buyRepository?.setBuying(true)
                            currentClickGoodId = vip.goodsId
                            buyRepository?.purchaseVip(vip.goodsId,msgType)
                        }
                    }
                    1 -> {
                        val pager = mFragments[1] as PopCoinFragment?
                        pager?.getSelectedCoin()?.let { coin ->
                            buyRepository?.setBuying(true)
                            currentClickGoodId = coin.goodsId
                            buyRepository?.purchaseCoins(coin.goodsId,msgType)
                        }
                    }
                }
            }
        }
        // The checkbox appears only when the caller passes non-blank text.
        if(!checkBoxStr.isNullOrBlank()){
            checkBox?.apply {
                visibility = View.VISIBLE
                text = checkBoxStr
            }
        }else{
            checkBox?.visibility = View.GONE
        }

        // Label priority: notEnoughBtStr while locked, then buyBtnStr, then a default per buyType.
        // An unknown buyType keeps the text from the layout.
        if(!hasUnlocked && !notEnoughBtStr.isNullOrBlank()){
            val btnBuy = buyBtn ?: return
            btnBuy.text = notEnoughBtStr
        }else if(!buyBtnStr.isNullOrBlank()){
            buyBtn?.text = buyBtnStr
        }else{
            when(buyType){
                "coinsPerVideoCall" -> {
                    buyBtn?.text = "Call Now"
                }
                "vip" ->  {
                    buyBtn?.text = "Unlock your vip"
                }
                "coinsPerUnLock" ->  {
                    buyBtn?.text = "Unlock"
                }
                "coinsPerChat" ->  {
                    buyBtn?.text = "Buy Coins Now"
                }
                "coinsPerHistory" ->  {
                    buyBtn?.text = "Unlock History"
                }
            }
        }
    }

    /**
     * On a SPECIAL_UPDATE bus event, closes this dialog and any open failure popup. The string
     * payload is not used.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("SPECIAL_UPDATE")])
    fun openBuyCountDown(action: String) {
        dismiss()
        buyFailPop?.dismiss()
    }

    fun resetWindow() {
        // Acts on the dialog's own window: it sets alpha back to 1 and adds FLAG_DIM_BEHIND so the
        // screen behind the dialog is dimmed.
        val lp = dialog?.window?.attributes
        lp?.alpha = 1f
        val window = dialog?.window
        window?.attributes = lp
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * The coin tab shows the balance row and the become-VIP link, which selectVIP hides again.
     */
    fun selectCoin() {
        vip_tv?.setTextColor(Color.parseColor("#666666"))
        line_left?.visibility = View.INVISIBLE
        coin_tv?.setTextColor(Color.parseColor("#ff4e68"))
        line_right?.visibility = View.VISIBLE
        coin_num?.visibility = View.VISIBLE
        coin_icon?.visibility = View.VISIBLE
        become_vip?.visibility = View.VISIBLE
    }

    /**
     * Restyles the header and moves the pager; values other than VIP and COIN are ignored.
     */
    fun selectTab(type: Int) {
        if (type == VIP) {
            selectVIP()
            viewPager?.currentItem = 0
        } else if (type == COIN) {
            selectCoin()
            viewPager?.currentItem = 1
        }
    }

    fun selectVIP() {
        vip_tv?.setTextColor(Color.parseColor("#ff4e68"))
        line_left?.visibility = View.VISIBLE
        coin_tv?.setTextColor(Color.parseColor("#666666"))
        line_right?.visibility = View.INVISIBLE
        coin_num?.visibility = View.GONE
        coin_icon?.visibility = View.GONE
        become_vip?.visibility = View.GONE
    }

    /**
     * Selects a tab and preselects an item on it. The VIP page takes an Int position and the coin
     * page takes it as a String, for example 2 becomes "2".
     */
    fun selectedTabAndP(index: Int, position: Int) {
        selectTab(index)
        if (index == VIP) {
            (mFragments[0] as? PopVipFragment)?.setChoose(position)
        } else if (index == COIN) {
            (mFragments[1] as? PopCoinFragment)?.setChoose(position.toString())
        }
    }

    /**
     * buyBtn is null until onCreateView has run, so calling this earlier has no effect.
     */
    fun setBtnOnclickListener(listener: View.OnClickListener) {
        buyBtn?.setOnClickListener(listener)
    }

    fun setBtnText(s: String) {
        buyBtn?.text = s
    }

    fun setCoinItemSelectedListener(listener: PopCoinFragment.BuyListener) {
        this.coinSelectedListener = listener
    }

    /**
     * Works only after onCreateView has filled mFragments, because it reads index 1.
     */
    fun setGirlIcon(url: String) {
        (mFragments[1] as PopCoinFragment?)?.setGirlIcon(url)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val fragment = manager.findFragmentByTag(tag)
        // Skips a second show while a fragment with the same tag is already added, so a double tap
        // does not stack dialogs or log twice.
        if (fragment == null || !fragment.isAdded) {
            super.show(manager, tag)
            CommonConfig.getInstance().appendLog("B-$pageUrl")
            val view = JSONObject()
            try {
                view.put("source_channel", buyReason)
                view.put("page_url", pageUrl)
                view.put("author_id_str", author_id)
                view.put("page_url_parameter", "author_id=$author_id")
                view.put("msg", msgType)
                // Stores msgType in CommonConfig.region as well as in the logged event.
                CommonConfig.getInstance().region = msgType
                UiLogHandler.getInstance().postTask(SensorsLogConst.Tasks.POP_UP_BUY, view)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * On an UPDATE_TASK bus event, refreshes the balance and the button style using the same rules
     * as onViewCreated.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_TASK")])
    fun updateCoins(ignore: String) {
        coin_num?.text = "coins: " + CommonConfig.getInstance().pageIndex.toString()
        //获取是否已经解锁了
        val hasUnlocked = CommonConfig.getInstance().checkPageUnlock(buyType)
        if(!CommonConfig.getInstance().isExpired()) {
            if(hasUnlocked){
                buyBtn?.setTextColor(Color.parseColor("#ffffff"))
                buyBtn?.background = ActivityTracker.getAppContext().getResources().getDrawable(R.drawable.gradient_orange)
            }else{
                buyBtn?.background = ActivityTracker.getAppContext().getResources().getDrawable(R.drawable.gold_transparent_with_border)
            }
        }
        // For buyType "unlockAuthor" with an expired state, forces the orange style, which the
        // check above skips when expired.
        if(buyType == "unlockAuthor" && CommonConfig.getInstance().isExpired){
            buyBtn?.setTextColor(Color.parseColor("#ffffff"))
            buyBtn?.background = ActivityTracker.getAppContext().getResources().getDrawable(R.drawable.gradient_orange)
        }
    }

    companion object {
        /**
         * Also the pager positions: VIP is page 0 and COIN is page 1.
         */
        val VIP = 0
        val COIN = 1
    }
}
