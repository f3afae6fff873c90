/*
 * Drives an author profile screen between AuthorView and the network and database layers. It loads
 * the author and their videos through VideoRepository or ApiManager.getChatGirlInfo, keeps the
 * current girl and available cards, and handles unlock and gift requests. Results reach the screen
 * only through view callbacks. The constructor attaches itself as the view's presenter. A
 * successful gift send inserts the message into the view, deducts and reports coins for
 * coin-priced gifts, posts UPDATE_TASK, saves the returned chat item and caches its index per
 * author.
 */
package com.example.other.author

import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.config.ConfigKeys
import com.example.config.config.GiftEntryTypes
import com.example.config.config.GiftRewardTypes
import com.example.config.config.PropKeys
import com.example.config.config.GiftTypeValues
import com.example.config.log.umeng.log.GiftTypes
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.AllCardList
import com.example.config.model.ChatItem
import com.example.config.model.ChatItemDao
import com.example.config.model.CommonResponse
import com.example.config.model.ConsumeLogModel
import com.example.config.model.Girl
import com.example.config.model.SendModel
import com.example.config.model.Video
import com.example.config.model.VideoListModel
import com.example.config.model.WhatsAppResponse
import com.example.config.model.gift.GiftModel
import com.example.config.model.util.GreenDaoManager
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AuthorPresenter(
    private val videoRepository: VideoRepository,
    val view: AuthorView,
    val from: String
) :
    UserTagCallback {

    /**
     * Set from the getChatGirlInfo response in onBuyRequest and exposed through cardList.
     */
    private var availableCards: ArrayList<AllCardList>? = null
    /**
     * Page index passed to fetchVideos; onRefresh sets it back to 0.
     */
    private var page: Int = 0
    private var girlUdid: String? = ""
    private val pageSize: Int = 10
    override var girl: Girl? = null

    /**
     * DAO from the shared GreenDao session; saveChatItem writes to it.
     */
    private val chatItemDao: ChatItemDao

    init {
        chatItemDao = GreenDaoManager.getInstance().mDaoSession.chatItemDao
        // The view gets its presenter reference as soon as this object is constructed.
        view.presenter = this
    }


    override fun navigateToVideo(item: Video, index: Int) {
        view.navigatePlayVideo(item, index)
    }

    override fun onSendMessage(authorId: String, videoid: String) {
        videoRepository.fetchVideos(page, pageSize, authorId, videoid, object :
            VideoRepository.VideoCallback {
            override fun onVideos(items: ArrayList<Video>) {
                view.showVideos(items)
                // Each video's first play URL is logged, then the first video is passed to
                // onVideoSelected.
                if (items.size > 0) {
                    items.forEach {
                        Logger.d("cache video", "" + it.playUrlList?.get(0))
                    }
                    onVideoSelected(items[0])
                }
            }

            override fun updateAuthor(authorInfo: Girl) {
                view.updateAuthorWhatsapp(authorInfo)
                view.showMoment(authorInfo.momentList)

                // The first branch runs when a girl is already held and her gift list is not known
                // to be empty; a null list counts as not empty. For example, a held girl with
                // giftInfoList null takes the first branch, while no held girl takes the fallback
                // below. Both paths replace girl and call updateAuthorInfo, and the spin origin
                // also gets updateSpinInfo.
                if (girl != null && girl?.giftInfo?.giftInfoList?.isEmpty() != true) {
                    girl = authorInfo
                    view.updateAuthorInfo()
                    if (from == AuthorFragment.ARG_FROM_SPIN) {
                        girl = authorInfo
                        view.updateSpinInfo()
                    }
                    return
                }
                girl = authorInfo
                view.updateAuthorInfo()
            }


            override fun onError() {
                view.showError()
            }

        })

    }

    fun onVideoSelected(video: Video) {

    }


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

    fun onUnlocked(girl: Girl) {
        view.unlockView(girl)
    }

    fun setAvailableCards(allCardList: ArrayList<AllCardList>?) {
        this.availableCards = allCardList
    }


    private var lastChatId: Int = 0
    private var lastChatItem: ChatItem? = null
    private var lastSendTime: Long = 0

    override fun sendGift(authorId: String, authorType: String, selectItem: GiftModel) {
        // The balance check applies only to coin-priced gifts. For example, pageIndex 50 against a
        // 100-coin gift shows the toast and the buy popup, and nothing is sent.
        if (CommonConfig.instance.pageIndex < selectItem.coins && selectItem.costType == GiftRewardTypes.coins) {
            ToastUtils.postToast("No coins")
            view.showBuyPop("coinsBuyGift", 1, true, false)
            return
        }
        // The local ChatItem is built before the request and handed to onGiftSent, which inserts
        // it into the view on success.
        val chatItem = ChatItem()
        chatItem.fromId = "-1"
        chatItem.msgType = "gift"
        chatItem.sendTime = System.currentTimeMillis()
        // Quantity is forced to 1 before serialising, so the sent JSON always carries one gift.
        selectItem.giftNum = 1
        val gson = CommonConfig.instance.gson
        val json: String? = gson?.toJson(selectItem)
        chatItem.content = json
        // If gson is null the content is an empty string. The result and error go to the companion
        // handlers, which receive this presenter explicitly.
        ApiManager.sendMsg(json.orEmpty(), chatItem.msgType, authorId, true)
            .subscribe({ model -> onGiftSent(this, chatItem, selectItem, authorId, model) }, { error -> onGiftFailed(error) })
    }

    override fun onUnlockRequest(authorId: String) {
        ToastUtils.postToast("Unlocking ...")
        ApiManager.unlockGirl(authorId, object : Observer<CommonResponse> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: CommonResponse) {
                // On success the held girl is marked unlocked, coinsPerUnLock is deducted with a
                // consume log for her, and the view is told to unlock.
                this@AuthorPresenter.girl!!.isLocked = false
                CommonConfig.instance.deductCoinsForAuthor("coinsPerUnLock", authorId.toString(), buildConsumeLog(this@AuthorPresenter.girl))
                onUnlocked(this@AuthorPresenter.girl!!)
            }

            override fun onError(e: Throwable) {
                ToastUtils.postToast("unlock failed ,please try again")
            }

        })
    }

    override val cardList: ArrayList<AllCardList>?
        get() {
            return availableCards
        }

    override fun onBuyRequest(girlUdid: String, type: Int) {
        // onSubscribe adds the subscription to the view's composite so it can be disposed with the
        // view.
        ApiManager.getChatGirlInfo(girlUdid, type, true, object : Observer<VideoListModel> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                view.getmCompositeDisposable()?.add(d)
            }

            override fun onNext(response: VideoListModel) {
                // A null girlInfo shows the error state, but videos and recommendations below are
                // still delivered.
                if (response.girlInfo == null) {
                    view.showError()
                } else {
                    setAvailableCards(response.availableCardList)
                    view.updateAuthorWhatsapp(response.girlInfo)
                    view.showMoment(response.girlInfo?.momentList)

                    // Same replacement rule as updateAuthor in onSendMessage.
                    if (girl != null && girl?.giftInfo?.giftInfoList?.isEmpty() != true) {
                        girl = response.girlInfo
                        view.updateAuthorInfo()
                        if (from == AuthorFragment.ARG_FROM_SPIN) {
                            girl = response.girlInfo
                            view.updateSpinInfo()
                        }
                    } else {
                        girl = response.girlInfo
                        view.updateAuthorInfo()
                    }
                }
                // The list is cast to ArrayList for showVideos, and only a non-empty list selects
                // its first video.
                response.itemList?.apply {
                    view.showVideos(this as ArrayList<Video>)
                    if (!response.itemList.isNullOrEmpty()) {
                        onVideoSelected(response.itemList!![0])
                    }
                }

                // Recommendations are shown for every response, whether or not girlInfo was
                // present.
                view.showRecommend(response.similarGirls, response.similarGirlsCount)
            }

            override fun onError(e: Throwable) {
                view.showError()
            }

        })
    }

    /**
     * The id is authorId when it is non-empty, otherwise udid, otherwise empty. For example,
     * authorId "" with udid "u1" logs "u1".
     */
    private fun buildConsumeLog(girl: Girl?): ConsumeLogModel {
        val mConsumeMap = ConsumeLogModel()
        mConsumeMap.girlUdid = girlUdid ?: ""
        if (girl?.authorId.isNullOrEmpty()) mConsumeMap.girlUdid = girl?.udid ?: ""
        else mConsumeMap.girlUdid = girl?.authorId ?: ""

        mConsumeMap.girlCountry = girl?.locale ?: ""

        mConsumeMap.cgLibrary = girl?.cgLibrary ?: ""
        mConsumeMap.cgLibrary = girl?.cgLibrary ?: ""
        return mConsumeMap
    }

    private fun saveChatItem(item: ChatItem) {
        // insertOrReplace overwrites an existing row with the same key.
        chatItemDao.insertOrReplace(item)
    }

    override fun onWhatsappSelected(authorId: String) {
        // Uses the same unlock call as onUnlockRequest but shows no progress toast and deducts no
        // coins.
        ApiManager.unlockGirl(authorId, object : Observer<CommonResponse> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                view.getmCompositeDisposable()?.add(d)
            }

            override fun onNext(t: CommonResponse) {
                this@AuthorPresenter.girl!!.isLocked = false
                onUnlocked(this@AuthorPresenter.girl!!)
            }

            override fun onError(e: Throwable) {
                ToastUtils.postToast("unlock failed ,please try again")
            }

        })
    }

    override fun onCleared() {
        videoRepository.onCleared()
    }

    override fun onRefresh() {
        page = 0
    }

    override fun isVip(): Boolean = CommonConfig.instance.isExpired

    /**
     * Compares pageIndex with coinsPerUnlock; for example, 20 against 20 returns true.
     */
    override fun hasEnoughCoins(): Boolean {
        return CommonConfig.instance.pageIndex >= CommonConfig.instance.coinsPerUnlock
    }

    companion object {
        private fun onGiftSent(presenter: AuthorPresenter, item: ChatItem, selectItem: GiftModel, authorId: String, response: SendModel) {
            // Only code 0 does anything; other codes leave no toast and no state change.
            if (response.code == 0) {
                presenter.view.insertMsg(item, true)
                val msg = response.data
                // Coins are deducted and consumption is reported only for coin-priced gifts.
                if (selectItem.costType == GiftRewardTypes.coins) {
                    val giftPrice = selectItem.coins
                    CommonConfig.instance.deductCoins(giftPrice)
                    val consume = presenter.buildConsumeLog(presenter.girl)
                    consume.num = selectItem.coins
                    consume.source_channel = PropKeys.gift
                    // A gift from the gift menu is logged as skillGift; otherwise a non-normal
                    // giftType is copied, and a normal gift from elsewhere keeps the default
                    // entrance type.
                    if (selectItem.giftSource == GiftEntryTypes.giftMenu) {
                        consume.giftSendEntranceType = GiftTypes.skillGift
                    } else if (selectItem.giftType != GiftTypeValues.normal) {
                        consume.giftSendEntranceType = selectItem.giftType
                    }
                    SensorsLogReporter.reportConsume(consume)
                }
                // Posts pageIndex as a string after any deduction.
                RxBus.get().post("UPDATE_TASK", CommonConfig.instance.pageIndex.toString())
                msg.dbAuthorId = authorId
                // The database write is posted to the UI thread. The chat index is cached under
                // the author's id from the message the server returned.
                ThreadUtils.runOnUiThread { presenter.saveChatItem(msg) }
                val outCache = SpUtils.getCache(ConfigKeys.chatIndexCache)
                outCache.putLong(authorId, msg.index.toLong())

                // These fields record the server's copy of the message, not the local ChatItem.
                presenter.lastChatItem = msg
                presenter.lastChatId = msg.chatId
                presenter.lastSendTime = msg.sendTime
                presenter.view.showSendGiftSuccess(selectItem)
                ToastUtils.postToast("Send gift succeed")
            }
        }

        /**
         * Failure shows a toast and prints the stack trace; no presenter state changes.
         */
        private fun onGiftFailed(error: Throwable) {
            ToastUtils.postToast("Send gift failed")
            error.printStackTrace()
        }
    }

}
