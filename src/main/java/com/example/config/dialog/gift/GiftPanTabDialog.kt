/*
 * Builds a full-height gift panel with one tab per entry in titles and a swipeable page for each,
 * plus a coin count, a recharge button and a one-time tip. initView runs initMagicIndicator, which
 * creates a GiftDataFragment for each title and hosts them in a ViewPager2 through
 * GiftTabPageAdapter. It links a MagicIndicator tab strip to the pager by forwarding the pager's
 * callbacks. Gift selections from the pages pass through a wrapper that blocks VIP gifts for users
 * without the privilege before reaching the outer listener. The coin label refreshes on the RxBus
 * "UPDATE_TASK" tag, and the tip's seen flag is persisted in CacheUtils.
 */
package com.example.config.dialog.gift

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager2.widget.ViewPager2
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.ViewUtils
import com.example.config.coin.AddActivity
import com.example.config.config.CallTypeKeys
import com.example.config.config.ConfigKeys
import com.example.config.config.GiftLabels
import com.example.config.config.GiftRewardTypes
import com.example.config.config.RoomTypes
import com.example.config.config.GiftTypeValues
import com.example.config.config.VipFeatureKeys
import com.example.config.config.VipPopupTypes
import com.example.config.dialog.BaseDialogFragment
import com.example.config.setDebounceClick
import com.example.config.VipSkuHelper
import com.example.config.dp
import com.example.config.CacheUtils
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.gift.GiftModel
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.titles.ScaleTransitionPagerTitleView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tencent.bugly.crashreport.CrashReport
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

