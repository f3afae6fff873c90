/*
 * Caches the views of one coin product row, each looked up once when the holder is created so
 * binding can reuse them. Field names do not always match the ids they read: coins reads R.id.name
 * and price reads R.id.buy. setVisible works like the pop row version, except that a visible row
 * wraps its content instead of using a fixed height.
 */
package com.example.config.coin

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R

class CoinProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * R.id.name and R.id.buy are the same ids the pop row holder exposes as name and buy; here
     * they are called coins and price.
     */
    val coins: AppCompatTextView = view.findViewById(R.id.name)
    val price: AppCompatTextView = view.findViewById(R.id.buy)
    val tip: AppCompatTextView = view.findViewById(R.id.most_hot)
    val off: AppCompatTextView = view.findViewById(R.id.off_tv)
    val offLayout: LinearLayout = view.findViewById(R.id.off_layout)
    val countdown:TextView = view.findViewById(R.id.countdown)
    val oriPrice:TextView = view.findViewById(R.id.oriPrice)
    val ori_price_layout:ConstraintLayout = view.findViewById(R.id.ori_price_layout)
    val line:View = view.findViewById(R.id.line)
    val extra_coins: AppCompatTextView = view.findViewById(R.id.extra_coins)
    val item_bottom: ConstraintLayout = view.findViewById(R.id.item_bottom)
    val item_coin_cl: ConstraintLayout = view.findViewById(R.id.item_coin_cl)
    /**
     * coins1 and icon1 are a second text and image pair, read from name1 and icon1, next to coins
     * and icon.
     */
    val coins1: TextView = view.findViewById(R.id.name1)
    val icon1: ImageView = view.findViewById(R.id.icon1)

    val icon: ImageView = view.findViewById(R.id.icon)
    val extra_coins_new: TextView = view.findViewById(R.id.extra_coins_new)
    val add_percentage: AppCompatTextView = view.findViewById(R.id.add_percentage)
    val special_one_off: TextView = view.findViewById(R.id.special_one_off)
    val add_special: TextView = view.findViewById(R.id.add_special)
    val item_top: ConstraintLayout = view.findViewById(R.id.item_top)

    /**
     * With WRAP_CONTENT, the height of a visible row follows whichever of its child views are
     * shown. A hidden row gets GONE plus zero width and height, so it leaves no gap in the list.
     */
    fun setVisible(isVisible: Boolean) {
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        if (isVisible) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            layoutParams.height = 0
            layoutParams.width = 0
        }
        // Assigning the params back requests a new layout with the changed size.
        itemView.layoutParams = layoutParams
    }

}
