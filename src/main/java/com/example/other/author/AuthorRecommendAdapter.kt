/*
 * Shows a list of Girl profiles as cards and reports taps back through OnGirlClickListener. The
 * caller fills the list through setDate, which replaces the contents and redraws every row.
 * onCreateViewHolder inflates one card layout, and onBindViewHolder copies into it the name, age,
 * per-minute coin rate, an optional description, the first avatar and an online badge. The data
 * list is public, so any direct edit to it needs a matching notify call.
 */
package com.example.other.author

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.ViewClickUtils
import com.example.config.model.Girl
import com.example.config.view.RoundImageView
import com.example.other.R

class AuthorRecommendAdapter(val callback: OnGirlClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val data = ArrayList<Girl>()

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The row index comes from the holder's adapter position rather than from the position
        // argument, and this same index is captured by the click lambda below, so the callback
        // reports the position the row had when it was bound.
        val girlPosition = holder.adapterPosition
        val girlModel = data[girlPosition]
        val rh = holder as RecommendViewHolder
        rh.girlNameTV.text = girlModel.nickname
        rh.girlAgeTV.text = girlModel.age.toString()
        rh.girlCoinPer.text = girlModel.coinsPerMin.toString()
        // A null or empty description hides the text view, so the card collapses instead of
        // showing a blank line.
        if (girlModel.description.isNullOrEmpty()) {
            rh.descTV.visibility = View.GONE
        } else {
            rh.descTV.visibility = View.VISIBLE
            rh.descTV.text = girlModel.description
        }
        // A missing avatar list, an empty list or a null url all become an empty string, which
        // leaves the guide_3_1 placeholder and error drawable on screen.
        ImageLoader2.with(ActivityTracker.getAppContext()).load(ImageUrlModel(girlModel.avatarList?.firstOrNull()?.url.orEmpty())).
            placeholder(R.drawable.guide_3_1).error(R.drawable.guide_3_1).into(rh.girlImageView)
        // Only the exact strings "Living" and "Online" show the badge; any other value, including
        // null, hides it.
        if (girlModel.girlOnlineStatus == "Living" || girlModel.girlOnlineStatus == "Online") {
            rh.onlineStatus.visibility = View.VISIBLE
        } else {
            rh.onlineStatus.visibility = View.GONE
        }
        ViewClickUtils.singleClick(rh.itemView) {
            callback.onGirlClick(girlModel, girlPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_author_page, parent, false)
        return RecommendViewHolder(view)
    }

    /**
     * An empty list is ignored, so calling this with no items keeps the previous cards on screen
     * instead of clearing them.
     */
    fun setDate(newData: List<Girl>) {
        if (newData.isNotEmpty()) {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }
    }

    inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val girlImageView: RoundImageView = itemView.findViewById(R.id.girl_background)
        val onlineStatus: TextView = itemView.findViewById(R.id.online_status)
        val videoCall: ImageView = itemView.findViewById(R.id.video_call)
        val girlNameTV: TextView = itemView.findViewById(R.id.girl_name)
        val girlAgeTV: TextView = itemView.findViewById(R.id.girl_age)
        val girlCoinPer: TextView = itemView.findViewById(R.id.girl_coin_peer_minute)
        val descTV: TextView = itemView.findViewById(R.id.desc_tv)
    }

    interface OnGirlClickListener {
        fun onGirlClick(girlModel: Girl, girlPosition: Int)
    }
}
