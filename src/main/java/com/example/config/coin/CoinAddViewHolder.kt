/*
 * Caches the icon, name and button-text views of a CoinAdapter coin row, each found once by id so
 * that binding needs no repeated lookups.
 */
package com.example.config.coin

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R

class CoinAddViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.icon)
    val name: AppCompatTextView = view.findViewById(R.id.name)
    val buy: AppCompatTextView = view.findViewById(R.id.buy)
}
