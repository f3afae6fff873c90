/*
 * Shows lucky-gift notices, one row per LuckyNotice. Each row has a formatted header line naming
 * the user, and under it a horizontal set of small gift views. onBindViewHolder builds the header
 * from the notice's nickname. It then rebuilds the gift container from scratch, inflating one
 * detail view per gift in the notice. The ViewHolder only holds the header text view and that
 * container.
 */
package com.example.config.luckygift.adapter

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.model.LuckyGiftList

class LuckyGiftRecordAdapter(var data: ArrayList<LuckyGiftList.LuckyNotice>) :
    RecyclerView.Adapter<LuckyGiftRecordAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
    }


    fun setItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dto = data[position]
        // An empty or null nickname falls back to "User". A name of 11 or more characters is cut
        // to its first 10 characters plus "...". For example, a 12-character name shows as 13
        // characters, and a 10-character name is left whole.
        var nickname = dto.nickName
        if (nickname.isNullOrEmpty()) {
            nickname = "User"
        }
        if (nickname.length >= 11) {
            nickname = nickname.substring(0, 10)
            nickname += "..."
        }
        val ctx = holder.itemView?.context ?: return
        holder.topTv?.apply {
            // the nickname is user input, so it is escaped before going into the HTML
            text = Html.fromHtml(ctx.getString(R.string.lucky_gift_record_label_all, "<font color='#F145FF'>${TextUtils.htmlEncode(nickname)}</font>"))
        }

        // Holders are recycled, so the container is emptied first; otherwise gift views from an
        // earlier notice would pile up under this one.
        holder.giftContainer?.removeAllViews()
        if (!dto.gifts.isNullOrEmpty()) {
            dto.gifts?.forEach {
                // Each gift gets its own freshly inflated view, with no parent passed at
                // inflation; it is attached to the container afterwards by addView.
                val detailView = View.inflate(ctx, R.layout.item_lucky_gift_record_detail, null)
                val countTv = detailView.findViewById<TextView>(R.id.count_tv)
                val iconIv = detailView.findViewById<ImageView>(R.id.icon_iv)
                // The count reads as "x" plus num, for example "x2".
                countTv.setText("x${it.num}")

                iconIv.apply {
                    ImageLoader2.with(ActivityTracker.getContext()).load(ImageUrlModel(it.imageUrl)).error(GiftResources.getGiftDrawableRes(it.name)).into(this)
                }
                holder.giftContainer?.addView(detailView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lucky_gift_record, parent, false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var topTv: TextView? = view.findViewById<View>(R.id.record_top_tv) as TextView
        var giftContainer: LinearLayout? = view.findViewById<View>(R.id.gift_container) as LinearLayout
    }
}
