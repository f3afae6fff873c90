/*
 * Binds one ranked Girl per list row. The row's adapter position picks a medal icon and background
 * for the first three places, or a plain number after that. The item's fields fill the avatar,
 * name, locale, age, love count and live/online badge. The shared modifyStatus flag is read on
 * every bind to show or hide each row's modify icon. Taps on the modify icon and the right button
 * go to setOnItemChildClick with the row's current position.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.CountFormatter
import com.example.config.ImageUrlModel
import com.example.config.cl
import com.example.config.model.Girl
import com.example.config.view.RoundedBorderTransform
import lover.heart.date.sweet.sweetdate.R

class CloseRankListAdapter(layoutResId: Int, data: MutableList<Girl>?) :
    BaseQuickAdapter<Girl, BaseViewHolder>(layoutResId, data) {
    /**
     * Read only in convert, so flipping it changes rows already on screen only when they are bound
     * again.
     */
    var modifyStatus = false
    override fun convert(holder: BaseViewHolder, item: Girl) {
        // Positions 0 to 2 get medal drawables with the number text cleared, because the medal
        // image stands in for the rank number.
        when (holder.adapterPosition) {
            0 -> {
                holder.getView<TextView>(R.id.index).apply {
                    setBackgroundResource(R.drawable.rank_icon_01)
                    text = ""
                }
                holder.setBackgroundResource(R.id.rank_top_bg, R.drawable.rank_bg_1)
            }

            1 -> {
                holder.getView<TextView>(R.id.index).apply {
                    setBackgroundResource(R.drawable.rank_icon_02)
                    text = ""
                }
                holder.setBackgroundResource(R.id.rank_top_bg, R.drawable.rank_bg_2)
            }

            2 -> {
                holder.getView<TextView>(R.id.index).apply {
                    setBackgroundResource(R.drawable.rank_icon_03)
                    text = ""
                }
                holder.setBackgroundResource(R.id.rank_top_bg, R.drawable.rank_bg_3)
            }

            else -> {
                // The background must be cleared here because holders are recycled, and a row
                // reused from position 0 would otherwise keep rank_icon_01. For example, position
                // 4 shows "5".
                holder.getView<TextView>(R.id.index).apply {
                    background = null
                    text = (holder.adapterPosition + 1).toString()
                }
                holder.setBackgroundResource(R.id.rank_top_bg, R.drawable.rank_bg_default)
            }
        }
        holder.getView<ImageView>(R.id.sex)
            .setImageResource(if (item.gender == "female") R.drawable.icon_girl else R.drawable.icon_boy)
        // When avatarList has entries, the first entry's url overwrites item.avatar, which changes
        // the model itself. A null or empty list leaves the existing avatar as it is.
        if (item.avatarList?.isNotEmpty() == true) {
            item.avatar = item.avatarList?.get(0)?.url
        }
        // Loads through the application context, with the same drawable as placeholder and error
        // image, and a rounded border of width 3 in light grey.
        Glide.with(ActivityTracker.appContext)
            .load(ImageUrlModel(item.avatar))
            .placeholder(com.vdate.match.like.uu.R.drawable.hunt4)
            .error(com.vdate.match.like.uu.R.drawable.hunt4)
            .transform(RoundedBorderTransform(context, 3, Color.parseColor("#E4E4E4")))
            .into(holder.getView<ImageView>(R.id.riv_photo))
        holder.setText(R.id.name_tv, item.nickname)
        holder.setText(R.id.country_tv, item.locale)
        holder.setText(R.id.age, item.age.toString())
        // When loveInfo or its loveValue is null, the formatted count for 0 is shown.
        holder.setText(R.id.countTv, CountFormatter.formatCount(item.loveInfo?.loveValue ?: 0))
        // Visibility is set in both branches so a recycled row never keeps the icon state of its
        // previous item.
        if (modifyStatus){
            holder.setVisible(R.id.modify_icon, true)
        }else{
            holder.setVisible(R.id.modify_icon, false)
        }
        // Both handlers read holder.adapterPosition when tapped rather than at bind time, so the
        // reported position follows later moves of the row.
        holder.getView<ImageView>(R.id.modify_icon)?.cl {
            setOnItemChildClick(it, holder.adapterPosition)
        }
        holder.getView<View>(R.id.right_button).cl {
            setOnItemChildClick(it, holder.adapterPosition)
        }

        val liveLayout = holder.getView<LinearLayout>(R.id.live_layout)
        val liveIv = holder.getView<AppCompatImageView>(R.id.live_iv)
        val liveTv = holder.getView<AppCompatTextView>(R.id.live_tv)
        // Only the exact strings "Living" and "Online" show the badge, with the status string
        // itself as its label. Any other value, null included, hides the whole layout.
        when {
            item.girlOnlineStatus == "Living" -> {
                liveIv.setImageResource(R.drawable.live)
                liveLayout.visibility = View.VISIBLE
                liveTv.text = item.girlOnlineStatus
            }

            item.girlOnlineStatus == "Online" -> {
                liveIv.setImageResource(R.drawable.online_status)
                liveLayout.visibility = View.VISIBLE
                liveTv.text = item.girlOnlineStatus
            }

            else -> {
                liveLayout.visibility = View.GONE
            }
        }
    }
}
