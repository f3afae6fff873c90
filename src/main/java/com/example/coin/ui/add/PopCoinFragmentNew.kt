/*
 * Shows the coin products of a popup, resolves which product list to use, and reports the selected
 * SKU to the host and over RxBus. getProducts tries VipStore.getCoinSkuList first, then the
 * CommonConfig chat coins, then the list cached under ConfigKeys.cardIdList, then
 * BillingRepository.SkuSource.skus. onViewCreated builds a CoinProductAdapter over a copy of that
 * list and wires the taps: an item with guideData can first open a recharge recommendation popup,
 * and every path ends by setting the adapter position, posting BUY_COINS_SELECT_ITEM and calling
 * buyListener.onSkuSelected. setHeightPop adds up the row heights and posts them as
 * POPUP_EASY_NEW_HEIGHT, both on creation and whenever PRODUCT_UPDATE or ADMIN_NOTIFY_UDID_CHANGE
 * reruns getProducts and replaces the adapter's list.
 */
package com.example.coin.ui.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.popup.PopupDialogs
import com.example.config.ActivityStack
import com.example.config.AppLogger
import com.example.config.BillingRepository
import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.R
import com.example.config.ViewUtils
import com.example.config.VipStore
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.CoinProductAdapter
import com.example.config.config.ConfigKeys
import com.example.config.model.SkuModel
import com.example.config.view.SpaceItemDecoration
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import me.jessyan.autosize.utils.AutoSizeUtils

