/*
 * Binds a list of Girl records into cards for a backpack dialog grid, showing name, age, a price
 * line chosen by the coupon type, and an avatar. The adapter holds one click listener, and
 * onCreateViewHolder passes its current value to each new holder, which wires it to the message
 * icon with a debounced click. Because each holder keeps the listener it was built with, the
 * listener has to be set before the RecyclerView creates its first holders. Card width is derived
 * from the width passed in, while avatar size is derived from the screen width.
 */
package com.example.config.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.ViewClickUtils
import com.example.config.config.CouponFilters
import com.example.config.model.Girl
import com.example.config.view.RoundImageView

/**
 * data is indexed by position on every bind, type selects the price branch in onBindViewHolder,
 * and width is the container width in pixels, where 0 leaves the inflated layout params untouched.
 */
class BackPackDialogAdapter(var data: ArrayList<Girl>, var type: String, var width: Int) :
    RecyclerView.Adapter<BackPackDialogAdapter.BackPackDialogViewHolder>() {
    //itemClick
    var onItemClickListener: OnBackPackItemClickListener? = null
    override fun getItemCount(): Int {
        return data.size
    }

    //接口回调
    interface OnBackPackItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

    //提供set方法
    fun setOnBackPackDialogItemClickListener(onItemClickListener: OnBackPackItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * The listener is taken as a constructor value, so later calls to the setter do not reach
     * holders that already exist.
     */
    class BackPackDialogViewHolder(view: View, onItemClickListener: OnBackPackItemClickListener?) :
        RecyclerView.ViewHolder(view) {
        var girl_img: RoundImageView? = null
        var girl_name: TextView? = null
        var girl_age: TextView? = null
        var price: TextView? = null
        var oriPrice: TextView? = null
        var to_message: ImageView? = null
        var oriPrice_vi: View? = null

        init {
            girl_img = view.findViewById<View>(R.id.girl_img) as RoundImageView
            girl_name = view.findViewById<View>(R.id.girl_name) as TextView
            girl_age = view.findViewById<View>(R.id.girl_age) as TextView
            price = view.findViewById<View>(R.id.price) as TextView
            oriPrice = view.findViewById<View>(R.id.oriPrice) as TextView
            to_message = view.findViewById<View>(R.id.to_message) as ImageView
            oriPrice_vi = view.findViewById<View>(R.id.oriPrice_vi) as View
            to_message?.let {
                ViewClickUtils.clickDebounced(it){
                    // adapterPosition is read when the click happens rather than at bind time, so
                    // the reported position follows any later moves of the row.
                    onItemClickListener?.onItemClick(it, adapterPosition)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: BackPackDialogViewHolder, position: Int) {
        // Three cards share the width after 69dp is taken off; for example, width 1080px at
        // density 3 takes off 207px, leaving integer (1080 - 207) / 3 = 291px per card.
        if (width != 0) {
            val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParams.width = (width - DensityUtils.dpToPx(69f)) / 3
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.itemView.layoutParams = layoutParams
        }
        val recommendHomeBean = data[position]
        holder.girl_name?.text = recommendHomeBean.nickname
        holder.girl_age?.text = recommendHomeBean.age.toString()

        // type is compared with the CouponFilters constants, and any other value hides all price
        // views.
        when (type) {
            CouponFilters.freeCalls -> {
                holder.price?.text = ActivityTracker.getAppContext().getString(R.string.backpack_dialog_tv7)
                val coinsPerMin = recommendHomeBean.coinsPerMin
                if (coinsPerMin != null) {
                    // oriPrice is cleared when coinsPerMin is null.
                    holder.oriPrice?.text = ActivityTracker.getAppContext().getString(R.string.backpack_dialog_tv6, coinsPerMin.toString())
                } else {
                    holder.oriPrice?.text = ""
                }
            }

            CouponFilters.discountCalls -> {
                // The original price is shown beside the current one only when both are set and
                // the original is higher; for example, 60 and 40 show price 40 with original 60,
                // while 40 and 40 fall to the else branch.
                if (recommendHomeBean.oriCoinsPerMin != null && recommendHomeBean.coinsPerMin != null && recommendHomeBean.oriCoinsPerMin!! > recommendHomeBean.coinsPerMin!!) {
                    holder.oriPrice?.visibility = View.VISIBLE
                    holder.oriPrice_vi?.visibility = View.VISIBLE
                    holder.price?.text = ActivityTracker.getAppContext().getString(R.string.backpack_dialog_tv6, recommendHomeBean.coinsPerMin.toString())
                    holder.oriPrice?.text = ActivityTracker.getAppContext().getString(R.string.backpack_dialog_tv6, recommendHomeBean.oriCoinsPerMin.toString())
                } else {
                    holder.price?.text = ActivityTracker.getAppContext().getString(R.string.backpack_dialog_tv6, recommendHomeBean.coinsPerMin.toString())
                    // INVISIBLE rather than GONE keeps the space, so cards with and without a
                    // discount line up.
                    holder.oriPrice?.visibility = View.INVISIBLE
                    holder.oriPrice_vi?.visibility = View.INVISIBLE
                }
            }

            else -> {
                holder.oriPrice?.visibility = View.GONE
                holder.price?.visibility = View.GONE
                holder.oriPrice_vi?.visibility = View.GONE
            }
        }

        // The avatar is decoded at a third of the screen width minus 30dp, with a height of 1.16
        // times that; for example, 1080px at density 3 gives (1080 - 90) / 3 = 330 by 382.
        val w = (DensityUtils.getScreenWidth(ActivityTracker.getAppContext())-DensityUtils.dpToPx(30f))/ 3
        holder.girl_img?.let {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(
                    ImageUrlModel(
                        recommendHomeBean.avatar
                    )
                )
                .placeholder(R.drawable.icon_recommend_lodaing)
                .override(w, (w * 1.16).toInt())
                .error(R.drawable.icon_recommend_lodaing)
                .into(it)
        }

    }

    /**
     * attachToRoot is false because the RecyclerView adds the view itself, while parent still
     * provides the layout params that onBindViewHolder changes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackPackDialogViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_dialog_backpack, parent, false)
        return BackPackDialogViewHolder(view, onItemClickListener)
    }
}
