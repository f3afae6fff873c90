/*
 * Binds each RankItem into one ranking row. It shows a rank number, a gender icon, a Glide-loaded
 * avatar with a rounded border, and the name, country, age and charm score. Female items also get
 * a video button and, depending on girlOnlineStatus, a live or online status row. A tap on the
 * video button is reported as an item-child click at the row's current position.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.ViewClickUtils
import com.example.config.ImageUrlModel
import com.example.config.model.RankItem
import com.example.config.view.RoundedBorderTransform

import lover.heart.date.sweet.sweetdate.R

/**
 * 排行榜列表
 */
class RankListAdapter(layoutResId: Int, data: MutableList<RankItem>?) :
    BaseQuickAdapter<RankItem, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: RankItem) {
        // The shown number is the adapter position plus 4, so position 0 displays "4" and position
        // 5 displays "9".
        val num = holder.adapterPosition
        if (num < 0 || num >= 6) {
            holder.setText(R.id.rank_num, (holder.adapterPosition + 4).toString())
        } else {
            holder.setText(R.id.rank_num, (holder.adapterPosition + 4).toString())
        }

        //性别
        if (item.gender == "female") {
            holder.getView<ImageView>(R.id.item_sex_image).setImageResource(R.drawable.ic_rank_female)
        } else {
            holder.getView<ImageView>(R.id.item_sex_image).setImageResource(R.drawable.ic_rank_male)
        }

        //头像
        Glide.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(item.avatar))
            .placeholder(com.vdate.match.like.uu.R.drawable.hunt4)
            .error(com.vdate.match.like.uu.R.drawable.hunt4)
            .transform(RoundedBorderTransform(context,2,Color.parseColor("#26FFFFFF")))
            .into(holder.getView<ImageView>(R.id.avatar))

        holder.setText(R.id.tv_nickname,item.nickname)
        holder.setText(R.id.tv_country,item.country)
        holder.setText(R.id.tv_age,item.age.toString())
        holder.setText(R.id.score,item.charmValue.toString())
        // The status row is reset to hidden on every bind so that a recycled row never keeps the
        // previous item's status.
        holder.getView<LinearLayout>(R.id.ll_status).visibility = View.GONE
        if (item.gender == "female") {
            holder.getView<ImageView>(R.id.iv_video_all).visibility = View.VISIBLE
            // A null status leaves the status row hidden.
            if (item.girlOnlineStatus != null) {
                // Only "Living" and "Online" show the row, with the raw status string as its label
                // and a different icon for each; any other non-null value keeps it hidden.
                if (item.girlOnlineStatus == "Living") {
                    holder.getView<LinearLayout>(R.id.ll_status).visibility = View.VISIBLE
                    holder.setImageResource(R.id.iv_status,R.drawable.live_icon_layer_create_tab_livestatus_on)
                    holder.setText(R.id.tv_status,item.girlOnlineStatus)
                } else if (item.girlOnlineStatus == "Online") {
                    holder.getView<LinearLayout>(R.id.ll_status).visibility = View.VISIBLE
                    holder.setText(R.id.tv_status,item.girlOnlineStatus)
                    holder.setImageResource(R.id.iv_status,R.drawable.icon_layer_create_tab_livestatus)
                } else {
                    holder.getView<LinearLayout>(R.id.ll_status).visibility = View.GONE
                }
            }
        } else {
            // The video button exists only for female items.
            holder.getView<ImageView>(R.id.iv_video_all).visibility = View.GONE
        }

        // The listener is set again on each bind, and holder.adapterPosition is read at tap time,
        // so the reported position is the row's current one rather than the one it had when it was
        // bound.
        holder.getView<ImageView>(R.id.iv_video_all)?.let {
            ViewClickUtils.clickWithThrottle(it) {
                setOnItemChildClick(it, holder.adapterPosition)
            }
        }

    }
}
