/*
 * Binds SkuModel offers into rows and runs a live countdown for offers whose expireTime lies
 * ahead. Binding decides whether a row is shown, hidden or shown with its countdown. Attaching a
 * row to the window starts a CountDownTextTimer, and detaching cancels it. Timers are tracked both
 * in countDownMap by position and on the countdown view's tag. A finished timer rebinds the whole
 * list, so the row moves to its expired state.
 */
package com.example.config.coin

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.CacheUtils
import com.example.config.R
import com.example.config.VipStore
import com.example.config.clickWithDebounce
import com.example.config.config.ConfigKeys
import com.example.config.model.SkuModel
import org.jetbrains.anko.imageResource

class VipProductAdapter(var type: Int, var vipList: ArrayList<SkuModel>, var pageUrl: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface ItemClickListener {
        fun onItemClick(skuModel: SkuModel, position: Int)
    }

    /**
     * Index of the selected offer. choose reads vipList at this index, so it throws
     * IndexOutOfBoundsException when the list is empty or shorter than the index.
     */
    var choosedPosition: Int = 0
    var itemClick: ItemClickListener? = null
    val choose: SkuModel
        get() = vipList[choosedPosition]

    /**
     * Running timers, keyed by the adapter position they were started for. startCountDown cancels
     * the old entry first, so there is at most one timer per position.
     */
    private val countDownMap = mutableMapOf<Int, CountDownTimer>()

    private fun removeCountMap(position: Int) {
        if (countDownMap.containsKey(position)) {
            countDownMap[position]?.cancel()
            countDownMap.remove(position)
        }
    }

    /**
     * Cancelling first keeps a row that is attached twice from having two timers writing its text.
     * The tag copy lets detach find the timer even when the position is stale.
     */
    private fun startCountDown(tv: TextView?, position: Int, delay: Long) {
        countDownMap[position]?.cancel()
        val timeTask = CountDownTextTimer(delay, tv, this)
        countDownMap[position] = timeTask
        timeTask.start()
        tv?.tag = timeTask
    }

    /**
     * The timer is cancelled through the tag first, because on detach the holder's position can be
     * NO_POSITION (-1) and miss the map.
     */
    private fun stopCountDown(tv: TextView?, position: Int) {
        val timer = tv?.tag
        if (timer is CountDownTimer) {
            timer.cancel()
        }
        removeCountMap(position)
    }

    override fun getItemCount(): Int {
        return vipList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (type == 1) {
            val h = holder as VipProductViewHolder
            h.icon.imageResource = R.drawable.vip_icon
            val skuModel: SkuModel = vipList[position]
            h.name.text = vipList[position]?.title?.toString()
            if (skuModel.extraCoins > 0) {
                h.extra_coins.visibility = View.VISIBLE
                h.extra_coins.text = "+" + skuModel.extraCoins + " Coins"
            } else {
                h.extra_coins.visibility = View.GONE
            }
            h.price.text = VipStore.getPriceText(vipList[position])
            if (VipStore.hasDiscountDisplay(vipList[position])) {
                h.oriPrice.text = VipStore.getDiscountedPriceText(vipList[position])
                h.oriPrice.visibility = View.VISIBLE
                h.line.visibility = View.VISIBLE
                h.ori_price_layout.visibility = View.VISIBLE
            } else {
                h.oriPrice.visibility = View.GONE
                h.line.visibility = View.GONE
                h.ori_price_layout.visibility = View.GONE
            }

            // A positive discount shows the percent badge, for example 30 gives "30%", and hides
            // the tip. Otherwise the tip may show a hot or best-offer label.
            if (vipList[position].discount > 0) {
                h.offLayout.visibility = View.VISIBLE
                h.off.text = vipList[position].discount.toString() + "%"
                h.tip.visibility = View.INVISIBLE
            } else {
                // When both flags are set, the tip shows the bestOffer text, because it is
                // assigned last.
                if (vipList[position].mostHot || vipList[position].bestOffer) {
                    h.offLayout.visibility = View.INVISIBLE
                    h.tip.visibility = View.VISIBLE

                    if (vipList[position].mostHot) {
                        h.tip.text =
                            ActivityTracker.appContext.getString(R.string.fragment_pop_vip_tv4)
                    }
                    if (vipList[position].bestOffer) {
                        h.tip.text =
                            ActivityTracker.appContext.getString(R.string.fragment_pop_vip_tv3)
                    }
                } else {
                    h.offLayout.visibility = View.INVISIBLE
                    h.tip.visibility = View.INVISIBLE
                }
            }

            // The listener gets the position captured at bind time, not the holder's current
            // position.
            holder.itemView.clickWithDebounce {
                itemClick?.onItemClick(vipList[position], position)
            }
            // Running offers show a countdown; expired or flagged special offers are hidden
            if (vipList[position].expireTime > System.currentTimeMillis() && ((vipList[position].ifSpecial && !CacheUtils.CacheStore.getInstances()
                    .getBoolean(ConfigKeys.Keys.specialOfferKey())) || !vipList[position].ifSpecial)
            ) {
                // The deadline is ahead and the offer is either not special, or special while the
                // stored special-offer flag is false. The timer itself starts in
                // onViewAttachedToWindow.
                h.itemView.visibility = View.VISIBLE
                h.setVisible(true)
                h.countdown.visibility = View.VISIBLE
            } else if (vipList[position].expireTime != 0L && vipList[position].expireTime < System.currentTimeMillis() && vipList[position].ifSpecial) {
                h.itemView.visibility = View.GONE
                h.setVisible(false)
            } else if (vipList[position].ifSpecial && CacheUtils.CacheStore.getInstances()
                    .getBoolean(ConfigKeys.Keys.specialOfferKey())
            ) {
                // A special offer whose stored flag is true stays hidden even with time left.
                h.itemView.visibility = View.GONE
                h.setVisible(false)
            } else {
                // Everything else is shown without the countdown, such as a non-special offer
                // whose expireTime is 0 or already past.
                h.itemView.visibility = View.VISIBLE
                h.setVisible(true)
                h.countdown.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (type == 1) return VipProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_coin, parent, false)
        )
        else return VipPopProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_coin_pop, parent, false)
        )

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val adapterPosition = holder.adapterPosition
        // The range check skips holders that are not tied to a row (-1). The condition matches
        // bind's first branch. For example, an expireTime of now + 90,000 gives a 90,000 ms timer
        // that ticks about every second.
        if (adapterPosition in 0 until itemCount && type == 1) {
            val h = holder as VipProductViewHolder
            if (vipList[adapterPosition].expireTime > System.currentTimeMillis() && ((vipList[adapterPosition].ifSpecial && !CacheUtils.CacheStore.getInstances()
                    .getBoolean(ConfigKeys.Keys.specialOfferKey())) || !vipList[adapterPosition].ifSpecial)
            ) {
                startCountDown(
                    h.countdown,
                    adapterPosition,
                    vipList[adapterPosition].expireTime - System.currentTimeMillis()
                )
            }
        }

    }

    /**
     * Stops the row's timer when it scrolls away, so no timer keeps writing into a recycled view.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (type == 1) {
            val h = holder as VipProductViewHolder
            stopCountDown(h.countdown, h.adapterPosition)
        }
    }

    fun setPosition(position: Int) {
        choosedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Swaps the list reference without notifying, so rows show the new data only after a later
     * notify call.
     */
    fun upDataList(vipList: ArrayList<SkuModel>) {
        this.vipList = vipList
    }

    fun setOnItemClick(onItemClick: ItemClickListener) {
        itemClick = onItemClick
    }


    /**
     * Removes only the first special offer with a positive expireTime, cancels the timer stored
     * under that index, and rebinds. Nothing happens when no item matches.
     */
    fun removeSpecial() {
        var position: Int =
            vipList.indexOfFirst { it.expireTime > 0 && it.ifSpecial }
        if (position >= 0) {
            vipList.removeAt(position)
            removeCountMap(position)
            notifyDataSetChanged()
        }
    }
}
