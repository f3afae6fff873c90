/*
 * Gathers app-wide UI helpers that build and show purchase popups, sign-in dialogs, loading
 * dialogs and list spacing. Most purchase helpers pass their arguments on to a popup factory.
 * Where a function type may be null, they substitute MatchModeKeys.other. Callers usually show the
 * returned popup themselves. The exceptions are showBuyVipAndCoins, showCoinsRunOutPopup and
 * showVipPop, which show it on an activity's decor view. The object holds two pieces of shared
 * state: vipPopup keeps the last low-price popup so a visible one is reused, and signInPending
 * stops sign-list requests from overlapping.
 */
package com.example.config

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.text.TextUtilsCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.example.config.BillingRepository.BuyCallBack
import com.example.config.config.BaseEnum
import com.example.config.config.ConfigKeys
import com.example.config.config.MatchModeKeys
import com.example.config.config.PurchasePageTypes
import com.example.config.model.Girl
import com.example.config.model.SignModel
import com.example.config.model.SkuModel
import com.example.config.signin.SignInDialogNew
import com.example.config.stats.ApiManager
import com.example.config.view.BuyCountDownPopup
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.BuyGuardGirlPopup
import com.example.config.view.BuyLowPricePopup
import com.example.config.view.ReceiveSuccessPopup
import com.example.config.view.TaskCompletePopup
import com.hwangjr.rxbus.RxBus
import java.io.Serializable
import java.util.Locale

/**
 * Lint is silenced because the object keeps vipPopup, a popup built from an activity, in a static
 * field.
 */
@SuppressLint("StaticFieldLeak")
object ViewUtils {
    /**
     * Only showCoinsRunOutPopup assigns this, and it stays set after dismissal, so later calls
     * check isShowing and window attachment rather than null.
     */
    var vipPopup: BuyLowPricePopup? = null
        private set
    /**
     * Always the same mipmap resource; no state changes it.
     */
    val vipIconRes: Int
        get() = R.mipmap.icon_vdate

    /**
     * True while a sign-list request from checkSignIn is in flight; both the success and error
     * paths clear it, so a new check can start only after the previous one has finished.
     */
    private var signInPending = false

