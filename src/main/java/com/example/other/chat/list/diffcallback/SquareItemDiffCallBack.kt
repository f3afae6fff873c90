/*
 * Compares two MomentsModelList feeds for DiffUtil so a RecyclerView adapter rebinds only changed
 * posts. Entries are matched on adapterType plus id, which keeps different row layouts that share
 * an id distinct. A matched pair counts as changed when the post's text, counters, like state or
 * type differ. The author's profile fields, the author's avatar path and the banner count are
 * compared as well.
 */
package com.example.other.chat.list.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.example.config.MediaFileHelper
import com.example.config.model.MomentsModelList

class SquareItemDiffCallBack(private val olddatas: List<MomentsModelList>, private val newDatas: List<MomentsModelList>) :
    DiffUtil.Callback() {
    val TAG = "SquareItemDiffCallBack"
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

        // Id alone is not enough: equal ids with different adapterType are separate items.
        return if (oldBean?.adapterType == newBean.adapterType && oldBean?.id == newBean.id) {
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
        // createTime, likeCount, commentCount and liked are all compared, so a new like or comment
        // redraws the whole post row.
        if (!(oldBean?.content == newBean?.content &&
                        oldBean?.translateContent == newBean?.translateContent &&
                        oldBean?.createTime == newBean?.createTime &&
                        oldBean?.likeCount == newBean?.likeCount &&
                        oldBean?.commentCount == newBean?.commentCount &&
                        oldBean?.momentType == newBean?.momentType &&
                        oldBean?.liked == newBean?.liked &&
                        oldUser?.nickname == newUser?.nickname &&
                        oldUser?.country == newUser?.country &&
                        oldUser?.userType == newUser?.userType &&
                        oldUser?.followed == newUser?.followed &&
                        oldUser?.levelDesc == newUser?.levelDesc)
            ) {
            return false
        }
        // The author avatar follows the three-case rule: both set, compare the getUrlPath results;
        // exactly one set, changed; neither set, unchanged.
        if (!oldUser?.avatar.isNullOrEmpty() && !newUser?.avatar.isNullOrEmpty()) {
            if (MediaFileHelper.getUrlPath(oldUser?.avatar) != MediaFileHelper.getUrlPath(newUser?.avatar)) {
                return false
            }
        } else if (oldUser?.avatar.isNullOrEmpty() && !newUser?.avatar.isNullOrEmpty()) {
            return false
        } else if (!oldUser?.avatar.isNullOrEmpty() && newUser?.avatar.isNullOrEmpty()) {
            return false
        }
        // Banners are compared only by size and only when both lists are non-empty. For example,
        // sizes 3 and 3 with different contents count as unchanged, and an empty list against a
        // filled one passes this step.
        if (!oldBean?.bannerList.isNullOrEmpty() && !newBean?.bannerList.isNullOrEmpty()) {
            if (oldBean?.bannerList?.size != newBean?.bannerList?.size) {
                return false
            }
        }

        return true
    }

    /**
     * No payload is built; the base class returns null.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return super.getChangePayload(oldItemPosition, newItemPosition)
    }
}
