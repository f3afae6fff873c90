/*
 * Binds each Girl to a row: a circle-cropped avatar from the first avatar URL, with one drawable
 * as both placeholder and error image, then the nickname, locale and age as text. The remove,
 * message and video call icons forward taps to the adapter's item-child-click listener, which
 * RelationListActivity handles by view id.
 */
package com.example.other.relation

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.model.Girl
import com.example.config.setClickListener
import com.example.other.R

class RelationListAdapter(layoutResId: Int, data: MutableList<Girl>?) :
    BaseQuickAdapter<Girl, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Girl) {
        val headerImage = helper.getView<ImageView>(R.id.header)
        val requestManager = ImageLoader2.with(headerImage)
        requestManager
            .load(ImageUrlModel(item.avatarList?.firstOrNull()?.url))
            .placeholder(R.drawable.blur1)
            .error(R.drawable.blur1)
            .transform(CircleCrop())
            .into(headerImage)
        helper.setText(R.id.nick_name, item.nickname)
            .setText(R.id.location, item.locale)
            .setText(R.id.age, item.age.toString())
        helper.getView<ImageView>(R.id.iv_remove).let {
            it.setClickListener {
                // adapterPosition is read at tap time, so the position still matches after earlier
                // rows are removed.
                setOnItemChildClick(it, helper.adapterPosition)
            }
        }
        helper.getView<ImageView>(R.id.iv_message).let {
            it.setClickListener {
                setOnItemChildClick(it, helper.adapterPosition)
            }
        }
        helper.getView<ImageView>(R.id.video_call).let {
            it.setClickListener {
                setOnItemChildClick(it, helper.adapterPosition)
            }
        }
    }
}
