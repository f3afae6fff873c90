/*
 * Loads pages of recommended girls for the vertical feed and sends gifts as chat messages,
 * reporting results to a PlayVerticalView. loadGirls uses loading and noMore as guards, so only
 * one request runs at a time and none runs after an empty page, while pageIndex holds the offset
 * for the next request. sendGift checks a balance, posts the gift JSON, and on a zero response
 * code updates coins, the local chat database and the chat index.
 */
package com.example.other.newplay.play.vertical

import com.example.config.CommonConfig
import com.example.config.ToastUtils
import com.example.config.MainThreads
import com.example.config.SpUtils
import com.example.config.config.ConfigKeys
import com.example.config.config.GiftRewardTypes
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.model.gift.GiftModel
import com.example.config.model.util.GreenDaoManager
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 短视频页面接口实现
 */
class PlayVerticalPresenterImpl(val view: PlayVerticalView) : PlayVerticalPresenter {

    /**
     * Set while a page request is pending and cleared in onNext and onError, so the next call can
     * go ahead.
     */
    var loading = false

    /**
     * Set when a page comes back empty, after which loadGirls returns at once for the life of this
     * presenter.
     */
    var noMore = false

    /**
     * Offset sent with each request that grows by the number of items received, for example 0,
     * then 10 after a full page of 10, then 20.
     */
    var pageIndex = 0

    private val chatItemDao = GreenDaoManager.getInstance().getmDaoSession().chatItemDao

    override fun loadGirls() {
        if (noMore) return
        if (loading) return
        loading = true
        // Asks for 10 items starting at pageIndex, and the remaining arguments are passed
        // unchanged on every call.
        ApiManager.loadRecGirlList("hot", pageIndex, 10, "All", "",
                object : Observer<GirlList> {
                    override fun onNext(t: GirlList) {
                        loading = false
                        // A null itemList leaves pageIndex and noMore untouched, so the next call
                        // requests the same offset again.
                        t.itemList?.let {
                            // The first page goes to replaceList and later pages go to updateList,
                            // while empty results never reach the view.
                            if (pageIndex == 0) {
                                if (it.isNotEmpty()) {
                                    view.replaceList(it)
                                }
                            } else {
                                if (it.isNotEmpty()) {
                                    view.updateList(it)
                                }
                            }
                            if (it.size > 0) {
                                pageIndex += it.size
                            } else {
                                noMore = true
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Ties the request to the view's disposable set, and if the view returns
                        // null the subscription is not tracked.
                        view.getmCompositeDisposable()?.add(d)
                    }

                    override fun onComplete() {
                    }

                    // noMore stays false here, so a later loadGirls call retries the same
                    // pageIndex.
                    override fun onError(e: Throwable) {
                        loading = false
                        view.checkError()
                    }

                })
    }

    override fun sendGift(authorId: String, authorType: String, gift: GiftModel, giftNum: Int, girl: Girl) {
        // Refuses before any request is made when CommonConfig's pageIndex is below gift.coins.
        if (CommonConfig.getInstance().pageIndex < gift.coins) {
            ToastUtils.postToast("No coins")
            return
        }
        val chatItem = ChatItem()
        chatItem.fromId = "-1"
        chatItem.msgType = "gift"
        chatItem.sendTime = System.currentTimeMillis()
        // The count is written into the gift before it is serialised, so the JSON content carries
        // giftNum.
        gift.setGiftNum(giftNum)
        chatItem.content = CommonConfig.getInstance().gson?.toJson(gift)
        // Sends the gift JSON to authorId, using an empty string if serialisation yields null, and
        // the success handler acts only on code 0 while other codes pass silently.
        ApiManager.sendChatMessage(chatItem.content ?: "", chatItem.msgType, authorId, true).subscribe(
                {
                    if (it.code == 0) {
                        val newChatItem = it.data

                        // Coins are deducted only for coin-priced gifts, and then the new
                        // pageIndex value is posted on UPDATE_TASK and the send is reported.
                        if (gift.costType == GiftRewardTypes.getCoins()) {
                            CommonConfig.getInstance().deductCoins(gift.coins)
                            RxBus.get().post("UPDATE_TASK", CommonConfig.getInstance().pageIndex.toString())
                            SensorsLogReporter.reportGiftSend(girl, gift)
                        }
                        newChatItem.dbAuthorId = authorId
                        // The insert is handed to MainThreads.execute, and the row is tied to the
                        // author through the dbAuthorId set just above.
                        MainThreads.execute { chatItemDao.insertOrReplace(newChatItem) }
                        // Records the returned message index for this author in the chat index
                        // preferences.
                        SpUtils.getInstance(ConfigKeys.chatIndexSpName()).putLong(authorId, newChatItem.index.toLong())
                        CommonConfig.getInstance().addGiftCount(giftNum)
                    }
                },
                {
                    // Request or stream errors only raise a toast, and no coins or local state
                    // have changed at this point.
                    ToastUtils.postToast("Send gift failed")
                    it.printStackTrace()
                }
        )
    }

}
