/*
 * Tells DiffUtil how an old and a new list of Girl rows relate, using one rule, equalTo, for both
 * identity and content checks, so any change in that rule changes both the move and the rebind
 * decisions.
 */
package lover.heart.date.sweet.sweetdate.meet.diff

import androidx.recyclerview.widget.DiffUtil

import com.example.config.model.Girl

class RecommendDiffCallBack(
    private val olddatas: List<Girl>,
    private val newDatas: List<Girl>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return olddatas.size
    }

    override fun getNewListSize(): Int {
        return newDatas.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return equalTo(olddatas[oldItemPosition], newDatas[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return equalTo(olddatas[oldItemPosition], newDatas[newItemPosition])
    }

    /**
     * Two rows match only when both are Girl objects, both have non-null authorId and
     * girlOnlineStatus, and authorId, living and girlOnlineStatus are all equal; a row with either
     * field null never matches, not even itself.
     */
    fun equalTo(oldItem: Girl, newItem: Any?): Boolean {
        if (newItem != null && newItem is Girl) {
            return newItem.authorId != null && oldItem.authorId != null && newItem.girlOnlineStatus != null && oldItem.girlOnlineStatus != null && newItem.authorId == oldItem.authorId && newItem.living == oldItem.living && newItem.girlOnlineStatus == oldItem.girlOnlineStatus
        }
        return false
    }
}
