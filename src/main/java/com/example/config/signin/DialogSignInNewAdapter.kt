/*
 * Binds the day cards of a sign-in dialog. Each bind first sets the day label's alignment, then
 * styles the card as checked or not checked. Inside each style, a when on rewardType sets the
 * icon, the tv_rewards amount, and the visibility of the text_ll block and discount label. The
 * adapter keeps one piece of state: the gravity the day label had when the first card was bound,
 * reused to restore alignment on recycled holders. The two styles mirror each other per reward
 * type, differing in drawables and in coupon and discount details.
 */
package com.example.config.signin

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.R
import com.example.config.config.IEnum.SignStatus
import com.example.config.config.RewardTypeValues
import com.example.config.model.SignItem
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class DialogSignInNewAdapter(layoutResId: Int, data: MutableList<SignItem>?) :
    BaseQuickAdapter<SignItem, BaseViewHolder>(layoutResId, data) {
    /**
     * Null until the first bind. Afterwards it holds tv_day's gravity from the layout, read before
     * any card changes it.
     */
    private var defaultDayGravity: Int? = null
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: SignItem) {

        // The seventh day's label is aligned to the start
        if (defaultDayGravity == null) defaultDayGravity = helper.getView<TextView>(R.id.tv_day).gravity
        // adapterPosition is zero-based, so 6 is the seventh card.
        if (helper.adapterPosition == 6) {
            // Only this position is aligned to the start; other positions get the gravity the
            // view had when first bound.
            helper.getView<TextView>(R.id.tv_day).gravity = Gravity.START
        } else {
            // The !! holds because the field is assigned just above, on the first call at the
            // latest.
            helper.getView<TextView>(R.id.tv_day).gravity = defaultDayGravity!!
        }
        // For index 7 the label reads "7Day".
        helper.getView<TextView>(R.id.tv_day).text = "${item.index}Day"
        // Reset to VISIBLE each time because the discount and free-calls branches can set
        // INVISIBLE, which a recycled holder would otherwise keep.
        helper.getView<TextView>(R.id.tv_rewards).visibility = View.VISIBLE
        // Only CHECKED counts as done; UNCHECKED, CHECKING and any other status all take the grey
        // style in the else branch.
        val isOK = item.status == SignStatus.CHECKED.status
        if (isOK) {
            // backgroundResource and textColor are Anko extension properties that call the
            // matching View and TextView setters.
            helper.getView<View>(R.id.sign_in_cl).backgroundResource = R.drawable.signin_item_ok_bg
            helper.getView<TextView>(R.id.tv_day).textColor = Color.parseColor("#FFFF4444")
            helper.getView<TextView>(R.id.tv_rewards).textColor = Color.parseColor("#FF444444")
            // A rewardType matching no branch sets nothing more here, so the icon and extra views
            // keep what the holder showed before.
            when (item.reward.rewardType) {
                RewardTypeValues.coinsType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_coins_ok)
                    // Coins show the plain rewardCoins count, for example "x50" for 50.
                    helper.getView<TextView>(R.id.tv_rewards).text = "x" + item.reward.rewardCoins
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.vipType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_vip_ok)
                    // VIP days read as "x7day" when rewardVipDays is 7.
                    helper.getView<TextView>(R.id.tv_rewards).text = "x" + item.reward.rewardVipDays + "day"
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.couponType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_coupon_ok)
                    // configDetail is read with ?. here, while the extra-coins, extra-VIP and
                    // discount branches read it directly.
                    helper.getView<TextView>(R.id.tv_rewards).text = "x" + item.reward.backpackCard.configDetail?.limit
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.extraCoinsType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_extra_coins_ok)
                    // Extra coins come from the backpack card's configDetail, not from
                    // rewardCoins.
                    helper.getView<TextView>(R.id.tv_rewards).text = "x"+item.reward.backpackCard.configDetail.extraCoins
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.extraVipType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_extravip_ok)
                    helper.getView<TextView>(R.id.tv_rewards).text = "x"+item.reward.backpackCard.configDetail.extraDays+"day"
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.discountType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_discount_ok)
                    // Inclusive range: a discount of 30 shows "x30". A discount of 0 or 100 makes
                    // tv_rewards INVISIBLE, which keeps its space in the layout, unlike GONE.
                    if (item.reward.backpackCard.configDetail.discount in 1..99){
                        helper.getView<TextView>(R.id.tv_rewards).visibility =View.VISIBLE
                        helper.getView<TextView>(R.id.tv_rewards).text = "x"+item.reward.backpackCard.configDetail.discount
                    }else{
                        helper.getView<TextView>(R.id.tv_rewards).visibility =View.INVISIBLE

                    }
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                    // The label text is filled even though the line above hides it in the checked
                    // style.
                    helper.getView<TextView>(R.id.discount).text = ActivityTracker.appContext.resources.getString(R.string.backpack_dialog_tv5,item.reward.backpackCard.configDetail.discount.toString())
                }
                RewardTypeValues.freeCallsType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_freecalls)
                    // A num of 3 shows "x3"; a num of 0 or below hides the amount but keeps its
                    // space.
                    if (item.reward.num>0){
                        helper.getView<TextView>(R.id.tv_rewards).text = "x"+item.reward.num
                    }else{
                        helper.getView<TextView>(R.id.tv_rewards).visibility =View.INVISIBLE
                    }
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
            }
        } else {
            // Not-checked cards use a grey background, darker day text and lighter reward text
            // than the checked colours above.
            helper.getView<View>(R.id.sign_in_cl).backgroundResource = R.drawable.grey_cor_bg_ececec
            helper.getView<TextView>(R.id.tv_day).textColor = Color.parseColor("#FF444444")
            helper.getView<TextView>(R.id.tv_rewards).textColor = Color.parseColor("#ff999999")
            when (item.reward.rewardType) {
                // Each branch here uses the plain drawable where the checked branch uses the _ok
                // variant.
                RewardTypeValues.coinsType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_coins)
                    helper.getView<TextView>(R.id.tv_rewards).text = "x" + item.reward.rewardCoins
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.vipType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_vip)
                    helper.getView<TextView>(R.id.tv_rewards).text = "x" + item.reward.rewardVipDays + "day"
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.couponType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_coupon)
                    helper.getView<TextView>(R.id.tv_rewards).text = "x" + item.reward.backpackCard.configDetail?.limit
                    // Unlike the checked coupon branch, this one also fills text2 with the limit
                    // and shows text_ll; the !! requires the limit to be present.
                    helper.getView<TextView>(R.id.text2).text = item.reward.backpackCard.configDetail?.limit!!.toString()
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.VISIBLE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.extraCoinsType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_extra_coins)
                    helper.getView<TextView>(R.id.tv_rewards).text ="x"+ item.reward.backpackCard.configDetail.extraCoins
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.extraVipType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_extravip)
                    // The text matches the checked extra-VIP card; only the drawable differs.
                    helper.getView<TextView>(R.id.tv_rewards).text = "x"+item.reward.backpackCard.configDetail.extraDays+"day"
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
                RewardTypeValues.discountType() -> {
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_discount)
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    // Outside 1 to 99, the discount label is hidden and tv_rewards is made
                    // INVISIBLE.
                    if (item.reward.backpackCard.configDetail.discount in 1..99){
                        helper.getView<TextView>(R.id.tv_rewards).text = "x"+item.reward.backpackCard.configDetail.discount
                        // Here the discount label is shown next to the amount, whereas the checked
                        // branch always hides it.
                        helper.getView<TextView>(R.id.discount).visibility = View.VISIBLE
                        helper.getView<TextView>(R.id.discount).text = ActivityTracker.appContext.resources.getString(R.string.backpack_dialog_tv5,item.reward.backpackCard.configDetail.discount.toString())
                    }else{
                        helper.getView<TextView>(R.id.tv_rewards).visibility = View.INVISIBLE
                        helper.getView<TextView>(R.id.discount).visibility = View.GONE
                    }
                }
                RewardTypeValues.freeCallsType() -> {
                    // Free calls use the same drawable in both styles, with no _ok variant.
                    helper.getView<ImageView>(R.id.dialog_image)
                        .setImageResource(R.drawable.signin_freecalls)
                    if (item.reward.num>0){
                        helper.getView<TextView>(R.id.tv_rewards).text = "x"+item.reward.num
                    }else{
                        helper.getView<TextView>(R.id.tv_rewards).visibility = View.INVISIBLE
                    }
                    helper.getView<LinearLayout>(R.id.text_ll).visibility = View.GONE
                    helper.getView<TextView>(R.id.discount).visibility = View.GONE
                }
            }
        }
    }
}
