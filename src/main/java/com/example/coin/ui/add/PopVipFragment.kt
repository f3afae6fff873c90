/*
 * Shows a VIP purchase page: an auto-playing image banner above three subscription cards.
 * onViewCreated takes the product list from the server config, then the cached list, then the
 * billing repository. It fills the cards from the first three items and preselects one. Tapping a
 * card highlights it through setChoose, notifies the listener given to setClickListener, and
 * records the choice in selectedVip, which selVip exposes. The banner's autoplay starts in
 * onResume and stops in onStop, and the banner is released when the view is torn down. A bus event
 * carrying an index string can also move the highlight.
 */
package com.example.coin.ui.add

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.SpUtils
import com.example.config.VipSkuHelper
import com.example.config.setThrottledClick
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.ConfigKeys
import com.example.config.model.SkuModel
import com.example.config.view.BuyEasyPopup
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import com.youth.banner.view.BannerViewPager

import me.jessyan.autosize.utils.AutoSizeUtils

class PopVipFragment : BasePayFragment() {


    companion object {
        /**
         * Stores arg in the arguments bundle under "index", the key that onViewCreated reads back.
         */
        fun newInstance(arg: Int): PopVipFragment {
            return PopVipFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", arg)
                }
            }
        }
    }


    /**
     * Read-only access to selectedVip, which stays null unless a list of at least three products
     * was loaded.
     */
    val selVip: SkuModel?
        get() = selectedVip

    /**
     * Set through setClickListener; while it is null, a tap only highlights the card and records
     * selectedVip.
     */
    private var buyListener: BuyEasyPopup.SkuClickListener? = null
    /**
     * Stays null when all three product sources are empty; the card click handlers dereference it
     * with !!.
     */
    var vipProducts: List<SkuModel>? = null
    /**
     * Set to the default product at the end of onViewCreated and replaced on every card tap.
     */
    var selectedVip: SkuModel? = null

    /**
     * Adapts the banner library's ImageLoader to ImageLoader2; here each path is one of the
     * drawable resource ids passed to setImages.
     */
    open class GlideImageLoader : ImageLoader() {
        override fun displayImage(
            context: Context,
            path: Any?,
            imageView: ImageView,
        ) {
            ImageLoader2.with(context).load(path).into(imageView)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_pop_vip, container, false)
    }

    override fun onDestroyView() {
        // Released before super.onDestroyView, while the fragment's view can still be looked up.
        view?.findViewById<Banner>(R.id.banner)?.releaseBanner()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Nullable lookups are used because by this point the view may already be gone, in which
        // case nothing is released.
        super.onDestroy()
        val banner: Banner? = view?.findViewById(R.id.banner)
        if (banner != null) {
            banner.releaseBanner()
        }
    }

    override fun onResume() {
        super.onResume()
        // requireView throws if the fragment has no view; autoplay resumes each time the page
        // returns to the foreground.
        val banner: Banner = requireView().findViewById(R.id.banner)
        banner.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with onResume so that the banner does not keep scrolling while the page is not
        // visible.
        val banner: Banner = requireView().findViewById(R.id.banner)
        banner.stopAutoPlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        arguments?.getInt("index", 0)
        // Both drawable ids reach GlideImageLoader.displayImage as the path argument.
        val array = arrayListOf(R.drawable.vipbanner_1, R.drawable.vipbanner_2)

        val banner: Banner? = requireView().findViewById(R.id.banner)
        if (banner != null) {
            banner.setImageLoader(GlideImageLoader())
            banner.setImages(array)
            banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int,
                ) {
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })

            val bannerViewPager: BannerViewPager = requireView().findViewById(R.id.bannerViewPager)
            // Converts a 10dp gap between banner pages to pixels using the application context.
            bannerViewPager.setPageMargin(AutoSizeUtils.dp2px(ActivityTracker.appContext, 10F))
            // 1800 ms between automatic page turns; start is called only after the loader, images
            // and delay are set.
            banner.setDelayTime(1800)
            banner.start()
        }

        // Products come from the server config first, then the cached list, then the billing repository
        if (CommonConfig.getInstance().chatProducts != null && CommonConfig.getInstance().chatProducts?.VIP.isNullOrEmpty().not()) {
            CommonConfig.getInstance().chatProducts?.let { vipProducts = it.VIP }
        } else {

            // This read only tests whether the cache is empty; the list is read again from SpUtils
            // for the assignment.
            val catchSkuList =
                SpUtils.getInstance().getList(ConfigKeys.skuListKey(), SkuModel::class.java)

            if (!catchSkuList.isNullOrEmpty()) {
                vipProducts = SpUtils.getInstance()
                    .getList(ConfigKeys.skuListKey(), SkuModel::class.java)
            } else {
                // Last fallback; if it is also empty, vipProducts stays null and the cards below
                // are not filled or wired.
                val skuList = BillingRepository.SkuSource.skuList()
                if (!skuList.isNullOrEmpty()) {
                    vipProducts = BillingRepository.SkuSource.skuList()
                }
            }
        }


        // The list needs at least three items, because indexes 0..2 are read directly and fewer
        // items skip this section. Only the first three get cards.
        vipProducts?.takeIf { it.size >= 3 }?.let {
            val product1 = it[0]
            // Badge precedence per card: discount 20 shows "20% Off" even when bestOffer or
            // mostHot is also set; otherwise bestOffer wins over mostHot; with none of them set,
            // the badge is hidden.
            if (product1.discount > 0) {
                requireView().findViewById<TextView>(R.id.price_off1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_off1)
                    .text = product1.discount.toString() + "% Off"
            } else if (product1.bestOffer) {
                requireView().findViewById<TextView>(R.id.price_off1).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_off1)
                    .text = resources.getString(R.string.fragment_pop_vip_tv3)
            } else if (product1.mostHot) {
                requireView().findViewById<TextView>(R.id.price_off1).visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.price_off1)
                    .text = resources.getString(R.string.fragment_pop_vip_tv4)
            } else {
                requireView().findViewById<TextView>(R.id.price_off1).visibility = View.GONE
            }
            // The original-price layout, its text and the line view are shown or hidden together,
            // according to VipSkuHelper.hasDiscountDisplay.
            if (VipSkuHelper.hasDiscountDisplay(product1)) {
                val layout = requireView().findViewById<ConstraintLayout>(R.id.ori_price_layout1)
                layout?.visibility = View.VISIBLE
                val tvOriPrice1 = requireView().findViewById<TextView>(R.id.oriPrice1)
                tvOriPrice1?.visibility = View.VISIBLE
                tvOriPrice1?.text = VipSkuHelper.getDiscountedPriceText(product1)
                val lineView = requireView().findViewById<View>(R.id.line1)
                lineView?.visibility = View.VISIBLE
            } else {
                val layout = requireView().findViewById<ConstraintLayout>(R.id.ori_price_layout1)
                layout?.visibility = View.GONE

                val tvOriPrice1 = requireView().findViewById<TextView>(R.id.oriPrice1)
                tvOriPrice1?.visibility = View.GONE

                val lineView = requireView().findViewById<View>(R.id.line1)
                lineView?.visibility = View.GONE
            }
            // Every card shows the product title in its time view and the VipSkuHelper price text
            // in its price view.
            requireView().findViewById<TextView>(R.id.time1).text = product1.title
            requireView().findViewById<TextView>(R.id.price1).text =
                VipSkuHelper.getPriceText(product1)

            // The second card follows the same badge, original-price and title rules with its own
            // view ids.
            val product2 = it[1]
            if (product2.discount > 0) {
                requireView().findViewById<TextView>(R.id.price_off2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_off2)
                    .text = product2.discount.toString() + "% Off"
            } else if (product2.bestOffer) {
                requireView().findViewById<TextView>(R.id.price_off2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_off2)
                    .text = resources.getString(R.string.fragment_pop_vip_tv3)
            } else if (product2.mostHot) {
                requireView().findViewById<TextView>(R.id.price_off2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_off2)
                    .text = resources.getString(R.string.fragment_pop_vip_tv4)
            } else {
                requireView().findViewById<TextView>(R.id.price_off2).visibility = View.GONE
            }
            if (VipSkuHelper.hasDiscountDisplay(product2)) {
                requireView().findViewById<ConstraintLayout>(R.id.ori_price_layout2).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.oriPrice2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.oriPrice2).text =
                    VipSkuHelper.getDiscountedPriceText(product2)
                requireView().findViewById<View>(R.id.line2).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.ori_price_layout2).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.oriPrice2).visibility = View.GONE
                requireView().findViewById<View>(R.id.line2).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.time2).text = product2.title
            requireView().findViewById<TextView>(R.id.price2).text =
                VipSkuHelper.getPriceText(product2)

            // The third card follows the same rules, using the ids suffixed with 3.
            val product3 = it[2]
            if (product3.discount > 0) {
                requireView().findViewById<TextView>(R.id.price_off3).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_off3)
                    .text = product3.discount.toString() + "% Off"
            } else if (product3.bestOffer) {
                requireView().findViewById<TextView>(R.id.price_off3).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_off3)
                    .text = resources.getString(R.string.fragment_pop_vip_tv3)
            } else if (product3.mostHot) {
                requireView().findViewById<TextView>(R.id.price_off3).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.price_off3)
                    .text = resources.getString(R.string.fragment_pop_vip_tv4)
            } else {
                requireView().findViewById<TextView>(R.id.price_off3).visibility = View.GONE
            }
            if (VipSkuHelper.hasDiscountDisplay(product3)) {
                requireView().findViewById<ConstraintLayout>(R.id.ori_price_layout3).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.oriPrice3).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.oriPrice3).text =
                    VipSkuHelper.getDiscountedPriceText(product3)
                requireView().findViewById<View>(R.id.line3).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.ori_price_layout3).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.oriPrice3).visibility = View.GONE
                requireView().findViewById<View>(R.id.line3).visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.time3).text = product3.title
            requireView().findViewById<TextView>(R.id.price3).text =
                VipSkuHelper.getPriceText(product3)



            // Each tap runs three steps in order: highlight the card, notify the listener (always
            // with 0 as the first argument), then record selectedVip. A listener that reads selVip
            // during the callback therefore still sees the previous choice.
            requireView().findViewById<ConstraintLayout>(R.id.buy1)
                .setThrottledClick {
                    setChoose(0)
                    buyListener?.onSkuClick(0, vipProducts!![0])
                    selectedVip = vipProducts!![0]
                }
            requireView().findViewById<ConstraintLayout>(R.id.buy2)
                .setThrottledClick {
                    setChoose(1)

                    buyListener?.onSkuClick(0, vipProducts!![1])
                    selectedVip = vipProducts!![1]
                }
            requireView().findViewById<ConstraintLayout>(R.id.buy3)
                .setThrottledClick {
                    setChoose(2)

                    buyListener?.onSkuClick(0, vipProducts!![2])
                    selectedVip = vipProducts!![2]
                }

            // Preselect the last product flagged as default
            var defaultIndex = 0
            // The scan covers the whole list. For example, with flags false, true, false, true the
            // result is index 3: selectedVip becomes the fourth item, and setChoose changes no
            // card because it has no branch for 3. With no flags set, the first item is chosen.
            it.forEachIndexed { index, skuModel ->
                if (skuModel.ifDefault) {
                    defaultIndex = index
                }
            }
            selectedVip = it[defaultIndex]
            setChoose(defaultIndex)
        }
    }


    /**
     * Empty override, so this page shows nothing when the base class reports an error.
     */
    override fun showError() {
    }


    /**
     * The card at index gets red_line_bg and the other two get grey_cor_bg_ececec; any index
     * outside 0..2 leaves all backgrounds unchanged. If the context is null, each background is
     * set to null.
     */
    fun setChoose(index: Int) {
        when (index) {
            0 -> {
                requireView().findViewById<ConstraintLayout>(R.id.buy1)
                    .background =
                    context?.getDrawable(R.drawable.red_line_bg)

                requireView().findViewById<ConstraintLayout>(R.id.buy2)
                    .background =
                    context?.getDrawable(R.drawable.grey_cor_bg_ececec)

                requireView().findViewById<ConstraintLayout>(R.id.buy3)
                    .background =
                    context?.getDrawable(R.drawable.grey_cor_bg_ececec)
            }
            1 -> {
                requireView().findViewById<ConstraintLayout>(R.id.buy1)
                    .background =
                    context?.getDrawable(R.drawable.grey_cor_bg_ececec)
                requireView().findViewById<ConstraintLayout>(R.id.buy2)
                    .background =
                    context?.getDrawable(R.drawable.red_line_bg)

                requireView().findViewById<ConstraintLayout>(R.id.buy3)
                    .background =
                    context?.getDrawable(R.drawable.grey_cor_bg_ececec)
            }
            2 -> {
                requireView().findViewById<ConstraintLayout>(R.id.buy1)
                    .background =
                    context?.getDrawable(R.drawable.grey_cor_bg_ececec)
                requireView().findViewById<ConstraintLayout>(R.id.buy2)
                    .background =
                    context?.getDrawable(R.drawable.grey_cor_bg_ececec)
                requireView().findViewById<ConstraintLayout>(R.id.buy3)
                    .background =
                    context?.getDrawable(R.drawable.red_line_bg)

            }
        }
    }

    fun setClickListener(listener: BuyEasyPopup.SkuClickListener) {
        // Replaces any earlier listener; only taps made after this call notify the new one.
        buyListener = listener
    }


    /**
     * RxBus delivers events tagged "POP_PAGE_INDEX" on the main thread. The string is parsed with
     * toInt, so non-numeric text throws NumberFormatException. Only the highlight moves:
     * selectedVip is left as it was and the listener is not called.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("POP_PAGE_INDEX")])
    fun setChoose(index: String) {
        setChoose(index.toInt())
    }
}
