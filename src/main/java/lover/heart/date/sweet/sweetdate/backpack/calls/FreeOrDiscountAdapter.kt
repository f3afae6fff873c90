/*
 * Shows a list of Girl records as RecyclerView rows, each with its avatar, profile text, online
 * status and a per-minute price. The type passed to the constructor decides the price display:
 * free, discounted, or hidden for any other value. The adapter keeps the rows in datas, which
 * setData replaces and upData appends to, and both redraw the whole list. Each holder receives the
 * current listener and the same datas list when it is created. On a click it looks up its row by
 * adapterPosition and passes the clicked view and that Girl to the listener.
 */
package lover.heart.date.sweet.sweetdate.backpack.calls

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.ViewClickUtils
import com.example.config.config.CouponFilters
import com.example.config.model.Girl
import com.vdate.match.like.uu.R

/**
 * Compared against CouponFilters.freeCalls and CouponFilters.discountCalls in onBindViewHolder, so
 * changing it only shows up on rows that are bound again.
 */
class FreeOrDiscountAdapter(var type: String) : RecyclerView.Adapter<FreeOrDiscountAdapter.FreeOrDiscountViewHolder>() {
    /**
     * Holders copy this value when they are created, so it must be set before the first rows are
     * inflated to reach every row.
     */
    var onItemClickListener: ItemClickListener? = null

    fun setOnFreeOrDiscountItemClickListener(itemClickListener: ItemClickListener) {
        this.onItemClickListener = itemClickListener
    }

    /**
     * This same list object is handed to every holder, which reads from it on click, so adding to
     * or clearing it changes what those clicks report.
     */
    var datas = ArrayList<Girl>()
    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Appends to the rows already shown, for example the next page, and does not remove
     * duplicates.
     */
    fun upData(data: ArrayList<Girl>) {
        datas.addAll(data)
        notifyDataSetChanged()
    }

