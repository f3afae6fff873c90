/*
 * Renders rows of VIP features, one per string key, each showing the feature's title and an icon
 * whose style depends on whether the key occurs in a privilege string. BaseQuickAdapter calls
 * convert for each bound row. convert first picks the row background from the type key, then walks
 * a fixed chain of key comparisons to choose the title resource and a pair of held or not-held
 * drawables. The privilege and type strings are shared by every row and read only at bind time, so
 * rows already on screen change only after they are rebound.
 */
package com.example.coin.ui.add

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.R
import com.example.config.config.VipFeatureKeys

/**
 * Each entry of data is a feature key compared against VipFeatureKeys constants. privilege is one
 * string searched with String.contains, not a parsed list, and type is the key whose row may be
 * highlighted. Both are mutable vars read on every bind.
 */
class BuyEasyVipAdapter(layoutResId:Int,data:ArrayList<String>, var privilege:String,var type:String) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data){
    /**
     * Runs on every bind, including for recycled holders, so the background, title color and icon
     * are set on both sides of each condition to overwrite whatever an earlier row left there.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: String
    ) {
        // The highlight needs both checks. With privilege "a,b" and type "b", the row for "b" gets
        // the selected background. With type "c", no row does, not even the "c" row, because "c"
        // is not in privilege.
        if(item==type&&privilege.contains(type)){
            holder.getView<View>(R.id.buy_easy_vip_bg).setBackgroundResource(R.drawable.selected_vip_privilege_bg)
        }else{
            // Clearing to transparent also drops a selected drawable set by an earlier bind of
            // this holder. The view is fetched as ConstraintLayout here but as View above, so the
            // layout must use a ConstraintLayout for this id or the cast fails.
            holder.getView<ConstraintLayout>(R.id.buy_easy_vip_bg).setBackgroundColor(Color.TRANSPARENT)
        }
        // Keys are matched by equality in a fixed order, and at most one branch runs. An item
        // equal to none of the keys leaves the title, its color and the icon untouched.
        if(item==VipFeatureKeys.unlimitedMsg){
            holder.getView<TextView>(R.id.item_title).apply {
                // The title comes from a string resource resolved through
                // ActivityTracker.getAppContext() rather than through the row's own view context.
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv1)
                // This is a substring test on the whole privilege string: item "ab" would also
                // count as held if privilege were "xabx". Held features get the first text color
                // and the full icon; others get the second color and the drawable with the _no
                // suffix.
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    // Inside apply, this refers to the title TextView, so the icon is fetched
                    // separately from the holder by its own id.
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_messages)
                }else{
                    // Used whenever privilege lacks the key, whether or not this row is the
                    // highlighted type.
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_messages_no)
                }
            }
        }else if(item==VipFeatureKeys.unlimitedMatch){
            // Same pattern as the branch above: set the title, then pick the color and icon with
            // the privilege substring test. Every branch below repeats it with its own string and
            // drawable pair.
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv2)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_match)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_match_no)
                }
            }
        }else if(item==VipFeatureKeys.unlockProfileSecret){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv3)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_unlock_secret)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_unlock_secret_no)
                }
            }
        }else if(item==VipFeatureKeys.flipCamera){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv4)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_flip_camera)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_flip_camera_no)
                }
            }
        }else if(item==VipFeatureKeys.whoLikeMe){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv5)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_check_likeme)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_check_likeme_no)
                }
            }
        }else if(item==VipFeatureKeys.vipLogo){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv6)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_exclusive_logo)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_exclusive_logo_no)
                }
            }
        }else if(item==VipFeatureKeys.vipCustomerService){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv7)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_customer_service)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_customer_service_no)
                }
            }
        }else if(item==VipFeatureKeys.smsReminder){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv8)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_sms_reminder)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_sms_reminder_no)
                }
            }
        }else if(item==VipFeatureKeys.invisibleStatus){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv9)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_invisible)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_invisible_no)
                }
            }
        }else if(item==VipFeatureKeys.vipGift){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv10)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_gift)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_gift_no)
                }
            }
        }
      else if(item==VipFeatureKeys.sendPhotoInMsg){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv11)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_send_photo)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_send_photo_no)
                }
            }
        }else if(item==VipFeatureKeys.dailyCheckInReward){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv12)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_checkin)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_checkin_no)
                }
            }
        }else if(item==VipFeatureKeys.batchTranslate){
            // This branch uses vip_privilege_tv14 and the last branch uses tv13. String ids are
            // chosen per branch and cannot be derived from a row's position or the branch order.
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv14)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_translate)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_translate_no)
                }
            }
        }else if(item==VipFeatureKeys.hdQuality){
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv15)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_quality)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_quality_no)
                }
            }
        }else if(item==VipFeatureKeys.freeCallCardEachDay){
            // This is the last branch of the chain, and there is no final else. A key added to the
            // list without a branch here renders with whatever title and icon the holder showed
            // before.
            holder.getView<TextView>(R.id.item_title).apply {
                text = ActivityTracker.getAppContext().getString(R.string.vip_privilege_tv13)
                if(privilege.contains(item)){
                    setTextColor(Color.parseColor("#FF222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_freecall)
                }else{
                    setTextColor(Color.parseColor("#99222222"))
                    holder.getView<ImageView>(R.id.vip_image).setImageResource(R.drawable.vip_freecall_no)
                }
            }
        }

        }
}
