/*
 * Declares what a live recommendation screen must offer its presenter: loading indicator control,
 * replacing the list for the first page, appending later pages, and error handling.
 */
package lover.heart.date.sweet.sweetdate.meet.recommend

import com.example.config.base.PresenterView
import com.example.config.model.liveroom.LiveRecommendItem
import io.reactivex.disposables.CompositeDisposable

/**
 * 直播推荐
 *
 */
interface LiveRecommendView : PresenterView<LiveRecommendPresenter> {
    fun getmCompositeDisposable(): CompositeDisposable?

    /**
     * 加载动画
     */
    fun showRefresh()

    /**
     * 消失
     */
    fun hideRefresh()

    /**
     * 更新列表
     */
    fun updateList(liveList: List<LiveRecommendItem>)

    /**
     * 刷新列表
     */
    fun replaceList(liveList: List<LiveRecommendItem>)

    /**
     * 判断是否需要拉取
     */
    fun checkError()

    /**
     * Called before checkError when the first page comes back empty.
     */
    fun clearData()
}