    fun setData(data: ArrayList<Girl>) {
        datas.clear()
        datas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FreeOrDiscountViewHolder, position: Int) {
        val girl = datas[position]
        holder.girl_name?.text = girl.nickname
        holder.girl_age?.text = girl.age.toString()
        holder.sign_tv?.text = girl.description

        holder.girl_img?.let {
            ImageLoader2.with(ActivityTracker.appContext).load(ImageUrlModel(girl.avatar)).placeholder(R.drawable.icon_recommend_lodaing).error(R.drawable.icon_recommend_lodaing).into(it)
        }
        holder.item_country?.text = girl.locale

        when (type) {
            CouponFilters.freeCalls -> {
                holder.price?.text = ActivityTracker.appContext.getString(R.string.free)
                // In the free case the regular rate is shown as the original price after toInt; if
                // coinsPerMin is null, that text is left as it was.
                girl.coinsPerMin?.let {
                    holder.oriPrice?.text = ActivityTracker.appContext.getString(R.string.coins_min, it.toInt().toString())
                }
            }
            CouponFilters.discountCalls -> {
                // The struck-through original is shown only when the original rate is strictly
                // higher: original 60 and current 40 shows both, but 40 and 40 takes the else
                // branch.
                if (girl.oriCoinsPerMin != null && girl.coinsPerMin != null && girl.oriCoinsPerMin!! > girl.coinsPerMin!!) {
                    holder.oriPrice?.visibility = View.VISIBLE
                    holder.oriPrice_vi?.visibility = View.VISIBLE
                    holder.price?.text = ActivityTracker.appContext.getString(R.string.coins_min, girl.coinsPerMin.toString())
                    holder.oriPrice?.text = ActivityTracker.appContext.getString(R.string.coins_min, girl.oriCoinsPerMin.toString())
                } else {
                    holder.price?.text = ActivityTracker.appContext.getString(R.string.coins_min, girl.coinsPerMin.toString())
                    // INVISIBLE hides the original price and its overlay but keeps their space, so
                    // rows keep the same layout.
                    holder.oriPrice?.visibility = View.INVISIBLE
                    holder.oriPrice_vi?.visibility = View.INVISIBLE
                }
            }
            else -> {
                // GONE removes the price views and their space for any type other than free or
                // discount.
                holder.oriPrice?.visibility = View.GONE
                holder.price?.visibility = View.GONE
                holder.oriPrice_vi?.visibility = View.GONE
            }
        }

        val status = girl.girlOnlineStatus

        // The status must match exactly; the raw status string is shown as the label, and any
        // other value, null included, hides the status row.
        when (status) {
            "Living" -> {
                holder.rem_play_ll?.visibility = View.VISIBLE
                holder.iv_status?.setImageResource(R.drawable.ic_living)
                holder.rem_play_txt?.text = girl.girlOnlineStatus

            }
            "Online" -> {
                holder.rem_play_ll?.visibility = View.VISIBLE
                holder.iv_status?.setImageResource(R.drawable.ic_online)
                holder.rem_play_txt?.text = girl.girlOnlineStatus

            }
            else -> {
                holder.rem_play_ll?.visibility = View.GONE
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FreeOrDiscountViewHolder {
        // The listener and list are captured here, and the row is inflated without attaching it,
        // because RecyclerView attaches it itself.
        return FreeOrDiscountViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_free_or_discount, parent, false), onItemClickListener, datas)
    }

    interface ItemClickListener {
        /**
         * @param view 当前点击的view
         * @param girl 当前的女生
         */
        fun onItemClick(view: View, girl: Girl)
    }

    override fun onViewAttachedToWindow(holder: FreeOrDiscountViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: FreeOrDiscountViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    class FreeOrDiscountViewHolder(view: View, listener: ItemClickListener?, data: ArrayList<Girl>) : RecyclerView.ViewHolder(view) {
        /**
         * Each lookup is cast with a non-null as, so binding throws if the layout lacks any of
         * these ids.
         */
        var girl_img: ImageView? = view.findViewById<View>(R.id.girl_img) as ImageView
        var girl_name: TextView? = view.findViewById<View>(R.id.girl_name) as TextView
        var girl_age: TextView? = view.findViewById<View>(R.id.girl_age) as TextView
        var sign_tv: TextView? = view.findViewById<View>(R.id.sign_tv) as TextView
        var price: TextView? = view.findViewById<View>(R.id.price) as TextView
        var oriPrice: TextView? = view.findViewById<View>(R.id.oriPrice) as TextView
        var oriPrice_vi: View? = view.findViewById<View>(R.id.oriPrice_vi) as View
        var item_country: TextView? = view.findViewById<View>(R.id.item_country) as TextView
        var rem_play_txt: TextView? = view.findViewById<View>(R.id.rem_play_txt) as TextView
        var to_message: ImageView? = view.findViewById<View>(R.id.to_message) as ImageView
        var iv_status: ImageView? = view.findViewById<View>(R.id.iv_status) as ImageView
        var rem_play_ll: LinearLayout? = view.findViewById<View>(R.id.rem_play_ll) as LinearLayout
        var item_cl: ConstraintLayout? = view.findViewById<View>(R.id.item_cl) as ConstraintLayout
        var start_tv: TextView? = view.findViewById<View>(R.id.start_tv) as TextView

        /**
         * The message icon, the whole card and the start button all call the same callback, and
         * the view passed lets the listener tell them apart.
         */
        init {
            to_message?.let {
                ViewClickUtils.throttleClick(it) {
                    // getOrNull skips the callback when adapterPosition is -1 or past the end of
                    // the list, for example after the data changed.
                    data.getOrNull(adapterPosition)?.let { girl -> listener?.onItemClick(it, girl) }
                }
            }
            item_cl?.let {
                ViewClickUtils.throttleClick(it) {
                    data.getOrNull(adapterPosition)?.let { girl -> listener?.onItemClick(it, girl) }
                }
            }
            start_tv?.let {
                ViewClickUtils.throttleClick(it) {
                    data.getOrNull(adapterPosition)?.let { girl -> listener?.onItemClick(it, girl) }
                }
            }
        }
    }
}
