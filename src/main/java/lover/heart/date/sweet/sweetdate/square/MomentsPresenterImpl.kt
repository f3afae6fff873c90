/*
 * Pages moments for a MomentsView ten at a time through ApiManager.api.getMoments, with the
 * request on the io scheduler and the results handled on the main thread. offset, noData and
 * isLoading carry the paging state from one call to the next. refreshMoments resets that state and
 * bumps generation, so replies to earlier requests are dropped.
 */
package lover.heart.date.sweet.sweetdate.square

import com.example.config.stats.ApiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MomentsPresenterImpl(var view: MomentsView) : MomentsPresenter {

    /**
     * Position of the next page. It starts at 0; a reply of 10 items moves it to 10, so the next
     * request asks from 10.
     */
    var offset = 0
    var noData = false
    private var isLoading = false
    /**
     * Bumped by each refresh, and compared in the callbacks with the value captured when the
     * request was made.
     */
    private var generation = 0

    override fun loadMoments(tpye: String) {
        if (noData) {
            view.hideRefresh()
            return
        }
        if (isLoading) {
            return
        }
        isLoading = true
        val gen = generation
        ApiManager.api.getMoments(tpye, offset, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A reply to a request made before the latest refresh is ignored, so it cannot
                    // disturb the new request's offset or flags.
                    if (gen != generation) return@subscribe
                    isLoading = false
                    if (it != null) {
                        val itemList = it.itemList
                        if (itemList != null) {
                            if (offset == 0) {
                                view.replaceList(itemList,it.bannerList)
                            } else {
                                view.updateList(itemList)
                            }
                            if (itemList.size > 0) {
                                offset += itemList.size
                            } else {
                                // An empty page stops further loads until refreshMoments clears
                                // noData.
                                noData = true
                            }
                        }
                        view.hideRefresh()
                    }
                },
                {
                    if (gen != generation) return@subscribe
                    isLoading = false
                    view.checkError()
                    view.hideRefresh()
                },
                {
                },
                {
                    // The subscription is tracked only if the view returns a container; with null
                    // it is not added anywhere.
                    view.getmCompositeDisposable()?.add(it)
                })
    }

    override fun refreshMoments(tpye: String) {
        generation++
        isLoading = false
        offset = 0
        noData = false
        loadMoments(tpye)
    }

}