    /**
     * Reads the direction of the default locale, so any per-view or per-configuration layout
     * direction is not considered.
     */
    fun isRtl(): Boolean {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    fun createBuyPopup(
        context: FragmentActivity,
        skuModel: SkuModel,
        pageUrl: String,
        chatId: String,
        buyCallback: BuyCallBack,
        onDismissListener: PopupWindow.OnDismissListener? = null,
        popType: String = PurchasePageTypes.coins,
        functionType: String? = MatchModeKeys.other,
        moreOk: () -> Unit
    ): BuyCountDownPopup? {
        // A null functionType becomes MatchModeKeys.other before reaching the factory, and
        // whatever the factory returns, null included, is passed back.
        val bubc: BuyCountDownPopup? = BuyCountDownPopup.create(
            context, skuModel, pageUrl, chatId, buyCallback, onDismissListener, popType, moreOk, functionType ?: MatchModeKeys.other
        )
        return bubc
    }

    /**
     * 挑选未过期且未被禁用的特价金币套餐，没有时取倒数第三个套餐，再没有时取第一个
     **/
    fun pickSku(): SkuModel? {
        var result: SkuModel? = null

        // The first non-empty source wins: chat product coins, then the cached SKU list, then
        // SkuCache; if all are empty, datas is null and the method returns null.
        val datas = if(CommonConfig.instance.getChatProducts()?.coins.orEmpty().isNotEmpty() == true){
            CommonConfig.instance.getChatProducts()?.coins
        }else if (!CacheUtils.instance.getList(ConfigKeys.skuListKey(), SkuModel::class.java).isNullOrEmpty()) {
            CacheUtils.instance.getList(ConfigKeys.skuListKey(), SkuModel::class.java)
        }else if (!BillingRepository.SkuCache.getSkuList().isNullOrEmpty()) {
            BillingRepository.SkuCache.getSkuList()
        }else{
            null
        }

        if (datas != null)
            for (data in datas) {
                // Only the first special SKU whose expireTime is still in the future is taken, and
                // none is taken while the hideSpecialSkuKey flag is true.
                if (data.ifSpecial) {
                    val isCouponEnalbed = CacheUtils.instance.getBoolean(ConfigKeys.SpKeys.hideSpecialSkuKey())
                    if (data.expireTime > System.currentTimeMillis() && !isCouponEnalbed) {
                        result = data
                        break
                    }
                }
            }

        // Fallbacks by list size: with 5 SKUs and no usable special one, index 5 - 3 = 2 is
        // picked; with 2 SKUs this check fails and index 0 is used below.
        if (result == null && datas != null && datas.size >= 3) {
            //倒数第三
            result = datas[datas.size - 3]
        }
        if (result == null && datas != null && datas.size > 0) {
            result = datas[0]
        }

        return result
    }


    fun showBuyVipAndCoins(
        functionType: Int,
        price: Int,
        btnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlIconUrl: String,
        checkBoxStr: String,
        buyLabelStr: String,
        themeId: Int,
        isVip: Boolean = false,
        author_country: String = "",
        activity: FragmentActivity,
        PAGE: String = "",
        buyType: String = "",
        clickEnough: (() -> Unit)? = null
    ) {

        // Returns before building anything when the activity is going away, so no popup or window
        // dimming is left behind.
        if (activity.isFinishing || activity.isDestroyed()) {
            return
        }
        // This is null when coupons are disabled in CommonConfig, and then nothing is dimmed or
        // shown.
        val buyVipAndCoinPopup = createBuyCoinsPopupWithDefaults(
            activity, PAGE, functionType, price,
            buyType,
            object : ClickCallBack {
                override fun enoughClick(position: Int) {
                    // Only position 0 runs clickEnough; other positions do nothing here.
                    if (position == 0) {
                        clickEnough?.invoke()
                    }
                }
            }, object : PopDismissListener {
                override fun onDismiss() {
                    // Pairs with the dimWindow call made just before showing, which happens only
                    // for a non-null popup.
                    DialogUtils.restoreWindow(activity)
                }
            },
            object : BuyCallBack {
                override fun buySuccess(buyType: Int) {
                    // A buyType of 0 announces a VIP purchase on RxBus under CHARGE_VIP with an
                    // empty payload; other types and failures are not handled here.
                    if (buyType == 0) {
                        RxBus.get().post("CHARGE_VIP", "")
                    }
                }

                override fun buyFailed(msg: String) {
                }
            },
            btnStr,
            notEnoughStr,
            notEnoughBtStr,
            buyReason,
            author_id,
            girlIconUrl,
            checkBoxStr,
            buyLabelStr,
            themeId, isVip, author_country = author_country
        )
        // Any error thrown while dimming or showing is caught and dropped, so the call returns
        // normally even if nothing appeared.
        try {
            if (!activity.isFinishing && !activity.isDestroyed() && !activity.isFinishing && !activity.isDestroyed()) {
                if (buyVipAndCoinPopup != null) DialogUtils.dimWindow(activity)
                buyVipAndCoinPopup?.showAtAnchorView(
                    activity.window.decorView, 4, 0
                )
            }
        } catch (e: Throwable) {

        }


    }

    fun createBuyCoinsPopupWithDefaults(
        context: FragmentActivity,
        pageUrl: String,
        type: Int,
        price: Int,
        buyType: String,
        btnClickListener: ClickCallBack,
        dismissListener: PopDismissListener,
        buyCallback: BuyCallBack,
        buyBtnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlUrl: String,
        checkBoxStr: String,
        buyLabelStr: String,
        themeId: Int,
        isVip: Boolean = false,
        msgType: String = BaseEnum.TYPE_OTHER,
        functionType: String = MatchModeKeys.other,
        call_type: String = "",
        author_country: String = ""
    ): BuyEasyCoinsPopupNew? {
        // Returns null without calling the factory when coupons are disabled, so every caller must
        // handle a missing popup.
        if (!CommonConfig.instance.isCouponEnabled()) return null
        val bubc: BuyEasyCoinsPopupNew? = BuyEasyCoinsPopupNew.create(
            msgType,
            context,
            type,
            price,
            pageUrl,
            buyType,
            btnClickListener,
            dismissListener,
            buyCallback,
            buyBtnStr,
            notEnoughStr,
            notEnoughBtStr,
            buyReason,
            author_id,
            girlUrl,
            checkBoxStr,
            buyLabelStr,
            themeId, isVip, functionType, call_type, author_country
        )
        return bubc
    }

    //vip购买弹窗
    fun createBuyVipPopup(
       msgType:String,
        mContext: FragmentActivity,
        pageUrl: String,
        dismissListener: PopupWindow.OnDismissListener,
        buyCallback: BuyCallBack,
        buyReason: String,
        author_id: String,
        themeId: Int,
        functionType: String,
        call_type: String,
        author_country: String,
        privilegeType: String
    ): BuyEasyVipPopup? {
        // Unlike the coins helper, this has no coupon check and returns the factory result as is.
        return BuyEasyVipPopup.create(
            msgType,
            mContext,
            pageUrl,
            dismissListener,
            buyCallback,
            buyReason,
            author_id,
            themeId,
            functionType,
            call_type,
            author_country,
            privilegeType
        )
    }

    fun createLoveLevelPopup(
        context: FragmentActivity,
        skuModel: SkuModel,
        pageUrl: String,
        chatId: String,
        buyCallback: BuyCallBack,
        dismissListener: PopupWindow.OnDismissListener? = null,
        functionType: String? = MatchModeKeys.other,
        girl: Girl,
        authorId: String,
        sourceChannel: String,
        loveLevelOnClickListener: BuyGuardGirlPopup.LoveLevelClickListener
    ): BuyGuardGirlPopup {
        // Like createBuyPopup, this substitutes MatchModeKeys.other for a null functionType;
        // unlike the other purchase helpers, its return type is non-null.
        return BuyGuardGirlPopup.newInstance(
            context,
            skuModel,
            pageUrl,
            chatId,
            buyCallback,
            dismissListener,
            functionType ?: MatchModeKeys.other,
            girl,
            authorId,
            sourceChannel,
            loveLevelOnClickListener
        )
    }

    /** Hides the status bar over the activity's window (used when CommonConfig.isFullScreen()). */
    fun setFullScreen(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun createLoadingDialog(context: Context, content: String, cancelAble: Boolean): Dialog {
        // Inflated without a parent, so the root's layout_ attributes from the XML are not applied
        // here.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null)
        // The text view is made visible and filled only for non-empty content; otherwise it keeps
        // the visibility set in the layout.
        if (content.isNotEmpty()) {
            view.findViewById<TextView>(R.id.text).apply {
                visibility = View.VISIBLE
                text = content
            }
        }
        val loadingDialog = Dialog(context, R.style.custom_dialog)
        // When cancelAble is false, the user cannot close the dialog, and the caller must dismiss
        // it.
        loadingDialog.setCancelable(cancelAble)
        loadingDialog.setContentView(view)

        return loadingDialog
    }

    fun showCoinsRunOutPopup(
        context: FragmentActivity,
        skuModel: SkuModel,
        functionType: String,
        call_type: String,
        author_id: String,
        list: ArrayList<Girl?>?,
        dismissListener: PopupWindow.OnDismissListener?
    ): BuyLowPricePopup? {
        // Each call replaces the previously stored popup unless it is still showing on a live
        // window, even when the new one is never shown.
        if (vipPopup?.isShowing() == true && vipPopup?.contentView?.isAttachedToWindow == true) {
            // A popup visible on an attached window is returned as is, and the new SKU, list and
            // listener are not used.
            return vipPopup
        }
        vipPopup =
            BuyLowPricePopup.create(context, skuModel, functionType, call_type, author_id, list, dismissListener)
        // The popup is shown on the tracked current activity, not necessarily the context it was
        // built with; if no activity is tracked, it is returned and stored without being shown.
        var activity = ActivityTracker.getCurrentAppCompatActivity()
        activity?.apply {
            if (vipPopup != null && vipPopup?.isShowing() == true) {
                return vipPopup
            }
            try {
                vipPopup?.showAtAnchorView(
                    this.getWindow().getDecorView(), 0, 0
                )
            } catch (e: Exception) {
                // A failed show is only logged, and the unshown popup is still returned and kept
                // in vipPopup.
                e.printStackTrace()
            }
        }

        return vipPopup
    }

    /**
     * As a fun interface it can be given as a lambda, and extending Serializable lets instances go
     * where a Serializable is required.
     */
    fun interface ClickCallBack : Serializable {
        fun enoughClick(position: Int)
    }

    /**
     * Combines the popup dismiss callback with Serializable, so one object meets both needs.
     */
    interface PopDismissListener : PopupWindow.OnDismissListener, Serializable

    /**
     * Separates choosing a SKU by position from buying one, where the SKU passed may be null.
     */
    interface SkuClickListener {
        fun onSkuSelected(position: Int, sku: SkuModel)
        fun onSkuBuy(sku: SkuModel?, position: Int)
    }

    fun createCoinsPopup(activity: FragmentActivity, coinCount: String): ReceiveSuccessPopup {
        return ReceiveSuccessPopup.create(activity, coinCount)
    }

    fun checkSignIn(activity: FragmentActivity) {
        // Returns at once while a request is pending, so repeated calls before the response
        // arrives start no extra requests and stack no dialogs.
        if (signInPending) return
        signInPending = true
        // The callback captures the activity, and the activity is checked again for finishing or
        // destroyed state before the dialog is shown.
        ApiManager.getSignList(CommonConfig.instance.isOffline())
            .subscribe({ model ->
                showSignInDialog(activity, model)
            }) { error ->
                onSignInError(error)
            }
    }

    private fun showSignInDialog(activity: FragmentActivity, model: SignModel?) {
        // The flag is cleared first so that every early return below still lets the next
        // checkSignIn run.
        signInPending = false
        if (model == null || model.itemList.isNullOrEmpty()) return
        // The model is stored even when a null reward stops the dialog below, so
        // CommonConfig.signModel can hold a list that was never shown.
        CommonConfig.instance.signModel = model
        // 检查是否有签到项的 reward 为 null
        val hasNullReward = model.itemList?.any { it.reward == null } == true
        if (hasNullReward) return
        // Committing a fragment on a finishing or destroyed activity is avoided, while the stored
        // model stays in place.
        if (activity.isFinishing || activity.isDestroyed) return
        SignInDialogNew.newInstance().show(activity.supportFragmentManager, "SignInDialogNew")
    }

    private fun onSignInError(error: Throwable) {
        // 忽略错误
        signInPending = false
    }

    fun createTaskPopup(
        activity: FragmentActivity,
        taskCount: String,
        coinCount: String,
        clickCallBack: TaskCompletePopup.ClickCallback
    ): TaskCompletePopup {
        return TaskCompletePopup(activity, taskCount, coinCount, clickCallBack)
    }

    fun showVipPop(activity: FragmentActivity, PAGE: String,buyReason:String,btnStr:String) {
        // With a low-price VIP SKU, a countdown popup with the vip page type is offered, and its
        // moreOk action opens the full purchase popup; without such a SKU, the full popup opens
        // directly. Both paths call showBuyVipAndCoins with functionType 0, price 0 and isVip
        // true.
        val model = VipStore.updateLowPriceVipSku()
        if (model != null) {
            val buyCountDownPopPop = ViewUtils.createBuyPopup(
                activity,
                model,
                PAGE,
                "-1",
                object : BillingRepository.BuyCallBack {
                    override fun buySuccess(buyType: Int) {

                    }

                    override fun buyFailed(msg: String) {

                    }
                },
                popType = PurchasePageTypes.vip,
                moreOk = {
                    showBuyVipAndCoins(0, 0, btnStr, "", "", buyReason, "0", "", "", "",  0, true, activity=activity)
                })
            // Checked after the popup is built and just before showing it, since only showing
            // needs a live window.
            if (activity.isFinishing || activity.isDestroyed) return
            buyCountDownPopPop?.showAtLocation(
                activity.window.decorView,
                Gravity.CENTER,
                0,
                 0 )
        } else {
            showBuyVipAndCoins(0, 0, btnStr, "", "", buyReason, "0", "", "", "",  0, true, activity=activity)
        }
        return
    }

    /**
     * 等分边距ItemDecoration
     */
    class EvenItemDecoration(
        private val space: Int,
        //列数
        private val column: Int
    ) : RecyclerView.ItemDecoration() {

        /**
         * column must be above zero because it divides both the spacing and the position. Each
         * item's left plus right equals itemSpace, so every column gets the same width. With space
         * 10 and column 3, itemSpace is 4 * 10 / 3 = 13 in integer division. Columns 0, 1 and 2
         * then get left 10, 7, 4 and right 3, 6, 9, each pair summing to 13.
         */
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            // 均分间距 公式     列数+1 * 每一个盒子的间距 / 列数
            val itemSpace = (column + 1) * space / column
            // 左边距
            outRect.left = space * (childAdapterPosition % column + 1) - (childAdapterPosition % column) * itemSpace
            // 右边距
            outRect.right = itemSpace * (childAdapterPosition % column + 1) - space * (childAdapterPosition % column + 1)
            // 顶部间距
            if (childAdapterPosition >= column) {
                // Only rows after the first get top space, so the first row sits flush with the
                // list's top; no bottom offset is set.
                outRect.top = space
            }
        }
    }

}
