/*
 * Shows one thumbnail per moment in a RecyclerView and reports taps to a listener.
 * onCreateViewHolder inflates item_moments_layout. onBindViewHolder then fills the thumbnail from
 * the first resource's cover, or clears the row when the moment has no resources. The listener
 * callback carries no data, so it learns only that some moment was tapped.
 */
package com.example.other.author

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.model.MomentsModelList
import com.example.config.viewClicked
import com.example.other.R

class AuthorMomentsAdapter(
    var momentsData: ArrayList<MomentsModelList>,
    var param: OnMomentClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = momentsData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ChatGiftViewHolder
        val data = momentsData[position]
        // Moments without resources get an empty, non-clickable row.
        if (data.resourceList?.isEmpty() == false) {
            // Only index 0 is shown: a moment with three resources displays the first one's cover.
            // The element may be null, so cover is read with a safe call.
            val momentsItem = data.resourceList[0]
            val model = ImageUrlModel(momentsItem?.cover)
            // blur1 serves as both the placeholder while loading and the fallback on error.
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(model)
                .placeholder(R.drawable.blur1)
                .error(R.drawable.blur1)
                .into(holder.thumb)
            holder.itemView?.let { view ->
                view.viewClicked() {
                    if (param != null) {
                        param!!.onMomentClick()
                    }
                }
            }
        } else {
            // Recycled holders may still hold an earlier row's image request and click handler.
            // Both are cleared so the empty row shows nothing and ignores taps.
            ImageLoader2.with(ActivityTracker.getAppContext()).clear(holder.thumb)
            holder.thumb.setImageDrawable(null)
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_moments_layout, parent, false)
        return ChatGiftViewHolder(view)
    }

    interface OnMomentClickListener {
        fun onMomentClick()
    }

    /**
     * Caches the single image view for the moment cover.
     */
    inner class ChatGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb = itemView.findViewById<ImageView>(R.id.moments_image)
    }
}
