package lover.heart.date.sweet.sweetdate.meet.recommend

import com.example.config.base.PresenterView
import com.example.config.model.BannerModel
import com.example.config.model.Girl
import io.reactivex.disposables.CompositeDisposable

/**
 * Recommended view
 */
interface RecommendView : PresenterView<RecommendPresenterContract> {
    /**
     * Loading Animation
     */
    fun showRefresh()

    /**
     * Hides the loading animation.
     */
    fun hideRefresh()

    /**
     * May be null; presenters then leave their subscriptions untracked.
     */
    fun getmCompositeDisposable(): CompositeDisposable?

    /**
     * Show recommended list
     */
    fun showRecList(girlList: ArrayList<Girl>)

    /**
     * Update list
     */
    fun updateList(girlList: ArrayList<Girl>)

    /**
     * Refresh list
     */
    fun replaceList(
        girlList: ArrayList<Girl>,
        showPartyBanner: Boolean?,
        bannerList: java.util.ArrayList<BannerModel>
    )

    /**
     * Determine if you need to pull back
     */
    fun checkError()
}
