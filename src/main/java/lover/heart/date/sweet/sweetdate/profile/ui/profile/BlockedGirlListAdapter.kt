/*
 * Binds each blocked Girl to a list row showing a gender icon, a rounded avatar loaded by Glide,
 * the name, locale and age, plus a remove button. A tap on remove is passed to the adapter's
 * child-click mechanism, so the child-click listener set on this adapter decides what removal
 * does.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.profile

import android.graphics.Color
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.ImageUrlModel
import com.example.config.click
import com.example.config.model.Girl
import com.example.config.view.RoundedBorderTransform
import com.vdate.match.like.uu.R

class BlockedGirlListAdapter(layoutResId: Int, data: MutableList<Girl>?) :
    BaseQuickAdapter<Girl, BaseViewHolder>(layoutResId, data) {
    override fun convert(holder: BaseViewHolder, item: Girl) {
        val gender = holder.getView<ImageView>(R.id.gender)
        // Only the exact string "female" picks purpose2; null or any other value shows purpose1.
        gender.setImageResource(if (item?.gender == "female") R.drawable.purpose2 else R.drawable.purpose1)
        if (!item?.avatarList.isNullOrEmpty()) {
            // Overwrites the item's own avatar with the first avatarList url, so the Girl object
            // stays changed after binding.
            item?.avatar = item?.avatarList?.get(0)?.url
        }

        Glide.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(item?.avatar))
            .placeholder(R.drawable.hunt4)
            .error(R.drawable.hunt4)
            .transform(
                RoundedBorderTransform(
                    context, 3, Color.parseColor("#E4E4E4")
                )
            )
            .into(holder.getView(R.id.iv_avatar))

        holder.setText(R.id.tv_name, item?.nickname)
        holder.setText(R.id.tv_address_desc, item?.locale)
        holder.setText(R.id.tv_age, item?.age.toString())
        val removeTarget = holder.getView<ImageView>(R.id.remove_target)
        if (removeTarget != null) {
            removeTarget.click {
                // The position is read when the tap happens, not at bind time, so it follows any
                // moves made after the row was bound.
                this.setOnItemChildClick(removeTarget, holder.adapterPosition)
            }
        }
    }
}
