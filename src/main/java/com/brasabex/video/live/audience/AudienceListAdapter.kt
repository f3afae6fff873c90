/*
 * Binds each UserInfo to one row of the audience list: name, country, age, avatar, role badge and
 * VIP icon. BaseQuickAdapter calls convert for every row it shows. The badge and VIP branches set
 * visibility both ways, so a reused row never keeps the previous user's state.
 */
package com.brasabex.video.live.audience

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ImageUrlModel
import com.example.config.config.HostKeys
import com.example.config.model.liveroom.UserInfo
import com.example.other.R

class AudienceListAdapter(layoutResId: Int, data: MutableList<UserInfo>?) :
    BaseQuickAdapter<UserInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: UserInfo) {
        holder.setText(R.id.name_tv, item.nickname)
        holder.setText(R.id.area_tv, item.country)
        holder.setText(R.id.sex_tv, item.age.toString())
        // boy1 is shown while the avatar loads and also when loading fails.
        Glide.with(context)
            .load(ImageUrlModel(item.avatar))
            .placeholder(R.drawable.boy1)
            .error(R.drawable.boy1).into(holder.getView<ImageView>(R.id.header))
        // A null or empty showType hides the badge. HostKeys.host gets the host background and any
        // other value the user background, and the raw showType is always the badge text.
        if (item.showType.isNullOrEmpty()) {
            holder!!.getView<View>(R.id.user_type).visibility = View.GONE
        } else {
            holder!!.getView<View>(R.id.user_type).visibility = View.VISIBLE
            if (item.showType == HostKeys.host) {
                holder.setBackgroundResource(R.id.user_type, R.drawable.live_room_host_type_bg)
            } else {
                holder.setBackgroundResource(R.id.user_type, R.drawable.live_room_user_type_bg)
            }
            holder.setText(R.id.user_type, item.showType)
        }
        // Only vip == true shows the icon; false and null both hide it.
        holder.getView<ImageView>(R.id.icon_vip).visibility = if (item.vip == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
