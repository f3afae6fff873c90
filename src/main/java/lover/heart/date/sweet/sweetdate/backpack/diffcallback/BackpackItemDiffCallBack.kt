package lover.heart.date.sweet.sweetdate.backpack.diffcallback

import androidx.recyclerview.widget.DiffUtil
import com.example.config.model.AllCardList

/**
 * Compares two lists of backpack cards: the same card by id, the same contents when every field
 * is equal.
 */
class BackpackItemDiffCallBack(
    private val oldDatas: List<AllCardList>,
    private val newDatas: List<AllCardList>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldDatas.size

    override fun getNewListSize(): Int = newDatas.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldDatas[oldItemPosition].id == newDatas[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldDatas[oldItemPosition] == newDatas[newItemPosition]
}
