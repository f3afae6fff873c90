/*
 * Shows a list of Girl records as history rows: each row gets age, country name, nickname, a
 * gender icon and a circle-cropped avatar, and its taps are passed to an optional ItemListener.
 * The adapter keeps the list it is given and returns its size as the item count, so a change to
 * that list must be followed by a notify call. Each holder inflates item_history once and finds
 * its child views once, and every bind then fills them again.
 */
package com.example.other.call

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.example.config.ActivityTracker
import com.example.config.CountryHelper
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.ViewClickUtils
import com.example.config.model.Girl
import com.example.other.R

class GirlHistoryRecyclerViewAdapter(
    private val mValues: ArrayList<Girl>,
    private val mListener: GirlHistoryFragment.ItemListener?
) : RecyclerView.Adapter<GirlHistoryRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_history, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.age.text = item.age.toString()
        holder.country.text = CountryHelper.getCountryName(item.locale, item.authorId)
        val columnPic = item.avatar
        val pathPic = item.avatarList
        //女生无头像时头像置为默认头像
        if (columnPic.isNullOrBlank() && (pathPic.isNullOrEmpty())) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(R.drawable.default_icon_round)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .transform(CircleCrop())
                .into(holder.icon)
        } else {
            // The first avatarList entry is loaded, even when avatar is set. If the list is
            // empty or null, avatar is loaded instead.
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ImageUrlModel(pathPic?.getOrNull(0)?.url ?: columnPic))
                .error(R.drawable.default_icon_round)
                .transform(CircleCrop())
                .into(holder.icon)
        }
        holder.name.text = item.nickname
        // The status icon is hidden on every bind, so a recycled holder never shows it from an
        // earlier row.
        holder.status.visibility = View.GONE
        // The time text and the whole row both call onSerializableItemClick. With a null listener,
        // every tap in the row does nothing.
        ViewClickUtils.clickWithInterval(holder.time) {
            mListener?.onSerializableItemClick(item)
        }
        // Only the exact string "male" gets the blue icon. Any other value, including null or a
        // different case, gets the other icon.
        if ("male" == item.gender) {
            holder.icon1.setImageResource(R.drawable.male_blue)
        } else {
            holder.icon1.setImageResource(R.drawable.femeal)
        }
        ViewClickUtils.clickWithInterval(holder.itemView) {
            mListener?.onSerializableItemClick(item)
        }
        // The message icon and the video call icon each call a different listener method,
        // onItemClick and onBeanClick, with the same item.
        ViewClickUtils.clickWithInterval(holder.msg_icon) {
            mListener?.onItemClick(item)
        }
        ViewClickUtils.clickWithInterval(holder.videoCall) {
            mListener?.onBeanClick(item)
        }
    }

    /**
     * Picks the largest unit whose threshold is strictly exceeded, then uses whole-number
     * division. For example, 90,000,000 ms is above 86,400,000 and gives "1 days ago", while
     * exactly 60,000 ms falls through to "60 sec ago".
     */
    private fun calculateTime(elapsed: Long): CharSequence {
        return if (elapsed > 24 * 60 * 60 * 1000) {
            "${elapsed / (24 * 60 * 60 * 1000)} days ago"
        } else if (elapsed > 60 * 60 * 1000) {
            "${elapsed / (60 * 60 * 1000)} hr ago"
        } else if (elapsed > 60 * 1000) {
            "${elapsed / (60 * 1000)} min ago"
        } else {
            "${elapsed / (1000)} sec ago"
        }
    }

    override fun getItemCount(): Int = mValues.size

    /**
     * Being an inner class, each holder keeps a reference to its adapter.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val icon1: ImageView = view.findViewById(R.id.icon1)
        val icon: ImageView = view.findViewById(R.id.icon)
        val msg_icon: ImageView = view.findViewById(R.id.msg_icon)
        val videoCall: ImageView = view.findViewById(R.id.video_call_icon)
        val status: ImageView = view.findViewById(R.id.status)
        val name: AppCompatTextView = view.findViewById(R.id.name)
        val msg: AppCompatTextView = view.findViewById(R.id.msg)
        val time: AppCompatTextView = view.findViewById(R.id.time)
        val age: TextView = view.findViewById(R.id.age)
        val country: TextView = view.findViewById(R.id.country)
    }
}
