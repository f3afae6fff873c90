/*
 * Shows a list of GiftModel entries as rows, each with the gift picture and a count label.
 * onCreateViewHolder inflates the row layout, and its ViewHolder finds the image and text views
 * once. onBindViewHolder then fills those views from the entry at the bound position. An
 * item-click listener can be stored through setItemClickListener.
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

class LuckyGiftReceiveAdapter(var data: ArrayList<GiftModel>) : RecyclerView.Adapter<LuckyGiftReceiveAdapter.ViewHolder>() {

   var onItemClickListener: OnItemClickListener? = null

   interface OnItemClickListener {
   }


   fun setItemClickListener(onItemClickListener: OnItemClickListener) {
      this.onItemClickListener = onItemClickListener
   }

   override fun getItemCount() = data.size

   override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      val dto = data[position]
      // The count is shown with an "x" prefix, so num 3 becomes "x3".
      holder.countTv?.text = "x${dto.num}"
      holder.giftIv?.apply {
         // The image is loaded from the gift's URL, and the drawable that GiftResources returns
         // for the gift's name is passed as the error image.
         ImageLoader2.with(ActivityTracker.getContext()).load(ImageUrlModel(dto.imageUrl)).error(GiftResources.getGiftDrawableRes(dto.name)).into(this)
      }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_item_lucky_gifts_receive, parent, false))
   }

   class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      /**
       * The casts throw if the layout lacks either id, so both fields are non-null after
       * construction despite their nullable types.
       */
      var giftIv: ImageView? = view.findViewById<View>(R.id.gift_iv) as ImageView
      var countTv: TextView? = view.findViewById<View>(R.id.count_tv) as TextView
   }

}
