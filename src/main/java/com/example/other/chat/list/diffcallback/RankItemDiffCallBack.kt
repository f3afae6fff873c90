/*
 * Supplies DiffUtil with the rules for comparing two RankItem lists so a RecyclerView adapter
 * updates only changed ranking rows. An entry is the same item when both udid and deviceId match.
 * A matched pair needs redrawing when nickname, country, girlOnlineStatus, charmValue, gender or
 * the avatar path differ. Most outcomes are logged through Logger under TAG.
 */
package com.example.other.chat.list.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.example.config.Logger
import com.example.config.MediaFileHelper
import com.example.config.model.RankItem

class RankItemDiffCallBack(private val olddatas: List<RankItem>, private val newDatas: List<RankItem>) :
    DiffUtil.Callback() {
    val TAG = "RankItemDiffCallBack"

    override fun getOldListSize(): Int {
        return olddatas.size
    }

    override fun getNewListSize(): Int {
        return newDatas.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Out-of-range positions give false rather than an index exception.
        if (oldItemPosition < 0 || newItemPosition < 0 || oldItemPosition >= olddatas.size || newItemPosition >= newDatas.size) {
            Logger.e(TAG, "areItemsTheSame false oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
            return false
        }

        val oldBean = olddatas[oldItemPosition]
        val newBean = newDatas[newItemPosition]
        // Both ids must match; a row whose udid stays the same but whose deviceId changes is
        // treated as removed and re-inserted.
        if (oldBean?.udid == newBean.udid && oldBean?.deviceId == newBean.deviceId) {
            Logger.e(TAG, "areItemsTheSame true oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
            return true
        }
        Logger.e(TAG, "areItemsTheSame false oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        if (oldItemPosition < 0 || newItemPosition < 0 || oldItemPosition >= olddatas.size || newItemPosition >= newDatas.size) {
            Logger.e(TAG, "areContentsTheSame 6 false")
            return false
        }
        val oldBean = olddatas[oldItemPosition]
        val newBean = newDatas[newItemPosition]
        // Charm value is part of the content, so a score change with everything else equal still
        // redraws the row.
        if (!(oldBean?.nickname == newBean?.nickname &&
                        oldBean?.country == newBean?.country &&
                        oldBean?.girlOnlineStatus == newBean?.girlOnlineStatus&&
                        oldBean?.charmValue == newBean?.charmValue&&
                        oldBean?.gender == newBean?.gender

                        )
        ) {
            Logger.e(TAG, "areContentsTheSame 1 false oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
            return false
        }

        // Avatar rule: both set means comparing the MediaFileHelper.getUrlPath results; exactly
        // one set means changed; neither set (null or "") means unchanged. For example, "a.jpg"
        // against null returns false without logging.
        if (!oldBean?.avatar.isNullOrEmpty() && !newBean?.avatar.isNullOrEmpty()) {
            if (MediaFileHelper.getUrlPath(oldBean?.avatar) != MediaFileHelper.getUrlPath(newBean?.avatar)) {
                Logger.e(TAG, "areContentsTheSame 2 false ${oldBean?.avatar}  ${newBean?.avatar}")
                return false
            }
        } else if (oldBean?.avatar.isNullOrEmpty() && !newBean?.avatar.isNullOrEmpty()) {
            return false
        } else if (!oldBean?.avatar.isNullOrEmpty() && newBean?.avatar.isNullOrEmpty()) {
            return false
        }
        Logger.e(TAG, "areContentsTheSame 5 true oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
        return true
    }

    /**
     * The base implementation returns null, so changed rows get no partial-update payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
