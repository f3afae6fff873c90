/*
 * Binds payment method rows (PayListItem) in a BaseQuickAdapter. Each row shows a name and icon
 * chosen by its type string, a radio check from isDefault, a recommend badge, an extra coin
 * reward, an optional struck-through price line and a divider. notifyPosition and notifyPrice
 * change every item and then refresh the whole list, so only one row is checked and only the row
 * matching the chosen pay type shows prices. The type strings "pp", "gp" and "wallet" are what
 * link notifyPrice to convert. Taps on the radio button are debounced and passed on as a child
 * click with the row position.
 */
package com.example.config.coin

import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.R
import com.example.config.clickWithDebounce
import com.example.config.model.PayListItem

class PayTypeAdapter(layoutResId: Int, list: MutableList<PayListItem>? = null) :
    BaseQuickAdapter<PayListItem, BaseViewHolder>(layoutResId, list)  {

    /**
     * 划掉原价
     */
    class StrikethroughSpan  : ClickableSpan() {

        /**
         * Nothing happens on click; the span is used only for how it draws.
         */
        override fun onClick(widget: View) {   }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            //设置画笔标志为:穿过中心的直线
            ds.flags = ds.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }


    /**
     * Marks only the item at index i as default and clears every other item. An i outside the list
     * clears all of them. A full refresh is used because any row's check state may change.
     */
    fun notifyPosition(i: Int) {
        data?.forEachIndexed { index, payListItem ->
            payListItem.isDefault = i == index
        }
        notifyDataSetChanged()
    }


    /**
     * Any pay type other than PAYPAL or WALLET falls back to the "gp" type string.
     */
    fun notifyPrice(payType: PayActivity.PayType,offPrice: Double?,price: Double?){
        var str = "gp"
        when(payType){
            PayActivity.PayType.PAYPAL -> str = "pp"
            PayActivity.PayType.WALLET -> str = "wallet"
            else -> {}
        }
        // Items of other types get both prices set to null, so convert hides their price line.
        data.forEach {
            if (it.type == str){
                it.price = price
                it.offPrice = offPrice
            }else{
                it.price = null
                it.offPrice = null
            }
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: PayListItem) {
        val payRb = holder.getView<View>(R.id.pay_rb)
        val rewardCoin = holder.getView<View>(R.id.reward_coin)
        val iconCoin = holder.getView<View>(R.id.icon_coin)
        val payRecommend = holder.getView<View>(R.id.pay_recommend)
        val line = holder.getView<View>(R.id.line)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        // A type other than these three leaves the name and icon as they were on the reused view.
        when (item.type) {
            "pp" -> {
                holder.setText(R.id.pay_type, "PayPal")
                holder.setImageResource(R.id.icon_pay,R.drawable.icon_paypal)
            }

            "gp" -> {
                holder.setText(R.id.pay_type, "Google Pay")
                holder.setImageResource(R.id.icon_pay,R.drawable.icon_google)
            }

            "wallet" -> {
                holder.setText(R.id.pay_type, "Wallet")
                holder.setImageResource(R.id.icon_pay,R.drawable.icon_other_pay)
            }
        }

        // A null isDefault leaves the radio button in whatever state the reused view already had.
        item.isDefault?.let {
            (payRb as RadioButton).isChecked = it
        }
        item.isRec?.let {
            if (it) {
                (payRecommend as ImageView?)?.visibility = View.VISIBLE
            } else {
                (payRecommend as ImageView?)?.visibility = View.GONE
            }
        }

        // Example: extraCoins of 50 shows "+Extra" and 50 separated by a tab; zero or less hides
        // both the coin icon and the text.
        item.extraCoins?.toInt()?.let {
            if (it > 0) {
                (iconCoin as ImageView?)?.visibility = View.VISIBLE
                (rewardCoin as TextView?)?.visibility = View.VISIBLE
                (rewardCoin as TextView?)?.text = "+Extra\t$it"
            } else {
                (iconCoin as ImageView?)?.visibility = View.GONE
                (rewardCoin as TextView?)?.visibility = View.GONE
            }
        }

        // This block runs after the reward block, so when both prices are set it hides the reward
        // even if extraCoins is positive.
        if (item.offPrice != null && item.price != null){
            (iconCoin as ImageView?)?.visibility = View.GONE
            (rewardCoin as TextView?)?.visibility = View.GONE
            tvPrice.visibility = View.VISIBLE
            val spannableBuilder = SpannableString("$${item.price} -> $${item.offPrice}")
            // Example: price 9.99 and offPrice 7.99 give "$9.99 -> $7.99". The span runs from 0 to
            // "9.99".length + 1 = 5, so the strike covers "$9.99", the leading $ included.
            spannableBuilder.setSpan(StrikethroughSpan(), 0, item.price.toString().length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            tvPrice?.text = spannableBuilder
        }else{
            tvPrice.visibility = View.GONE
        }

        // The last row hides its divider; every other row shows it.
        if (holder.adapterPosition == data.size - 1){
            line.visibility = View.GONE
        }else{
            line.visibility = View.VISIBLE
        }



        (payRb as RadioButton?)?.clickWithDebounce {
            // adapterPosition is read when the tap happens, not at bind time, so it reflects the
            // row's current position.
            setOnItemChildClick(it, holder.adapterPosition)
        }

    }




}
