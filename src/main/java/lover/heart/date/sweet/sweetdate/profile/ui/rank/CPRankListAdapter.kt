/*
 * Binds each CPRankItem, which pairs a user entry with a girl entry, into one row of a ranked list
 * through BaseQuickAdapter. The row's list position, not any field of the item, picks the rank
 * styling, so the data must already be in rank order. Each bind then fills the fields both people
 * share: the formatted cp value, fixed gender icons, avatars loaded by Glide with a rounded
 * border, names, countries and ages. Taps on either avatar go to the adapter's item-child click
 * handling with the row's current position.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.CountFormatter
import com.example.config.ImageUrlModel
import com.example.config.clickWithDebounce
import com.example.config.model.CPRankItem
import com.example.config.view.RoundedBorderTransform
import com.vdate.match.like.uu.R

/**
 * The layout passed in must hold every view id that convert looks up.
 */
class CPRankListAdapter(layoutResId: Int, data: MutableList<CPRankItem>?) :
    BaseQuickAdapter<CPRankItem, BaseViewHolder>(layoutResId, data) {

    /**
     * Rows are recycled, so each branch sets or clears both the value text and the two
     * backgrounds; otherwise a row reused from position 0 at position 5 would keep the heart badge
     * under its new number.
     */
    override fun convert(holder: BaseViewHolder, item: CPRankItem) {
        // The top three ranks show a badge background; the rest show their rank number.
        when (holder.adapterPosition) {
            // Positions 0 to 2 clear the value text and the TextView background and put the badge
            // on the LinearLayout instead.
            0 -> {
                holder.getView<TextView>(R.id.value).apply {
                    background = null
                }
                holder.getView<LinearLayout>(R.id.tv_value).setBackgroundResource(R.drawable.small_heart_icon)
                holder.setBackgroundResource(R.id.rank_icon, R.drawable.rank_icon1)
                holder.getView<TextView>(R.id.value).text = ""
            }

            1 -> {
                holder.getView<LinearLayout>(R.id.tv_value).setBackgroundResource(R.drawable.small_heart_icon1)
                holder.getView<TextView>(R.id.value).apply {
                    background = null
                }
                holder.setBackgroundResource(R.id.rank_icon, R.drawable.rank_icon2)
                holder.getView<TextView>(R.id.value).text = ""
            }

            2 -> {
                val textView = holder.getView<TextView>(R.id.value)
                holder.getView<LinearLayout>(R.id.tv_value).setBackgroundResource(R.drawable.small_heart_icon2)
                textView.background = null
                holder.setBackgroundResource(R.id.rank_icon, R.drawable.rank_icon3)
                textView.text = ""
            }

            else -> {
                val textView = holder.getView<TextView>(R.id.value)
                val linearLayout = holder.getView<LinearLayout>(R.id.tv_value)
                textView.setBackgroundResource(R.drawable.gold_icon)
                linearLayout.background = null
                // Positions are zero based, so position 3 shows "4" over the gold background.
                textView.text = (holder.adapterPosition + 1).toString()
                holder.setBackgroundResource(R.id.rank_icon, R.drawable.rank_icon)
            }
        }
        // This value and the fields below are set the same way for every rank.
        holder.setText(R.id.all_value, CountFormatter.formatCount(item.cpValue))
        holder.getView<ImageView>(R.id.iv_user_gender).setImageResource(R.drawable.male0_icon)
        holder.getView<ImageView>(R.id.iv_girl_gender).setImageResource(R.drawable.girl0_icon)
        // Glide is given the application context rather than the row's context, so the load is not
        // bound to an activity's lifecycle.
        Glide.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(item.userInfo.avatar))
            .placeholder(R.drawable.default_icon_round)
            .error(R.drawable.default_icon_round)
            .transform(RoundedBorderTransform(context, 2, Color.parseColor("#26FFFFFF")))
            .into(holder.getView<ImageView>(R.id.iv_user_bg))
        // The girl avatar uses its own placeholder and error image, unlike the user avatar above.
        Glide.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(item.girlInfo.avatar))
            .placeholder(R.drawable.hunt4)
            .error(R.drawable.hunt4)
            .transform(RoundedBorderTransform(context, 2, Color.parseColor("#26FFFFFF")))
            .into(holder.getView<ImageView>(R.id.iv_head_girl))
        holder.setText(R.id.user_name, item.userInfo.nickname)
        holder.setText(R.id.girl_name, item.girlInfo.nickname)
        holder.setText(R.id.user_country, item.userInfo.country)
        holder.setText(R.id.girl_country, item.girlInfo.country)
        holder.setText(R.id.user_age, item.userInfo.age.toString())
        holder.setText(R.id.girl_age, item.girlInfo.age.toString())
        // The position is read when the tap happens, not at bind time, so it stays current if rows
        // shift after binding.
        holder.getView<ImageView>(R.id.iv_user_bg).clickWithDebounce {
            setOnItemChildClick(it, holder.adapterPosition)
        }
        holder.getView<ImageView>(R.id.iv_head_girl).clickWithDebounce {
            setOnItemChildClick(it, holder.adapterPosition)
        }
    }
}
