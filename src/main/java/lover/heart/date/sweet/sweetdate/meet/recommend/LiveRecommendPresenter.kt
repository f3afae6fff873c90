/*
 * Declares the paged load and reset operations that a live recommendation presenter offers.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

/**
 * 直播推荐
 *
 */
interface LiveRecommendPresenter {
    val page: Int

    /**
     * 获取数据
     */
    fun loadData()

    /**
     * 刷新
     */
    fun refresh()
}
