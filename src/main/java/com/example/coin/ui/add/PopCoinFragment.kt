/*
 * Shows the coin products offered in a popup as a selectable list and forwards taps to a listener
 * supplied by the host. onViewCreated picks the product list from the first non-empty source: the
 * chat product coins in CommonConfig, then the SkuModel list cached under ConfigKeys.cardIdList,
 * then BillingRepository.SkuSource.skus. It builds a CoinProductAdapter over a copy of that list,
 * lays out the RecyclerView and preselects the default product. Methods subscribed to the
 * POP_PAGE_INDEX and HAS_BUY_SPECIAL RxBus tags later move the selection or remove the special
 * item, and onDestroy releases the adapter's countdown.
 */
package com.example.coin.ui.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityStack
import com.example.config.BillingRepository
import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.CoinProductAdapter
import com.example.config.config.ConfigKeys
import com.example.config.model.SkuModel
import com.example.config.view.BuyEasyPopup
import com.example.config.view.SpaceItemDecoration
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import me.jessyan.autosize.utils.AutoSizeUtils

class PopCoinFragment : BasePayFragment() {
    companion object {
        fun newInstance(index: Int, girlIconUrl: String, isShowGirlBlur: Boolean): PopCoinFragment {
            return PopCoinFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                    putString("girlIconUrl", girlIconUrl)
                    putBoolean("isShowGirlBlur", isShowGirlBlur)
                }
            }
        }
    }

    /**
     * Stays null until onViewCreated finds a non-empty product list, so every use goes through a
     * safe call.
     */
    var adapter: CoinProductAdapter? = null
    /**
     * Holds whichever source won in onViewCreated; it stays null when all three sources are empty.
     */
    var coinProducts: List<SkuModel>? = null

    //弹窗中的购买代币的购买点击监听
    var buyListener: BuyEasyPopup.SkuClickListener? = null

    /**
     * PAGE is set at construction, before any lifecycle callback, because onViewCreated passes it
     * to the adapter.
     */
    init {
        PAGE = "pop_coin"
    }

    override fun showError() {

    }

    //当前选中的金币
    fun getSelectedCoin(): SkuModel? {
        // Returns null while no adapter exists, for example before the view is created or when no
        // products were found.
        return adapter?.getChooseSku()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_pop_coin, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the adapter stop the countdown it owns once the fragment is gone.
        adapter?.releaseCountDown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getInt("index", 0)
        arguments?.getString("girlIconUrl", "")
        arguments?.getBoolean("isShowGirlBlur", false)
        // The config coins win whenever they are non-empty; the cache and the bundled SKUs are
        // only consulted as fallbacks, in that order.
        if (CommonConfig.getInstance().chatProducts != null
            && !CommonConfig.getInstance().chatProducts?.coins.isNullOrEmpty()
        ) {
            CommonConfig.getInstance().chatProducts?.coins?.let { coinProducts = it }
        } else {
            //如果上面数据为空，走缓存
            val cardIdList =
                CacheUtils.getInstance().getList(ConfigKeys.cardIdList, SkuModel::class.java)
            if (cardIdList?.isNotEmpty() == true) {
                coinProducts =
                    CacheUtils.getInstance().getList(ConfigKeys.cardIdList, SkuModel::class.java)
            } else {
                //如果缓存为空，那么从本地配置的sku中取
                if (!BillingRepository.SkuSource.skus.isNullOrEmpty()) {
                    coinProducts = BillingRepository.SkuSource.skus
                }
            }
        }
        coinProducts?.let { products ->
            adapter = CoinProductAdapter(2, ArrayList(products), PAGE)
            adapter?.setOnItemClick(object : CoinProductAdapter.OnItemClickListener {
                override fun onItemClick(coinModel: SkuModel, position: Int) {
                    // Marks the tapped row before notifying the listener, so getSelectedCoin
                    // already returns the tapped SKU.
                    adapter?.setPosition(position)
                    // Sends the tapped item of the adapter's list, with 1 as the first argument.
                    buyListener?.onSkuClick(
                        1,
                        coinModel
                    )
                }
            })


            requireView().findViewById<RecyclerView>(R.id.coin_list_pop).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.coin_list_pop)?.addItemDecoration(
                SpaceItemDecoration(
                    0,
                    AutoSizeUtils.dp2px(ActivityStack.getAppContext(), 3.5f)
                )
            )
            requireView().findViewById<RecyclerView>(R.id.coin_list_pop).layoutManager =
                object : LinearLayoutManager(context) {
                }

            // The last product flagged ifDefault wins, and position 0 is used when none is
            // flagged; flags [false, true, true] give position 2.
            var index = 0
            var position = 0
            for (coin in products) {
                if (coin.ifDefault) {
                    position = index
                }
                index++
            }
            // Goes through the same method the POP_PAGE_INDEX event uses, so the index travels as
            // a string.
            setChoose(position.toString())
        }
    }

    @Subscribe(tags = [Tag("POP_PAGE_INDEX")], thread = EventThread.MAIN_THREAD)
    fun setChoose(index: String) {
        // A string that is not a whole number makes toInt throw; a valid number is handed to the
        // adapter as a row position.
        adapter?.setPosition(index.toInt())
    }


    interface BuyListener

    fun setClickListener(buyClickListener: BuyEasyPopup.SkuClickListener) {
        this.buyListener = buyClickListener
    }


    @Subscribe(tags = [Tag("HAS_BUY_SPECIAL")], thread = EventThread.MAIN_THREAD)
    fun updateSpecial(ignore: String) {
        // Asks the adapter to drop its special product when the HAS_BUY_SPECIAL event arrives.
        adapter?.removeSpecial()
    }

    fun setGirlIcon(iconUrl: String) {

    }
}
