/*
 * Shows a VIP offer popup made of a benefits line with the price and a three-column grid of
 * feature rows rendered by BuyEasyVipAdapter. Callers build it through newInstance or
 * createFragment, which store three strings in the fragment's arguments. onCreate copies them into
 * fields, and onViewCreated uses them to fill the text, build the grid and scroll to the
 * highlighted feature.
 */
package com.example.coin.ui.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.config.R
import com.example.config.VipSkuHelper
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.OneTwoThreeCodes

class PopBuyEasyVipFragment : BasePayFragment() {
    companion object {
      private val ARG_DATA = "ARG_DATA"
        fun getArgDataKey(): String {
            return ARG_DATA
        }
        private val ARG_TYPE = "ARG_TYPE"
        fun getArgTypeKey(): String {
            return ARG_TYPE
        }
        private val ARG_PRICE = "ARG_PRICE"
        fun getArgPriceKey(): String {
            return ARG_PRICE
        }
        /**
         * data becomes the adapter's privilege string, privilegeType the key to highlight, and
         * price the value formatted into the benefits text.
         */
        fun createFragment(data: String,privilegeType:String, price:String): PopBuyEasyVipFragment {
            val fragment = PopBuyEasyVipFragment()
            val bundle = Bundle()
            bundle.putString(getArgDataKey(),data)
            bundle.putString(getArgTypeKey(),privilegeType)
            bundle.putString(getArgPriceKey(),price)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newInstance(data: String,type:String,price: String): PopBuyEasyVipFragment {
            return createFragment(data,type,price)
        }
    }
    var data: String = ""
    var type: String = ""
    var price: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty strings, so the fields are never null when
        // onViewCreated reads them.
        data = arguments?.getString(ARG_DATA, "") ?: ""
        type = arguments?.getString(ARG_TYPE, "") ?: ""
        price = arguments?.getString(ARG_PRICE, "") ?: ""
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 加载 XML 布局文件
        return inflater.inflate(R.layout.fragment_pop_buy_easy_vip, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            this.view!!.run {
                findViewById<TextView>(R.id.vip_benefits)?.apply {
                    text=this@PopBuyEasyVipFragment.resources.getString(R.string.vip_benefits_tv,price)
                }
                findViewById<RecyclerView>(R.id.pop_vip_list)?.apply {
                    layoutManager= GridLayoutManager(this@PopBuyEasyVipFragment.context,3, GridLayoutManager.VERTICAL,false)
                    // The feature keys come from VipSkuHelper for OneTwoThreeCodes.three. The same
                    // list instance is later searched for type.
                    val list = VipSkuHelper.getPrivilegeTypes(OneTwoThreeCodes.three)
                    adapter=
                        BuyEasyVipAdapter(
                            R.layout.adapter_buy_easy_vip,
                            list,
                            data,
                            type
                        )

                    // 在数据加载完成后执行滚动
                    postDelayed({
                        // Runs 100 ms after the adapter is set. indexOf returns -1 when type is
                        // not in the list, so an empty or unknown type skips the scroll.
                        val position = list.indexOf(type)
                        if (position >= 0 && position < list.size) {
                            scrollToPosition(position)
                        }
                    }, 100)
                }
            }
    }

    /**
     * Left empty, so errors reported through this hook show nothing in this popup.
     */
    override fun showError() {

    }
}
