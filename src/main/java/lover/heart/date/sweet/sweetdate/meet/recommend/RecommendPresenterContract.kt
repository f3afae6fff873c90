package lover.heart.date.sweet.sweetdate.meet.recommend

import com.example.config.model.TagList

/**
 * Recommend Presenter
 */
interface RecommendPresenterContract {
    /**
     * Current paging offset.
     */

    val page: Int

    /**
     * Gets data.
     */
    fun loadData()

    /**
     * refresh
     */
    fun refresh()

    /**
     * Keys are ignored; only each value's tagType, showName and tagId are read.
     */
    fun setAreaFilter(tags: MutableMap<String, TagList>)

    /**
     * A new filter: the next loadData starts again from the first page.
     */
    fun updateTags(tags: MutableMap<String, TagList>)
}
