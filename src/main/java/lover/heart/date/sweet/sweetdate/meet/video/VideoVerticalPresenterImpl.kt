/*
 * Loads recommended girls in batches of six for a VideoVerticalView and sends gifts as chat
 * messages. loadList and refresh share the page, loading and endReached state: loadList runs only
 * when it is idle and not at the end, and refresh cancels the pending request and resets that
 * state before it loads again. Every subscription is added to the view's composite disposable.
 */
package lover.heart.date.sweet.sweetdate.meet.video

import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.MainThreads
import com.example.config.ToastUtils
import com.example.config.config.ConfigKeys
import com.example.config.config.GiftRewardTypes
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.ChatItem
import com.example.config.model.ChatItemDao
import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.model.SendModel
import com.example.config.model.gift.GiftModel
import com.example.config.model.util.GreenDaoManager
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class VideoVerticalPresenterImpl(val view: VideoVerticalView) : VideoVerticalPresenter {
    // Offset of the next batch; grows by the number of girls received
    var page = 0
    /**
     * True while a request is in flight, so a second loadList call returns early instead of asking
     * for the same batch twice.
     */
    var loading = false
    private var loadDisposable: Disposable? = null
    /**
     * Set when a response has an empty list; only refresh clears it.
     */
    var endReached = false

    override fun loadList() {
        if (endReached) return
        if (loading) return

        loading = true
        // Asks for six items starting at the current offset; for example, page 12 requests items
        // from 12 on.
        ApiManager.loadRecGirlList("hot", page, 6, "All", "", object: Observer<GirlList> {
            override fun onSubscribe(d: Disposable) {
                loadDisposable = d
                addDisposable(this@VideoVerticalPresenterImpl, d)
            }

            override fun onNext(girlList: GirlList) {
                loading = false
                // A null itemList returns here after loading has been cleared, so page and
                // endReached stay as they are and the next call retries the same offset.
                val girls = girlList.itemList ?: return
                if (girlList.itemList.size > 0) CommonConfig.getInstance().popupShown = false
                // The first batch replaces the shown list and later batches are appended; in both
                // cases the batch's first girl goes to cache.
                if (page == 0) {
                    if (!girls.isEmpty()) {
                        view.replaceList(girls)
                        view.cache(girls[0])
                    }
                } else {
                    if (!girls.isEmpty()) {
                        view.updateList(girls)
                        view.cache(girls[0])
                    }
                }
                // For example, 6 girls received at page 0 make page 6; an empty batch sets
                // endReached and stops further loads.
                if (girlList.itemList.size > 0) {
                    page += girlList.itemList.size
                } else {
                    endReached = true
                }
            }

            override fun onError(e: Throwable) {
                loading = false
                view.checkError()
            }

            override fun onComplete() {}
        })
    }

    override fun refresh() {
        // Disposing stops the old request's callbacks from changing the reset state; loading is
        // cleared here because onNext and onError will no longer run for it.
        loadDisposable?.dispose()
        loading = false
        page = 0
        endReached = false
        loadList()
    }

    override fun sendGift(authorId: String, authorType: String, gift: GiftModel, position: Int, girl: Girl) {
        // Compares CommonConfig's pageIndex with the gift's coins; when it is smaller, only a
        // toast is shown and nothing is sent.
        if (CommonConfig.getInstance().pageIndex < gift.coins) {
            ToastUtils.postToast("No coins")
            return
        }
        val item = ChatItem()
        item.fromId = "-1"
        item.msgType = "gift"
        item.sendTime = System.currentTimeMillis()
        // This changes the caller's gift object, so the serialized content always has a count of
        // one.
        gift.giftNum = 1
        item.content = CommonConfig.getInstance().gson?.toJson(gift)

        ApiManager.sendMessage(item.content ?: "", item.msgType, authorId, true)
                .subscribe({ sendModel -> onGiftSent(gift, girl, authorId, this@VideoVerticalPresenterImpl, sendModel) }, 
                          { throwable -> onGiftError(throwable) },
                          { onGiftComplete() },
                          { disposable -> addDisposable(this@VideoVerticalPresenterImpl, disposable) })
    }

    private fun onGiftSent(gift: GiftModel, girl: Girl, authorId: String, presenter: VideoVerticalPresenterImpl, sendModel: SendModel) {
        // Only code 0 has effects; coins are deducted and the send reported only for gifts whose
        // costType is coins.
        if (sendModel.code == 0) {
            val chatItem = sendModel.data
            if (gift.costType == GiftRewardTypes.coins) {
                CommonConfig.getInstance().deductCoins(gift.coins)
                SensorsLogReporter.reportGiftSend(girl, gift)
            }
            RxBus.get().post("UPDATE_TASK", CommonConfig.getInstance().pageIndex.toString())
            chatItem.dbAuthorId = authorId
            // The row is inserted later on the main thread, while the cache write below runs at
            // once and stores the item's index under authorId.
            MainThreads.runOnMainThread { saveChatItem(presenter, chatItem) }
            CacheUtils.getInstance(ConfigKeys.getUserIdKey())
                    .putLong(authorId, chatItem.index.toLong())
        }
    }

    private fun saveChatItem(presenter: VideoVerticalPresenterImpl, chatItem: ChatItem) {
        presenter.chatItemDao.insertOrReplace(chatItem)
    }

    private fun onGiftError(e: Throwable) {
        ToastUtils.postToast("Send gift failed")
        e.printStackTrace()
    }

    private fun onGiftComplete() {}

    /**
     * When the view returns no composite, the subscription is not tracked.
     */
    private fun addDisposable(presenter: VideoVerticalPresenterImpl, d: Disposable) {
        presenter.view.getmCompositeDisposable()?.add(d)
    }

    private val chatItemDao: ChatItemDao = GreenDaoManager.getInstance().getmDaoSession().chatItemDao
}
