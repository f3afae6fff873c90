/*
 * Fills each gift-history row from a LiveMessage: the sender's nickname and avatar through Glide,
 * a gift icon looked up by the gift's id, the formatted send time, and a throttled tap on the chat
 * icon. That tap goes through the adapter's item-child click dispatch, which
 * GiftHistoryBottomSheetDialogFragment listens to.
 */
package com.example.other.liveroom

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ImageUrlModel
import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.TimeFormatter
import com.example.config.ViewClickUtils
import com.example.config.model.liveroom.LiveMessage
import com.example.other.R
import java.text.SimpleDateFormat

class GiftHistoryAdapter(
    layoutResId: Int,
    list: MutableList<LiveMessage>?
) :
    BaseQuickAdapter<LiveMessage, BaseViewHolder>(layoutResId, list) {
    /**
     * Built once per adapter and reused by every convert call, so rows don't each create a
     * formatter.
     */
    val timeFormat = SimpleDateFormat(TimeFormatter.adaptFormatForLayout("yyyy-MM-dd HH:mm:ss"))
    override fun convert(holder: BaseViewHolder, item: LiveMessage) {
        holder.setText(R.id.name, item.senderInfo?.nickname)
        val headerImageView = holder.getView<ImageView>(R.id.header)
        Glide.with(headerImageView).load(ImageUrlModel(item.senderInfo?.avatar))
            .placeholder(R.drawable.default_icon_round)
            .error(R.drawable.default_icon_round).into(headerImageView)
        item.giftMessage?.let {
            // When no gift matches the id, gift is null and the image URL is null, so the error
            // drawable chosen by gift name is shown.
            val gift = GiftResources.findGiftById(it.giftId)
            ImageLoader2.with(ActivityTracker.getAppContext()).load(ImageUrlModel(gift?.imageUrl))
                .error(GiftResources.getGiftDrawableRes(item.giftMessage?.giftName))
                .into(holder.getView<ImageView>(R.id.gift_type))
        }
        holder.setText(R.id.send_time, timeFormat.format(item.createTime))
        ViewClickUtils.clickThrottled(holder.getView<ImageView>(R.id.iv_chat)) {
            // adapterPosition is read at tap time, so it matches the row's current place in the
            // list, not its place when it was bound.
            setOnItemChildClick(it, holder.adapterPosition)
        }
    }
}
