/*
 * Lets the user choose match gender and area filters, saving each choice straight into the shared
 * CommonConfig singleton. onCreate may attach a banner ad, then wires the gender buttons, sets up
 * the flexbox area grid and asks ApiManager for area names, falling back to CommonConfig labels
 * when the reply is empty or fails. Picking an area needs the UNLIMITED_MATCH VIP permission and
 * otherwise opens a VIP popup. Changing to male or female charges the price held in timeout when
 * the balance in pageIndex covers it, or opens a coin popup. showBuyVipAndCoins builds either
 * popup into one of two fields and shows it after a short delay.
 */
package com.brasabex.video.live.filter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.ThreadUtils
import com.example.config.AdManager
import com.example.config.StatusBarUtils
import com.example.config.VipSkuHelper
import com.example.config.ViewClickUtils
import com.example.config.ViewUtils
import com.example.config.area.AreaListAdapterOne
import com.example.config.base.BasePayActivity
import com.example.config.coin.AddActivity
import com.example.config.config.BannerAdKeys
import com.example.config.config.CallTypeKeys
import com.example.config.config.MatchModeKeys
import com.example.config.config.VipFeatureKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.stats.ApiManager
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.hwangjr.rxbus.RxBus
import com.brasabex.video.live.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.json.JSONException
import org.json.JSONObject

class FilterActivity : BasePayActivity() {
    /**
     * Area names shown in the grid; it starts empty, getAreaList fills it, and its selected
     * position marks the area saved in CommonConfig.
     */
    var mAdapter = AreaListAdapterOne(R.layout.item_area_list_layout, mutableListOf())
    /**
     * Last gender button tapped; the male and female handlers compare it with the saved
     * matchGender, and consumeFilter also writes it.
     */
    var currentChoseType = "both"

