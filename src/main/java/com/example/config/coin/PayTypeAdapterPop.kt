/*
 * Binds payment-channel rows in a pop-up purchase list built on BaseQuickAdapter. convert fills
 * each row from a PayListItem: the channel icon and title by type, a region-dependent icon and
 * currency, a recommended badge, extra-coin labels and, when a discounted price exists, a
 * struck-through old price next to the new one. notifyPosition keeps a single default item by
 * rewriting every item's isDefault flag and redrawing the list. The radio button forwards its
 * clicks to the adapter's child-click listener.
 */
package com.example.config.coin

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R
import com.example.config.VipStore
import com.example.config.clickThrottle
import com.example.config.config.PaymentChannels
import com.example.config.model.PayListItem

/**
 * The list passed in becomes the adapter's data, and notifyPosition changes those items in place.
 */
class PayTypeAdapterPop @JvmOverloads constructor(
    layoutResId: Int,
    list: MutableList<PayListItem>? = null
) : BaseQuickAdapter<PayListItem, BaseViewHolder>(layoutResId, data = list) {

    /**刷新位置*/
    fun notifyPosition(position: Int){
        //刷新当前数据
        data.forEachIndexed { index, o ->
            o.isDefault= position == index
        }
        // A full refresh is used because the previously checked row changes as well as the new
        // one.
        notifyDataSetChanged()

    }
    override fun convert(holder: BaseViewHolder, item: PayListItem) {
        val rb = holder.getView<RadioButton>(R.id.pay_rb)
        val rewardCoin = holder.getView<View>(R.id.reward_coin)
        val icon = holder.getView<View>(R.id.icon_coin)
        val reSign = holder.getView<View>(R.id.pay_recommend)
        val extraCoins = holder.getView<View>(R.id.extra_coins)
        val line = holder.getView<View>(R.id.line)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        // A type other than these two keeps the title and icon from whatever row this view showed
        // last.
        when (item.type) {
            PaymentChannels.thirdWeb -> {
                holder.setText(R.id.pay_type, item.title)
                if (VipStore.isIndiaRegion()) {
                    holder.setImageResource(R.id.icon_pay, R.drawable.pop_buy_paypal_hi)
                } else {
                    holder.setImageResource(R.id.icon_pay, R.drawable.pop_buy_paypal)
                }
                // A null or non-positive count leaves the label as the recycled view had it.
                item.ppExtraCoins?.let { coins ->
                    if (coins > 0) {
                        (extraCoins as TextView?)?.let {
                            it.visibility = View.VISIBLE
                            it.text = "Extra\t$coins coins"
                        }
                    }
                }
            }
            PaymentChannels.googlePay -> {
                holder.setText(R.id.pay_type, item.title)
                (extraCoins as TextView?)?.let {
                    it.visibility = View.GONE
                }
                holder.setImageResource(R.id.icon_pay, R.drawable.pop_buy_google_play)
            }
        }

        // A null value keeps the checked state from the view's earlier binding.
        item.isDefault?.let {
            rb.isChecked = it
        }
        item.isRec?.let {
            if (it) {
                (reSign as ImageView?)?.let {
                    it.visibility = View.VISIBLE
                }
            } else {
                (reSign as ImageView?)?.let {
                    it.visibility = View.GONE
                }
            }
        }
        // Views are recycled, so both the shown and the hidden state are set explicitly here.
        item.extraCoins?.let { coins ->
            if (coins > 0) {
                (icon as ImageView?)?.let {
                    it.visibility = View.VISIBLE
                }
                (rewardCoin as TextView?)?.let {
                    it.visibility = View.VISIBLE
                    it.text = "+Extra\t" + coins
                }
            } else {
                (icon as ImageView?)?.let {
                    it.visibility = View.GONE
                }
                (rewardCoin as TextView?)?.let {
                    it.visibility = View.GONE
                }
            }
        }

        // This runs after the extra-coin block, so a discount hides the reward badge even when
        // extraCoins is positive.
        if (item.offPrice != null && item.price != null) {
            (icon as ImageView?)?.let {
                it.visibility = View.GONE
            }
            (rewardCoin as TextView?)?.let {
                it.visibility = View.GONE
            }
            tvPrice.visibility = View.VISIBLE
            if (VipStore.isIndiaRegion()) {
                val sBuilder = SpannableString("₹" + item.lubiPrice + " -> ₹" + item.offPrice)
                // The span covers the currency sign plus the old price. For lubiPrice 399 the text
                // is "₹399 -> ₹299", and the end index 3+1=4 strikes "₹399" only.
                sBuilder.setSpan(
                    LubiPriceStrikeSpan(),
                    0,
                    item.lubiPrice.toString().length + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvPrice.text = sBuilder
            } else {
                val sBuilder = SpannableString("$" + item.price + " -> $" + item.offPrice)
                // For price 4.99 and offPrice 2.99 the text is "$4.99 -> $2.99", and the end index
                // 4+1=5 strikes "$4.99" only.
                sBuilder.setSpan(
                    PriceStrikeSpan(),
                    0,
                    item.price.toString().length + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvPrice.text = sBuilder
            }

        } else {
            tvPrice.visibility = View.GONE
        }
        // Hides the divider under the final row.
        if (holder.adapterPosition == data.size - 1) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }
        // The lambda reads adapterPosition when the click happens rather than at bind time, so the
        // reported position stays current after items move.
        rb?.clickThrottle(action = {
            setOnItemChildClick(rb, holder.adapterPosition)
        })
    }

    /**
     * A ClickableSpan with an empty onClick, used only for drawing. The call to super applies the
     * default link colour and underline before the strike-through is added.
     */
    private class LubiPriceStrikeSpan : ClickableSpan() {
        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)
            // Strike-through is added to the existing paint flags, keeping the others.
            textPaint.flags = textPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        override fun onClick(widget: View) {}
    }

    /**
     * Draws the same way as LubiPriceStrikeSpan and is used for the price string outside the India
     * region.
     */
    private class PriceStrikeSpan : ClickableSpan() {
        override fun updateDrawState(textPaint: TextPaint) {
            super.updateDrawState(textPaint)
            textPaint.flags = textPaint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        override fun onClick(widget: View) {}
    }

}
