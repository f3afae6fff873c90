/*
 * Shows the user's backpack as a row of tabs over a ViewPager2 of item pages, or, when started in
 * the invalid-props mode, the history backpack. initView picks the endpoint from acType. The
 * response fills tabList, tabType and tabFragmentList with a leading all-filter tab and then the
 * tabs the server returns, after which initTab wires the pager and the MagicIndicator together.
 * The latest response is kept in the companion's backPackBean, and RxBus events re-fetch it and
 * post BACKPACK_REFRESH_SUCCESS. frType follows the selected tab's type and is carried into the
 * history screen that the invalid button opens.
 */
package lover.heart.date.sweet.sweetdate.backpack

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.example.config.DensityUtils
import com.example.config.StatusBarUtils
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.CouponFilters
import com.example.config.config.PropMessages
import com.example.config.model.BackPackBean
import com.example.config.stats.ApiManager
import com.example.config.view.titles.ScaleTransitionPagerTitleView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import lover.heart.date.sweet.sweetdate.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil

class AllBackPackFragment : BaseJavisFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments both fields keep their initial values; a missing ACTIVITYTYPE becomes
        // an empty string, which selects the normal backpack in initView.
        arguments?.let {
            acType = it.getString(ACTIVITYTYPE)?:""
            // The all-filter fallback applies only to a missing key; an empty string passed on by
            // AllBackPackActivity is kept, matches no tab type unless one is empty, and leaves the
            // pager on page 0.
            frType = it.getString(FRAGMENTTYPE)?:CouponFilters.getAll()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_back_pack_new, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Holds only the initial load started in initView; the refresh requests below are not stored
     * here.
     */
    private var loadDisposable: Disposable? = null

    override fun onDestroyView() {
        // Disposing stops the pending response from filling the tab lists and calling initTab
        // against a view that no longer exists.
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroyView()
    }

    companion object {
        const val ACTIVITYTYPE = "ACTIVITYTYPE"
        const val FRAGMENTTYPE = "FRAGMENTTYPE"
        /**
         * Living in the companion, this is one value shared by every instance; each successful
         * load or refresh overwrites it, and getBackPackBean hands it to other code without a new
         * request.
         */
        private var backPackBean: BackPackBean? = null
        fun getBackPackBean(): BackPackBean? = backPackBean
        /**
         * Arguments go through a Bundle so the framework can recreate the fragment with the same
         * mode and starting tab.
         */
        fun newInstance(activityType: String, fragmentType: String): AllBackPackFragment {
            val fragment = AllBackPackFragment()
            val args = Bundle()
            args.putString(ACTIVITYTYPE, activityType)
            args.putString(FRAGMENTTYPE, fragmentType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These three lists are read by the same tab position, so they line up only when every server
     * tab carries both a name and a type.
     */
    var tabList = arrayListOf<String>()
    var tabType = arrayListOf<String>()
    var tabFragmentList = arrayListOf<Fragment>()
    var acType = ""
    /**
     * Starts as the all filter and is overwritten by the tab click handler and onPageSelected.
     */
    var frType = CouponFilters.getAll()

    private fun initTab() {
        // The pager's pages are the fragments already in tabFragmentList, so this must run only
        // after the response has filled the lists.
        view?.findViewById<ViewPager2>(R.id.back_pack_pager)?.adapter = BackPackFragmentPagerAdapter(tabFragmentList,childFragmentManager,lifecycle)
        // Keeps up to five pages on each side alive, so swiping between backpack tabs does not
        // rebuild them.
        view?.findViewById<ViewPager2>(R.id.back_pack_pager)?.offscreenPageLimit = 5
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The title count comes from tabList while the pages come from tabFragmentList.
                return tabList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws a fixed 10dp by 3dp rounded line under the selected title,
                // whatever the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.colorAccentTK
                    )
                )
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = tabList[index]
                simplePagerTitleView.normalColor = Color.parseColor("#FF222222")
                simplePagerTitleView.selectedColor = ContextCompat.getColor(
                    activity!!,
                    R.color.colorAccentTK
                )
                simplePagerTitleView.textSize = 18f
                simplePagerTitleView.setPadding(
                    DensityUtils.dp2px(13f), 0, DensityUtils.dp2px(13f), 0
                )
                ViewClickUtils.setSingleClickListener(simplePagerTitleView) {
                    // Setting frType here and again in onPageSelected keeps it correct whether the
                    // user taps a title or swipes.
                    frType = tabType[index]
                    view?.findViewById<ViewPager2>(R.id.back_pack_pager)?.setCurrentItem(index)
                }
                return simplePagerTitleView
            }
        }
        view?.findViewById<MagicIndicator>(R.id.back_pack_tab)?.navigator = commonNavigator

        // Forwarding the pager's scroll callbacks is what makes the indicator line and title
        // scaling follow a swipe.
        view?.findViewById<ViewPager2>(R.id.back_pack_pager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                view?.findViewById<MagicIndicator>(R.id.back_pack_tab)?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                view?.findViewById<MagicIndicator>(R.id.back_pack_tab)?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                frType = tabType[position]
                view?.findViewById<MagicIndicator>(R.id.back_pack_tab)?.onPageSelected(position)
            }
        })

        // Opens on the tab whose type equals frType; with tabType [all, A, B] and frType B, the
        // pager moves to page 2, and if types repeat the last match wins.
        for((i, string) in tabType.withIndex()) {
            if (string == frType) {
                view?.findViewById<ViewPager2>(R.id.back_pack_pager)?.setCurrentItem(i)
            }
        }
    }

    private fun initView() {
        // Only the invalid-props type switches to the history endpoint; an empty or any other type
        // falls through to the current backpack.
        if(acType.isNotEmpty() && acType == PropMessages.getInvalidProps()) {
            view?.findViewById<TextView>(R.id.title_tv)?.text = resources.getString(R.string.cupid_backpack_aged_coupons)
            // The invalid button is hidden on the history screen, so that screen cannot open
            // another copy of itself.
            view?.findViewById<TextView>(R.id.invalid)?.visibility = android.view.View.GONE
            loadDisposable = ApiManager.api.getHistoryBackpack().subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe({
                    backPackBean = it
                // The all-filter tab is always added first, before any server tabs, so it is page
                // 0.
                tabList.add(CouponFilters.getAll())
                tabType.add(CouponFilters.getAll())
                tabFragmentList.add(BackPackItemFragment.newInstance(acType, CouponFilters.getAll()))
                // A null list or entry adds nothing beyond the all tab; a name without a type adds
                // a title without a page.
                it?.tabList?.let {
                    for(i in it) {
                        i?.tabName?.let {
                            tabList.add(it)
                        }
                        i?.tabType?.let {
                            tabType.add(it)
                            tabFragmentList.add(BackPackItemFragment.newInstance(acType, it))
                        }
                    }
                }
                // Runs on the main thread after the lists are complete; on error the error
                // callback adds no tabs.
                initTab()
            },{

            })
        } else {
            view?.findViewById<TextView>(R.id.title_tv)?.text = resources.getString(R.string.cupid_backpack)
            // Same tab building as the history branch, against the current backpack.
            loadDisposable = ApiManager.api.getMyBackpack().subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe({
                backPackBean = it
                tabList.add(CouponFilters.getAll())
                tabType.add(CouponFilters.getAll())
                tabFragmentList.add(BackPackItemFragment.newInstance(acType, CouponFilters.getAll()))

                it?.tabList?.let {
                    for(i in it) {
                        i?.tabName?.let {
                            tabList.add(it)
                        }
                        i?.tabType?.let {
                            tabType.add(it)
                            tabFragmentList.add(BackPackItemFragment.newInstance(acType, it))
                        }
                    }
                }
                initTab()
            },{

            })
        }

        activity?.let {
            // Pads the top bar by the status bar height so its content sits below the status bar.
            view?.findViewById<ConstraintLayout>(R.id.bar_cl)?.setPadding(0,StatusBarUtils.getActivityStatusBarHeight(it),0,0)
        }

        view?.findViewById<TextView>(R.id.invalid)?.let {
            ViewClickUtils.setSingleClickListener(it) {
                // Opens a second screen in history mode on the tab currently shown here, via the
                // frType extra.
                startActivity(Intent(activity, AllBackPackActivity::class.java).apply {
                    putExtra(ACTIVITYTYPE, PropMessages.getInvalidProps())
                    putExtra(FRAGMENTTYPE, frType)
                })
            }
        }

        view?.findViewById<ImageView>(R.id.back)?.let {
            ViewClickUtils.setSingleClickListener(it) {
                activity?.finish()
            }
        }
    }

    /**
     * Refresh request from other code: the bundle's activity type picks the endpoint, and the
     * bundle's fragment type is posted back with BACKPACK_REFRESH_SUCCESS once backPackBean is
     * updated.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("BACKPACK_REFRESH")])
    fun refreshBackPack(args: Bundle?) {
        if(args == null) return
        // A bundle without the activity type key compares null with the invalid type, so it
        // re-fetches the current backpack.
        if(args.getString(BackPackItemFragment.getActivityTypeKey()) == PropMessages.getInvalidProps()) {
            ApiManager.api.getHistoryBackpack().subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe({
                    backPackBean = it
                RxBus.get().post("BACKPACK_REFRESH_SUCCESS",args.getString(BackPackItemFragment.getFragmentTypeKey()))
            },{

            })
        } else {
            ApiManager.api.getMyBackpack().subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe({
                backPackBean = it
                RxBus.get().post("BACKPACK_REFRESH_SUCCESS",args.getString(BackPackItemFragment.getFragmentTypeKey()))
            },{

            })
        }
    }

    /**
     * Ignores its argument and always re-fetches the current backpack, then posts the success
     * event with the tab type currently selected.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_CARD_USED")])
    fun updateCardUsed(args: Int?) {
        ApiManager.api.getMyBackpack().subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe({
            backPackBean = it
            RxBus.get().post("BACKPACK_REFRESH_SUCCESS", frType)
        },{

        })
    }
}
