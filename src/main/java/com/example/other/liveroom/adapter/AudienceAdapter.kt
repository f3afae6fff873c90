/*
 * Keeps a list of audience users in a RecyclerView, one row per user showing a round avatar,
 * nickname and country, and passes a tapped row's user to the ItemClickListener given at
 * construction. Callers replace the whole list with update, or change it one user at a time with
 * insert and remove, which both match users by udid. After insert a udid is never listed twice,
 * though update copies its list exactly as given.
 */
package com.example.other.liveroom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.model.liveroom.UserInfo
import com.example.config.setOnSingleClick
import com.example.other.R

class AudienceAdapter(var param: ItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data = arrayListOf<UserInfo>()

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to that list do
     * not reach the adapter; a full refresh is reported because every position may have changed.
     */
    fun update(data: java.util.ArrayList<UserInfo>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun remove(userInfo: UserInfo) {
        if (data.isEmpty())
            return
        // Index of the first row whose udid equals the given user's, or null when none matches, in
        // which case nothing changes. For example, with udids [a, b, c], removing b deletes index
        // 1 and c moves up to index 1.
        val i = data.indices.firstOrNull { userInfo.udid == data[it].udid }
        if (i != null && i >= 0) {
            data.removeAt(i)
            notifyItemRemoved(i)
        }
    }

    fun insert(userInfo: UserInfo) {
        // A user whose udid is already listed is ignored, so a repeated insert adds no second row.
        // A new user goes to the end, at index size - 1 after the add.
        val exists = data.any { it.udid == userInfo.udid }
        if (!exists) {
            data.add(userInfo)
            notifyItemInserted(data.size - 1)
        }
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_audience, parent, false)
        return AudienceViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates AudienceViewHolder.
        val holder = holder as AudienceViewHolder
        val user = data[position]
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(user.avatar))
            .placeholder(R.drawable.default_icon_round)
            .circleCrop()
            .into(holder.thumb)
        holder.name.text = user.nickname
        holder.area.text = user.country
        // The click listener is set on every bind and captures the user at this position, so a
        // recycled row reports its current user.
        holder?.itemView?.setOnSingleClick { param?.onItemClick(user) }
    }

    inner class AudienceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb = itemView.findViewById<ImageView>(R.id.logo_iv)
        val name = itemView.findViewById<AppCompatTextView>(R.id.name_tv)
        val area = itemView.findViewById<AppCompatTextView>(R.id.area_tv)
    }

    fun interface ItemClickListener { // SAM 接口会在调用处被lambda表达式替代
        fun onItemClick(user: UserInfo)
    }

}