    companion object {
        /**
         * Not read anywhere inside this class.
         */
        const val REUQEST_CODE = 10001
        /**
         * Set only by the confirm button; iv_close finishes without a result, so the caller then
         * sees Android's default cancelled result.
         */
        const val RESULT_CODE = 10002
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        // The banner is loaded, its stub inflated and the banner shown only when ads are
        // available; onDestroy frees the same banner key under the same check.
        if (AdManager.isAdsAvailable()) {
            AdManager.loadBanner(BannerAdKeys.getHighBannerAd())
            val viewStub = findViewById<ViewStub>(R.id.add_banner)
            // An inflated ViewStub is removed from its parent, so this check keeps inflate from
            // running twice on the same stub, which would throw.
            if (viewStub?.parent != null) {
                findViewById<ViewStub>(R.id.add_banner)?.inflate()
            }
            AdManager.showBanner(findViewById<RelativeLayout>(R.id.banner_ad_container), BannerAdKeys.getHighBannerAd())
        }
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, 0)
        StatusBarUtils.setLightStatusBar(this)
        // Views and listeners are set up before the area request so that getAreaList's results
        // land in an adapter already attached to the RecyclerView.
        initView()
        initRecyclerView()
        getAreaList()
    }

    override fun onDestroy() {
        if (AdManager.isAdsAvailable()) AdManager.destroyBanner(BannerAdKeys.getHighBannerAd())
        super.onDestroy()
    }

    fun initRecyclerView() {
        // ROW direction with FLEX_START lays the area labels out left to right from the start edge
        // instead of in a fixed grid of columns.
        val flexboxLayoutManager = FlexboxLayoutManager(this@FilterActivity)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.area_recyclerView).layoutManager = flexboxLayoutManager
        findViewById<RecyclerView>(R.id.area_recyclerView).adapter = mAdapter
        // Without the UNLIMITED_MATCH permission the tap only opens the VIP popup, and the saved
        // area stays unchanged.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            if (VipSkuHelper.hasPermission(VipFeatureKeys.UNLIMITED_MATCH)) {
                // The tapped label becomes the saved area; setLocation moves the highlight and
                // notifyDataSetChanged redraws every item so the old highlight is cleared as well.
                CommonConfig.getInstance().area = adapter.data?.get(position).toString()
                mAdapter?.setLocation(position)
                mAdapter?.notifyDataSetChanged()
                val jsonObject = JSONObject()
                try {
                    // The log carries the newly saved area under the value key, with page_url
                    // fixed to connecting, and is posted as an AREA_POP task.
                    jsonObject.put(
                        LogKeys.keyValue(),
                        CommonConfig.getInstance().area.toString()
                    )
                    jsonObject.put(LogKeys.keyType(), "BUTTON")
                    jsonObject.put(LogKeys.keyAction(), "SELECT")
                    jsonObject.put("page_url", "connecting")
                    UiLogHandler.instance().postTask(SensorsLogConst.Tasks.AREA_POP, jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // popupType 0 makes showBuyVipAndCoins build the VIP popup; of the arguments given
                // here that branch uses only the buy callback, buyReason unlock_area and the empty
                // author_id.
                showBuyVipAndCoins(false,
                    0, 0,
                    resources.getString(R.string.Buy_Vip_And_Coins_tv30),
                    resources.getString(R.string.Buy_Vip_And_Coins_tv32),
                    resources.getString(R.string.Buy_Vip_And_Coins_tv33), "unlock_area", "", "", "",
                    resources.getString(R.string.Buy_Vip_And_Coins_tv32),
                    "vip", object : ViewUtils.ClickCallBack {
                        // The VIP popup is never given this click callback, so it has nothing to
                        // do.
                        override fun enoughClick(errcode: Int) {
                        }
                    }, object : BillingRepository.BuyCallBack {
                        override fun buySuccess(errcode: Int) {
                            // errcode 0 broadcasts CHARGE_VIP on RxBus with an empty payload; the
                            // area is not selected here, so the user has to tap it again.
                            if (errcode == 0) {
                                RxBus.get().post("CHARGE_VIP", "")
                            }
                        }

                        override fun buyFailed(reason: String) {

                        }

                    })
            }
        }
    }

    fun initView() {
        // Both price labels show the same timeout value padded with two spaces, and the gender
        // handlers test the balance against that same value.
        findViewById<TextView>(R.id.male_price).text =
            "  " + CommonConfig.getInstance().timeout.toString()
        findViewById<TextView>(R.id.female_price).text =
            "  " + CommonConfig.getInstance().timeout.toString()
        // Highlights the button that matches the saved matchGender; any other value leaves all
        // three backgrounds as the layout defines them.
        when (CommonConfig.getInstance().matchGender) {
            "both" -> {
                findViewById<LinearLayout>(R.id.female_layout).setBackgroundResource(R.drawable.filter_sex_normal_bg)
                findViewById<LinearLayout>(R.id.male_layout)?.setBackgroundResource(R.drawable.filter_sex_normal_bg)
                findViewById<LinearLayout>(R.id.both_layout)?.setBackgroundResource(R.drawable.filter_sex_select_bg)
            }
            "male" -> {
                findViewById<LinearLayout>(R.id.female_layout).setBackgroundResource(R.drawable.filter_sex_normal_bg)
                findViewById<LinearLayout>(R.id.male_layout)?.setBackgroundResource(R.drawable.filter_sex_select_bg)
                findViewById<LinearLayout>(R.id.both_layout)?.setBackgroundResource(R.drawable.filter_sex_normal_bg)
            }
            "female" -> {
                findViewById<LinearLayout>(R.id.female_layout).setBackgroundResource(R.drawable.filter_sex_select_bg)
                findViewById<LinearLayout>(R.id.male_layout)?.setBackgroundResource(R.drawable.filter_sex_normal_bg)
                findViewById<LinearLayout>(R.id.both_layout)?.setBackgroundResource(R.drawable.filter_sex_normal_bg)
            }
            else -> {}
        }
        findViewById<ImageView>(R.id.iv_close)?.apply {
            ViewClickUtils.setOnClick(this) {
                finish()
            }
        }

        // The selections were already saved to CommonConfig as each button was tapped, so confirm
        // only reports RESULT_CODE; closing with iv_close keeps them too.
        findViewById<ImageView>(R.id.iv_confirm)?.apply {
            ViewClickUtils.setOnClick(this) {
                setResult(RESULT_CODE)
                finish()
            }
        }
        // Records the current function and page for analytics before opening AddActivity; onResume
        // refreshes coin_num when the user comes back.
        findViewById<TextView>(R.id.purchase)?.apply {
            ViewClickUtils.setOnClick(this) {
                SensorsLogReporter.setCurrentFunction(LogValues.functionValue())
                SensorsLogReporter.setCurrentPage(LogValues.pageValue())
                startActivity(Intent(this@FilterActivity, AddActivity::class.java))
            }
        }
        findViewById<LinearLayout>(R.id.female_layout)?.apply {
            ViewClickUtils.setOnClick(this) {
                // currentChoseType is updated before the check, so it stays female even when the
                // tap ends in the coin popup or does nothing.
                currentChoseType = "female"
                // A different gender is applied directly only when the balance shown in coin_num
                // (pageIndex) is at least the price shown in the price labels (timeout). For
                // example, a balance of 50 with a price of 60 opens the coin popup instead.
                // Tapping the gender that is already saved does nothing.
                if (CommonConfig.getInstance().matchGender != currentChoseType && CommonConfig.getInstance().pageIndex >= CommonConfig.getInstance().timeout) {
                    // The highlight and the saved matchGender change before consumeGenderFilter
                    // runs, and that charge is skipped when isGirls2 is set.
                    this@FilterActivity.findViewById<LinearLayout>(R.id.female_layout).setBackgroundResource(R.drawable.filter_sex_select_bg)
                    this@FilterActivity.findViewById<LinearLayout>(R.id.male_layout)?.setBackgroundResource(R.drawable.filter_sex_normal_bg)
                    this@FilterActivity.findViewById<LinearLayout>(R.id.both_layout)?.setBackgroundResource(R.drawable.filter_sex_normal_bg)
                    CommonConfig.getInstance().matchGender = currentChoseType
                    consumeGenderFilter()
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put(LogKeys.keyType(), "BUTTON")
                        // This branch logs the saved matchGender while the male branch logs
                        // currentChoseType; at this point both hold the same string.
                        jsonObject.put(LogKeys.keyValue(), CommonConfig.getInstance().matchGender)
                        jsonObject.put(LogKeys.keyAction(), "SELECT")
                        jsonObject.put("task_name", "gender_perderences")
                        jsonObject.put("page_url", "Match")
                        jsonObject.put("page_url_parameter", "title=video_chat")

                        UiLogHandler.instance().postClick(jsonObject)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (CommonConfig.getInstance().matchGender != currentChoseType) {
                    // Reached only when the balance is short; the gender is passed along so the
                    // coin popup's enough-click can apply it through consumeFilter.
                    buyCoins("female")
                }
            }
        }
        findViewById<LinearLayout>(R.id.male_layout)?.apply {
            ViewClickUtils.setOnClick(this) {
                currentChoseType = "male"
                // Same rule as the female button: a change to male applies only when pageIndex is
                // at least timeout, and otherwise falls through to buyCoins.
                if (CommonConfig.getInstance().matchGender != currentChoseType && CommonConfig.getInstance().pageIndex >= CommonConfig.getInstance().timeout) {
                    this@FilterActivity.findViewById<LinearLayout>(R.id.female_layout).setBackgroundResource(R.drawable.filter_sex_normal_bg)
                    this@FilterActivity.findViewById<LinearLayout>(R.id.male_layout)?.setBackgroundResource(R.drawable.filter_sex_select_bg)
                    this@FilterActivity.findViewById<LinearLayout>(R.id.both_layout)?.setBackgroundResource(R.drawable.filter_sex_normal_bg)
                    CommonConfig.getInstance().matchGender = currentChoseType
                    consumeGenderFilter()
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put(LogKeys.keyType(), "BUTTON")
                        jsonObject.put(LogKeys.keyValue(), currentChoseType)
                        jsonObject.put(LogKeys.keyAction(), "SELECT")
                        jsonObject.put("task_name", "gender_perderences")
                        jsonObject.put("page_url", "Match")
                        jsonObject.put("page_url_parameter", "title=video_chat")
                        UiLogHandler.instance().postClick(jsonObject)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (CommonConfig.getInstance().matchGender != currentChoseType) {
                    buyCoins("male")
                }
            }
        }
        // Both applies without a balance check or consumeGenderFilter, and it saves and logs even
        // when both is already the saved value.
        findViewById<LinearLayout>(R.id.both_layout)?.apply {
            ViewClickUtils.setOnClick(this) {
                this@FilterActivity.findViewById<LinearLayout>(R.id.female_layout).setBackgroundResource(R.drawable.filter_sex_normal_bg)
                this@FilterActivity.findViewById<LinearLayout>(R.id.male_layout)?.setBackgroundResource(R.drawable.filter_sex_normal_bg)
                this@FilterActivity.findViewById<LinearLayout>(R.id.both_layout)?.setBackgroundResource(R.drawable.filter_sex_select_bg)
                currentChoseType = "both"
                CommonConfig.getInstance().matchGender = currentChoseType
                val jsonObject = JSONObject()
                try {
                    jsonObject.put(LogKeys.keyType(), "BUTTON")
                    jsonObject.put(LogKeys.keyValue(), CommonConfig.getInstance().matchGender)
                    jsonObject.put(LogKeys.keyAction(), "SELECT")
                    jsonObject.put("task_name", "gender_perderences")
                    jsonObject.put("page_url", "Match")
                    jsonObject.put("page_url_parameter", "title=video_chat")
                    UiLogHandler.instance().postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun getAreaList() {
        // Both an empty reply and an error fall back to the labels cached in CommonConfig; when
        // those are null too, the grid stays empty.
        ApiManager.getAreaList(object : Observer<List<String>> {
            override fun onSubscribe(d: Disposable) {
                // Added to compositeDisposable from BasePayActivity; when that field is null the
                // subscription is not kept anywhere.
                compositeDisposable?.add(d)
            }

            override fun onNext(t: List<String>) {
                if (!t.isNullOrEmpty()) {
                    // The highlight is set before the names are added; indexOf gives -1 when the
                    // saved area is absent, for example from a three-name reply, and that -1 goes
                    // to setLocation unchanged.
                    mAdapter.setLocation(t.indexOf(CommonConfig.getInstance().area))
                    mAdapter.addData(t)
                } else {
                    // With labels null the safe call yields null, and setLocation receives that
                    // null rather than an index.
                    mAdapter.setLocation(CommonConfig.getInstance().labels?.indexOf(CommonConfig.getInstance().area))
                    CommonConfig.getInstance().labels?.let { mAdapter.addData(it) }
                }
            }

            override fun onError(e: Throwable) {
                // A failed request shows the same fallback as an empty reply.
                mAdapter.setLocation(CommonConfig.getInstance().labels?.indexOf(CommonConfig.getInstance().area))
                CommonConfig.getInstance().labels?.let { mAdapter.addData(it) }
            }

            override fun onComplete() {
            }

        })
    }

    /**
     * Charges timeout coins under coinsFilterVideoCall without checking the balance, then saves
     * the gender; it runs only from buyCoins' enough-click callback with errcode 0.
     */
    private fun consumeFilter(choseType: String) {
        CommonConfig.getInstance().consumeCoins(
            CommonConfig.getInstance().timeout,
            "coinsFilterVideoCall"
        )
        currentChoseType = choseType
        CommonConfig.getInstance().matchGender = currentChoseType
    }

    override fun onResume() {
        super.onResume()
        // coin_num is refreshed on each resume so that a balance topped up in AddActivity shows on
        // return; the gender handlers read pageIndex directly, not this label.
        findViewById<TextView>(R.id.coin_num)?.text = CommonConfig.getInstance().pageIndex.toString()
    }

    private fun consumeGenderFilter() {
        // Charges timeout coins and sets firstLaunch to true only when isGirls2 is false; with
        // isGirls2 set, the gender change costs nothing.
        if (!CommonConfig.getInstance().isGirls2) {
            CommonConfig.getInstance().consumeCoins(
                CommonConfig.getInstance().timeout,
                "coinsFilterVideoCall"
            )
            CommonConfig.getInstance().firstLaunch = true
        }
    }

    fun buyCoins(gender: String) {
        // popupType 1 makes showBuyVipAndCoins build the coin popup with buyType
        // coinsFilterVideoCall and reason unlock_filter.
        showBuyVipAndCoins(false,
            1, 0,
            resources.getString(R.string.Buy_Vip_And_Coins_tv34),
            resources.getString(R.string.Buy_Vip_And_Coins_tv35),
            resources.getString(R.string.Buy_Vip_And_Coins_tv36), "unlock_filter", "", "", "",
            resources.getString(R.string.Buy_Vip_And_Coins_tv37),
            "coinsFilterVideoCall", object : ViewUtils.ClickCallBack {
                override fun enoughClick(errcode: Int) {
                    // errcode 0 charges and saves the gender through consumeFilter; any other code
                    // does nothing.
                    if (errcode == 0) {
                        consumeFilter(gender)
                    }
                }
            }, object : BillingRepository.BuyCallBack {
                override fun buySuccess(errcode: Int) {
                    // A successful purchase only broadcasts CHARGE_VIP; any other errcode reopens
                    // the coin popup for the same gender on the main thread, offering the purchase
                    // again.
                    if (errcode == 0) {
                        RxBus.get().post("CHARGE_VIP", "")
                    } else {
                        ThreadUtils.runOnMain {
                            buyCoins(gender)
                        }
                    }
                }

                override fun buyFailed(reason: String) {

                }

            })
    }

    fun showBuyVipAndCoins(
        isAnchorEvaluation: Boolean,
        popupType: Int,
        popupValue: Int,
        btnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlIconUrl: String,
        checkBoxStr: String,
        buyLabelStr: String, buyType: String,
        clickCallBack: ViewUtils.ClickCallBack, buyCallBack: BillingRepository.BuyCallBack
    ) {
        if (isAnchorEvaluation) {
            // Nothing is built for a finishing or destroyed activity, since both popups are
            // created with this activity as their context.
            if (isFinishing || isDestroyed) {
                return
            }
        } else {
            if (isFinishing || isDestroyed) {
                return
            }
        }
        // popupType 0 fills buyVipPopup and any other value fills buyCoinPopup; popupValue, the
        // strings and clickCallBack reach only the coin popup.
        if (popupType == 0) {
            buyVipPopup = ViewUtils.createBuyVipPopup(
                CallTypeKeys.other,
                this@FilterActivity,
                "view_play",
                object : ViewUtils.PopDismissListener {
                    override fun onDismiss() {
                        // The delayed show below displays every non-null popup field, so clearing
                        // the field on dismiss keeps a closed popup from reappearing when the
                        // other kind is opened later.
                        buyVipPopup = null
                        resetWindow()
                    }
                },
                buyCallBack,
                buyReason,
                author_id, -1,
                MatchModeKeys.other, "", "",
                VipFeatureKeys.UNLIMITED_MATCH
            )
        } else {
            buyCoinPopup = ViewUtils.createBuyCoinsPopupWithDefaults(
                this,
                "view_play",
                popupType,
                popupValue,
                buyType,
                clickCallBack,
                object : ViewUtils.PopDismissListener {
                    override fun onDismiss() {
                        // Cleared for the same reason as buyVipPopup, so a dismissed coin popup is
                        // not shown again alongside a later VIP popup.
                        buyCoinPopup = null
                        resetWindow()
                    }
                },
                buyCallBack,
                btnStr,
                notEnoughStr,
                notEnoughBtStr,
                buyReason,
                author_id,
                girlIconUrl,
                checkBoxStr,
                buyLabelStr,
                -1
            )
        }
        // Any Throwable raised while scheduling is swallowed, so a failed show leaves no popup and
        // reports nothing.
        try {
            if (!isFinishing() && !isDestroyed() && supportFragmentManager != null && !isFinishing() && !isDestroyed()) {
                // Show the popup at the bottom of the window once it is ready
                ThreadUtils.runDelayed(Runnable {
                    // Checked again inside the runnable because the activity may finish during the
                    // 300 ms delay.
                    if (!isFinishing() && !isDestroyed()) {
                        buyCoinPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
                        buyVipPopup?.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
                    }
                }, 300)
            }
        } catch (e: Throwable) {
        }
    }
    /**
     * Set by showBuyVipAndCoins and cleared by its dismiss listener; the delayed show displays it
     * whenever it is non-null.
     */
    var buyCoinPopup: BuyEasyCoinsPopupNew? = null
    /**
     * Same lifecycle as buyCoinPopup, but for the popupType 0 branch.
     */
    var buyVipPopup: BuyEasyVipPopup? = null

}
