/*
 * Binds live-stream recommendation items into equal-width cards in a RecyclerView and owns their
 * list in data. Callers change the list through addData, replace or removeById, and each of these
 * notifies the RecyclerView itself. replace reports an empty result through the listener's
 * showNoData. onCreateViewHolder records the screen width that onBindViewHolder later uses to size
 * each card, and taps are passed to the listener with the item and its position.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.onClickWithDelay
import com.example.config.config.LiveStatus
import com.example.config.model.liveroom.LiveRecommendItem
import com.vdate.match.like.uu.R
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.utils.SystemUtil
import me.jessyan.autosize.utils.AutoSizeUtils

class RecommendLiveAdapter(var listener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Set in onCreateViewHolder and 0 until a holder has been created, so card sizing in
     * onBindViewHolder depends on holders being created before they are bound.
     */
    var screenWidth = 0

    private val TAG = "RecommendLiveAdapter"
    /**
     * This list is shared with callers: getAllData returns this same list, so changes made through
     * that reference are not notified by the adapter.
     */
    var data: ArrayList<LiveRecommendItem> = arrayListOf()
    var widthGap = AutoSizeUtils.dp2px(App.instance, 0f)

    companion object {
        const val TYPE_AD = 0
        const val TYPE_NORMAL = 1
    }

    interface OnItemClickListener {
        fun onItemClick(girl: LiveRecommendItem, view: View, position: Int)
        fun showNoData()
    }

    class RecommendLiveHolder(view: View) : RecyclerView.ViewHolder(view) {
        var card_layout: ConstraintLayout = view.findViewById(R.id.card_layout)
        var girl_img: ImageView = view.findViewById(R.id.girl_img)
        var girl_name: TextView = view.findViewById(R.id.girl_name)
        var girl_des: TextView = view.findViewById(R.id.girl_des)
        var like_num: TextView = view.findViewById(R.id.like_num)
        var girl_age: TextView = view.findViewById(R.id.girl_age)
        var flag: ImageView = view.findViewById(R.id.flag)
        var girl_country: TextView = view.findViewById(R.id.girl_country)
        var coin_count = view.findViewById<TextView>(R.id.coin_count)
        var play_ll: LinearLayout = view.findViewById(R.id.rem_play_ll)
        var play_img: AppCompatImageView = view.findViewById(R.id.iv_status)
        var play_txt: AppCompatTextView = view.findViewById(R.id.rem_play_txt)
        val lock = view.findViewById<ImageView>(R.id.lock)
    }

    /**
     * Every row is a normal card and TYPE_AD is never returned, which lets onBindViewHolder cast
     * every holder to RecommendLiveHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL
    }

    override fun getItemCount(): Int {
        return if (data.isEmpty()) {
            0
        } else {
            data.size
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        screenWidth = SystemUtil.getScreenWidth(parent.context)
        return RecommendLiveHolder(LayoutInflater.from(parent.context).inflate(R.layout.recommend_live_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.debug(
            "recommend",
            "onBindViewHolder: $holder"
        )
        if (data.isNotEmpty()) {
            val item: LiveRecommendItem = data[position]
            val viewHolder: RecommendLiveHolder = holder as RecommendLiveHolder
            // Two cards share the screen width after 16dp is taken out. For example, a 1080px
            // screen where 16dp is 48px gives (1080 - 48) / 2 = 516px wide.
            viewHolder.card_layout.layoutParams.width = (screenWidth - AutoSizeUtils.dp2px(viewHolder.card_layout.context, 16f)) / 2
            // Height is that width plus 70dp, e.g. 516 + 210 = 726px when 70dp is 210px.
            viewHolder.card_layout.layoutParams.height = (screenWidth - AutoSizeUtils.dp2px(viewHolder.card_layout.context, 16f)) / 2 +
                    AutoSizeUtils.dp2px(viewHolder.card_layout.context, 70f)
            // The click captures the position as bound. removeById rebinds the rows after a
            // removal so that these captured positions stay current.
            viewHolder.card_layout.onClickWithDelay {
                listener.onItemClick(item, viewHolder.card_layout, position)
            }

            IconUrlCache.getInstance().loadAvatars(item.liveCover, item.streamerInfo?.udid, null, viewHolder.girl_img, RequestOptions().placeholder(R.drawable.show_blur).centerCrop(), DrawableTransitionOptions.withCrossFade())

            viewHolder.girl_name.text = item.streamerInfo?.nickname
            viewHolder.like_num.text = "${item.streamerInfo?.hotNum}"
            viewHolder.girl_age.text = "${item.streamerInfo?.age}"
            viewHolder.coin_count.text = "${CommonConfig.getInstance().getCancelGiftMinCoins()}" + "\t"
            // Cleared first because holders are recycled, and a null livingDesc would otherwise
            // leave the previous item's text in place.
            viewHolder.girl_des.text = ""
            item.livingDesc?.let {
                viewHolder.girl_des.text = item.livingDesc
            }
            if (item.liveStatus == LiveStatus.living) {
                viewHolder.play_img.visibility = View.VISIBLE
                viewHolder.play_img.setImageResource(R.drawable.live_home_purple_playing)
                viewHolder.play_txt.text = LiveStatus.living
            } else {
                viewHolder.play_img.visibility = View.GONE
                viewHolder.play_txt.text = LiveStatus.liveEnd
            }

            // Hidden by default for the same reason; only a paidLive of true shows the lock, while
            // null or false keeps it hidden.
            viewHolder.lock.visibility = View.GONE
            item.paidLive?.let {
                if (it) {
                    viewHolder.lock.visibility = View.VISIBLE
                } else {
                    viewHolder.lock.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Appends to the end of the list and redraws the whole list rather than only the inserted
     * range.
     */
    fun addData(newData: List<LiveRecommendItem>) {
        data.addAll(newData)
        notifyDataSetChanged()
    }

    fun getAllData(): ArrayList<LiveRecommendItem> {
        return data
    }

    fun removeById(girlUdid: String) {
        Logger.info(TAG, "name:$this" + " removeById girlUdid:$girlUdid")
        if (data.isEmpty()) return
        // Only the first item whose streamer udid matches is removed. The break also stops the
        // loop from advancing over the list it has just changed.
        for ((index, item) in data.withIndex()) {
            if (item.streamerInfo?.udid == girlUdid) {
                Logger.info(TAG, "name:$this" + " removeById girlUdid:$girlUdid index:$index")
                data.removeAt(index)
                notifyItemRemoved(index)
                // Rows after the removed one shift up by one, so they are rebound. With 5 items
                // and index 1 removed, itemCount becomes 4 and rows 1 to 3 are refreshed; nothing
                // is refreshed when the last row was removed.
                var range = itemCount - index
                if (range > 0) {
                    notifyItemRangeChanged(index, range)
                }
                break
            }
        }
    }

    /**
     * Replaces the list wholesale; an empty girls list leaves the adapter empty and calls
     * showNoData.
     */
    fun replace(girls: List<LiveRecommendItem>) {
        data.clear()
        data.addAll(girls)
        notifyDataSetChanged()
        if (data.size == 0) {
            listener?.showNoData()
        }
    }
}
