/*
 * Holds the views of one offer row, looked up once from the inflated layout, and can collapse the
 * row entirely. Each lookup uses !!, so a layout missing any of these ids throws
 * NullPointerException when the holder is built.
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

class VipProductViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)!!
    val name: AppCompatTextView = view.findViewById(R.id.name)!!
    val price: AppCompatTextView = view.findViewById(R.id.buy)!!
    val tip: AppCompatTextView = view.findViewById(R.id.most_hot)!!
    val off: AppCompatTextView = view.findViewById(R.id.off_tv)!!
    val offLayout: LinearLayout = view.findViewById(R.id.off_layout)!!
    val countdown: TextView = view.findViewById(R.id.countdown)!!
    val oriPrice: TextView = view.findViewById(R.id.oriPrice)!!
    val ori_price_layout: ConstraintLayout = view.findViewById(R.id.ori_price_layout)!!
    val line: View = view.findViewById<View>(R.id.line)!!

    val extra_coins: AppCompatTextView = view.findViewById(R.id.extra_coins)!!
    /**
     * Hiding sets width and height to 0 as well as GONE, so the row takes no space. Showing
     * restores wrap-content height and full width. Reassigning layoutParams makes the view request
     * a new layout.
     */
    fun setVisible(visible: Boolean) {
        val lp: RecyclerView.LayoutParams =
            itemView.layoutParams as RecyclerView.LayoutParams
        if (visible) {
            lp.height = RecyclerView.LayoutParams.WRAP_CONTENT
            lp.width = RecyclerView.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            lp.height = 0
            lp.width = 0
        }
        itemView.layoutParams = lp
    }

}
