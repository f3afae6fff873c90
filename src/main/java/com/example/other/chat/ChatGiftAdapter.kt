/*
 * Binds a list of gift models to rows that show an image, a name and a coin price, and reports a
 * tapped gift to a selection listener. The list and the listener are public vars held by the
 * adapter. Rows are created in onCreateViewHolder as ChatGiftViewHolder and filled in
 * onBindViewHolder.
 */
package com.example.other.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.setDebouncedClick
import com.example.config.model.gift.GiftModel
import com.example.other.R

class ChatGiftAdapter(
        var giftData : ArrayList<GiftModel>,
        var param : GiftSelectListener)
    : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>()
{

    /**
     * Receives the gift whose row was tapped.
     */
    interface GiftSelectListener
    {
        fun onGiftSelected(data: GiftModel)
    }

    override fun getItemCount(): Int {
        return giftData.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ChatGiftViewHolder.
        val viewHolder = holder as ChatGiftViewHolder
        val data = giftData.get(position)

        // Loads the gift's image URL; if loading fails, a local drawable looked up by the gift
        // name is shown instead.
        ImageLoader2.with(ActivityTracker.appContext)
            .load(ImageUrlModel(data.imageUrl))
            .error(GiftResources.getGiftDrawableRes(data.name))
            .into(viewHolder.thumb)

        viewHolder.name.setText(data.name)
        // The coin count is shown as plain decimal text, so 50 becomes "50".
        viewHolder.price.setText(data.coins.toString())

        holder.itemView?.let {
            // Each bind sets a new listener that captures this position's gift, so a recycled row
            // reports the gift it now shows.
            it.setDebouncedClick{
                param?.onGiftSelected(data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gift_chat_live, parent, false)
        return ChatGiftViewHolder(itemView)
    }

    inner class ChatGiftViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.image)
        val name: TextView = itemView.findViewById<TextView>(R.id.gift_name_tv)
        val price: AppCompatTextView = itemView.findViewById(R.id.price)
    }



}
