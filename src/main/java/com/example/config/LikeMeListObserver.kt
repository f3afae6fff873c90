/*
 * Relays like-me list results onto the bus. Each list goes out as UPDATE_LIKEME_LIST, and a
 * failure is turned into a separate UPDATE_LIKEME_LIST_ERROR event.
 */
package com.example.config

import com.example.config.model.GirlList
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LikeMeListObserver : Observer<GirlList> {
    override fun onNext(girlList: GirlList) {
        RxBus.get().post("UPDATE_LIKEME_LIST", girlList)
    }

    override fun onError(throwable: Throwable) {
        // Subscribers get a fixed string payload rather than the throwable, so the error event
        // only signals that the load failed.
        RxBus.get().post("UPDATE_LIKEME_LIST_ERROR", "s")
    }

    override fun onComplete() {
        // No-op
    }

    override fun onSubscribe(disposable: Disposable) {
        // No-op
    }
}
