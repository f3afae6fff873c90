/*
 * Binds a list of game entries to item_game rows showing an icon and a name, and hands the tapped
 * model to the ItemClickListener. The icon resource is looked up from SudMGPController by the
 * entry's id on first bind and written back into the model's resId, so later binds of the same
 * entry skip the lookup.
 */
package com.example.config.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.config.ActivityTracker
import com.example.config.R
import com.example.config.game.sud.SudMGPController
import com.example.config.model.game.LiveMoreItemModel

class LiveGamePanAdapter(
    var data : ArrayList<LiveMoreItemModel>,
    var param : ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ChatGiftViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val thumb = itemView.findViewById<ImageView>(R.id.image)
        val name = itemView.findViewById<TextView>(R.id.name_tv)
    }

    override fun getItemCount() : Int = data.size

    override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int) {
        // Only one view type is ever created, so every holder is a ChatGiftViewHolder.
        val vh = holder as ChatGiftViewHolder

        val item = data[position]
        // Resolve the icon resource from the game id once
        if (item.resId < 0) {
            // A null id leaves resId negative, so the lookup is tried again on the next bind.
            item.id?.toLong()?.let {
                item.resId = SudMGPController.getInstance().getIconRes(it)
            }
        }

        // A resId of zero or below loads nothing and clears thumb, so a recycled holder keeps no
        // other game's icon.
        if (item.resId > 0) {
            Glide.with(ActivityTracker.appContext).load(item.resId).into(vh.thumb)
        } else {
            Glide.with(ActivityTracker.appContext).clear(vh.thumb)
        }
        vh.name.text = item.text

        // Set on every bind so a recycled row reports the item now at its position, not the one it
        // first showed.
        holder.itemView?.setOnClickListener {
            param.onItemClick(item)
        }
    }

    override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : RecyclerView.ViewHolder {
        return ChatGiftViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_game,
                parent,
                false
            )
        )
    }

    interface ItemClickListener {
        fun onItemClick(item : LiveMoreItemModel)
    }
}
