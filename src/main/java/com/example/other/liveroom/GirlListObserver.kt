/*
 * Receives the recommended-girl list for LiveRoomActivity. Both onNext and onError clear
 * isloadingRecGirl, and an error or an empty or null itemList shows the same toast. A non-empty
 * list, with its desc, goes to showRecommendGirl. The subscription is added to the activity's
 * compositeDisposable when that is not null.
 */
package com.example.other.liveroom

import com.example.config.ToastUtils
import com.example.config.model.GirlList
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 女孩列表观察者。
 */
class GirlListObserver(private val activity: LiveRoomActivity) : Observer<GirlList> {

    override fun onError(e: Throwable) {
        activity.isloadingRecGirl = false
        ToastUtils.postToast("Ops! No girl is calling now.")
    }

    override fun onSubscribe(d: Disposable) {
        activity.compositeDisposable?.add(d)
    }

    override fun onNext(list: GirlList) {
        // 如果返回了推荐的女孩数据，通过 LiveRoomActivity 展示
        activity.isloadingRecGirl = false
        if (list.itemList.isNullOrEmpty()) {
            ToastUtils.postToast("Ops! No girl is calling now.")
        } else {
            activity.showRecommendGirl(list.itemList, list.desc)
        }
    }

    override fun onComplete() {
    }
}
