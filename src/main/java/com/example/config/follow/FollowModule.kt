/*
 * Sends follow and unfollow requests for an author and reports each outcome as a FollowEvent
 * posted on RxBus under the "FOLLOW_EVENT" tag. Every request first posts a click log built from
 * the page url, page source and author country, and then subscribes to the ApiManager call. On
 * success, the event state is the new follow status. On failure, it is the status from before the
 * request. updateFollow keeps its subscriptions in a CompositeDisposable so that release() can
 * cancel any that are still pending.
 */
package com.example.config.follow

import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.CommonResponse
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class FollowModule(private var pageUrl: String?, private var pageSource: String?) {

    /**
     * Holds only subscriptions made through updateFollow; callers of follow or unfollow directly
     * own the returned Disposable themselves.
     */
    private var disposables: CompositeDisposable? = CompositeDisposable()

    fun unfollow(authorId: String, authorCountry: String): Disposable {
        val logParam = JSONObject()
        // Any exception from building or posting the log is printed and swallowed, so the unfollow
        // request below is still sent.
        try {
            logParam.put(LogKeys.actionKey, "dislike")
            logParam.put(LogKeys.typeKey, "BUTTON")
            logParam.put(LogKeys.nameKey, "DISLIKE")
            logParam.put("author_id_str", authorId)
            logParam.put("page_url", pageUrl)
            logParam.put("page_url_parameter", "author_id=${authorId}")
            logParam.put(LogKeys.countryKey, authorCountry)
            logParam.put(LogKeys.sourceKey, pageSource)
            UiLogHandler.getHandler().postClick(logParam)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ApiManager.unfollowGirl(authorId)
            .subscribe(
                { onUnfollowSuccess(authorId, it) },
                { onUnfollowFailure(authorId, it) }
            )
    }

    private fun onUnfollowSuccess(authorId: String, response: CommonResponse) {
        RxBus.get().post("FOLLOW_EVENT", FollowEvent(false, "Dislike Success!", authorId))
    }

    private fun onUnfollowFailure(authorId: String, e: Throwable) {
        // A failed unfollow reports followState true, meaning the author is treated as still
        // followed.
        RxBus.get().post("FOLLOW_EVENT", FollowEvent(true, "Dislike Failed!", authorId))
    }

    fun updateFollow(followType: FollowType, authorId: String, authorCountry: String) {
        when (followType) {
            // Once release() has disposed the composite, RxJava disposes anything added afterwards
            // straight away, so later requests are cancelled.
            FollowType.FOLLOW -> disposables?.add(follow(authorId, authorCountry))
            FollowType.UNFOLLOW -> disposables?.add(unfollow(authorId, authorCountry))
        }
    }

    fun follow(authorId: String, authorCountry: String): Disposable {
        val logParam = JSONObject()
        try {
            logParam.put(LogKeys.actionKey, "like")
            logParam.put(LogKeys.typeKey, "BUTTON")
            logParam.put(LogKeys.nameKey, "LIKE")
            logParam.put("author_id_str", authorId)
            logParam.put("page_url", pageUrl)
            logParam.put("page_url_parameter", "author_id=${authorId}")
            logParam.put(LogKeys.countryKey, authorCountry)
            logParam.put(LogKeys.sourceKey, pageSource)
            UiLogHandler.getHandler().postClick(logParam)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ApiManager.followGirl(authorId)
            .subscribe(
                { onFollowSuccess(authorId, it) },
                { onFollowFailure(authorId, it) }
            )
    }

    private fun onFollowSuccess(authorId: String, response: CommonResponse) {
        RxBus.get().post("FOLLOW_EVENT", FollowEvent(true, "Like Success!", authorId))
    }

    private fun onFollowFailure(authorId: String, e: Throwable) {
        // A failed follow reports followState false, meaning the author is treated as still not
        // followed.
        RxBus.get().post("FOLLOW_EVENT", FollowEvent(false, "Like Failed!", authorId))
    }

    fun release() {
        disposables?.let {
            // The isDisposed check makes a second release a no-op; clearing and disposing cancels
            // pending requests, so their handlers post no event.
            if (!it.isDisposed) {
                it.clear()
                it.dispose()
            }
        }

    }

    /**
     * Only affects the logs of requests made after this call.
     */
    fun setPageSource(pageSource: String?) {
        this.pageSource = pageSource
    }


    enum class FollowType {
        FOLLOW, UNFOLLOW
    }


}
