/*
 * Shows audience users as round avatars in a RecyclerView, with a level_iv icon shown for users
 * whose buyUser flag is true, and passes a tapped row's user to the HeadItemClickListener given at
 * construction. The list is replaced as a whole by update or edited by insert and remove, both
 * keyed on udid. Each change is reported with the matching notify call so that RecyclerView
 * rebinds only the affected rows.
 */
package com.example.other.liveroom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.model.liveroom.UserInfo
import com.example.config.setOnSingleClick
import com.example.other.R

class HeadAudienceAdapter(var param: HeadItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data = arrayListOf<UserInfo>()

    /**
     * Copies the given elements into the adapter's own list and reports a full change, since any
     * position may now hold a different user.
     */
    fun update(data: java.util.ArrayList<UserInfo>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun remove(userInfo: UserInfo) {
        if (data.isEmpty())
            return
        // First index with the same udid, or null if absent, in which case the list is left as it
        // is. For example, with [x, y], removing y finds index 1 and leaves [x].
        val i = data.indices.firstOrNull { userInfo.udid == data[it].udid }
        if (i != null && i >= 0) {
            data.removeAt(i)
            notifyItemRemoved(i)
        }
    }

    fun insert(userInfo: UserInfo) {
        // Appends only when no listed user shares the udid, so a third new user lands at index 2
        // and is reported there.
        val exists = data.any { it.udid == userInfo.udid }
        if (!exists) {
            data.add(userInfo)
            notifyItemInserted(data.size - 1)
        }
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_title_audience, parent, false)
        return HeadAudienceViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates HeadAudienceViewHolder.
        val holder = holder as HeadAudienceViewHolder
        val user = data[position]
        // The same round default icon is set both as the placeholder and as the error image for
        // the avatar.
        ImageLoader2.with(ActivityTracker.getAppContext())
            .load(ImageUrlModel(user.avatar))
            .placeholder(R.drawable.default_icon_round)
            .error(R.drawable.default_icon_round)
            .circleCrop()
            .into(holder.thumb)
        holder?.itemView?.setOnSingleClick { param?.onItemClick(user) }
        // buyUser is nullable: true shows level_iv, false hides it, and null leaves the visibility
        // the view already had.
        val buyUser = user.buyUser
        if (buyUser != null){
            if(buyUser){
                holder.level_iv.visibility = View.VISIBLE
            }else{
                holder.level_iv.visibility = View.GONE
            }
        }
    }

    inner class HeadAudienceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb = itemView.findViewById<ImageView>(R.id.logo_iv)
        var level_iv = itemView.findViewById<ImageView>(R.id.level_iv)
    }

    fun interface HeadItemClickListener { // SAM 接口会在调用处被lambda表达式替代
        fun onItemClick(user: UserInfo)
    }

}
