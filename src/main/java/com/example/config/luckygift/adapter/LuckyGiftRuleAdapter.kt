/*
 * Shows the lucky-gift rule table. Each GiftModel row gives the gift image, its coin value and its
 * chance as a percentage. The ViewHolder looks up the three views once, and onBindViewHolder fills
 * them from the entry at the bound position.
 */
package com.example.config.luckygift.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.R
import com.example.config.model.gift.GiftModel
import java.text.DecimalFormat

class LuckyGiftRuleAdapter(var data: ArrayList<GiftModel>) : RecyclerView.Adapter<LuckyGiftRuleAdapter.ViewHolder>() {

   override fun getItemCount() = data.size

   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val dto = data[position]
      holder.coinCountTv?.text = dto.coins.toString()
      // Probability is a fraction scaled to percent, and "#.#" keeps at most one decimal with no
      // trailing zero. So 0.125 gives "12.5%", 0.5 gives "50%", and 0.1234 gives "12.3%".
      holder.probabilityTv?.text = DecimalFormat("#.#").format(dto.probability * 100) + "%"
      holder.giftIv?.apply {
         ImageLoader2.with(ActivityTracker.getContext()).load(ImageUrlModel(dto.imageUrl)).error(GiftResources.getGiftDrawableRes(dto.name)).into(this)
      }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lucky_gift_rule, parent, false))
   }

   class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      // 礼物
      var giftIv: ImageView? = view.findViewById<View>(R.id.gift_iv) as ImageView

      // 金币数量
      var coinCountTv: TextView? = view.findViewById<View>(R.id.coin_count_tv) as TextView

      // 获得物品概率
      var probabilityTv: TextView? = view.findViewById(R.id.probability_tv)
   }


}
