/*
 * Shows past calls, one row per call record, with the record's first girl as avatar, name and age,
 * a label for call type and duration, and three click targets forwarded to a listener. Callers
 * append with addData, swap the list with replace, or empty it with clearAll. addData and replace
 * ask the listener to show an empty state when the list ends up empty; clearAll does not. A record
 * with no girl is bound as a blank row with its clicks removed, so recycled views keep no stale
 * content.
 */
package com.example.other.chat.callHistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.config.CallLabels
import com.example.config.model.CallHistory
import com.example.config.model.Girl
import com.example.other.R
import kotlin.random.Random

class CallHistoryAdapter(private val mListener: ClickListener?) : RecyclerView.Adapter<CallHistoryAdapter.ViewHolder>() {
    private val TAG = "CallHistoryAdapter"
    /**
     * Owned by the adapter and changed only through addData, replace and clearAll, each of which
     * follows up with a notify call.
     */
    private val data = ArrayList<CallHistory>()

    fun addData(girls: List<CallHistory>) {
        // The insert position is taken before addAll; for example, 5 existing rows plus 3 new ones
        // notify positions 5 to 7.
        val startPos = data.size
        val itemCount = girls.size
        data.addAll(girls)
        notifyItemRangeInserted(startPos, itemCount)
        // True only when the list was already empty and girls was empty too, since addData never
        // removes rows.
        if (data.size == 0) {
            ToastUtils.postDebugToast("call history no data")
            if (mListener != null) {
                mListener.showNoData()
            }
        }
    }

    fun clearAll() {
        data.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun replace(callHistorys: List<CallHistory>) {
        data.clear()
        data.addAll(callHistorys)
        notifyDataSetChanged()
        if (data.size == 0) {
            ToastUtils.postDebugToast("call history replace no data")
            if (mListener != null) {
                mListener.showNoData()
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (data.isNotEmpty()) {
            // An empty girls list becomes null here, and the row's views are then cleared.
            val girl = kotlin.runCatching { data[position].girls[0] }.getOrNull()
            if (girl != null) {
                // Loads the avatar from the first avatar url, the author id and the full avatar
                // list, round-cropped with a blur placeholder, a default icon on error, and a
                // cross-fade.
                IconUrlCache.getInstance().loadAvatars(
                    girl.avatarList?.firstOrNull()?.url,
                    girl.authorId,
                    girl.avatarList,
                    holder.icon,
                    RequestOptions()
                        .placeholder(R.drawable.girl_blur_round)
                        .error(R.drawable.default_icon)
                        .skipMemoryCache(false)
                        .transform(CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.ALL),
                    DrawableTransitionOptions.withCrossFade(),
                )
                holder.name.text = girl.nickname
                // The call type picks the label. Free match and free video add a [Free] prefix,
                // and time gets an s suffix; for example, a video call with time 42 reads Video
                // Call 42s. Any unmatched type reads Rejected call.
                if (data[position].contentType == CallLabels.freeRandomMatch) {
                    holder.msg.text = "[Free] Random match, ${data[position].time}s"
                } else if (data[position].contentType == CallLabels.randomMatch) {
                    holder.msg.text = "Random match, ${data[position].time}s"
                } else if (data[position].contentType == CallLabels.videoCall) {
                    holder.msg.text = "Video Call ${data[position].time}s"
                } else if (data[position].contentType == CallLabels.freeVideo) {
                    holder.msg.text = "[Free] Video Call ${data[position].time}s"
                } else if (data[position].contentType == CallLabels.missedCall) {
                    holder.msg.text = "Missed call"
                } else {
                    holder.msg.text = "Rejected call"
                }
                holder.status.visibility = View.GONE
                // Listeners are set again on every bind, so a recycled view always points at this
                // row's girl.
                ViewClickUtils.throttleClick(holder.itemView) {
                    mListener?.onItemClick(girl)
                }
                ViewClickUtils.throttleClick(holder.msg_icon) {
                    mListener?.onIconClick(girl)
                }
                ViewClickUtils.throttleClick(holder.videoCall) {
                    mListener?.onVideoCallClick(girl)
                }
                // Age 0 gets a random age from 20 to 32, since the upper bound is exclusive; it is
                // kept on the girl so every rebind shows the same.
                if (girl.age == 0) {
                    girl.age = Random.nextInt(20, 33)
                }
                holder.age.text = girl.age.toString()
            } else {
                // Clears the avatar request on the icon before setting the default icon, so the
                // previous row's image is not left behind.
                com.example.config.ImageLoader2.with(holder.icon).clear(holder.icon)
                holder.icon.setImageResource(R.drawable.default_icon)
                holder.name.text = ""
                holder.msg.text = ""
                holder.age.text = ""
                // Removing the listeners makes taps on a blank row do nothing.
                holder.itemView.setOnClickListener(null)
                holder.msg_icon.setOnClickListener(null)
                holder.videoCall.setOnClickListener(null)
            }
        }
    }

    /**
     * Every row uses the item_lkme layout, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lkme, parent, false)
        return ViewHolder(view)
    }

    /**
     * The girl parameters are nullable, but this adapter passes only non-null girls to them.
     */
    interface ClickListener {
        fun onIconClick(girl: Girl?)
        fun onItemClick(girl: Girl?)
        fun onVideoCallClick(girl: Girl?)
        fun showNoData()
    }

    /**
     * Each cast throws when the holder is built if its id is missing or names a view of another
     * type.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById(R.id.icon) as ImageView
        val msg_icon = view.findViewById(R.id.msg_icon) as ImageView
        val videoCall = view.findViewById(R.id.video_call_icon) as ImageView
        val status = view.findViewById(R.id.status) as ImageView
        val name = view.findViewById(R.id.name) as AppCompatTextView
        val msg = view.findViewById(R.id.msg) as AppCompatTextView
        val age = view.findViewById(R.id.age) as AppCompatTextView
        val time = view.findViewById(R.id.time) as AppCompatTextView
    }
}
