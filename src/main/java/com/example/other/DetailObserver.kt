/*
 * Receives the result of the single video-detail lookup that ChatImageActivity starts after a play
 * failure. On a video result it stores the new url in the activity's content and plays it. On
 * error it shows a toast and, for chat sources, reports the url. Both paths mark the link
 * page-loaded, so a later failure is reported rather than retried.
 */
package com.example.other

import com.example.cache.SampleCoverVideo
import com.example.config.DeviceId
import com.example.config.ToastUtils
import com.example.config.model.DetailRequest
import com.example.config.model.VideoDetailModel
import com.example.config.stats.ApiManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DetailObserver(private val activity: ChatImageActivity, val url: String?) :
    Observer<DetailRequest> {


    override fun onSubscribe(d: Disposable) {
        // The subscription is added to the activity's compositeDisposable when that is non-null.
        activity.compositeDisposable?.add(d)
    }

    override fun onNext(detailRequest: DetailRequest) {
        try {
            if (detailRequest.graphql.shortcode_media != null) {
                val data = detailRequest.graphql.shortcode_media as VideoDetailModel
                if (data.isIs_video) {
                    activity.content?.playUrl = data.video_url
                    activity.findViewById<SampleCoverVideo>(R.id.player)
                        .playUrl(data.video_url ?: "")
                }
            }
        } catch (e: Exception) {
        }
        // This runs even when the detail is missing, is not a video or fails to parse, so the
        // one-retry limit still holds.
        activity.findViewById<SampleCoverVideo>(R.id.player)
            .markPageLoaded(activity.content?.link)
    }

    override fun onError(e: Throwable) {
        ToastUtils.postToast("Play failed")
        if (activity.source == "chat") {
            ApiManager.reportErrorWithId("message", activity.data?.id, DeviceId.deviceId, "" + url, "")
        } else if (activity.source == "feed") {
        }
        activity.findViewById<SampleCoverVideo>(R.id.player).markPageLoaded(activity.content?.link)
    }

    override fun onComplete() {
    }
}
