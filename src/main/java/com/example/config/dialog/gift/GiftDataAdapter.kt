/*
 * Shows gift entries in a recycler list: each row gets the gift image with a named fallback
 * drawable, its name, optional lucky-pack and VIP markers, and a price label styled by the
 * adapter-wide giftType. In the mode where giftType equals GiftLabels.getGift(), prices are shown
 * in coins and every tap goes to the listener. In the other mode, the row shows a free stock
 * count, and a tap goes to the listener only while stock remains; otherwise a toast appears.
 * decreaseStoreItem changes the counts inside the list the caller passed in and redraws the
 * affected rows, so the caller and the adapter share that list.
 */
package com.example.config.dialog.gift

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.R
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.GiftResources
import com.example.config.ToastUtils
import com.example.config.clickNet
import com.example.config.config.GiftLabels
import com.example.config.config.LuckyKeys
import com.example.config.config.GiftTypeValues
import com.example.config.luckygift.LuckyGirlRankBottomSheetDialog
import com.example.config.model.gift.GiftModel

class GiftDataAdapter(
    var giftData: ArrayList<GiftModel>,
    var param: OnGiftClickListener,
    var giftType: String,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ChatGiftViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.image)
        val name: TextView = itemView.findViewById(R.id.gift_name_tv)
        val price: AppCompatTextView = itemView.findViewById(R.id.price)

        /**
         * These two are nullable, so binding still works when the inflated layout lacks these
         * views; each use goes through a safe call.
         */
        val iv_hint: ImageView? = itemView.findViewById(R.id.iv_hint)
        val iv_vip_flag: ImageView? = itemView.findViewById(R.id.iv_vip_flag)
    }

    interface OnGiftClickListener {
        fun onGiftClick(data: GiftModel)
    }

    /**
     * Lowers storeNum on every entry with a matching id and a positive count, so it never drops
     * below zero. For example, a count of 1 becomes 0, the row redraws as "Free(0)", and later
     * taps show the no-stock toast.
     */
    fun decreaseStoreItem(gift: GiftModel) {
        giftData.forEachIndexed { index, giftModel ->
            if (giftModel.id == gift.id && giftModel.storeNum > 0) {
                giftModel.storeNum--
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int {
        return giftData.size

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ChatGiftViewHolder = holder as ChatGiftViewHolder
        // This local shadows the list property, so below this point giftData means the single
        // model for this row.
        val giftData = giftData[position]
        ImageLoader2
            .with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(giftData.imageUrl))
            .error(GiftResources.getGiftDrawableRes(giftData.name))
            .into(viewHolder.thumb)

        viewHolder.name.text = giftData.name
        // Only lucky-pack gifts show the hint icon and get the rule-dialog click action; other
        // rows hide it.
        if (giftData.giftTypePack == GiftTypeValues.getLucky()){
            viewHolder.iv_hint?.run {
                visibility =View.VISIBLE
            }
            viewHolder.iv_hint?.run {
                clickNet { LuckyRuleClickAction(it) }
            }
        }else{
            viewHolder.iv_hint?.run {
                visibility =View.GONE
            }
        }
        if (giftData.giftType == GiftTypeValues.getVip()){
            viewHolder.iv_vip_flag?.run {
                visibility =View.VISIBLE
            }
        }else{
            viewHolder.iv_vip_flag?.run {
                visibility =View.GONE
            }
        }
        // The branch depends on the adapter-wide giftType, not on the row, so all rows share one
        // price style. Clearing the background here removes the free-price drawable that the other
        // branch sets.
        if (giftType == GiftLabels.getGift()){
            viewHolder.price.text = giftData.coins.toString() + " coins"
            viewHolder.price.setTextColor(Color.parseColor("#FFA044"))
            viewHolder.price.textSize = (10f)
            viewHolder.price.setBackgroundResource(0)
        }else{
            viewHolder.price.text = "Free(${giftData.storeNum})"
            viewHolder.price.setTextColor(Color.parseColor("#ffffffff"))
            viewHolder.price.textSize = (11f)
            viewHolder.price.setBackgroundResource(R.drawable.gift_pan_free_price_bg)
        }
        // In coin mode every tap is forwarded. Otherwise a tap is forwarded only while storeNum >
        // 0, so a stock of 0 shows the no_stock toast instead.
        holder.itemView?.clickNet {//点击增加事件
            if (giftType == GiftLabels.getGift()){
                param?.onGiftClick(giftData)
            }else{
                if (giftData.storeNum > 0){
                    param?.onGiftClick(giftData)
                }else{
                    ToastUtils.postToastResId(R.string.no_stock)
                }
            }
        }

    }

    /**
     * This stateless singleton is shared by all rows. The tapped view is passed along but not used
     * to build the dialog.
     */
    private object LuckyRuleClickAction : (ImageView) -> Unit {
        override fun invoke(it: ImageView) {
            showLuckyRuleDialog(it)
        }

        private fun showLuckyRuleDialog(it: View) {
            val dialog = LuckyGirlRankBottomSheetDialog.newInstance(LuckyKeys.getLuckyRule(),null)
            val activity = ActivityTracker.getCurrentAppCompatActivity()
            // The dialog is shown only when a current activity exists and is neither finishing nor
            // destroyed; otherwise the tap does nothing.
            if (activity != null &&
                !activity.isFinishing && !activity.isDestroyed
            ) {
                dialog.show(activity.supportFragmentManager, "LuckyRuleDialog")
            }
        }
    }

    /**
     * Every row uses the same layout, and viewType is ignored. Passing false leaves attaching the
     * view to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gift_chat_live2, parent, false)
        return ChatGiftViewHolder(view)
    }


}
