/*
 * Holds the title text view of a type-1 row bound by CoinAdapter, found once at construction.
 */
package com.example.config.coin

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R

class CoinAddSelectioinViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: AppCompatTextView = view.findViewById(R.id.title)
}
