/*
 * Picks each list row's view type from the recommendAdapterType stored on the Girl at that
 * position.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.example.config.model.Girl

class RecommendItemTypeProvider : BaseMultiTypeDelegate<Girl>() {

    override fun getItemType(data: List<Girl>, position: Int): Int {
        val girl = data[position]
        return girl.recommendAdapterType
    }
}
