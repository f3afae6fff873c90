/*
 * Binds each Girl item to a row inflated from the layout id passed as resId, filling in the name,
 * description, like count and a background image. A live-status bar is shown only when the item is
 * living. BaseQuickAdapter holds the list and calls convert once for each row it binds.
 */
package com.example.other.liveroom.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.cache.IconUrlCache
import com.example.config.model.Girl
import com.example.other.R
import java.util.ArrayList

/**
 * 结束页推荐（主播）
 */
class LiveEndRecAdapter(var resId: Int, list: ArrayList<Girl>?) : BaseQuickAdapter<Girl, BaseViewHolder>(resId, list) {
    override fun convert(holder: BaseViewHolder, item: Girl) {
        holder.setText(R.id.name, item.nickname)
        holder.setText(R.id.desc, item.description)
        // The count is turned into text first, so the number is shown rather than being taken as a
        // string resource id.
        holder.setText(R.id.user_count, item.likeCount.toString()) //点赞数
        //设置背景图
        val options = RequestOptions()
        // show_blur covers both loading and failure, and centerCrop fills iv_bg.
        options.placeholder(R.drawable.show_blur).error(R.drawable.show_blur).centerCrop()
        val transitionOptions = DrawableTransitionOptions.withCrossFade()
        // Passes the first avatar's url (null when avatarList is null or empty), together with
        // authorId and the whole list, to IconUrlCache, which draws into iv_bg using the options
        // above and a cross-fade.
        IconUrlCache.getInstance().loadAvatars(
            item!!.avatarList?.getOrNull(0)?.url, item!!.authorId, item!!.avatarList,
            holder.getView<ImageView>(R.id.iv_bg), options, transitionOptions
        )
        //开播时显示直播状态
        if(item.living){
            holder.getView<LinearLayout>(R.id.ll_status_layout)?.visibility = View.VISIBLE
        }else{
            holder.getView<LinearLayout>(R.id.ll_status_layout)?.visibility = View.GONE
        }
    }
}
