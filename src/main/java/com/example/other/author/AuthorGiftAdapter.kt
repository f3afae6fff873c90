/*
 * Shows a list of gifts in a RecyclerView and passes taps on a row to a listener.
 * onCreateViewHolder inflates item_gift_author into a ChatGiftViewHolder. onBindViewHolder then
 * reads the entry at that position from giftData and loads its image by gift name. It also sets
 * the count text and the coin icon's visibility according to isSend. giftData is read on every
 * bind, so the adapter must be notified after the list changes.
 */
package com.example.other.author

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.model.gift.GiftInfo
import com.example.config.view.GrayscaleHelper
import com.example.config.viewClicked
import com.example.other.R

class AuthorGiftAdapter(
    var giftData: ArrayList<GiftInfo.GiftInfoBean.GiftInfoListBean>,
    var param: OnGiftClickListener,
    var isSend: Boolean // sent gifts show the coin icon and the plain count
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = giftData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ChatGiftViewHolder
        val data = giftData[position]

        // The remote image URL comes from the gift record found by name. The error drawable, also
        // chosen by name, is shown when that load fails.
        ImageLoader2.with(ActivityTracker.getAppContext()).load(ImageUrlModel(GiftResources.findGiftByName(data.name)?.imageUrl)).error(GiftResources.getGiftDrawableRes(data.name)).into(itemViewHolder.thumb)

        // For num = 3 this gives "3" when isSend and "× 3" otherwise.
        itemViewHolder.price.setText(if (isSend) data.num.toString() else "× " + data.num)

        if (isSend) {
            // Only the send branch turns the thumbnail grayscale; the else branch leaves the
            // image's colours as they are.
            GrayscaleHelper.applyGrayscale(itemViewHolder.thumb)
            itemViewHolder.coin.setVisibility(View.VISIBLE)
        } else {
            itemViewHolder.coin.setVisibility(View.GONE)
        }

        // The click handler is set again on every bind, so it captures the data of the row
        // currently shown.
        holder.itemView?.let { view ->
            view.viewClicked {
                if (param != null) {
                    param!!.onGiftClick(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChatGiftViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_gift_author,
                parent, false
            )
        )
    }

    interface OnGiftClickListener {
        fun onGiftClick(gift: GiftInfo.GiftInfoBean.GiftInfoListBean)
    }

    /**
     * Looks up the thumbnail, count text and coin icon once when the holder is created.
     */
    inner class ChatGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb = itemView.findViewById<ImageView>(R.id.image)
        val price = itemView.findViewById<AppCompatTextView>(R.id.price)
        var coin = itemView.findViewById<ImageView>(R.id.coin_icon)
    }
}
