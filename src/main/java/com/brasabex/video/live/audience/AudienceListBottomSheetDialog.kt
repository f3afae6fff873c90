/*
 * Bottom sheet that lists the audience of a live room in swipeable tabs. createInstance puts an
 * EnterLive and a room type into the fragment arguments, and getIntentData reads them from the
 * bundle it is given. initView builds two parallel lists, tab titles and AudienceListFragment
 * pages, in matching order. initTab then binds them to a ViewPager and a MagicIndicator. An RxBus
 * event closes the sheet, and onStart keeps it expanded.
 */
package com.brasabex.video.live.audience

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.config.clickWithTrigger
import com.example.config.config.RoomKeys
import com.example.config.dialog.BaseBottomSheetDialog
import com.example.config.model.liveroom.EnterLive
import com.example.other.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil

class AudienceListBottomSheetDialog: BaseBottomSheetDialog() {

    var item: EnterLive? = null
    /**
     * tabList and list must stay the same length and order, because title i selects page i.
     */
    val tabList = mutableListOf<String>()

    /**
     * Stays liveRoom when no room type is supplied.
     */
    var roomType: String = RoomKeys.liveRoom
    var list = mutableListOf<Fragment>()

    @Subscribe(
        tags = [
            Tag("ClOSE_AUDIENCE_DISALOG")
        ],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * Runs on the main thread for any event posted under this tag; the command text is ignored.
     */
    public fun close(command: String){
        dismiss()
    }

    override fun setEnableBus(): Boolean {
        return true
    }

    override fun getIntentData(savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            //解析数据
            item = bundle.getSerializable(ARG_PARAMS)as EnterLive
            roomType = bundle.getString(ARG_ROOM_TYPE)?:RoomKeys.liveRoom
        }

    }

    override fun getResLayoutId(): Int = R.layout.audience_list_dialog_layout

    fun initTab(){
        // Pages are hosted by the child fragment manager, so they live inside this dialog.
        requireView().findViewById<ViewPager>(R.id.audience_pager)?.adapter = AudienceListTabFragmentPagerAdapter(list, childFragmentManager)
        // With a limit of 2, the pages on either side of the current one are kept alive rather
        // than rebuilt when swiping.
        requireView().findViewById<ViewPager>(R.id.audience_pager)?.offscreenPageLimit = 2
        val commonNavigator = CommonNavigator(context)
        commonNavigator!!.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return tabList!!.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // Draws a fixed-width white line that starts with an accelerating interpolator and
                // ends with a decelerating one.
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 5.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.WHITE)
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {

                val title = SimplePagerTitleView(context)
                title.text = tabList!![index]
                title.setNormalColor(Color.parseColor("#FFFFD6D6"))
                title.setSelectedColor(Color.WHITE)
                title.textSize = 20F
                // The view is looked up at click time through the nullable view property, so a
                // click after the view is gone does nothing.
                title.clickWithTrigger {
                    view?.findViewById<ViewPager>(R.id.audience_pager)?.currentItem = index
                }
                return title
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.audience_indicator)?.setNavigator(commonNavigator)
        // Dividers drawn with recommend_tab_line are set up on the title container.
        commonNavigator.titleContainer?.let { titleContainer ->
            titleContainer.showDividers=2
            titleContainer.dividerPadding= UIUtil.dip2px(titleContainer.context, 25.0)
            titleContainer.dividerDrawable=titleContainer.resources.getDrawable(R.drawable.recommend_tab_line,activity?.theme)
        }
        // Keeps the indicator's selected title in step with page swipes.
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.audience_indicator),
            requireView().findViewById<ViewPager>(R.id.audience_pager)
        )
    }

    /**
     * 初始化视图
     */
    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_close)?.let {
            it.clickWithTrigger {
                dismiss()
            }
        }
        // A null item adds no tabs, and initTab still runs with an empty pager. An empty second
        // argument lists all users and "buy" lists paid users.
        item?.let { data ->
            tabList.clear()
            list.clear()

            // A multi-room sheet always has exactly one tab, All Users.
            if (roomType == RoomKeys.multRoom){
                tabList.add("All Users")
                list.add(
                    AudienceListFragment.createFragment(
                        data, "",
                        data?.roomInfo?.roomId.toString(),roomType
                    )
                )
            }else{
                // Page 0 is what opens first. With no buyers the sheet opens on All Users; with,
                // say, three buyers Paid Users comes first.
                if (data.liveBuyUserList.isNullOrEmpty()){
                    tabList.add("All Users")
                    tabList.add("Paid Users")
                    list.add(
                        AudienceListFragment.createFragment(
                            data, "",
                            data?.roomInfo?.roomId.toString(),roomType
                        )
                    )
                    list.add(
                        AudienceListFragment.createFragment(
                            data, "buy",
                            data?.roomInfo?.roomId.toString(),roomType
                        )
                    )
                }else{
                    tabList.add("Paid Users")
                    tabList.add("All Users")
                    list.add(
                        AudienceListFragment.createFragment(
                            data, "buy",
                            data?.roomInfo?.roomId.toString(),roomType
                        )
                    )
                    list.add(
                        AudienceListFragment.createFragment(
                            data, "",
                            data?.roomInfo?.roomId.toString(),roomType
                        )
                    )
                }
            }
        }
        initTab()
    }

    override fun onStart() {
        super.onStart()
        // Also adds a new callback on every onStart.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        mBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(@NonNull bottomSheet: View, newState: Int) {
                // Whenever the sheet reports state 1, it is set back to expanded, so it cannot
                // stay in that state.
                if (newState == 1) {
                    mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }

            override fun onSlide(@NonNull bottomSheet: View, slideOffset: Float) {}
        })
    }


    companion object {
        @JvmStatic
        fun newInstance(item: EnterLive, roomType: String): AudienceListBottomSheetDialog {
            // Same as createInstance.
            return createInstance(item, roomType)
        }

        const val ARG_PARAMS = "ARG_PARAMS"
        const val ARG_ROOM_TYPE = "ARG_ROOM_TYPE"

        /**
         * Packs the item and room type into the arguments bundle under ARG_PARAMS and
         * ARG_ROOM_TYPE, the keys getIntentData reads.
         */
        fun createInstance(item: EnterLive, roomType: String): AudienceListBottomSheetDialog{
            val bottomSheetDialog = AudienceListBottomSheetDialog()
            val bundle = Bundle()
            bundle.putSerializable(ARG_PARAMS, item)
            bundle.putString( ARG_ROOM_TYPE, roomType)
            bottomSheetDialog.arguments = bundle
            return bottomSheetDialog
        }
    }

}
