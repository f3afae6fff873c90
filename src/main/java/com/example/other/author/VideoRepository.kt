/*
 * Fetches one page of an author's videos through ApiManager and reports the results through
 * VideoCallback. Each response first passes girlInfo, when present, to updateAuthor. Only a
 * non-empty item list is sent to onVideos as a fresh copy and appended to videos, which keeps
 * growing across calls.
 */
package com.example.other.author

import com.example.config.model.Girl
import com.example.config.model.Video
import com.example.config.model.VideoListModel
import com.example.config.stats.ApiManager
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class VideoRepository {
    companion object {
        private var instance: VideoRepository? = null

        fun getInstance(): VideoRepository {
            // Created on the first call and reused after that.
            return instance ?: VideoRepository().also { instance = it }
        }
    }

    val videos: ArrayList<Video> = ArrayList<Video>()

    fun fetchVideos(page: Int, pageSize: Int, authorId: String, videoId: String, callback: VideoCallback) {
        val observer: Observer<VideoListModel> = object :
            Observer<VideoListModel> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                // The subscription is tracked only when a caller has set disposable.
                disposable?.add(d)
            }

            override fun onNext(t: VideoListModel) {
                t.girlInfo?.let { callback.updateAuthor(it) }
                if (!t.itemList.isNullOrEmpty()) {
                    // The callback receives its own ArrayList, separate from the videos field.
                    callback.onVideos(t.itemList?.let { ArrayList(it) }!!)
                    t.itemList?.let { videos.addAll(it) }
                }
            }

            override fun onError(e: Throwable) {
                callback.onError()
            }


        }
        ApiManager.fetchVideos(page, pageSize, authorId, observer, videoId, true)
    }
    var disposable : CompositeDisposable? = null

    interface VideoCallback {
        fun onVideos(items: ArrayList<Video>)

        fun updateAuthor(authorInfo: Girl)
        fun onError()
    }

    fun onCleared() {

    }

}
