/*
 * Fills one cell of the winning-record gift grid for each GiftModel, using BaseQuickAdapter's
 * convert. Each cell shows the gift's image and its count.
 */
package com.example.config.luckygift.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.model.gift.GiftModel

class LuckyWinningRecordItemAdapter(layoutResId: Int, data: MutableList<GiftModel>?) : BaseQuickAdapter<GiftModel, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: GiftModel) {
        (helper.getView<ImageView>(R.id.award_icon)).apply {
            // The gift's image is loaded from its URL, with GiftResources' drawable for the gift
            // name given as the error image.
            ImageLoader2.with(ActivityTracker.getContext()).load(ImageUrlModel(item.imageUrl)).error(GiftResources.getGiftDrawableRes(item.name)).into(this)
        }
        // The count reads as "x" plus num, for example "x4".
        helper.getView<TextView>(R.id.award_number).text = "x" + item.num.toString()
    }
}
