/*
 * A fragment that shows a banner carousel and up to three VIP product tiles, with one tile
 * selected. When the view is created it reads its arguments, starts the banner and picks a product
 * list with getVipProducts_2: the subscription list, or the one-off VIP list as a fallback. It
 * then fills the tiles with updateVipViewData, wires tile clicks and selects a default product.
 * The chosen product lives in selectedVip, and setChoose draws the highlight. Methods tagged for
 * RxBus re-run parts of this flow when their events arrive.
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
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.ImageLoader2
import com.example.config.Logger
import com.example.config.R
import com.example.config.SpUtils
import com.example.config.ViewUtils
import com.example.config.VipSkuHelper
import com.example.config.base.fragment.BasePayFragment
import com.example.config.click
import com.example.config.config.ConfigKeys
import com.example.config.model.SkuModel
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import com.youth.banner.view.BannerViewPager
import me.jessyan.autosize.utils.AutoSizeUtils
import java.util.ArrayList

/**
 * The tiles buy1, buy2 and buy3 map to vipProducts indices 0, 1 and 2. Each tile has its own set
 * of views, suffixed 1 to 3 in the layout.
 */
class PopVipFragmentNew : BasePayFragment() {

    /**
     * Stays null until setClickListener is called, and every call on it goes through ?., so
     * callbacks before then are simply dropped.
     */
    private var buyListener: ViewUtils.SkuClickListener? = null
    /**
     * Set from the arguments in onViewCreated before getVipProducts_2 reads it, so moving that
     * read after the product lookup would always pick the non-subscription branch.
     */
    var isSubscriptionSupported = false
    /**
     * Replaced whole by getVipProducts_2 and updateCoins; the getters it comes from return an
     * empty list, never null, when no source has products.
     */
    var vipProducts: List<SkuModel>? = null
    /**
     * Updated by tile clicks and by the default selection in onViewCreated; callers read it
     * through getSelVip.
     */
    var selectedVip: SkuModel? = null
    val TAG = "PopVipFragmentNew"
    /**
     * Only getVipProducts_2 assigns it, and only ever to true, so once true it stays true for this
     * instance; the price-update handlers use it to decide which event applies.
     */
    var showSubs: Boolean = false

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pop_vip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val index: Int = this.arguments?.getInt("index") ?: 0
        // Read under the same key newInstance writes, so a fragment built another way with no
        // arguments falls back to false.
        isSubscriptionSupported = this.arguments?.getBoolean(getSubsSupportedFlag()) ?: false;

