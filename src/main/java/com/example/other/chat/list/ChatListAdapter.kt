/*
 * Binds conversation rows from data, which updateData keeps sorted with pinned rows first and the
 * newest after, swapping in each new list through a DiffUtil pass against a copy of the old one.
 * Unread badges read CommonConfig's shared unreadCounts map first and fall back to the item's own
 * count; a click zeroes both before telling the listener. Both updateItem variants copy data, edit
 * the copy and route it back through updateData, while removeById edits data in place and notifies
 * one removal. data is public, and changes made to it outside these methods send no notification.
 */
package com.example.other.chat.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.example.config.CommonConfig
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.config.BooleanFlags
import com.example.config.model.MsgList
import com.example.other.R
import com.example.other.chat.list.diffcallback.ChatListDiffCallBack
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of the conversation list (ChatListFragment, StrangerChatListFragment): avatar, name,
 * newest message, time, unread count and the pin mark.
 */
class ChatListAdapter(private val listener: OnItemClickListener) :
    RecyclerView.Adapter<ChatListViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: MsgList.ItemList)
        fun onItemLongClick(view: View, item: MsgList.ItemList)
    }

    /** When false the unread counts are not shown (the stranger list). */
    var updateUnread = true
    val data = ArrayList<MsgList.ItemList>()

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatListViewHolder =
        ChatListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list, parent, false))

    override fun onBindViewHolder(holder: ChatListViewHolder, position: Int) {
        val item = data[position]
        val user = item.user
        holder.name.text = user.nickname ?: ""
        holder.msg.text = if (!item.translateStr.isNullOrEmpty()) item.translateStr else item.content
        // A sendTime of zero or less shows no time; any other value is formatted as month-day
        // hour:minute.
        holder.time.text = if (item.sendTime > 0) TIME_FORMAT.format(Date(item.sendTime)) else ""
        // With updateUnread false the count is forced to 0, so the badge stays hidden.
        val unread = if (updateUnread) unreadOf(item) else 0
        holder.status.visibility = if (unread > 0) View.VISIBLE else View.GONE
        // A count of 150 shows "99+"; a count of 0 still sets "0", but the view is gone.
        holder.status.text = if (unread > 99) "99+" else unread.toString()
        holder.item_top.visibility = if (item.needTop) View.VISIBLE else View.GONE
        holder.vAccount.visibility = if (user.isvAccount) View.VISIBLE else View.GONE
        holder.vHeaderAccount.visibility = if (user.isvAccount) View.VISIBLE else View.GONE
        holder.play_ll.visibility = View.GONE
        holder.pay_pal_cl.visibility = View.GONE
        // The first avatarList entry wins; a null or empty list falls back to user.avatar.
        val avatar = user.avatarList?.firstOrNull()?.url ?: user.avatar
        // The user whose id equals zegoRoomId gets a bundled drawable instead of a loaded URL.
        val picture = if (user.id == CommonConfig.instance.zegoRoomId) R.drawable.vip_customer_service else ImageUrlModel(avatar)
        ImageLoader2.with(holder.icon).load(picture).circleCrop().into(holder.icon)
        holder.itemView.setOnClickListener {
            item.unread = 0
            CommonConfig.instance.unreadCounts[user.id] = 0
            // The position is read when the click happens rather than at bind time, because diffs
            // may have moved the row since.
            notifyItemChanged(holder.adapterPosition)
            listener.onItemClick(item)
        }
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClick(it, item)
            true
        }
    }

    /**
     * The safe cast means a missing or non-Int map entry falls back to the item's own unread
     * field.
     */
    private fun unreadOf(item: MsgList.ItemList): Int =
        (CommonConfig.instance.unreadCounts[item.user.id] as? Int) ?: item.unread

    /** Pinned rows first, then the newest. */
    private fun sorted(list: List<MsgList.ItemList>) =
        list.sortedWith(compareByDescending<MsgList.ItemList> { it.needTop }.thenByDescending { it.sendTime })

    fun updateData(list: List<MsgList.ItemList>) {
        val next = sorted(list)
        // The old list is copied because data is cleared next, and the diff needs both snapshots.
        val diff = DiffUtil.calculateDiff(ChatListDiffCallBack(ArrayList(data), next))
        data.clear()
        data.addAll(next)
        diff.dispatchUpdatesTo(this)
    }

    fun updateUnRead() {
        notifyItemRangeChanged(0, data.size)
    }

    fun updateTop(item: MsgList.ItemList) = updateItem(item, BooleanFlags.enabled)

    fun updateItem(item: MsgList.ItemList, top: Boolean) {
        // Rows match on user id and type together, so the same user under another type counts as a
        // separate row.
        data.filter { it.user.id == item.user.id && it.type == item.type }.forEach { it.needTop = top }
        updateData(ArrayList(data))
        notifyItemChanged(data.indexOfFirst { it.user.id == item.user.id && it.type == item.type }) // its old row holds the flag too: the diff sees no change
    }

    /** Puts a conversation's newest state in its row; a new conversation gets a row. */
    fun updateItem(item: MsgList.ItemList) {
        val next = ArrayList(data)
        val index = next.indexOfFirst { it.user.id == item.user.id && it.type == item.type }
        if (index >= 0) {
            // The incoming item inherits the stored pin state, so refreshing a row's newest
            // message does not unpin it.
            item.needTop = next[index].needTop
            next[index] = item
        } else {
            // A new conversation is appended here, and the sort in updateData then moves it into
            // place.
            next.add(item)
        }
        updateData(next)
    }

    fun removeById(id: String) {
        // Either id or udid can match; only the first matching row is removed.
        val index = data.indexOfFirst { it.user.id == id || it.user.udid == id }
        if (index >= 0) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    companion object {
        /**
         * One shared formatter, whose locale is fixed when the companion object is initialized.
         */
        private val TIME_FORMAT = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    }
}