@Suppress("NAME_SHADOWING")
class GiftPanTabDialog : BaseDialogFragment() {
    /**
     * Argument keys for the dialog's Bundle, exposed through the getters below.
     */
    companion object {
        private const val EntranceType: String = "EntranceType"
        private const val GiftType: String = "GiftType"

        fun getEntranceTypeKey(): String {
            return EntranceType
        }

        fun getGiftTypeKey(): String {
            return GiftType
        }

        /**
         * Stores entranceType as a Serializable under the EntranceType key. It defaults to
         * RoomTypes.none.
         */
        @JvmStatic
        fun newInstance(
            entranceType: String = RoomTypes.none,
        ): GiftPanTabDialog {
            val bundle = Bundle()
            bundle.putSerializable(getEntranceTypeKey(), entranceType)

            val fragment = GiftPanTabDialog()
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun create(entranceType: String = RoomTypes.none): GiftPanTabDialog = newInstance(entranceType)
    }


    /**
     * Read through getGiftClickListener only when a gift is picked, so it may be set after the
     * pages exist.
     */
    private var giftClickListener: GiftLiveAdapter.GiftClickListener? = null
    /**
     * When null, the recharge button falls back to opening AddActivity.
     */
    private var rechargeClickListener: View.OnClickListener? = null
    /**
     * Applied only once, in initView, so setting it after the view is built leaves the shown label
     * unchanged.
     */
    private var sendToGirlText : String? = null

    fun setGiftClickListener(clickListener: GiftLiveAdapter.GiftClickListener?) {
        giftClickListener = clickListener
    }

    /**
     * Only coin-cost gifts are forwarded, and only to the page at index 1, which is built from
     * titles[1]. With fewer than two pages nothing happens.
     */
    fun decreaseStoreItem(gift: GiftModel) {
        if (gift.costType == GiftRewardTypes.coins) {
            if (fragments.size > 1) {
                (fragments[1] as GiftDataFragment).decreaseStoreItem(gift)
            }
        }
    }
    fun setRechargeClickListener(clickListener: View.OnClickListener?) {
        rechargeClickListener = clickListener
    }

    fun setSendToGirlText(sendToGirlText: String?) {
        this.sendToGirlText = sendToGirlText
    }

    /**
     * Overwritten by getIntentData and handed to every page created in initMagicIndicator.
     */
    private var entranceType: String = RoomTypes.none


    /**
     * Each title becomes both a page and a tab, and list order sets their index. The defaults give
     * the gift tab at 0 and the free-gift tab at 1.
     */
    private var titles: List<String> = listOf(
        GiftLabels.gift, GiftLabels.freeGift
    )

    fun getTitles(): List<String> {
        return titles
    }

    fun setTitles(titles: List<String>) {
        this.titles = titles
    }

    /**
     * Rebuilt by initMagicIndicator so that index i holds the page for titles[i].
     */
    private var fragments: MutableList<androidx.fragment.app.Fragment> = mutableListOf()

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getDialogWidth(): Int {
        return CommonConfig.instance.screenWidth
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_gift_pan_tab
    }

    override fun setEnableBus(): Boolean = true
    /**
     * Reads the entrance type with the key from GiftPanDialog, falling back to RoomTypes.none. A
     * null bundle keeps the current value.
     */
    override fun getIntentData(bundle: Bundle?) {
        bundle?.let {
            it.getString(GiftPanDialog.getEntranceTypeKey(), RoomTypes.none).apply {
                this.let {
                    entranceType = it
                }
            }
        }
    }

    /**
     * Clears fragments first, so running it again does not duplicate pages. It then sets up the
     * pager, the tab navigator and the page callback, in that order.
     */
    private fun initMagicIndicator() {
        fragments.clear()
        titles.forEach { tag ->
            val fragment = GiftDataFragment.newInstance(
                entranceType,
                tag
            )
            fragment.apply {
                // A VIP gift reaches the outer listener only if the user holds the vipGift
                // privilege. Otherwise the dialog closes and the VIP purchase popup opens. Any
                // other gift is forwarded directly.
                giftClickListener = (object :
                    GiftLiveAdapter.GiftClickListener {
                    override fun onGiftSelected(item: GiftModel) {
                        if (item.giftType == GiftTypeValues.vip) {
                            if (VipSkuHelper.hasPrivilege(VipFeatureKeys.vipGift)) {
                                this@GiftPanTabDialog.getGiftClickListener()?.onGiftSelected(item)
                            } else {
                                dismiss()
                                showVipBuyPop(VipFeatureKeys.vipGift)
                            }
                        } else {
                            this@GiftPanTabDialog.getGiftClickListener()?.onGiftSelected(item)
                        }
                    }
                })

                // An empty page's click jumps the pager back to the first tab.
                emptyClickListener = View.OnClickListener {
                    this@GiftPanTabDialog.requireView().findViewById<ViewPager2>(
                        R.id.gift_pager
                    )?.setCurrentItem(
                        0
                    )
                }
            }
            getFragments().add(fragment)
        }
        // Keeps up to two pages on each side alive, so with the default two tabs neither page is
        // recreated while swiping.
        requireView().findViewById<ViewPager2>(R.id.gift_pager).offscreenPageLimit =
            2
        // The dialog is shown again after a dismiss; its pager keeps no state of the pages it had.
        requireView().findViewById<ViewPager2>(R.id.gift_pager).isSaveEnabled = false
        // Pages belong to childFragmentManager and this dialog's lifecycle, so they live and die
        // with the dialog.
        requireView().findViewById<ViewPager2>(R.id.gift_pager).adapter =
            GiftTabPageAdapter(
                getFragments(),
                childFragmentManager,
                lifecycle
            )
        val padding: Int = dp(5f)
        requireView().findViewById<MagicIndicator>(
            R.id.tab
        ).setPadding(
            padding, padding,
            padding, padding
        )
        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the tabs evenly across the strip's width.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            // The line is a fixed 20dp wide and 3dp tall. Its radius is half the height, 1.5dp, so
            // both ends are fully rounded.
            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                val lineHeight: Int = dp(3f)
                indicator.lineHeight = lineHeight.toFloat()
                val lineWidth: Int = dp(20f)
                indicator.lineWidth = lineWidth.toFloat()
                indicator.roundRadius = lineHeight.toFloat() / 2
                indicator.setColors(Color.parseColor("#FF4444"))
                return indicator
            }

            // Wraps a scaling title inside a badge container, and its text comes from
            // titles[index].
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val badgePagerTitleView = BadgePagerTitleView(context)

                val simplePagerTitleView: SimplePagerTitleView =
                    ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.setTextSize(21f)
                simplePagerTitleView.text = titles[index]
                // The free-gift tab shows a red dot while tag counts are present
                if (simplePagerTitleView.text == GiftLabels.freeGift) {
                    if (CommonConfig.instance.getTagCounts()
                            .isNullOrEmpty()
                    ) {
                        simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                    } else {
                        simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.top_red_dot,
                            0
                        )
                    }

                } else {
                    // Other tabs clear their drawables explicitly, so no dot appears on them.
                    simplePagerTitleView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
                simplePagerTitleView.compoundDrawablePadding =
                    dp(
                        5f
                    )
                simplePagerTitleView.normalColor = Color.parseColor("#999999")
                simplePagerTitleView.selectedColor = Color.parseColor("#FF4444")
                // Tapping a tab only moves the pager; the page callback below then moves the
                // indicator.
                simplePagerTitleView.setDebounceClick {
                    requireView().findViewById<ViewPager2>(
                        R.id.gift_pager
                    ).setCurrentItem(index)
                }
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView)
                // layoutParams is set only once setInnerPagerTitleView has attached the view, so
                // this cast must come after that call.
                val params = simplePagerTitleView.layoutParams as FrameLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.CENTER
                return badgePagerTitleView
            }
        }
        requireView().findViewById<MagicIndicator>(
            R.id.tab
        ).setNavigator(commonNavigator)
        // Forwards every pager event to the MagicIndicator. Landing on page 1 also persists
        // tipShownKey, so later openings hide the tip.
        requireView().findViewById<ViewPager2>(
            R.id.gift_pager
        )?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                requireView().findViewById<MagicIndicator>(
                    R.id.tab
                )?.onPageSelected(position)
                if (position == 1) {
                    CacheUtils.instance.putBoolean2(
                        ConfigKeys.tipShownKey,
                        true
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                requireView().findViewById<MagicIndicator>(R.id.tab)
                    ?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                requireView().findViewById<MagicIndicator>(R.id.tab)
                    ?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
        })
    }

    fun getEntranceType(): String {
        return entranceType
    }

    fun setEntranceType(entranceType: String) {
        this.entranceType = entranceType
    }

    fun getRechargeClickListener(): View.OnClickListener? {
        return rechargeClickListener
    }


    fun getFragments(): MutableList<androidx.fragment.app.Fragment> {
        return fragments
    }

    fun setFragments(fragments: MutableList<androidx.fragment.app.Fragment>) {
        this.fragments = fragments
    }

    fun getGiftClickListener(): GiftLiveAdapter.GiftClickListener? {
        return giftClickListener
    }

    fun getSendToGirlText(): String? {
        return sendToGirlText
    }

    /**
     * Wires the tip, builds the tabs and pages, sets up the recharge and dismiss taps, fills the
     * coin and recipient labels, and finally decides whether the tip is shown.
     */
    override fun initView() {
        val tipView = requireView().findViewById<View>(R.id.tip_click)
        if (tipView != null) {
            tipView.let { view ->
                view.setDebounceClick {
                    hideTip()
                }
            }
        }
        initMagicIndicator()
        val rechargeView =
            requireView().findViewById<AppCompatTextView>(R.id.recharge)

        if (rechargeView != null) {
            rechargeView.let { view ->
                view.setDebounceClick {
                    // A supplied recharge listener replaces the default. The default sets the
                    // logging function and page, then starts AddActivity.
                    rechargeClickListener?.let {
                        it.onClick(view)
                    } ?: run {
                        SensorsLogReporter.setCurrentFunction(LogValues.currentFunctionKey)
                        SensorsLogReporter.setCurrentPage(LogValues.currentPageKey)
                        startActivity(Intent(context, AddActivity::class.java))
                    }
                }
            }
        }
        // Tapping the container closes the dialog.
        val container =
            requireView().findViewById<ConstraintLayout>(R.id.container)

        if (container != null) {
            container.let { view ->
                view.setDebounceClick {
                    dismiss()
                }
            }
        }
        // Shows CommonConfig's pageIndex as the coin count, and updateCoins refreshes it later.
        requireView().findViewById<AppCompatTextView>(
            R.id.coin_num
        )?.text = CommonConfig.instance.pageIndex.toString()
        val sendTo = sendToGirlText
        if (sendTo != null) {
            requireView().findViewById<AppCompatTextView>(
                R.id.send_to_tv
            )?.text = sendTo
        }

        // The tip shows only when tag counts exist and the tip has not yet been recorded as seen.
        // Opening page 1 records it.
        if (CommonConfig.instance.getTagCounts().isNullOrEmpty() || CacheUtils.instance.getBoolean(
                ConfigKeys.tipShownKey, false
            )
        ) {
            hideTip()
        } else {
            showTip()
        }
    }

    /**
     * Hides both the tap area and the tip text. Tapping the tap area calls this.
     */
    private fun hideTip() {
        requireView().findViewById<View>(R.id.tip_click)?.apply {
            visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_stroe_tip)?.apply {
            visibility = View.GONE
        }
    }

    private fun showTip() {
        requireView().findViewById<View>(R.id.tip_click)?.apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.tv_stroe_tip)?.apply {
            visibility = View.VISIBLE
        }
    }

    /**
     * Shows the dialog only when it is not already added. If it is already added, or the call
     * throws, it returns -1 and the exception goes to CrashReport.
     */
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        try {
            if (!this.isAdded) {
                return super.show(transaction, tag)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            CrashReport.postCatchedException(ex)
        }
        return -1
    }

    /**
     * Same guard: showing twice is skipped, and any thrown exception is reported to CrashReport
     * instead of propagating.
     */
    override fun show(manager: FragmentManager) {
        try {
            if (!this.isAdded) {
                super.show(manager)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            CrashReport.postCatchedException(ex)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            if (!this.isAdded) {
                super.show(manager, tag)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            CrashReport.postCatchedException(ex)
        }
    }

    /**
     * Runs on the main thread for the "UPDATE_TASK" tag and ignores the payload. Once the view is
     * gone, view is null and nothing is updated.
     */
    @Subscribe(
        tags = [Tag("UPDATE_TASK")],
        thread = EventThread.MAIN_THREAD
    )
    fun updateCoins(result: String) {
        view?.findViewById<AppCompatTextView>(
            R.id.coin_num
        )?.text = CommonConfig.instance.pageIndex.toString()
    }

    /**
     * Needs a host activity; without one nothing is shown. The feature key goes as the last
     * argument, and a null popup means nothing appears. Otherwise it is centred over the
     * activity's decor view.
     */
    private fun showVipBuyPop(from: String) {

        activity?.let {
            val popup: BuyEasyVipPopup? = ViewUtils.createBuyVipPopup(
                CallTypeKeys.other,
                it,
                "",
                {

                },
                object :
                    BillingRepository.BuyCallBack {
                    override fun buySuccess(index: Int) {

                    }

                    override fun buyFailed(msg: String) {

                    }
                },
                "",
                "",
                0,
                VipPopupTypes.defaultType,
                "",
                "",
                from
            )
            popup?.showAtLocation(
                it.window.decorView, Gravity.CENTER,
                0, 0
            )
        }

    }
}
