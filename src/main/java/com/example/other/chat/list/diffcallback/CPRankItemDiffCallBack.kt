/*
 * Tells DiffUtil how two snapshots of CPRankItem lists line up, so a RecyclerView adapter can
 * update only the rows that moved or changed. DiffUtil first pairs rows through areItemsTheSame,
 * which keys each entry on its girlInfo udid together with its userInfo deviceId. Only for matched
 * pairs does it ask areContentsTheSame whether the row must be redrawn. Both lists are only read
 * by index, and most decisions are logged through Logger under TAG.
 */
package com.example.other.chat.list.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.example.config.Logger
import com.example.config.MediaFileHelper
import com.example.config.model.CPRankItem

class CPRankItemDiffCallBack(private val olddatas: List<CPRankItem>, private val newDatas: List<CPRankItem>) :
    DiffUtil.Callback() {
    val TAG = "RankItemDiffCallBack"

    override fun getOldListSize(): Int {
        return olddatas.size
    }

    override fun getNewListSize(): Int {
        return newDatas.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Positions outside either list yield false instead of throwing, so an index mismatch
        // reads as two different items.
        if (oldItemPosition < 0 || newItemPosition < 0 || oldItemPosition >= olddatas.size || newItemPosition >= newDatas.size) {
            Logger.e(TAG, "areItemsTheSame false oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
            return false
        }

        val oldBean = olddatas[oldItemPosition]
        val oldGirlInfo = oldBean.girlInfo
        val oldUserInfo = oldBean.userInfo
        val newBean = newDatas[newItemPosition]
        val newGirlInfo = newBean.girlInfo
        val newUserInfo = newBean.userInfo
        // A new entry missing girlInfo or userInfo never matches anything, so it is treated as an
        // inserted row; an old entry with a null info matches only if the new id is also null.
        if (newGirlInfo != null && newUserInfo != null && oldGirlInfo?.udid == newGirlInfo.udid && oldUserInfo?.deviceId == newUserInfo.deviceId) {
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
        val oldGirlInfo = oldBean.girlInfo
        val oldUserInfo = oldBean.userInfo
        val newBean = newDatas[newItemPosition]
        val newGirlInfo = newBean.girlInfo
        val newUserInfo = newBean.userInfo
        // Any change to cpValue or to either side's nickname or country makes the row dirty; null
        // infos on both sides compare equal here.
        if (!(oldBean.cpValue == newBean.cpValue &&
                    oldGirlInfo?.nickname == newGirlInfo?.nickname &&
                    oldGirlInfo?.country == newGirlInfo?.country &&
                    oldUserInfo?.nickname == newUserInfo?.nickname &&
                    oldUserInfo?.country == newUserInfo?.country
                    )
        ) {
            Logger.e(TAG, "areContentsTheSame 1 false oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
            return false
        }

        // Avatars fall into three cases: both set, compared after MediaFileHelper.getUrlPath;
        // exactly one set, changed; neither set, unchanged. For example, old null and new "" fall
        // through as equal.
        if (!oldGirlInfo?.avatar.isNullOrEmpty() && !newGirlInfo?.avatar.isNullOrEmpty()) {
            if (MediaFileHelper.getUrlPath(oldGirlInfo?.avatar) != MediaFileHelper.getUrlPath(newGirlInfo?.avatar)) {
                Logger.e(TAG, "areContentsTheSame 2 false ${oldGirlInfo?.avatar}  ${newGirlInfo?.avatar}")
                return false
            }
        } else if (oldGirlInfo?.avatar.isNullOrEmpty() && !newGirlInfo?.avatar.isNullOrEmpty()) {
            return false
        } else if (!oldGirlInfo?.avatar.isNullOrEmpty() && newGirlInfo?.avatar.isNullOrEmpty()) {
            return false
        }

        // The same three-case avatar rule applies to userInfo; reaching the final return means
        // every check above passed.
        if (!oldUserInfo?.avatar.isNullOrEmpty() && !newUserInfo?.avatar.isNullOrEmpty()) {
            if (MediaFileHelper.getUrlPath(oldUserInfo?.avatar) != MediaFileHelper.getUrlPath(newUserInfo?.avatar)) {
                Logger.e(TAG, "areContentsTheSame 2 false ${oldUserInfo?.avatar}  ${newUserInfo?.avatar}")
                return false
            }
        } else if (oldUserInfo?.avatar.isNullOrEmpty() && !newUserInfo?.avatar.isNullOrEmpty()) {
            return false
        } else if (!oldUserInfo?.avatar.isNullOrEmpty() && newUserInfo?.avatar.isNullOrEmpty()) {
            return false
        }

        Logger.e(TAG, "areContentsTheSame 5 true oldItemPosition:$oldItemPosition newItemPosition:$newItemPosition")
        return true
    }

    /**
     * Delegates to the base class, which returns null, so changed rows get no partial-update
     * payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
