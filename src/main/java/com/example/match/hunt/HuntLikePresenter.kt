/*
 * Connects a MatchView to GirlRepository and the chat API. It sets itself as the view's presenter,
 * loads the match list on onReady, and on onLike calls the like endpoint and may also send a like
 * greeting as a chat message. A daily quota stored in CacheUtils limits the greeting. A
 * successfully sent greeting is written to the local ChatItem table, its index is cached per
 * author, and it is posted on RxBus as UPDATE_MSG_LIST_ITEM. A loading flag stops onReady from
 * starting a second fetch while one is running.
 */
package com.example.match.hunt

import android.annotation.SuppressLint
import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.FcmLogger
import com.example.config.MainThreads
import com.example.config.TimeFormatter
import com.example.config.config.ConfigKeys
import com.example.config.config.GreetingKeys
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.ChatItemDao
import com.example.config.model.CommonResponse
import com.example.config.model.GirlList
import com.example.config.model.WhatsAppResponse
import com.example.config.model.util.GreenDaoManager
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class HuntLikePresenter(
    private val repository: GirlRepository,
    private val view: MatchView<MatchListener>
) : MatchListener {
    /**
     * Taken from the GreenDao session at construction and used only to store sent greetings.
     */
    private val chatItemDao: ChatItemDao?
    private var loading: Boolean = false

    companion object {
    }

    init {
        this.chatItemDao = GreenDaoManager.getInstance().getmDaoSession().chatItemDao
        CacheUtils.getDefaultInstance().getInt(ConfigKeys.likeTypeKey(), 0)
        view.presenter = this
    }

    override fun onSkip() {
    }

    /**
     * Builds an icon-type ChatItem whose content is the JSON form of a ChatContentModel of type
     * like, then sends that content to the given author.
     */
    private fun sendLikeMessage(name: String, authorId: String) {
        val chatItem = ChatItem()
        chatItem.fromId = "-1"
        val text = ChatContentModel()
        chatItem.msgType = "icon"
        text.type = "like"
        text.text = "Hi,$name! I liked you! Could u be my girl?"
        text.name = GreetingKeys.like
        val content = CommonConfig.getInstance().gson?.toJson(text)
        chatItem.contentModel = text
        chatItem.content = content
        // If gson is null, toJson is never called and an empty string is sent as the content.
        ApiManager.sendChatMessage(content ?: "", chatItem.msgType, authorId, "", "")
            .subscribe(
                {
                    // Only code 0 counts as success; any other code, and any error below, leaves
                    // the database, cache and bus untouched.
                    if (it.code == 0) {
                        // The returned item is tagged with the recipient's authorId before it is
                        // stored.
                        it.data.dbAuthorId = authorId
                        MainThreads.execute {
                            // insertOrReplace overwrites any existing row with the same key
                            // instead of failing on a duplicate.
                            chatItemDao?.insertOrReplace(it.data)
                        }
                        // Caches the message index under the author id in the message-index cache.
                        CacheUtils.getInstance(ConfigKeys.msgIndexCacheName()).putLong2(authorId + "", it.data.index.toLong())
                        RxBus.get().post("UPDATE_MSG_LIST_ITEM", it)
                    }
                }, {
                    it.printStackTrace()
                })
    }

    /**
     * The greeting check does not depend on the like call's result, so a greeting can be sent for
     * a like that fails.
     */
    override fun onLike(authorId: String, authorName: String) {
        val observer = object : Observer<CommonResponse> {
            override fun onNext(t: CommonResponse) {
                // The view only gets a fixed success or failure text; the response body is not
                // read.
                view.showLikeResult("Like her success")
            }

            override fun onError(e: Throwable) {
                view.showLikeResult("Like her failed")
            }

            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }
        }
        ApiManager.likeGirlWithObserver(authorId, observer)
        likeIfQuotaAllows(authorName, authorId)
    }

    /**
     * Sends the like greeting when a day has passed since the last one or today's quota is not used up.
     */
    @SuppressLint("CheckResult")
    private fun likeIfQuotaAllows(name: String, authorId: String) {
        // Number of greetings sent in the current window; it is 0 when nothing is stored yet.
        var daySendLikeCount = CacheUtils.getDefaultInstance().getInt(ConfigKeys.LikeQuota.dailyLikeCountKey(), 0)
        // The daily quota only limits greetings within a day of the last one. Past that, the
        // greeting is sent and the stored count starts again at 1.
        if (TimeFormatter.isOlderThanOneDay(CacheUtils.getDefaultInstance().getLong(ConfigKeys.LikeQuota.lastLikeTimeKey(), 0))) {
            sendLikeMessage(name, authorId)
            daySendLikeCount = 1
            CacheUtils.getDefaultInstance().putInt2(ConfigKeys.LikeQuota.dailyLikeCountKey(), daySendLikeCount)
            CacheUtils.getDefaultInstance().putLong2(ConfigKeys.LikeQuota.lastLikeTimeKey(), System.currentTimeMillis())
        } else {
            // Example: remainingCount is 3 and the first greeting in the window set the count to
            // 1. The next two likes send greetings and raise the count to 2, then 3. The fourth
            // like is skipped until a day has passed.
            if (daySendLikeCount < CommonConfig.getInstance().remainingCount) {
                sendLikeMessage(name, authorId)
                daySendLikeCount++
                CacheUtils.getDefaultInstance().putInt2(ConfigKeys.LikeQuota.dailyLikeCountKey(), daySendLikeCount)
                // The timestamp is refreshed on every send, so the one-day check is measured from
                // the latest greeting, not the first.
                CacheUtils.getDefaultInstance().putLong2(ConfigKeys.LikeQuota.lastLikeTimeKey(), System.currentTimeMillis())
            }
        }
    }

    override fun onReady() {
        // Ignores calls while a fetch is running. Every repository callback, success or error,
        // resets the flag.
        if (loading) return
        loading = true
        System.currentTimeMillis()
        repository.fetchGirls(object : GirlRepository.GirlListCallback {
            override fun onError() {
                setLoading(false)
            }

            override fun onSuccess(girlList: GirlList?) {
                setLoading(false)
                // A null list and a list with null items both show an empty list, so on success
                // the view always receives data.
                if (girlList?.itemList == null) {
                    view.setData(arrayListOf(), false)
                } else {
                    girlList?.itemList?.let {
                        FcmLogger.postDebugToast("fetch list data")
                        // The view gets its own copy of the items.
                        view.setData(ArrayList(it), false)
                    }
                }
            }

            override fun onComplete() {
                setLoading(false)
            }
        })
    }

    fun getView(): MatchView<MatchListener> = view

    /**
     * Errors are ignored, so the view only hears about successful lookups.
     */
    override fun getWhatsapp(authorId: String) {
        ApiManager.getWhatsappInfo(authorId, object : Observer<WhatsAppResponse> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: WhatsAppResponse) {
                view.updateWhatsapp(t)
            }

            override fun onError(e: Throwable) {
            }
        })
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

}
