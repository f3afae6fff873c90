/*
 * RecyclerView adapter that shows each gift in giftData as a row with its image, name and coin
 * price. Tapping a row reports that gift to the GiftClickListener given at construction.
 * GiftDataFragment also uses this listener interface to forward selections from its own grid to
 * the host.
 */
package com.example.config.dialog.gift

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.ActivityTracker
import com.example.config.setThrottledClick
import com.example.config.model.gift.GiftModel

/**
 * Changes made to giftData show on screen only after the matching notify call.
 */
class GiftLiveAdapter(var giftData: ArrayList<GiftModel>, var param:GiftClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    inner class ChatGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.image)
        val name: TextView = itemView.findViewById(R.id.gift_name_tv)
        val price: AppCompatTextView = itemView.findViewById(R.id.price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_chat_live, parent, false)
        return ChatGiftViewHolder(view)
    }

    override fun getItemCount(): Int = giftData.size

    /**
     * The cast holds because onCreateViewHolder only ever creates ChatGiftViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val giftHolder = holder as ChatGiftViewHolder
        val giftModel = giftData[position]
        // Uses the application context, and falls back to a bundled drawable looked up by the
        // gift's name when the URL fails to load.
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(giftModel.imageUrl))
            .error(GiftResources.getGiftDrawableRes(giftModel.name))
            .into(giftHolder.thumb)
        giftHolder.name.text = giftModel.name
        giftHolder.price.text = giftModel.coins.toString()
        // Rebound on every bind, so a recycled row reports the gift it currently shows.
        holder.itemView?.setThrottledClick {
            param.onGiftSelected(giftModel)
        }
    }
    interface GiftClickListener{
        fun onGiftSelected(giftModel: GiftModel)
    }
}
