/*
 * Fetches the match list through ApiManager and hands each response to a GirlListCallback. Every
 * response also adds its items to the girls list and copies two of its fields into CommonConfig.
 * The create factory attaches an optional CompositeDisposable, so the subscription made by
 * fetchGirls can be disposed along with the caller's other work.
 */
package com.example.match.hunt

import com.example.config.CommonConfig
import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.stats.ApiManager
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class GirlRepository {
    /**
     * Items pile up across fetches. Each response is appended, and nothing in this class clears
     * the list.
     */
    val girls = ArrayList<Girl>()
    var disposable: CompositeDisposable? = null

    companion object {
        fun create(disposable: CompositeDisposable?): GirlRepository {
            val repo = GirlRepository()
            repo.prepare()
            repo.disposable = disposable
            return repo
        }
    }

    private fun prepare() {

    }

    fun fetchGirls(callback: GirlListCallback) {
        ApiManager.fetchMatchGirls(0, object : Observer<GirlList> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                // When disposable is null, the subscription is not tracked and cannot be cancelled
                // from here.
                disposable?.add(d)
            }

            override fun onNext(t: GirlList) {
                // The callback gets onComplete before onSuccess for the same response.
                callback.onComplete()
                CommonConfig.getInstance().lastChatTime = t.nextFreeTime
                CommonConfig.getInstance().shareText = t.emptyListDesc
                // A copy of the item list is appended, so later changes to the response's own list
                // do not reach girls.
                t.itemList?.let { girls.addAll(ArrayList(it)) }
                callback.onSuccess(t)
            }

            override fun onError(e: Throwable) {
                callback.onError()
            }
        })
    }

    interface GirlListCallback {
        fun onError()
        fun onSuccess(girlList: GirlList?)
        fun onComplete()
    }
}
