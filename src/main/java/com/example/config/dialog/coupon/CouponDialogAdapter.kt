package com.example.config.dialog.coupon

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.setThrottledClick
import com.example.config.config.IEnum
import com.example.config.model.CouponModel
import com.example.config.view.CouponTextView

/**
 * 优惠券列表适配器
 *
 */
class CouponDialogAdapter(layoutResId: Int, data: MutableList<CouponModel>?) :
    BaseQuickAdapter<CouponModel, BaseViewHolder>(layoutResId, data) {

    var selectPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: CouponModel) {
        val tvDiscount = holder.getView<CouponTextView>(R.id.tv_price)
        val rbCheck = holder.getView<RadioButton>(R.id.rb_coupon_check)
        val bg1 = holder.getView<View>(R.id.view_1)
        val bg2 = holder.getView<View>(R.id.view_2)
        val tvUnavailable = holder.getView<TextView>(R.id.tv_unavailable)

        holder.setText(R.id.tv_coupon_title, item.title)
        holder.setText(R.id.tv_coupon_desc, item.description)

        when (item.type) {
            IEnum.CouponType.DISCOUNT.type -> {
                tvDiscount.textSize = 20f
                tvDiscount.text = "${item.discount.toInt()}%"
            }

            IEnum.CouponType.REDUCE.type -> {
                tvDiscount.textSize = 35f
                tvDiscount.text = "${item.discount.toInt()}"
            }
        }
        tvDiscount.couponType = item.type
        rbCheck.setThrottledClick { setOnItemClick(it, holder.adapterPosition) }
        rbCheck.isChecked = selectPosition == holder.adapterPosition
        if (item.available) { // 可用
            bg1.setBackgroundResource(R.drawable.icon_coupon_item_bg)
            bg2.setBackgroundResource(R.drawable.icon_coupon_item_bg)
            rbCheck.visibility = View.VISIBLE
            tvUnavailable.visibility = View.GONE
        } else {
            bg1.setBackgroundResource(R.drawable.icon_coupon_unused_item_bg_1)
            bg2.setBackgroundResource(R.drawable.icon_coupon_unused_item_bg_2)
            rbCheck.visibility = View.GONE
            tvUnavailable.visibility = View.VISIBLE
        }

        val tvPayType = holder.getView<TextView>(R.id.tv_coupon_pay_type)
        tvPayType?.let {
            if (item.payTypeList.isNullOrEmpty()) {
                tvPayType.visibility = View.GONE
            } else {
                tvPayType.visibility = View.VISIBLE
                val sb = StringBuffer("Pay Method").append("\t:")
                item.payTypeList.forEach {
                    if (it == "payerMax") {
                        sb.append("\twallet").append("\t|")
                    } else {
                        sb.append("\t$it").append("\t|")
                    }
                }
                tvPayType.text = sb.substring(0, sb.length - 1)
            }
        }

        val tvPriceMin = holder.getView<TextView>(R.id.tv_coupon_limit)
        tvPriceMin?.let {
            if (item.limit > 0.00) {
                tvPriceMin.visibility = View.VISIBLE
                tvPriceMin.text = "Min Price : $${item.limit}"
            } else {
                tvPriceMin.visibility = View.GONE
            }
        }

        val tvValidEndTime = holder.getView<TextView>(R.id.tv_coupon_expire_time)
        tvValidEndTime?.let {
            if (item.validEndTime > 0) {
                tvValidEndTime.visibility = View.VISIBLE
                tvValidEndTime.text = "Expire Time : ${TimeFormatter.formatDateTime(item.validEndTime)}"
            } else {
                tvValidEndTime.visibility = View.GONE
            }
        }
    }
}
