/*
 * Feeds a RecyclerView with LiveRecommendItem cards held in one backing list. replace swaps the
 * whole list and tells the listener when it ends up empty, while addData only appends. Every row
 * uses the same layout and view type. Binding sets the title and viewer count, picks one of five
 * card and people drawables by position, and routes clicks to OnItemClickListener with the item
 * and position.
 */
package lover.heart.date.sweet.sweetdate.party

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.LogUtil
import com.example.config.clickWithDelay
import com.example.config.model.liveroom.LiveRecommendItem
import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.utils.SystemUtil
import me.jessyan.autosize.utils.AutoSizeUtils

class RecommendMultLiveAdapter(listener: OnItemClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_AD = 0
        const val TYPE_NORMAL = 1
    }

    /**
     * The click lambdas read this property when a click happens, so reassigning it also affects
     * rows that are already bound.
     */
    var listener: OnItemClickListener = listener

    var data = ArrayList<LiveRecommendItem>()

    var widthGap: Int = AutoSizeUtils.dp2px(App.instance, 0f)
    var screenWidth = 0


    /**
     * Clears before adding, so the result holds only the new items; showNoData fires after the
     * refresh, and only when the new list is empty.
     */
    fun replace(girls: List<LiveRecommendItem>) {
        this.data.clear()
        this.data.addAll(girls)
        notifyDataSetChanged()
        if (data.size == 0) {
            listener?.showNoData()
        }
    }

    /**
     * Never calls showNoData, even for an empty input, and refreshes every row rather than just
     * the appended range.
     */
    fun addData(newData: List<LiveRecommendItem>) {
        data.addAll(newData)
        notifyDataSetChanged()
    }



    /**
     * Returns the live backing list, not a copy; changing it without a notify call leaves the view
     * out of sync.
     */
    fun getAllData(): ArrayList<LiveRecommendItem> {
        return data
    }

    override fun getItemCount(): Int {
        if (data.isEmpty()) {
            return 0
        }
        return data.size
    }

    /**
     * Always TYPE_NORMAL, so TYPE_AD is never used by this adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        LogUtil.log("recommend","onBindViewHolder: $holder")
        if (data.isNotEmpty()) {
            val item = data[position]
            // The cast holds because onCreateViewHolder only ever creates RecommendMultLiveHolder.
            val liveHolder = holder as RecommendMultLiveHolder
            liveHolder.rootView?.let {
                // The click handler is set again on each bind, so a recycled view reports the item
                // and position captured at that bind.
                it.clickWithDelay { view ->
                    listener?.let {
                        it.onItemClick(item, view, position)
                    }
                }
            }

            liveHolder.titleTextView?.let {
                it.text = item.liveTitle
            }
            liveHolder.peopleNumTextView?.let {
                it.text =
                    item.liveUserNum.toString() + " " + CommonConfig.getContext().getString(R.string.watching)
            }
            // Cycles from 1 to 5 by position; for example, 0 gives 1, 4 gives 5, 5 gives 1 and 12
            // gives 3.
            val imageIndex = position % 5 + 1
            liveHolder.bgImageView?.let {
                // Resolves card1 to card5 by name at runtime; getIdentifier returns 0 when no
                // drawable has that name.
                val identifier: Int = CommonConfig.getContext().resources
                    .getIdentifier("card$imageIndex", "drawable", CommonConfig.getContext().packageName)
                it.setImageResource(identifier)
            }
            liveHolder.peopleImaveView?.let {
                val identifier: Int = CommonConfig.getContext().resources
                    .getIdentifier("people" + imageIndex, "drawable", CommonConfig.getContext().packageName)
                it.setBackgroundResource(identifier)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Recomputed whenever a holder is created.
        screenWidth = SystemUtil.getScreenWidth(parent.context)
        return RecommendMultLiveHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recommend_mult_live_layout,
                parent,
                false
            )
        )
    }



    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

    }


    /**
     * Looks up the five views once at creation, so binding does not search the layout again.
     */
    class RecommendMultLiveHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rootView: View
        var bgImageView: ImageView
        var titleTextView: TextView
        var peopleImaveView: ImageView
        var peopleNumTextView: TextView

        init {
            rootView = view
            bgImageView=view.findViewById(R.id.bg_iv)
            titleTextView=view.findViewById(R.id.title_tv)
            peopleImaveView=view.findViewById(R.id.people_iv)
            peopleNumTextView=view.findViewById(R.id.people_num_tv)
        }
    }


    interface OnItemClickListener {
        fun onItemClick(item: LiveRecommendItem, v: View, position: Int)
        fun showNoData()

    }
}
