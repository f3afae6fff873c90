/*
 * Shows backpack cards in a RecyclerView, choosing one of five layouts from each card's cardType.
 * When the adapter's type equals PropMessages.invalidProps, each row gets a used or expired stamp
 * in place of its action button. Cards with under a day left get an ItemCountDownTimer when their
 * row is attached and lose it when the row is detached; each running timer is held in countDownMap
 * under its row position and in the content view's tag. setData replaces the list and resets
 * dataTime, which the attach step uses to age the remaining time, while deleteData removes one
 * card and renumbers the timer map to match.
 */
package lover.heart.date.sweet.sweetdate.backpack

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.config.CouponFilters
import com.example.config.config.ItemStatus
import com.example.config.config.PropMessages
import com.example.config.ImageLoader2
import com.example.config.debounceClick
import com.example.config.ActivityTracker
import com.example.config.MainThreads
import com.example.config.TimeFormatter
import com.example.config.model.AllCardList
import com.vdate.match.like.uu.R

import lover.heart.date.sweet.sweetdate.backpack.diffcallback.BackpackItemDiffCallBack

/*背包卡券适配器*/
class BackPackItemAdapter(var type: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /*数据源*/
    var datas: ArrayList<AllCardList> = ArrayList()

    /**
     * View-type codes returned by getItemViewType, which returns 0 for an out-of-range position or
     * an unmatched cardType; onCreateViewHolder treats 0 like ITEM_FREE_CALLS.
     */
    private val ITEM_FREE_CALLS = 1
    private val ITEM_DISCOUNT_CALLS = 2
    private val ITEM_COUPON = 3
    private val ITEM_EXTRACOINS = 4
    private val ITEM_VIP = 5

    /**
     * Running timers, keyed by the adapter position their row had when the timer started;
     * deleteData keeps the keys in step with removals.
     */
    private val countDownMap = ArrayMap<Int, CountDownTimer>()

    /* Elapsed-realtime moment at which datas was last set. */
    private var dataTime = SystemClock.elapsedRealtime()

    /**
     * Renumbers timer keys after the item at removed is gone: keys above it move down by one, so
     * keys {1, 3, 4} with removed = 2 become {1, 2, 3}. It must run after removeCountMap for that
     * position, or the old key and its shifted neighbour would collide and one timer would leave
     * the map without being cancelled.
     */
    private fun shiftCountMap(removed: Int) {
        val shifted = ArrayMap<Int, CountDownTimer>()
        for ((key, value) in countDownMap) {
            shifted[if (key > removed) key - 1 else key] = value
        }
        countDownMap.clear()
        countDownMap.putAll(shifted as Map<Int, CountDownTimer>)
    }

    private var listener: OnBackPackItemClickListener? = null

    private fun removeCountMap(position: Int) {
        if (countDownMap.containsKey(position)) {
            val timer = countDownMap[position]
            timer?.cancel()
            countDownMap.remove(position)
        }
    }

    /**
     * Any timer already stored at this position is cancelled first, so two timers never write the
     * same row. The new timer goes both into the map and into the view's tag, so it can also be
     * cancelled from the view alone.
     */
    private fun startCountDown(view: TextView?, position: Int, time: Long) {
        countDownMap[position]?.cancel()
        val countDownTimer = ItemCountDownTimer(time, view, this@BackPackItemAdapter, position)
        countDownMap[position] = countDownTimer
        countDownTimer.start()
        view?.tag = countDownTimer
    }

    /**
     * Cancels both the timer in the view's tag and the one keyed at position, which need not be
     * the same object.
     */
    private fun stopCountDown(view: TextView?, position: Int) {
        val tag = view?.tag
        val countDownTimer = if (tag is CountDownTimer) {
            tag
        } else {
            null
        }
        countDownTimer?.cancel()
        removeCountMap(position)
    }

    /**
     * Removes only the first card whose id matches and returns at once, so the loop never
     * continues over the changed list. Example: with 5 cards and a match at index 1, the list
     * drops to 4, the timer at key 1 is cancelled, keys 2..4 become 1..3, and
     * notifyItemRangeChanged(1, 3) redraws the rows that moved up. Deleting the last card gives
     * end = 0, so no range change is sent.
     */
    fun deleteData(cardId: Int) {
        if (datas.isNotEmpty()) {
            for ((index, value) in datas.withIndex()) {
                if (value.id == cardId) {
                    datas.removeAt(index)
                    removeCountMap(index)
                    shiftCountMap(index)
                    notifyItemRemoved(index)
                    val end = datas.size - index
                    if (end > 0) {
                        notifyItemRangeChanged(index, end)
                    }
                    return
                }
            }
        }
    }

    /*获取Item总数*/
    override fun getItemCount(): Int {
        return datas.size
    }

    /*获取Item类型*/
    override fun getItemViewType(position: Int): Int {
        if (datas.isNotEmpty() && datas.size > position) {
            if (datas[position].cardType == CouponFilters.freeCalls) {
                return ITEM_FREE_CALLS
            } else if (datas[position].cardType == CouponFilters.discountCalls) {
                return ITEM_DISCOUNT_CALLS
            } else if (datas[position].cardType == CouponFilters.coupon) {
                return ITEM_COUPON
            } else if (datas[position].cardType == CouponFilters.extraCoins) {
                return ITEM_EXTRACOINS
            } else if (datas[position].cardType == CouponFilters.extraVip) {
                return ITEM_VIP
            } else {
                return 0
            }
        }
        return 0
    }

    /*绑定数据*/
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as BackPackItemViewHolder
        val allCardList = datas[position]

        /*根据type值，判断是否禁用按钮*/
        if (type.isNotEmpty() && type == PropMessages.invalidProps) {
            // In invalidProps mode the button is hidden but still takes up space. The stamp image
            // is loaded as a Bitmap into a CustomTarget, so it is set only when onResourceReady
            // fires. In every other mode the stamp is removed from the layout and the button is
            // shown.
            holder.item_used?.visibility = View.VISIBLE
            holder.item_btn?.visibility = View.INVISIBLE
            if(allCardList.cardStatus == ItemStatus.used){
                ImageLoader2.with(ActivityTracker.appContext)
                    .asBitmap()
                    .load(R.drawable.back_pack_used)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            holder.item_used?.setImageBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }else if(allCardList.cardStatus == ItemStatus.expired){
                ImageLoader2.with(ActivityTracker.appContext)
                    .asBitmap()
                    .load(R.drawable.back_pack_expired)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            holder.item_used?.setImageBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }
        } else {
            holder.item_used?.visibility = View.GONE
            holder.item_btn?.visibility = View.VISIBLE
        }

        /*设置标题*/
        holder.item_title?.text = allCardList.cardName
        // Resets the count image on every bind because holders are recycled; only discountCalls
        // cards change it, to the unlimited image when discountLimitNum is -1.
        holder.item_num?.setImageResource(R.drawable.shape_back_pack_check_item_used)

        if (allCardList.cardType == CouponFilters.discountCalls) {
            // The discount line shows only for values 1 through 99. For example, 80 is passed as
            // "80" into back_pack_item_describe, while 0 or 100 hides the line.
            if(allCardList.configDetail.discount in 1..99){
                holder.item_describe?.visibility = View.VISIBLE
                holder.item_describe?.text = ActivityTracker.appContext.resources.getString(
                    R.string.back_pack_item_describe,
                    allCardList.configDetail.discount.toString()
                )
            }else{
                holder.item_describe?.visibility = View.GONE
            }

            /*设置限制次数引用*/
            if(allCardList.configDetail.discountLimitNum == -1){
                holder.item_num?.setImageResource(R.drawable.back_pack_num_unlimited)
            }else{
                holder.item_num?.setImageResource(R.drawable.shape_back_pack_check_item_used)
            }

            /*设置每分钟扣除金额*/
            holder.item_coins?.text =
                ActivityTracker.appContext.resources.getString(
                    R.string.back_pack_item_dynamic_coins,
                    allCardList.configDetail.discountedCoinsPerMin.toString()
                )
        }
        // Extra-coin and VIP cards use fixed texts. Free-call and coupon holders never look up
        // item_coins, so for them it stays null and these null-safe calls do nothing.
        if (allCardList.cardType == CouponFilters.extraCoins) {
            holder.item_coins?.text =
                ActivityTracker.appContext.resources.getString(R.string.back_pack_item_coins)
        }
        if (allCardList.cardType == CouponFilters.extraVip) {
            holder.item_coins?.text =
                ActivityTracker.appContext.resources.getString(R.string.back_pack_item_vip)
        }
    }

    /*创建ViewHolder*/
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Each view type inflates its own layout. The holder gets the type so it looks up only
        // that layout's optional views, and it also receives the current listener and the
        // adapter's list instance.
        val holder: RecyclerView.ViewHolder = if (viewType == ITEM_FREE_CALLS) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_back_pack_free_calls,
                parent,
                false
            )
            BackPackItemViewHolder(view, ITEM_FREE_CALLS, listener, datas)
        } else if (viewType == ITEM_DISCOUNT_CALLS) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_back_pack_discount_calls,
                parent,
                false
            )
            BackPackItemViewHolder(view, ITEM_DISCOUNT_CALLS, listener, datas)
        } else if (viewType == ITEM_COUPON) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_back_pack_coupon,
                parent,
                false
            )
            BackPackItemViewHolder(view, ITEM_COUPON, listener, datas)
        } else if (viewType == ITEM_EXTRACOINS) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_back_pack_extra_coins,
                parent,
                false
            )
            BackPackItemViewHolder(view, ITEM_EXTRACOINS, listener, datas)
        } else if (viewType == ITEM_VIP) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_back_pack_vip,
                parent,
                false
            )
            BackPackItemViewHolder(view, ITEM_VIP, listener, datas)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_back_pack_free_calls,
                parent,
                false
            )
            BackPackItemViewHolder(view, ITEM_FREE_CALLS, listener, datas)
        }
        return holder
    }

    /**
     * The holder keeps the listener and the list instance it was given. Because setData and
     * deleteData change datas in place rather than replacing it, click handlers read the current
     * cards.
     */
    inner class BackPackItemViewHolder(view: View, index: Int, listener: OnBackPackItemClickListener?, datas: ArrayList<AllCardList>) :
        RecyclerView.ViewHolder(view) {
        /*各种Item中存在的控件*/
        var item_title: TextView? = null
        var item_content: TextView? = null
        var item_question: ImageView? = null
        var item_used: ImageView? = null
        var item_btn: TextView? = null
        var item_num: ImageView? = null

        var item_describe: TextView? = null
        var item_unit: TextView? = null
        var item_coins: TextView? = null

        init {
            item_title = view.findViewById(R.id.item_title)
            item_content = view.findViewById(R.id.content)
            item_question = view.findViewById(R.id.question)
            item_used = view.findViewById(R.id.item_used)
            item_btn = view.findViewById(R.id.btn)
            item_num = view.findViewById(R.id.num)

            // Only coupon, discount-call, extra-coin and VIP holders look up the optional views;
            // free-call holders leave describe, unit and coins null.
            if (index == ITEM_COUPON) {
                item_describe = view.findViewById(R.id.describe)
                item_unit = view.findViewById(R.id.unit)
            } else if (index == ITEM_DISCOUNT_CALLS) {
                item_describe = view.findViewById(R.id.describe)
                item_coins = view.findViewById(R.id.coins)
            } else if (index == ITEM_EXTRACOINS) {
                item_coins = view.findViewById(R.id.coins)
            } else if (index == ITEM_VIP) {
                item_coins = view.findViewById(R.id.coins)
            }

            item_question?.debounceClick {
                // The position is read at click time and checked against the list. A row that is
                // being removed (NO_POSITION, -1) or a stale index therefore sends no click.
                val position = adapterPosition
                if (position in 0 until datas.size) {
                    listener?.onItemClick(it, datas[position])
                }
            }
            item_btn?.debounceClick {
                val position = adapterPosition
                if (position in 0 until datas.size) {
                    listener?.onItemClick(it, datas[position])
                }
            }
        }
    }

    /*当ViewHolder被显示在窗口时*/
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val holders = holder as BackPackItemViewHolder
        // Timers are set up on attach rather than on bind, so only rows on screen run a countdown.
        val position = holders.adapterPosition
        if (position in 0 until itemCount) {
            /*卡券过期时间小于1天的需要展示倒计时*/
            // Remaining = expiredTime - currentTime, less the time elapsed since the data was set.
            // Under 24 h (86,400,000 ms) it counts down, e.g. 3,600,000 starts at 01:00:00.
            // Already-expired (negative) or longer values show the expiry date instead.
            val remaining = datas[position].let {
                it.expiredTime - it.currentTime - (SystemClock.elapsedRealtime() - dataTime)
            }
            // The range is half-open. A remaining time of 0 starts a timer that finishes at once
            // and marks the card expired, while exactly 86,400,000 shows the expiry date instead.
            if (remaining in 0L until 86400000L) {
                holders.item_content?.let { contentView ->
                    startCountDown(contentView, position, remaining)
                }
            } else {
                holders.item_content?.text = ActivityTracker.appContext.resources.getString(
                    R.string.back_pack_item_expired,
                    TimeFormatter.formatDateTimeSeconds(
                        datas[position].expiredTime
                    )
                )
            }
        }
    }

    /*当ViewHolder未被显示在窗口时*/
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val holders = holder as BackPackItemViewHolder
        val position = holders.adapterPosition
        // With a valid position, both the tagged timer and the keyed timer are stopped. Once the
        // position is no longer valid, for example while the row is being removed, only the timer
        // in the view's tag can be reached and cancelled.
        if (position in 0 until itemCount) {
            holders.item_content?.let { contentView ->
                stopCountDown(contentView, position)
            }
        } else {
            (holders.item_content?.tag as? CountDownTimer)?.cancel()
        }
    }

    /**
     * Cancels and drops every timer held in countDownMap, whether or not its row is attached.
     */
    fun releaseCountDown() {
        val entries = countDownMap.entries
        for ((_, value) in entries) {
            value?.cancel()
        }
        countDownMap.clear()
    }

    /*绑定数据*/
    fun setData(list: ArrayList<AllCardList>) {
        // Lists of equal, non-empty size take the DiffUtil path. The diff is computed on a
        // background thread against the still-unchanged datas, and the swap, dataTime reset and
        // dispatch then run together on the main thread, so the adapter never reports changes for
        // a list it does not yet hold. Any other case, including an empty old or new list, copies
        // the list and redraws every row.
        if (this@BackPackItemAdapter.datas.isNotEmpty() && list.isNotEmpty() && this@BackPackItemAdapter.datas.size == list.size) {
            MainThreads.runInBackground {
                val diffResult =
                    DiffUtil.calculateDiff(BackpackItemDiffCallBack(this@BackPackItemAdapter.datas, list))
                MainThreads.runOnMainThread {
                    this@BackPackItemAdapter.datas.clear()
                    this@BackPackItemAdapter.datas.addAll(list)
                    // Resetting dataTime here makes the aging in onViewAttachedToWindow count from
                    // the arrival of this list, not the previous one.
                    dataTime = SystemClock.elapsedRealtime()
                    diffResult.dispatchUpdatesTo(this@BackPackItemAdapter)
                }
            }
        } else {
            this@BackPackItemAdapter.datas.clear()
            this@BackPackItemAdapter.datas.addAll(list)
            dataTime = SystemClock.elapsedRealtime()
            notifyDataSetChanged()
        }
    }

    /*设置Item点击回调*/
    fun setOnBackPackItemClickListener(listener: OnBackPackItemClickListener) {
        // Holders copy the listener when they are created, so it must be set before rows are
        // created for their clicks to reach it.
        this.listener = listener
    }

    /*定义接口*/
    interface OnBackPackItemClickListener {
        /*获取点击事件*/
        fun onItemClick(view: View, allCardList: AllCardList)
    }
}
