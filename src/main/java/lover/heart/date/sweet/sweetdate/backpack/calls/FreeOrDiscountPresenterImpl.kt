/*
 * Loads pages of people for a card, ten at a time, from ApiManager on an IO thread and hands the
 * results to the view on the main thread. refresh resets the paging state and then calls loadMore.
 * loadMore refuses overlapping requests and requests past the last page. handleListResult and
 * handleError clear the in-flight flag and pick the view callback, and generation lets refresh
 * discard responses to older requests.
 */
package lover.heart.date.sweet.sweetdate.backpack.calls

import com.example.config.model.CardDetailGirlList
import com.example.config.model.Girl
import com.example.config.stats.ApiManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FreeOrDiscountPresenterImpl(val view: FreeOrDiscountView) :
    FreeOrDiscountPresenter {
    /**
     * True from sending a request until its result or error is handled; loadMore returns early
     * while it is set.
     */
    private var requesting: Boolean = false
    // incremented by refresh so that responses to earlier requests are ignored
    private var generation = 0
    /**
     * Next page to request; while it is 1 the result replaces the list instead of being appended
     * to it.
     */
    var page = 1
    // set once the last page has been reached
    var loading = false


    /**
     * Takes the presenter explicitly, and the callers always pass this object.
     */
    private fun handleListResult(
        presenter: FreeOrDiscountPresenterImpl,
        s: CardDetailGirlList?
    ) {
        presenter.requesting = false
        if (s != null) {
            val loadDatas: ArrayList<Girl>? = s.getRecommendGirlList()
            // An empty first page shows the empty state with the guess-like list and stops further
            // paging.
            if (presenter.page == 1 && (loadDatas == null || loadDatas.isEmpty())
            ) {
                presenter.view.replaceListEmpty(s.getGuessLikeGirlList(),s.getRecommendEmptyDesc(),s.getGuessLikeDesc())
                presenter.loading = true
            } else {
                if (loadDatas != null) {
                    if (presenter.page == 1) {
                        presenter.view.replaceList(loadDatas)
                    } else {
                        presenter.view.updateList(loadDatas)
                    }
                    // A full page of 10 means more may follow. Page 1 with 10 items moves page to
                    // 2, while a page with 7 items sets loading, so later loadMore calls only hide
                    // the indicator.
                    if (loadDatas.size >= 10) {
                        presenter.page++
                    } else {
                        presenter.loading = true
                    }
                }
            }
            view.hideRefresh()

        }
    }


    /**
     * page is left unchanged, so the next loadMore asks for the same page again.
     */
    private fun handleError(
        presenter: FreeOrDiscountPresenterImpl,
        e: Throwable
    ) {
        presenter.requesting = false
        presenter.view.checkError()
        presenter.view.hideRefresh()
    }

    override fun loadMore(
        cardId: Int,
        cardType: String
    ) {
        if (loading) {
            view.hideRefresh()
            return
        }
        // A call made while a request is in flight is dropped. A refresh at that moment
        // supersedes the earlier request, whose response is then ignored.
        if (requesting) return
        requesting = true
        val presenter = this
        // Captured so the callbacks can tell whether refresh ran after this request was sent.
        val gen = generation
        ApiManager.api
            .getCardDetailGirlList(cardId, cardType, page, 10)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A stale response is dropped without touching requesting, which by then
                    // belongs to the newer request started by refresh.
                    recommendGirlList ->if (gen == presenter.generation) handleListResult(presenter, recommendGirlList)},
                {
                        e ->if (gen == presenter.generation) handleError(
                    presenter,
                    e
                )
                }
            )
    }


    override fun refresh( cardId: Int,
                          cardType: String) {
        generation++
        requesting = false
        // page must be 1 before loadMore so the result replaces the list rather than appending to
        // it.
        page = 1
        loading = false
        loadMore(cardId, cardType)
    }
}
