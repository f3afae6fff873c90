/*
 * Binds a CouponModel to one coupon row. It sets the title and description, a price view styled by
 * coupon type, and optional pay-method, minimum-price and expiry lines that are hidden when their
 * data is absent.
 */
package com.example.coin.ui.add

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.config.IEnum
import com.example.config.model.CouponModel
import com.example.config.view.CouponTextView

class CouponListAdapter(layoutResId : Int, data : MutableList<CouponModel>?) :
    BaseQuickAdapter<CouponModel, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: CouponModel) {
        val price = helper.getView<CouponTextView>(R.id.tv_price)
        helper.setText(R.id.tv_coupon_title, item.title)
        helper.setText(R.id.tv_coupon_desc, item.description)
        // Discount coupons show the discount converted with toInt plus a percent sign at a smaller
        // size. Reduce coupons show the bare number at a larger size. Any other type sets neither,
        // so the price keeps its previous text and size.
        if (item.type == IEnum.CouponType.DISCOUNT.type) {
            price.apply {
                textSize = 20f
                text = "${item.discount.toInt()}%"
            }
        } else if (item.type == IEnum.CouponType.REDUCE.type) {
            price.apply {
                textSize = 35f
                text = item.discount.toInt().toString()
            }
        }
        price.couponType = item.type

        helper.getViewOrNull<TextView>(R.id.tv_coupon_pay_type)?.apply {
            val payTypeList = item.payTypeList
            if (payTypeList.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                val sb = StringBuffer("Pay Method\t:")
                payTypeList.forEach {
                    if (it == "payerMax") {
                        sb.append("\twallet\t|")
                    } else {
                        sb.append("\t${it}\t|")
                    }
                }
                // Each method adds a tab, its name, a tab and a trailing bar, with payerMax shown
                // as wallet. Dropping the last character removes the final bar, so
                // ["card","payerMax"] gives "Pay Method\t:\tcard\t|\twallet\t".
                text = sb.substring(0, sb.length - 1)
            }
        }
        helper.getViewOrNull<TextView>(R.id.tv_coupon_limit)?.apply {
            if (item.limit > 0) {
                visibility = View.VISIBLE
                text = "Min Price : \$${item.limit}"
            } else {
                visibility = View.GONE
            }
        }
        helper.getViewOrNull<TextView>(R.id.tv_coupon_expire_time)?.apply {
            // A zero or negative end time hides the line; a positive one is formatted by
            // TimeFormatter.
            if (item.validEndTime > 0) {
                visibility = View.VISIBLE
                text = "Expire Time : ${TimeFormatter.formatDateTime(item.validEndTime)}"
            } else {
                visibility = View.GONE
            }
        }
    }
}
