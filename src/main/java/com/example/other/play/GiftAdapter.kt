/*
 * Shows GiftModel entries as tiles with image, name and coin price, and reports a tap on a tile to
 * OnGiftClickListener with that gift. The image is loaded through ImageLoader2 using the
 * application context, and a local drawable chosen by the gift's name is shown if the load fails.
 */
package com.example.other.play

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
import com.example.config.singleClick
import com.example.config.model.gift.GiftModel
import com.example.other.R

/**
 * giftData is a mutable reference; swapping it does not refresh the list by itself.
 */
class GiftAdapter(var giftData: ArrayList<GiftModel>, var param: OnGiftClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ChatGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.image)
        val name: TextView = itemView.findViewById(R.id.gift_name_tv)
        val price: AppCompatTextView = itemView.findViewById(R.id.price)
    }

    override fun getItemCount(): Int {
        return giftData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns ChatGiftViewHolder.
        val giftHolder = holder as ChatGiftViewHolder
        val gift = giftData[position]

        // The error drawable is resolved from gift.name, so a renamed gift may not match a local
        // resource.
        ImageLoader2.init(ActivityTracker.getAppContext()).load(ImageUrlModel(gift.imageUrl))
            .error(GiftResources.getGiftDrawableRes(gift.name)).into(giftHolder.thumb)

        giftHolder.name.text = gift.name
        giftHolder.price.text = gift.coins.toString()

        // The click handler is set again on each bind, so a recycled tile reports the gift now
        // shown.
        holder.itemView?.singleClick {
            param?.onGiftClick(gift)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_gift_chat_live, parent, false)
        return ChatGiftViewHolder(view)
    }

    interface OnGiftClickListener {
        fun onGiftClick(gift: GiftModel)
    }
}
