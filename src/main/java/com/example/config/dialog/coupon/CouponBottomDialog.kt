/*
 * Bottom sheet that lists the shared coupon list from CommonConfig for one purchase price and pay
 * type. initView marks each coupon available or not and computes its price after discount. It then
 * sorts the list in place, fills the adapter and restores the earlier choice, which is kept in
 * CommonConfig.instance.unreadCounts under the pay type. A tap toggles the selection and saves it
 * to that same map, or opens CouponUnusedDialog for an unavailable coupon. onDismiss then
 * broadcasts the outcome.
 */
package com.example.config.dialog.coupon

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.AppLogger
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.avoidRepeated
import com.example.config.config.IEnum
import com.example.config.dialog.BaseBottomSheetDialog
import com.example.config.dialog.CouponUnusedDialog
import com.example.config.model.CouponModel
import com.hwangjr.rxbus.RxBus
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 优惠券列表
 */
class CouponBottomDialog : BaseBottomSheetDialog() {
    companion object {

        const val TAG = "RedPacketBottomDialog"
        const val ARG_PARAMS = "ARG_PARAMS"
        const val ARG_PAY_TYPE = "ARG_PAY_TYPE"

        /**
         * Null arguments are left out of the bundle; a missing price then reads back as 0.0, which
         * makes every coupon unavailable.
         */
        fun create(buyPrice: Double?, payType: String?) =
            CouponBottomDialog().apply {
                var bundle = Bundle()
                buyPrice?.let {
                    bundle.putDouble(ARG_PARAMS, it)
                }
                payType?.let {
                    bundle.putString(ARG_PAY_TYPE, it)
                }
                this.arguments = bundle
            }

        @JvmStatic
        fun newInstance(buyPrice: Double?, payType: String?) = create(buyPrice, payType)
    }

    var buyPrice: Double = 0.0
    var payType: String? = null
    val mAdapter: CouponDialogAdapter = CouponDialogAdapter(R.layout.item_coupon_dialog_layout, null)

    override fun getIntentData(bundle: Bundle?) {
        bundle?.run {
            this@CouponBottomDialog.buyPrice = getDouble(ARG_PARAMS)
            // A missing pay type becomes the string "null", which is then used as the map key and
            // in the payTypeList check.
            this@CouponBottomDialog.payType = getString(ARG_PAY_TYPE).toString()
        }
    }

    override fun getResLayoutId(): Int {
        return R.layout.coupon_bottom_dialog_layout
    }

    var format: DecimalFormat = DecimalFormat("0.00")