        // Drawable resource ids are handed to the banner as paths, and the loader below passes
        // each one on to ImageLoader2.load.
        val imageList = arrayListOf(
            R.drawable.vipbanner_1,
            R.drawable.vipbanner_2,
        )
        // onViewCreated runs with the view just returned by onCreateView, so view!! holds here;
        // the safe call only guards a layout without a banner id.
        this.view!!.findViewById<Banner>(R.id.banner)?.apply {
            // Called by the banner for each page, with path being one entry of imageList.
            setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                    ImageLoader2.with(context)
                            .load(path)
                            .into(imageView)
                }
            })
            setImages(imageList)
            setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // The inner pager is looked up by its own id on the fragment root, not through the
            // banner. Ten dp are converted to pixels with the app context from ActivityTracker.
            this@PopVipFragmentNew.view!!.findViewById<BannerViewPager>(R.id.bannerViewPager)
                    .setPageMargin(AutoSizeUtils.dp2px(ActivityTracker.getContext(), 10f))
            // Pages advance every 1800 ms once start() runs; onResume and onStop then switch
            // autoplay on and off.
            setDelayTime(1800)
            start()
        }
    
        // Must follow the argument read above, because the choice between subscription and VIP
        // lists depends on isSubscriptionSupported.
        getVipProducts_2()
        vipProducts?.let { vipProducts ->
            updateVipViewData(vipProducts)
            // Each tile click does the same four steps: highlight, post the product on
            // BUY_VIP_SELECT_ITEM, tell the listener, and store it as selectedVip.
            this.view!!.findViewById<ConstraintLayout>(R.id.buy1)?.click {
                setChoose(0)
                RxBus.get().post("BUY_VIP_SELECT_ITEM", this.vipProducts!![0])
                buyListener?.onSkuSelected(0, this.vipProducts!![0])
                selectedVip = this.vipProducts!![0]
            }
            this.view!!.findViewById<ConstraintLayout>(R.id.buy2)?.click {
                setChoose(1)
                RxBus.get().post("BUY_VIP_SELECT_ITEM", this.vipProducts!![1])
                buyListener?.onSkuSelected(0, this.vipProducts!![1])
                selectedVip = this.vipProducts!![1]
            }
            this.view!!.findViewById<ConstraintLayout>(R.id.buy3)?.click {
                setChoose(2)
                RxBus.get().post("BUY_VIP_SELECT_ITEM", this.vipProducts!![2])
                buyListener?.onSkuSelected(0, this.vipProducts!![2])
                selectedVip = this.vipProducts!![2]
            }
            // Example: for products [A, B(ifDefault), C(ifDefault)], defaultPosition ends at 2, so
            // C is posted and highlighted. With no flagged product, A at index 0 is used. An empty
            // list posts nothing and leaves selectedVip null.
            if (vipProducts!!.size > 0) {
                var defaultSku = vipProducts!!.get(0)
                var defaultPosition = 0
    
                // The last product flagged as default wins
                vipProducts.forEachIndexed { index, model ->
                    if (model.ifDefault) {
                        defaultPosition = index
                        defaultSku = model
                    }
                }
                // The default is only broadcast on the bus and never passed to buyListener, so a
                // listener learns of a selection only through a tile click.
                RxBus.get().post("BUY_VIP_SELECT_ITEM", defaultSku)
               
                if (defaultPosition < vipProducts!!.size) {
                   
                    selectedVip = vipProducts!![defaultPosition]
                    setChoose(defaultPosition)
                }
            }
        }

    }

   
    /**
     * newInstance is the way to build this fragment with arguments; getSubsSupportedFlag exposes
     * the key so writer and reader share one string.
     */
    companion object {
        private val Subs_Supported_Flag: String = "Subs_Supported_Flag"
        
        fun getSubsSupportedFlag(): String {
            return Subs_Supported_Flag
        }

        fun newInstance(index: Int, subs: Boolean): PopVipFragmentNew {
            val args = Bundle()
            args.putInt("index", index)
            args.putBoolean(getSubsSupportedFlag(), subs)
            val fragment = PopVipFragmentNew()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Autoplay resumes whenever the fragment comes back to the foreground, after the initial
     * start() in onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        view!!.findViewById<Banner>(R.id.banner).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<Banner>(R.id.banner).stopAutoPlay()
    }

    override fun onDestroyView() {
        // Released while the view still exists: by onDestroy it is gone.
        view?.findViewById<Banner>(R.id.banner)?.releaseBanner()
        super.onDestroyView()
    }

    /**
     * Loads each banner path through ImageLoader2, the same way as the inline loader built in
     * onViewCreated.
     */
    open class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
            ImageLoader2.with(context)
                    .load(path)
                    .into(imageView)
        }

    }

    override fun showError() {

    }

    /**
     * Refreshes only the price texts, each guarded by list size, so with two products price3 keeps
     * whatever text it had. Badges, titles and visibility are left to updateVipViewData.
     */
    private fun updatePrice() {
        vipProducts?.let {
            
            if (it.size>0){
                view!!.findViewById<TextView>(R.id.price1).text = VipSkuHelper.getPriceText(it[0])
            }
            if (it.size>1){
                view!!.findViewById<TextView>(R.id.price2).text = VipSkuHelper.getPriceText(it[1])
            }
            if (it.size>2){
                view!!.findViewById<TextView>(R.id.price3).text = VipSkuHelper.getPriceText(it[2])
            }
           
        }

    }

    /**
     * Redraws the three tiles from the list, one block per index. Each block sets the badge, the
     * original-price group, title, extra coins and price, then shows the tile. A missing product
     * makes its tile INVISIBLE, which keeps its space in the layout, while the optional rows
     * inside a tile use GONE and collapse.
     */
    fun updateVipViewData(vipProducts: List<SkuModel>?) {
        if (vipProducts != null) {
            // The helper gets a new ArrayList built from the list, and its result goes to onSkuBuy
            // with 0 on every redraw, including the ones triggered by bus events.
            val specialSku = VipSkuHelper.extractSpecialSku(ArrayList(vipProducts))
            buyListener?.onSkuBuy(specialSku, 0)

            if (vipProducts!!.size > 0) {
                var sku = vipProducts!!.get(0)
                // Badge priority is discount, then bestOffer, then mostHot. Example: discount 30
                // shows "30% Off" even when bestOffer is also set, and a product with none of the
                // three hides the badge but keeps its space.
                if (sku.discount > 0) {
                    view!!.findViewById<TextView>(R.id.price_off1)!!.visibility =
                            View.VISIBLE
                    view!!.findViewById<TextView>(R.id.price_off1)!!
                            .setText(sku.discount.toString() + "% Off")
                } else if (sku.bestOffer) {
                    view!!.findViewById<TextView>(R.id.price_off1)!!.visibility =
                            View.VISIBLE
                    view!!.findViewById<TextView>(R.id.price_off1)!!
                            .setText(resources.getString(R.string.fragment_pop_vip_tv3))
                } else if (sku.mostHot) {
                    view!!.findViewById<TextView>(R.id.price_off1)!!.visibility =
                            View.VISIBLE
                    view!!.findViewById<TextView>(R.id.price_off1)!!
                            .setText(resources.getString(R.string.fragment_pop_vip_tv4))
                } else {
                    view!!.findViewById<TextView>(R.id.price_off1)!!.visibility =
                            View.INVISIBLE
                }
                // The original-price layout, its text and the line view are shown together or
                // hidden together, so they stay consistent when a product loses its discount on
                // refresh.
                if (VipSkuHelper.hasDiscountDisplay(sku)) {
                    view!!.findViewById<ConstraintLayout>(R.id.ori_price_layout1)?.let {
                        it.visibility = View.VISIBLE
                    }
                    view!!.findViewById<TextView>(R.id.oriPrice1)?.let {
                        it.visibility = View.VISIBLE
                        it.text = VipSkuHelper.getDiscountedPriceText(sku!!)
                    }
                    
                    view!!.findViewById<View>(R.id.line1)?.visibility = View.VISIBLE
                } else {
                    view!!.findViewById<ConstraintLayout>(R.id.ori_price_layout1)?.let {
                        it.visibility = View.GONE
                    }
                    view!!.findViewById<TextView>(R.id.oriPrice1)?.let {
                        it.visibility = View.GONE
                    }
                    view!!.findViewById<View>(R.id.line1)?.visibility = View.GONE
                }
             
                view!!.findViewById<TextView>(R.id.time1)!!.text = sku.title
                
                // Example: extraCoins 50 shows "+50 Coins"; zero or below collapses the row.
                if (sku.extraCoins > 0) {
                    view!!.findViewById<TextView>(R.id.extra_coins1)!!.visibility =
                            View.VISIBLE
                    val extra_coins: Int? = sku?.extraCoins

                    view!!.findViewById<TextView>(R.id.extra_coins1)!!
                            .setText("+" + extra_coins.toString() + " Coins")
                } else {
                    view!!.findViewById<TextView>(R.id.extra_coins1)!!.visibility =
                            View.GONE
                }
               
            
                view!!.findViewById<TextView>(R.id.price1).text = VipSkuHelper.getPriceText(sku)
              
                // Set back to VISIBLE on each redraw, so a tile hidden by a shorter earlier list
                // comes back when the list grows.
                view!!.findViewById<ConstraintLayout>(R.id.buy1)?.visibility = View.VISIBLE
            } else {
                view!!.findViewById<ConstraintLayout>(R.id.buy1)?.visibility = View.INVISIBLE
            }

            // Same steps as the first tile for index 1, writing to the views suffixed 2.
            if (vipProducts!!.size > 1) {
                var sku = vipProducts!!.get(1)

                if (sku.discount > 0) {
                    view!!.findViewById<TextView>(R.id.price_off2)!!.visibility =
                            View.VISIBLE
                    view!!.findViewById<TextView>(R.id.price_off2)!!
                            .setText(sku.discount.toString() + "% Off")
                } else if (sku.bestOffer) {
                    view!!.findViewById<TextView>(R.id.price_off2)!!.visibility =
                            View.VISIBLE
                    view!!.findViewById<TextView>(R.id.price_off2)!!
                            .setText(resources.getString(R.string.fragment_pop_vip_tv3))
                } else if (sku.mostHot) {
                    view!!.findViewById<TextView>(R.id.price_off2)!!.visibility =
                            View.VISIBLE
                    view!!.findViewById<TextView>(R.id.price_off2)!!
                            .setText(resources.getString(R.string.fragment_pop_vip_tv4))
                } else {
                    view!!.findViewById<TextView>(R.id.price_off2)!!.visibility =
                            View.INVISIBLE
                }
                if (VipSkuHelper.hasDiscountDisplay(sku)) {
                    view!!.findViewById<ConstraintLayout>(R.id.ori_price_layout2)
                            .visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.oriPrice2).visibility = View.VISIBLE
                   
                    view!!.findViewById<TextView>(R.id.oriPrice2).setText(VipSkuHelper.getDiscountedPriceText(sku!!))
                    view!!.findViewById<View>(R.id.line2).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<ConstraintLayout>(R.id.ori_price_layout2)
                            .visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.oriPrice2).visibility = View.GONE
                    view!!.findViewById<View>(R.id.line2).visibility = View.GONE
                }

                view!!.findViewById<TextView>(R.id.time2)!!.text = sku.title
                if (sku.extraCoins > 0) {
                    view!!.findViewById<TextView>(R.id.extra_coins2)!!.visibility =
                            View.VISIBLE
                    val extra_coins: Int? = sku?.extraCoins

                    view!!.findViewById<TextView>(R.id.extra_coins2)!!
                            .setText("+" + extra_coins.toString() + " Coins")
                } else {
                    view!!.findViewById<TextView>(R.id.extra_coins2)!!.visibility =
                            View.GONE
                }

                view!!.findViewById<TextView>(R.id.price2).text = VipSkuHelper.getPriceText(sku)
               
                view!!.findViewById<ConstraintLayout>(R.id.buy2)?.visibility = View.VISIBLE
            } else {
                view!!.findViewById<ConstraintLayout>(R.id.buy2)?.visibility = View.INVISIBLE
            }

            // Same steps for index 2 and the views suffixed 3.
            if (vipProducts!!.size > 2) {
                var sku = vipProducts!!.get(2)
                if (sku.discount > 0) {
                    view!!.findViewById<TextView>(R.id.price_off3)!!.visibility =
                            View.VISIBLE
                    view!!.findViewById<TextView>(R.id.price_off3)!!
                            .setText(sku.discount.toString() + "% Off")
                } else if (sku.bestOffer) {
                    view!!.findViewById<TextView>(R.id.price_off3)!!.visibility =
                            View.VISIBLE
                    view!!.findViewById<TextView>(R.id.price_off3)!!
                            .setText(resources.getString(R.string.fragment_pop_vip_tv3))
                } else if (sku.mostHot) {
                    view!!.findViewById<TextView>(R.id.price_off3)!!.visibility =
                            View.VISIBLE
                    view!!.findViewById<TextView>(R.id.price_off3)!!
                            .setText(resources.getString(R.string.fragment_pop_vip_tv4))
                } else {
                    view!!.findViewById<TextView>(R.id.price_off3)!!.visibility =
                            View.INVISIBLE
                }
                if (VipSkuHelper.hasDiscountDisplay(sku)) {
                    view!!.findViewById<ConstraintLayout>(R.id.ori_price_layout3)
                            .visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.oriPrice3).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.oriPrice3).setText(VipSkuHelper.getDiscountedPriceText(sku))
                   
                    view!!.findViewById<View>(R.id.line3).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<ConstraintLayout>(R.id.ori_price_layout3)
                            .visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.oriPrice3).visibility = View.GONE
                    view!!.findViewById<View>(R.id.line3).visibility = View.GONE
                }
              

                view!!.findViewById<TextView>(R.id.time3)!!.text = sku.title
                if (sku.extraCoins > 0) {
                    view!!.findViewById<TextView>(R.id.extra_coins3)!!.visibility =
                            View.VISIBLE
                    val extra_coins: Int? = sku?.extraCoins

                    view!!.findViewById<TextView>(R.id.extra_coins3)!!
                            .setText("+" + extra_coins.toString() + " Coins")
                } else {
                    view!!.findViewById<TextView>(R.id.extra_coins3)!!.visibility =
                            View.GONE
                }

                view!!.findViewById<TextView>(R.id.price3).text = VipSkuHelper.getPriceText(sku)

                view!!.findViewById<ConstraintLayout>(R.id.buy3)?.visibility = View.VISIBLE
            } else {
                view!!.findViewById<ConstraintLayout>(R.id.buy3)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Should be called before the user taps a tile, since clicks report only to the listener
     * present at that moment.
     */
    fun setClickListener(listener: ViewUtils.SkuClickListener?) {
        buyListener = listener
    }

    /**
     * Gives the chosen tile the red_line_bg background and the other two the grey one; any index
     * other than 0, 1 or 2 changes nothing.
     */
    fun setChoose(index: Int) {
        when (index) {
            0 -> {
                view!!.findViewById<ConstraintLayout>(R.id.buy1)
                        ?.setBackground(context?.getDrawable(R.drawable.red_line_bg))
                view!!.findViewById<ConstraintLayout>(R.id.buy2)
                        ?.setBackground(context?.getDrawable(R.drawable.grey_cor_bg_ececec))
                view!!.findViewById<ConstraintLayout>(R.id.buy3)
                        ?.setBackground(context?.getDrawable(R.drawable.grey_cor_bg_ececec))
            }
            1 -> {
                view!!.findViewById<ConstraintLayout>(R.id.buy1)
                        ?.setBackground(context?.getDrawable(R.drawable.grey_cor_bg_ececec))
                view!!.findViewById<ConstraintLayout>(R.id.buy2)
                        ?.setBackground(context?.getDrawable(R.drawable.red_line_bg))
                view!!.findViewById<ConstraintLayout>(R.id.buy3)
                        ?.setBackground(context?.getDrawable(R.drawable.grey_cor_bg_ececec))
            }
            2 -> {
                view!!.findViewById<ConstraintLayout>(R.id.buy1)
                        ?.setBackground(context?.getDrawable(R.drawable.grey_cor_bg_ececec))
                view!!.findViewById<ConstraintLayout>(R.id.buy2)
                        ?.setBackground(context?.getDrawable(R.drawable.grey_cor_bg_ececec))
                view!!.findViewById<ConstraintLayout>(R.id.buy3)
                        ?.setBackground(context?.getDrawable(R.drawable.red_line_bg))
            }
        }
    }

    /**
     * Bus entry point for tile selection by position. The string must parse as an int, or toInt
     * throws NumberFormatException. Only the highlight changes; selectedVip and the listener are
     * left as they were.
     */
    @Subscribe(tags = [(Tag("POP_PAGE_INDEX"))], thread = EventThread.MAIN_THREAD)
    fun setChoose(str: String) {
        setChoose(str.toInt())
    }

    /**
     * Subscriptions are shown only when the user is not expired, subscriptions are supported and
     * the stored showNewContainer flag is false. Example: supported, not expired, flag false gives
     * the subscription list, or the VIP list if that comes back empty.
     */
    private fun getVipProducts_2() {
        var showNewContainer = SpUtils.getInstances().getBoolean(ConfigKeys.showNewContainer(), false)
        if (!CommonConfig.getInstance().isExpired && isSubscriptionSupported && !showNewContainer) {
            showSubs = true
        }
        
       
        if (showSubs) {
            vipProducts = getSubsVipList();
            // Because getSubsVipList returns an empty list rather than null, it is the isEmpty
            // check that triggers the fallback in practice.
            if (vipProducts == null || vipProducts?.isEmpty() == true) {
                vipProducts = getVipList()
                
            }
        } else {
            vipProducts = getVipList();
        }

    }

    // Server products first, then the cached list, then the billing repository
    fun getVipList(): List<SkuModel> {
        // The server list is returned only when it is non-empty, so an empty server list falls
        // through to the cache. If all three sources are empty, the caller gets an empty
        // ArrayList.
        if (CommonConfig.getInstance().chatProducts != null && CommonConfig.getInstance().chatProducts?.VIP?.isEmpty() == false) {
            return CommonConfig.getInstance().chatProducts?.VIP ?: return ArrayList()
        } else {
            // Read once to test for emptiness; a non-empty result is read again and returned as a
            // new ArrayList.
            var cachedSkuList: List<SkuModel>? = SpUtils.getInstances().getList(ConfigKeys.vipListKey(), SkuModel::class.java)
            if (cachedSkuList.isNullOrEmpty()) {
                if (!BillingRepository.SkuSource.getVipSkuList().isNullOrEmpty()) {
                    return BillingRepository.SkuSource.getVipSkuList() ?: ArrayList()
                }
            } else {
                return SpUtils.getInstances().getList(ConfigKeys.vipListKey(), SkuModel::class.java)?.let { ArrayList(it) } ?: return ArrayList()
            }
            return ArrayList()
        }
    }

    /**
     * Same three-step lookup as getVipList, but it starts from the server SUB_VIP list and the
     * billing repository's subscription list.
     */
    fun getSubsVipList(): List<SkuModel> {
        if (CommonConfig.getInstance().chatProducts != null && CommonConfig.getInstance().chatProducts?.SUB_VIP?.isEmpty() == false) {
            return CommonConfig.getInstance().chatProducts?.SUB_VIP?.let {
                ArrayList(it)
            } ?: return ArrayList()
        } else {
            var cachedSkuList: List<SkuModel>? = SpUtils.getInstances().getList(ConfigKeys.subVipListKey(), SkuModel::class.java)
            if (cachedSkuList.isNullOrEmpty()) {
                if (!BillingRepository.SkuSource.getSubsSkuList().isNullOrEmpty()) {
                    return BillingRepository.SkuSource.getSubsSkuList() ?: ArrayList()
                }
            } else {
                return SpUtils.getInstances().getList(ConfigKeys.vipListKey(), SkuModel::class.java)?.let { ArrayList(it) } ?: return ArrayList()
            }
            return ArrayList()
        }
    }

    /**
     * Re-picks the list and redraws the tiles, but does not redo the default selection or rebind
     * clicks. The click handlers read this.vipProducts when clicked, so they pick up the new list.
     */
    @Subscribe(tags = [(Tag("PRODUCT_UPDATE"))], thread = EventThread.MAIN_THREAD)
    fun refreshProducts(str: String?) {
        Logger.e(TAG, "refreshProducts")
        getVipProducts_2()
        vipProducts?.let {
            updateVipViewData(it)
            
        }
    }

    /**
     * Only refreshes prices when the one-off VIP list is the one on screen, judged by showSubs.
     */
    @Subscribe(tags = [(Tag("GP_VIP_PRICE_UPDATE"))], thread = EventThread.MAIN_THREAD)
    fun vipPriceUpdate(str: String) {
        Logger.e(TAG, "vipPriceUpdate")
        if (!showSubs) {
            updatePrice()
        }
    }

    /**
     * The subscription counterpart of vipPriceUpdate: it runs only while showSubs is true.
     */
    @Subscribe(tags = [(Tag("GP_SUB_VIP_PRICE_UPDATE"))], thread = EventThread.MAIN_THREAD)
    fun subVipUpdate(str: String) {
        Logger.e(AddFragment.TAG, "subVipUpdate")
        if (showSubs) {
            updatePrice()
        }
    }
    
    
    /**
     * When the user is expired or the new-container flag is set, the tiles switch to the one-off
     * VIP list. showSubs keeps its value here, so later price events are still routed by the
     * earlier choice.
     */
    @Subscribe(tags = [(Tag("UPDATE_TASK"))], thread = EventThread.MAIN_THREAD)
    fun updateCoins(str: String) {
        var isShowSubs: Boolean = SpUtils.getInstances().getBoolean(ConfigKeys.showNewContainer(), false)
        var isExpired: Boolean = CommonConfig.getInstance().isExpired
        if (isExpired || isShowSubs) {
            
            vipProducts = getVipList();
            updateVipViewData(vipProducts)
        }
    }

    /**
     * Returns the product last chosen by a click or by the default selection, or null when the
     * list was empty and nothing was ever chosen.
     */
    fun getSelVip(): SkuModel? {
        return selectedVip
    }
   
}
