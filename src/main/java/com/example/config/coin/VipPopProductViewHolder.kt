/*
 * Holds the views of one VIP product row in a RecyclerView, looked up once so binding code can set
 * name, buy label, tip and discount text without repeated lookups.
 */
package com.example.config.coin

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.example.config.R

class VipPopProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each cast assumes the row layout has these ids with these view types; a missing id or
     * another type throws when the holder is created.
     */
    val name: AppCompatTextView = view.findViewById<View>(R.id.name) as AppCompatTextView
    val buy: AppCompatTextView = view.findViewById<View>(R.id.buy) as AppCompatTextView
    val tip: AppCompatTextView = view.findViewById<View>(R.id.best_offer) as AppCompatTextView
    val off: AppCompatTextView = view.findViewById<View>(R.id.off_tv) as AppCompatTextView
    val offLayout: LinearLayout = view.findViewById<View>(R.id.off_layout) as LinearLayout
    val item_layout: ConstraintLayout = view.findViewById<View>(R.id.item_layout) as ConstraintLayout
}
