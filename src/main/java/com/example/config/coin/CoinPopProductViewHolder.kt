/*
 * Caches by id the views of a product row: the name, button, tag, discount, original price,
 * countdown, extra-coin and percentage texts, plus the layouts and icons around them. All lookups
 * happen once in the constructor. Because each field has a non-null type, a layout missing any of
 * these ids makes construction throw. setVisible shows or hides the whole row by rewriting its
 * RecyclerView layout params.
 */
package com.example.config.coin

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.config.DensityUtils
import com.example.config.R

class CoinPopProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: AppCompatTextView = view.findViewById(R.id.name)
    val buy: AppCompatTextView = view.findViewById(R.id.buy)
    val tip: AppCompatTextView = view.findViewById(R.id.most_hot)
    val off: AppCompatTextView = view.findViewById(R.id.off_tv)
    val offLayout: LinearLayout = view.findViewById(R.id.off_layout)
    val item_layout: ConstraintLayout = view.findViewById(R.id.item_layout)
    val oriPrice: TextView = view.findViewById(R.id.oriPrice)
    val ori_price_layout: ConstraintLayout = view.findViewById(R.id.ori_price_layout)
    val line: View = view.findViewById(R.id.line)
    val countdown: TextView = view.findViewById(R.id.countdown)
    val extra_coins: AppCompatTextView = view.findViewById(R.id.extra_coins)
    val item_bottom: ConstraintLayout = view.findViewById(R.id.item_bottom)
    val item_top: ConstraintLayout = view.findViewById(R.id.item_top)
    val coins1: TextView = view.findViewById(R.id.name1)
    val icon1: ImageView = view.findViewById(R.id.icon1)
    val icon: ImageView = view.findViewById(R.id.icon)
    val extra_coins_new: TextView = view.findViewById(R.id.extra_coins_new)
    val add_percentage: AppCompatTextView = view.findViewById(R.id.add_percentage)

    val special_one_off: TextView = view.findViewById(R.id.special_one_off)
    val add_special: TextView = view.findViewById(R.id.add_special)

    /**
     * The itemView must already carry RecyclerView.LayoutParams, or the cast throws. When visible,
     * the row fills the parent's width and its height is 90dp if coinNew1, else 47dp if coinNew2,
     * else 70dp, so coinNew1 wins when both are true. When hidden, the row is set GONE and also
     * given zero width and height.
     */
    fun setVisible(isVisible: Boolean, coinNew1: Boolean, coinNew2: Boolean) {
        val lp: RecyclerView.LayoutParams = this.itemView.layoutParams as RecyclerView.LayoutParams
        if (isVisible) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (coinNew1) {
                lp.height = DensityUtils.dpToPx(90f)
            } else if (coinNew2) {
                lp.height = DensityUtils.dpToPx(47f)
            } else {
                lp.height = DensityUtils.dpToPx(70f)
            }
            this.itemView.visibility = View.VISIBLE
        } else {
            this.itemView.visibility = View.GONE
            lp.height = 0
            lp.width = 0
        }
        // Reassigning layoutParams is what makes the view request a new layout with the changed
        // size; editing lp in place does not do that on its own.
        this.itemView.layoutParams = lp
    }

}
