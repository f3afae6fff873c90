/*
 * Shows gifts as RecyclerView rows with a picture, name and coin price, and passes a tapped gift
 * to the listener. onCreateViewHolder inflates each row and ChatGiftViewHolder finds its three
 * views. onBindViewHolder then fills them from giftData at that position and sets a debounced
 * click. giftData and listener are public vars that are read on each bind.
 */
package com.brasabex.video.live.live

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageUrlModel
import com.example.config.ImageLoader
import com.example.config.ViewClickUtils
import com.example.config.model.gift.GiftModel
import com.brasabex.video.live.R

class ChatGiftAdapter(
    var giftData: ArrayList<GiftModel>,
    var listener: GiftSelectListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return giftData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so this cast holds for any row.
        holder as ChatGiftViewHolder
        val gift = giftData[position]

        // Loads the gift picture by URL. If that load fails, it falls back to a local drawable
        // chosen by the gift's name.
        ImageLoader
            .with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(gift.imageUrl))
            .error(GiftResources.getGiftDrawableRes(gift.name))
            .into(holder.thumb)

        holder.name.text = gift.name
        // Coins are shown as plain integer text, so 50 shows "50".
        holder.price.text = gift.coins.toString()

        holder.itemView?.let { itemView ->
            ViewClickUtils.clickWithDebounce(itemView) {
                listener?.onGiftSelected(gift)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gift_chat_live, parent, false)

        return ChatGiftViewHolder(view)
    }

    inner class ChatGiftViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val thumb: ImageView = v.findViewById(R.id.image)
        /**
         * This id comes from another module's R class, not this app's.
         */
        val name: TextView = v.findViewById(com.example.other.R.id.gift_name_tv)
        val price: AppCompatTextView = v.findViewById(R.id.price)
    }

    interface GiftSelectListener {
        fun onGiftSelected(data: GiftModel)
    }
}