class PopCoinFragmentNew : BasePayFragment() {
    companion object {
        fun newInstance(
            index: Int,
            girlIconUrl: String,
            isShowGirlBlur: Boolean
        ): PopCoinFragmentNew {
            return PopCoinFragmentNew().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                    putString("girlIconUrl", girlIconUrl)
                    putBoolean("isShowGirlBlur", isShowGirlBlur)
                }
            }
        }
    }

    var adapter: CoinProductAdapter? = null
    var coinProducts: List<SkuModel>? = null

    //弹窗中的购买代币的购买点击监听
    var buyListener: ViewUtils.SkuClickListener? = null
    /**
     * Used as the log tag for the AppLogger calls in the RxBus handlers.
     */
    val TAG = "PopCoinFragmentNew"

    /**
     * PAGE is set at construction because onViewCreated passes it to the adapter.
     */
    init {
        PAGE = "pop_coin"
    }

    /**
     * Fills coinProducts from the first non-empty source and stops there. When every source is
     * empty, it keeps whatever VipStore returned, which may be null or empty. Callers wrap the
     * result with orEmpty.
     */
    private fun getProducts() {
        val list = VipStore.getCoinSkuList()
        coinProducts = list
        //如果是空的，那就走老接口
        if (list.isNullOrEmpty() && CommonConfig.getInstance().chatProducts != null) {
            val coins = CommonConfig.getInstance().chatProducts?.coins
            if (coins?.isNotEmpty() == true) {
                CommonConfig.getInstance().chatProducts?.coins?.let { coinProducts = it }
                return
            }
        }
        //如果上面数据为空，走缓存
        if (coinProducts.isNullOrEmpty()) {
            val cardIdList =
                CacheUtils.getInstance().getList(ConfigKeys.cardIdList, SkuModel::class.java)
            if (cardIdList?.isNotEmpty() == true) {
                coinProducts =
                    CacheUtils.getInstance().getList(ConfigKeys.cardIdList, SkuModel::class.java)
                return
            }
        }
        //如果缓存为空，那么从本地配置的sku中取
        if (coinProducts.isNullOrEmpty()) {
            if (!BillingRepository.SkuSource.skus.isNullOrEmpty()) {
                coinProducts = BillingRepository.SkuSource.skus
            }
        }
    }

    /**
     * Takes the special SKU that VipStore extracts from the given list and passes it to the
     * listener's onSkuBuy, with 1 as the second argument.
     */
    private fun showSpecialView(skuList: ArrayList<SkuModel>) {

        val model = VipStore.extractSpecialSku(skuList)
        buyListener?.onSkuBuy(model,1)
    }

    @Subscribe(tags = [Tag("GP_COINS_PRICE_UPDATE")], thread = EventThread.MAIN_THREAD)
    fun coinsPriceUpdate(action: String) {
        AppLogger.e(TAG, "coinsPriceUpdate")
        // Only redraws the rows; the adapter's list itself is not replaced.
        adapter?.notifyDataSetChanged()
    }

    //当前选中的金币
    val selectedCoin: SkuModel?
        get() = adapter?.getChooseSku()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pop_coin, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the countdown the adapter owns once the fragment is destroyed.
        adapter?.releaseCountDown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getInt("index", 0)
        arguments?.getString("girlIconUrl", "")
        arguments?.getBoolean("isShowGirlBlur", false)
        // Must run before the adapter is built, since everything below reads coinProducts.
        getProducts()
        // Copies the chosen list, so the adapter works on its own list rather than the source's; the
        // click handlers read the adapter's list, which product updates replace.
        val products = ArrayList<SkuModel>(coinProducts.orEmpty())

        // The local products list is kept for choosing the default row and sizing the popup, and
        // the adapter receives a second copy of it.
        adapter = CoinProductAdapter(2, ArrayList(products), PAGE)
        adapter?.setOnItemClick(object : CoinProductAdapter.OnItemClickListener {
            // The recommendation popup appears only when the item has guideData and more than
            // sumMillis seconds have passed since lastRefreshTime. For example, 10,000 ms since
            // the last popup is 10 s, which shows it when sumMillis is 5.
            override fun onItemClick(coinModel: SkuModel, position: Int) {
                //有推荐信息且距上次展示已超过间隔时，弹出推荐
                if (coinModel.guideData != null &&
                    (System.currentTimeMillis() - CommonConfig.getInstance().lastRefreshTime) / 1000 > CommonConfig.getInstance().sumMillis
                ) {
                    // The timestamp is reset before the popup opens, so another tap inside the
                    // interval takes the plain selection branch. When the fragment has no context,
                    // the handler returns right after this reset and selects nothing.
                    CommonConfig.getInstance().lastRefreshTime = System.currentTimeMillis()
                    PopupDialogs.showRechargeRecommendPopup(
                        context ?: return, coinModel.guideData, {
                            //选中点击的金币
                            adapter?.setPosition(position)
                            RxBus.get().post(
                                "BUY_COINS_SELECT_ITEM", coinModel
                            )
                            buyListener?.onSkuSelected(
                                1, coinModel
                            )

                        },
                        {
                            //选中推荐的金币
                                for ((index,item) in adapter?.coinList.orEmpty().withIndex()){
                                    // Every row whose id equals the recommended product id is
                                    // selected and reported in turn, so the last match is the one
                                    // left selected; with no match nothing happens.
                                    if (item.id == coinModel.guideData!!.recProductId){
                                        adapter?.setPosition(index)
                                        RxBus.get().post(
                                            "BUY_COINS_SELECT_ITEM", item
                                        )
                                        buyListener?.onSkuSelected(
                                            1, item
                                        )
                                    }
                                }
                        }

                    )
                } else {//其他情况
                    // A tap without a recommendation selects the row, posts it to
                    // BUY_COINS_SELECT_ITEM and tells the listener, in that order.
                    adapter?.setPosition(position)
                    RxBus.get().post(
                        "BUY_COINS_SELECT_ITEM", coinModel
                    )
                    buyListener?.onSkuSelected(
                        1, coinModel
                    )

                }

            }
        })


        // The RecyclerView is looked up again for each setting, and this lookup assumes
        // fragment_pop_coin contains coin_list_pop.
        requireView().findViewById<RecyclerView>(R.id.coin_list_pop).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.coin_list_pop)
            ?.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    AutoSizeUtils.dp2px(ActivityStack.getAppContext(), 3.5f)
                )
            )
        requireView().findViewById<RecyclerView>(R.id.coin_list_pop).layoutManager =
            object : LinearLayoutManager(context) {
            }
        //默认要选中的金币
        var coinModel = products.firstOrNull() ?: return
        // Starts from the first product at position 0, and the last product flagged ifDefault
        // replaces both. An empty list has already returned on the line above, so then no
        // selection is posted and no height is sent.
        var index = 0
        var position = 0
        for (coin in products.toMutableList()) {
            if (coin.ifDefault) {
                position = index
                coinModel = coin
            }
            index++
        }
        //默认选中对应的金币item
        RxBus.get().post(
            "BUY_COINS_SELECT_ITEM", coinModel
        )
        // Sets the adapter position for the default chosen above, through the same path the
        // POP_PAGE_INDEX event uses.
        setChoose(position.toString())

        //设置弹窗高度
        setHeightPop(products)

    }

    /**
     * Reruns the source resolution, posts a new popup height and hands a fresh copy to the
     * adapter. The selection is not reset here.
     */
    @Subscribe(tags = [Tag("PRODUCT_UPDATE"), Tag("ADMIN_NOTIFY_UDID_CHANGE")], thread = EventThread.MAIN_THREAD)
    fun refreshProducts(action: String?) {
        AppLogger.e(TAG, "refreshProducts")
        //数据更新
        getProducts()
        val products = ArrayList<SkuModel>(coinProducts.orEmpty())
        //设置弹窗高度
        setHeightPop(products)
        adapter?.updateProducts(products)
    }

    @Subscribe(tags = [Tag("POP_PAGE_INDEX")], thread = EventThread.MAIN_THREAD)
    fun setChoose(index: String) {
        // toInt throws for a string that is not a whole number.
        adapter?.setPosition(index.toInt())
    }

    fun setClickListener(buyListener: ViewUtils.SkuClickListener?) {
        this.buyListener = buyListener
    }

    /**
     * Sums the row heights in pixels from DensityUtils.dp. A row with an extra coins or VIP card,
     * or with an unexpired special offer, counts 97dp; a row with a discount shown counts 77dp;
     * any other row counts 54dp. An empty list posts "0".
     */
    fun setHeightPop(it: ArrayList<SkuModel>) {
        //设置弹窗高度
        var heightAll = 0
        val heightLayout = it.size

        // Only the first four rows count when there are more than four, plus a 20dp margin. Five
        // plain rows give 4 × 54 + 20 = 236dp, while three plain rows give 162dp with no margin.
        if (heightLayout > 4) {
            for (i in 0 until 4) {
                val height =
                    if (it[i].extraCoinsCard != null || it[i].extraVipCard != null
                        || (it[i].ifSpecial && it[i].expireTime > System.currentTimeMillis())
                    ) {
                        DensityUtils.dp(97f)//带赠品卡或限时赠送
                    } else {
                        if (!VipStore.hasDiscountDisplay(it[i]))
                            DensityUtils.dp(54f)
                        else DensityUtils.dp(77f)//带折扣信息
                    }
                //处理不同推荐item的高度
                heightAll += height
            }
            heightAll += DensityUtils.dp(20f)//边距20dp
        } else {
            for (coin in it) {
                val height =
                    if (coin.extraCoinsCard != null || coin.extraVipCard != null
                        || (coin.ifSpecial && coin.expireTime > System.currentTimeMillis())
                    ) {
                        DensityUtils.dp(97f)//带赠品卡或限时赠送
                    } else {
                        if (!VipStore.hasDiscountDisplay(coin))
                            DensityUtils.dp(54f)
                        else DensityUtils.dp(77f)//带折扣信息
                    }
                //处理不同推荐item的高度
                heightAll += height
            }
        }
        // The total is posted as a string on the POPUP_EASY_NEW_HEIGHT tag for whichever
        // subscriber sizes the popup.
        RxBus.get().post(
            "POPUP_EASY_NEW_HEIGHT", heightAll.toString()
        )


    }

    @Subscribe(tags = [Tag("HAS_BUY_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun updateSpecial(ignore: String) {
        // Asks the adapter to drop its special product when the HAS_BUY_SPECIAL event arrives.
        adapter?.removeSpecial()
    }

    /**
     * Errors are not shown by this fragment; the override does nothing.
     */
    override fun showError() {

    }
}
