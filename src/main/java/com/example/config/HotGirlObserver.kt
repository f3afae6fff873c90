/*
 * Forwards each received GirlList onto the bus as SHOW_HOT_GIRL. Errors are only printed, so
 * subscribers get no signal when loading fails.
 */
package com.example.config

import com.example.config.model.GirlList
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HotGirlObserver : Observer<GirlList> {
    override fun onNext(girlList: GirlList) {
        RxBus.get().post("SHOW_HOT_GIRL", girlList)
    }

    override fun onError(throwable: Throwable) {
        // No event is posted here, so listeners keep whatever list they had.
        throwable.printStackTrace()
    }

    override fun onComplete() {
        // No-op
    }

    override fun onSubscribe(disposable: Disposable) {
        // No-op
    }
}
