/*
 * Binds each SubstepDay to a claim row showing the coin amount, title, description, an optional
 * time line and one of three claim states. The state decides whether the claim button or a claimed
 * image shows, and whether a tap on the row is forwarded as a child click. Because holders are
 * recycled, every branch resets both visibilities and replaces the row's click listener.
 */
package com.example.config.PopuWindows

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.ViewClickUtils
import com.example.config.config.ClaimStates
import com.example.config.model.SubstepDay

class SpecialOfferAdapter(layoutResId: Int, data: MutableList<SubstepDay>?) :
    BaseQuickAdapter<SubstepDay, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: SubstepDay) {
        val tvDay = holder.getView<TextView>(R.id.tv_day)
        val tvDesc = holder.getView<TextView>(R.id.tv_desc)
        val tvTimeDesc = holder.getView<TextView>(R.id.tv_time_desc)
        val tvClaim = holder.getView<TextView>(R.id.tv_claim)
        val ivClaimed = holder.getView<ImageView>(R.id.iv_claimed)


        // The coin count is passed with a trailing space into the formatted string resource.
        holder.getView<TextView>(R.id.tv_item_coins).text = context.resources.getString(
            R.string.coins_substep_claim_coins, "${item.coins} "
        )

        // A null time counts as 0, which hides the time line below.
        val canClaimTime = item.canClaimTime ?: 0L


        if (canClaimTime <= 0L) {
            tvTimeDesc?.visibility = View.GONE
        } else {
            tvTimeDesc?.visibility = View.VISIBLE
            // Only the first row uses the can-claim wording; every later row uses the
            // next-can-claim wording with the same formatted time.
            if (holder.adapterPosition == 0) {
                tvTimeDesc?.text = context.resources.getString(
                    R.string.coins_substep_claim_can_claim_time,
                    TimeFormatter.formatDate(canClaimTime).toString()
                )

            } else {
                tvTimeDesc?.text = context.resources.getString(
                    R.string.coins_substep_claim_next_can_claim_time,
                    TimeFormatter.formatDate(canClaimTime).toString()
                )
            }
        }


        tvDay?.text = item.title ?: ""
        tvDesc?.text = item.desc ?: ""

        if (item.status == ClaimStates.claim) {
            tvClaim?.setBackgroundResource(R.drawable.sharing_bt1_bg)
            tvClaim?.visibility = View.VISIBLE
            ivClaimed?.visibility = View.GONE
            // Tapping anywhere on the row reports a child click with the row view itself and its
            // current layout position.
            ViewClickUtils.setClickListener(holder.itemView) {
                setOnItemChildClick(
                    it,
                    holder.layoutPosition
                )
            }
        } else if (item.status == ClaimStates.claimed) {
            tvClaim?.visibility = View.GONE
            ivClaimed?.visibility = View.VISIBLE
            ImageLoader2.with(ActivityTracker.getTopActivity())
                .asBitmap()
                .load(R.drawable.csp_item_claimed)
                .into(BitmapImageTarget(ivClaimed))

            // An empty listener replaces any claim listener left from an earlier binding of this
            // recycled holder, so claimed rows do nothing when tapped.
            ViewClickUtils.setClickListener(holder.itemView) {
            }
        } else {
            tvClaim?.setBackgroundResource(R.drawable.csp_claim_gray_bg)
            tvClaim?.visibility = View.VISIBLE
            ivClaimed?.visibility = View.GONE
            ViewClickUtils.setClickListener(holder.itemView) {
            }
        }
    }
}
