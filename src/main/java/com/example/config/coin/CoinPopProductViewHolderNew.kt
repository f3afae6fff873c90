/*
 * Holds the views of one product row in the coin pop list and lets the row be collapsed or
 * restored. setVisible either gives the row a fixed 70dp height (converted to pixels through
 * AutoSizeUtils) at full width, or marks it GONE with zero width and height. It then reassigns the
 * layout params so the new size is applied.
 */
package com.example.config.coin

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import me.jessyan.autosize.utils.AutoSizeUtils

class CoinPopProductViewHolderNew(view: View) : RecyclerView.ViewHolder(view) {

    val name: AppCompatTextView = view.findViewById(R.id.name)
    val buy: AppCompatTextView = view.findViewById(R.id.buy)
    val tip: AppCompatTextView = view.findViewById(R.id.best_offer)
    val item_layout:ConstraintLayout = view.findViewById(R.id.item_layout)
    val oriPrice:TextView = view.findViewById(R.id.oriPrice)
    val ori_price_layout:ConstraintLayout = view.findViewById(R.id.ori_price_layout)
    val line: View = view.findViewById(R.id.line)
    val countdown: TextView = view.findViewById(R.id.countdown)

    /**
     * The cast requires the row to already carry RecyclerView.LayoutParams. Hiding sets zero width
     * and height as well as GONE, so the collapsed row takes no space.
     */
    fun setVisible(isVisible: Boolean) {
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        if (isVisible) {
            layoutParams.height = AutoSizeUtils.dp2px(itemView.context, 70f)
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            layoutParams.height = 0
            layoutParams.width = 0
        }
        // Reassigning the same mutated params object requests a new layout; changing the fields
        // alone is not enough to resize the row.
        itemView.layoutParams = layoutParams
    }
}
