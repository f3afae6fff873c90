/*
 * Lets DiffUtil compare two chat-list snapshots of MsgList.ItemList so only changed conversation
 * rows are rebound. Rows are paired by type plus user id. A matched pair is redrawn when its
 * content, translation, unread value, send time, user nickname, isvAccount or girlOnlineStatus
 * differ, or when the first avatar URL changes. No logging is done here, and the lists are only
 * read.
 */
package com.example.other.chat.list.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.example.config.MediaFileHelper
import com.example.config.config.StrangerKeys
import com.example.config.model.MsgList

class ChatListDiffCallBack(private val olddatas: List<MsgList.ItemList>, private val newDatas: List<MsgList.ItemList>) :
    DiffUtil.Callback() {
    val TAG = "ChatListDiffCallBack"

    override fun getOldListSize(): Int {
        return olddatas.size
    }

    override fun getNewListSize(): Int {
        return newDatas.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItemPosition < 0 || newItemPosition < 0 || oldItemPosition >= olddatas.size || newItemPosition >= newDatas.size) {
            return false
        }
        val oldBean = olddatas[oldItemPosition]
        val newBean = newDatas[newItemPosition]
        val newUser = newBean?.user
        // A new entry without a user never matches, so it counts as an insert; the type check
        // keeps entries of different type for the same user apart.
        return if (newUser != null && oldBean?.type == newBean?.type && oldBean?.user?.id == newUser.id) {
            true
        } else false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItemPosition < 0 || newItemPosition < 0 || oldItemPosition >= olddatas.size || newItemPosition >= newDatas.size) {
            return false
        }
        val oldBean = olddatas[oldItemPosition]
        val newBean = newDatas[newItemPosition]
        val newUser = newBean?.user
        val oldUser = oldBean?.user
        if (!(oldBean?.content == newBean?.content &&
                        oldBean?.translateStr == newBean?.translateStr &&
                        oldBean?.unread == newBean?.unread &&
                        (oldBean?.sendTime == newBean?.sendTime || oldBean?.type == StrangerKeys.getStranger()) &&
                        oldUser?.nickname == newUser?.nickname &&
                        oldUser?.isvAccount == newUser?.isvAccount &&
                        oldUser?.girlOnlineStatus == newUser?.girlOnlineStatus)
            ) {
            return false
        }
        // Only the first avatarList entry is compared, after MediaFileHelper.getUrlPath; a list
        // appearing or vanishing counts as a change, while two null-or-empty lists count as equal.
        return if (!oldUser?.avatarList.isNullOrEmpty() && !newUser?.avatarList.isNullOrEmpty()) {
            if (MediaFileHelper.getUrlPath(oldUser?.avatarList!![0]?.url) != MediaFileHelper.getUrlPath(newUser?.avatarList!![0]?.url)) {
                false
            } else true
        } else if (oldUser?.avatarList.isNullOrEmpty() && !newUser?.avatarList.isNullOrEmpty()) {
            false
        } else if (!oldUser?.avatarList.isNullOrEmpty() && newUser?.avatarList.isNullOrEmpty()) {
            false
        } else true
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
