/*
 * Shows two ranking lists, received and sent, in a ViewPager2 with a MagicIndicator tab strip,
 * below a status bar spacer and over a background bitmap. onCreate sets the layout and sizes the
 * spacer. initView then wires back, builds the tabs and loads the background. Tab titles come from
 * tabList and pages from a fragment list built in the same order, so index i must match in both.
 * Tapping a title sets the pager item, and a page change callback feeds pager scrolling and
 * selection back into the indicator.
 */
package lover.heart.date.sweet.sweetdate.profile

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.ImageLoader2
import com.example.config.ScreenUtils2
import com.example.config.base.BaseActivity
import com.example.config.setOnThrottleClick
import com.example.config.view.titles.ScaleTransitionPagerTitleView
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.profile.ui.rank.RankTabFragment
import lover.heart.date.sweet.sweetdate.profile.ui.rank.RankTabFragmentPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RankActivity : BaseActivity() {
    /**
     * Order must match the fragments in initTab: index 0 is the "received" page and index 1 is
     * "sent". getCount uses this size, so a title added without a fragment would give a tab with
     * no page.
     */
    val tabList = listOf("Charming Girl", "Handsome Richer")

    fun initStatusBar() {
        val layoutParams = findViewById<View>(R.id.status_bar).layoutParams
        layoutParams.width = -1
        layoutParams.height = ScreenUtils2.getStatusBarHeight()
        findViewById<View>(R.id.status_bar).layoutParams = layoutParams
    }

    fun initTab() {
        val pager = findViewById<ViewPager2>(R.id.rank_pager)
        val list = mutableListOf<androidx.fragment.app.Fragment>(
            RankTabFragment.newInstance("received"),
            RankTabFragment.newInstance("sent")
        )
        // The adapter is tied to this activity's fragment manager and lifecycle, so the pages are
        // managed as fragments of this activity.
        val adapter = RankTabFragmentPagerAdapter(list, supportFragmentManager, lifecycle)
        pager.adapter = adapter

        val magicIndicator = findViewById<View>(R.id.magic_indicator) as MagicIndicator
        val commonNavigator = CommonNavigator(this)

        // CommonNavigator asks this adapter for the tab count, the underline indicator and one
        // title view per index.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = 2
                    // Sizes are given in dp and converted to pixels for the screen density; for
                    // example, 20 dp becomes 40 px at density 2.0.
                    yOffset = UIUtil.dip2px(context, 5.0).toFloat()
                    lineHeight = UIUtil.dip2px(context, 5.0).toFloat()
                    lineWidth = UIUtil.dip2px(context, 20.0).toFloat()
                    roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                    // These two interpolators shape how the line's start and end move between tabs
                    // while the pager scrolls.
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(Color.WHITE)
                }
            }

            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                return ScaleTransitionPagerTitleView(context).apply {
                    text = tabList[i]
                    // Both colors are white, so the selected tab shows only through the scale
                    // transition, not through color.
                    normalColor = Color.WHITE
                    selectedColor = Color.WHITE
                    textSize = 20.0f
                    // Captures i, so each title jumps straight to its own page; the pager is
                    // looked up again on every click.
                    setOnThrottleClick {
                        this@RankActivity.findViewById<ViewPager2>(R.id.rank_pager).currentItem = i
                    }
                }
            }
        }

        // Without the callback below, the indicator would not follow swipes; the navigator only
        // drives the pager through title taps.
        magicIndicator.navigator = commonNavigator
        // Keeps the indicator in sync with the pager
        findViewById<ViewPager2>(R.id.rank_pager)?.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    magicIndicator.onPageSelected(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    magicIndicator.onPageScrollStateChanged(state)
                }
            }
        )
    }

    fun initView() {
        findViewById<ImageView>(R.id.back)?.setOnThrottleClick {
            finish()
        }
        initTab()

        // The drawable is loaded as a bitmap into a SimpleTarget and then set on the background
        // view; the ?. call skips this if the view is missing.
        ImageLoader2.with(this)
            .asBitmap()
            .load(com.vdate.match.like.uu.R.drawable.icon_rank_bg)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    findViewById<ImageView>(R.id.background)?.setImageBitmap(resource)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.vdate.match.like.uu.R.layout.activity_rank)
        // initStatusBar and initView both find views by id, so they must come after
        // setContentView.
        initStatusBar()
        initView()
    }
}