    override fun initView() {
        view!!.findViewById<ImageView>(R.id.iv_dialog_close)?.run {
            this.avoidRepeated {
                dismiss()
            }
        }

        view!!.findViewById<RecyclerView>(R.id.rv_coupon_dialog_list)?.run {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

            // Tapping the selected coupon clears the selection to -1, and tapping another
            // available one selects it; either way the index is saved per pay type. For an
            // unavailable coupon, the dialog is told whether its minimum spend exceeds the price.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                if (position < 0) {
                    return@setOnItemClickListener
                }
                var item = adapter.data[position] as CouponModel
                val available = item.available
                if (available) {
                    if (mAdapter.selectPosition == position) {
                        mAdapter.selectPosition = -1
                    } else {
                        mAdapter.selectPosition = position
                    }
                    CommonConfig.instance.unreadCounts.put(payType, mAdapter.selectPosition)
                } else {
                    activity?.let {
                        CouponUnusedDialog.newInstance(item.limit > buyPrice, item).show(it.supportFragmentManager, "CouponUnusedDialog")
                    }
                }
            }
            // Child-view clicks get the same toggle and unavailable-coupon handling as row clicks.
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                var item = adapter.data[position] as CouponModel
                val available = item.available
                if (available) {
                    if (mAdapter.selectPosition == position) {
                        mAdapter.selectPosition = -1
                    } else {
                        mAdapter.selectPosition = position
                    }
                    CommonConfig.instance.unreadCounts.put(payType, mAdapter.selectPosition)
                } else {
                    activity?.let {
                        CouponUnusedDialog.newInstance(item.limit > buyPrice, item).show(it.supportFragmentManager, "CouponUnusedDialog")
                    }
                }
            }
            adapter = mAdapter
        }

        CommonConfig.instance.couponList?.run {
            // 组装数据
            forEach {

                // 计算优惠券 可以优惠之后的价格

                it.available = run {
                    // A coupon whose limit exceeds the price is unavailable, and so is any coupon
                    // when the price is 0.0. It returns before offPrice is set, so it keeps its
                    // earlier value.
                    if (it.limit > buyPrice ||// 先按照大于使用逻辑去匹配
                        buyPrice == 0.0) {
                        return@run false
                    }

                    // The pay type matches when the coupon lists it or lists "all"; only then is a
                    // discounted price computed. For example, REDUCE with discount 5 on a price of
                    // 20.0 gives 15.0.
                    val current = it.payTypeList?.contains(payType) == true || it.payTypeList?.contains("all") == true

                    if (current) {
                        var offPrice = when (it.type) {
                            IEnum.CouponType.REDUCE.type -> {
                                buyPrice - it.discount
                            }
                            IEnum.CouponType.DISCOUNT.type -> {
                                buyPrice * (1 - it.discount / 100)
                            }
                            else -> {
                                buyPrice
                            }
                        }
                        // Converting through the string avoids the double's binary expansion;
                        // rounding half up to two places turns 14.995 into 15.0.
                        val bigDecimal = BigDecimal(offPrice.toString())
                        AppLogger.log("---", "${bigDecimal.toString()}")
                        it.offPrice = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                    } else {
                        // 不可用 按原价
                        it.offPrice = buyPrice
                    }
                    current
                }
            }

            // Both sorts are stable, so the final order is available coupons first, with each
            // group in ascending offPrice.
            if (this.size > 1) {
                this.sortWith(OffPriceComparator())
            }
            if (this.size > 1) {
                this.sortWith(AvailableComparator())
            }

            if (this.isNotEmpty()) {
                // 有的优惠券
                view!!.findViewById<TextView>(R.id.emtip_data_tips)?.visibility = View.GONE
                // Clearing first replaces any rows from an earlier call instead of appending to
                // them.
                mAdapter.data.clear()
                mAdapter.addData(this)
                // 假设选过一次，默认放最上面选中
                val anyIndex = CommonConfig.instance.unreadCounts[payType] as Int?
                anyIndex?.let {
                    if (it >= 0 && it < mAdapter.data.size && (mAdapter.data[it] as CouponModel).available) {
                        mAdapter.selectPosition = it
                    }
                } ?: kotlin.run {
                    if ((mAdapter.data[0] as CouponModel).available) {
                        mAdapter.selectPosition = 0
                        CommonConfig.instance.unreadCounts[payType] = 0
                    }
                }
            } else {
                // 没的优惠券了
                view!!.findViewById<TextView>(R.id.emtip_data_tips)?.visibility = View.VISIBLE
            }
        }


        // Confirm only dismisses; the chosen coupon is delivered by onDismiss.
        view!!.findViewById<TextView>(R.id.tv_dialog_confirm)?.run {
            this.avoidRepeated {
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // SELECT_COUPON is posted on every dismiss. It carries a REDUCE placeholder with no
        // offPrice (the pack keeps its price) when nothing is selected, and the chosen coupon otherwise.
        if (mAdapter.selectPosition == -1) {
            //  创建一个对象
            CouponModel(0, null, 0.0, 0, 0.0, "", "", IEnum.CouponType.REDUCE.type, "", 0, 0).apply {
                RxBus.get().post("SELECT_COUPON", this)
            }
        } else {
            // Posts the coupon at the selected sorted position, including its computed offPrice.
            RxBus.get().post("SELECT_COUPON", mAdapter.data[mAdapter.selectPosition])
        }


    }
}
