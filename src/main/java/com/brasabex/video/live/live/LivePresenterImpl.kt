/*
 * Drives a live video-match chat screen: it asks the server for a random peer, sends text, icon
 * and gift messages over the call, and polls for new messages from the matched peer. For matching,
 * resetMatch sends one request and onMatchResponse either makes the returned peer the current
 * authorId and hands it to the view, or calls retryMatch to schedule another attempt. For
 * messages, loadHistory reads the stored items for authorId from the local ChatItem table and
 * shows the recent ones, then loadLatestPage and retryHistory keep fetching pages that
 * insertMsgList saves and pushes to the view. Fields such as authorId, chatId, lastMsgId,
 * unreadCount, remainingMsgNum and lastSendTime are shared by all these paths, so authorId must be
 * set before history is loaded or anything is sent.
 */
package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.text.format.DateUtils
import com.example.config.AppLogger
import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.config.ConfigKeys
import com.example.config.config.CountConstants
import com.example.config.config.GiftEntryTypes
import com.example.config.config.GiftRewardTypes
import com.example.config.config.GreetingKeys
import com.example.config.config.OpenKeys
import com.example.config.config.PropKeys
import com.example.config.config.GiftTypeValues
import com.example.config.config.VideoChatType
import com.example.config.log.umeng.log.GiftTypes
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.ChatItemDao
import com.example.config.model.CommonResponse
import com.example.config.model.Girl
import com.example.config.model.HistoryListModel
import com.example.config.model.SendModel
import com.example.config.model.VideoCallBean
import com.example.config.model.WhatsAppResponse
import com.example.config.model.gift.GiftModel
import com.example.config.model.live.MatchUserRespModel
import com.example.config.model.util.GreenDaoManager
import com.example.config.net.api.Api
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * The init block registers this instance as the view's presenter, so each view is driven by the
 * presenter built with it.
 */
class LivePresenterImpl constructor(val view: LiveMatchView<LivePresenter>) : LivePresenter {

    /**
     * Taken once from the GreenDAO session in init and used for every local query and
     * insertOrReplace in this class.
     */
    val chatItemDao: ChatItemDao

    /**
     * Guards loadHistory so a second call made before the posted load has finished is dropped; it
     * is reset inside the main-thread block.
     */
    @Volatile
    private var loadingHistory = false
    /**
     * Set by onHistoryLoaded and onLatestLoaded when a page's newest id is lower than the previous
     * lastMsgId, and passed to the view with every inserted list.
     */
    var sayHelloSent = false
    private var firstLoad = true
    /**
     * Set by cancelLoad and refreshData to stop retryHistory from arming another poll;
     * loadHistory2 clears it again before starting polling.
     */
    private var cancelled = false
    /**
     * Counts latest-page polls that are armed or in flight; retryHistory adds one, and each
     * response or failure takes one away.
     */
    private var historyRequests = 0
    var videoCallBean: VideoCallBean? = null
    /**
     * Raised by retryMatch and lowered by each match response or error; resetMatch sends a request
     * only while it is below 1.
     */
    private var matchRequests = 0
    var matchTimer: Disposable? = null
    /**
     * Set by stopLoading, endMatch and a successful match, and cleared only by startMatch; while
     * true, resetMatch and retryMatch do nothing and late responses are dropped.
     */
    var isMatchStopped = false
    /**
     * True while a match request is outstanding; resetMatch and retryMatch return early while it
     * is set.
     */
    var matching = false
    /**
     * Region passed to matchUser; reportGirl sets it, and a null region restores "unlimited".
     */
    private var matchRegion = "unlimited"
    /**
     * Every peer returned by a successful match is appended by saveGirl; getGirlList hands out
     * this same list.
     */
    private var girls = ArrayList<Girl>()
    /**
     * Seconds to wait before the next match attempt; retryMatch overwrites it from the config
     * before each use.
     */
    private var retryDelay: Long = 3
    /**
     * Second argument of matchUser, set through setWhatsapp.
     */
    private var area = ""
    /**
     * Id of the current peer; it keys the local query, the cache entries, the send calls and the
     * latest-page request.
     */
    var authorId = ""
    private val TAG = "chatDetail"
    /**
     * All stored items for authorId from the last loadHistory2 run, before the time filter is
     * applied.
     */
    private val historyItems = ArrayList<ChatItem>()
    /**
     * HOUR, Minute and fiveMinute are millisecond thresholds used by insertMsgList to decide where
     * timeline rows go.
     */
    private val HOUR = DateUtils.HOUR_IN_MILLIS
    private val Minute = DateUtils.MINUTE_IN_MILLIS
    private val fiveMinute = DateUtils.MINUTE_IN_MILLIS * 5
    private var lastTranslate = ""
    /**
     * Messages shown for the current peer; insertMsgList removes incoming items already in it so
     * repeated polls do not add duplicates.
     */
    var msgList = ArrayList<ChatItem>()
    /**
     * Outgoing messages are added here when sent and removed on the main thread when the request
     * fails.
     */
    private val pendingMsgs = ArrayList<ChatItem>()
    /**
     * Grows by the size of every inserted page and is sent as the first argument of getLatestMsg.
     */
    private var unreadCount = 0
    /**
     * Conversation id taken from the newest known item; every change is also saved through
     * CommonConfig.saveChatId.
     */
    var chatId = 0
    //最后一条消息id(远程)
    var lastMsgId: Long = 0
    /**
     * One-shot poll timer; retryHistory disposes the previous one first, so at most one scheduled
     * poll is pending.
     */
    private var historyTimer: Disposable? = null
    /**
     * Free messages left with this peer; it is computed from fe_data at load time, replaced by
     * each server page, lowered by one per successful send and broadcast as "REMAIN_MSG_TIME" on
     * RxBus.
     */
    var remainingMsgNum = 0
    /**
     * Newest item for the current peer; it is passed to the view's strategy display and lends its
     * translation to the latest-content update.
     */
    var currentItem: ChatItem? = null

    /**
     * The user chat info is loaded up front when absent, because loadHistory2 and isLoading read
     * its fe_data list.
     */
    init {
        view.presenter = this
        this.chatItemDao = GreenDaoManager.getInstance().getmDaoSession().getChatItemDao()
        if (CommonConfig.getInstance().userChatInfo == null) {
            CommonConfig.getInstance().loadUserChatInfo()
        }
    }

    /**
     * Copies the peer's profile from a match result into a Girl, turning null strings into empty
     * ones; a null argument makes the !! throw.
     */
    private fun saveGirl(data: VideoCallBean?) {
        val girl = Girl(data!!.girlId, data.nickname ?: "")
        girl.avatarList = data.avatarList
        girl.avatar = data.avatar ?: ""
        girl.age = data.age
        girl.locale = data.locale ?: ""
        girl.type = data.userType ?: ""
        girl.gender = data.gender ?: ""
        girls.add(girl)
    }

    /**
     * Schedules one loadLatestPage after pageCount2 seconds, or 5 seconds when that value is zero
     * or negative. It does nothing once two polls are counted or loading was cancelled. Example:
     * pageCount2 = 0 gives delay 5, so intervalRange emits a single value after 5 s, map calls
     * loadLatestPage and take(1) ends the stream.
     */
    private fun retryHistory() {
        if (historyRequests > 1) {
            return
        }
        if (cancelled) {
            return
        }
        var delay: Long = CommonConfig.getInstance().pageCount2.toLong()
        if (delay <= 0) {
            delay = 5
        }
        ++historyRequests
        // Disposing the old timer first keeps two scheduled polls from firing together.
        if (historyTimer != null) {
            historyTimer!!.dispose()
        }
        // With a count of 1 only the initial delay matters; the work happens inside map, so the
        // subscriber has nothing to do.
        historyTimer = Observable.intervalRange(0L, 1L, delay * 1, 100, TimeUnit.SECONDS)
                .map<Any> { loadLatestPage() }
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<Any> {
                    override fun accept(ignored: Any) {

                    }
                })
    }

    /**
     * On code 0 the item gets sendStatus countThree, the view is refreshed and the item is saved;
     * on any other code the view is refreshed and the server message, if any, is shown as a toast.
     */
    private fun onCancelGiftResponse(chatItem: ChatItem, response: CommonResponse) {
        if (response.code == 0) {
            chatItem.sendStatus = CountConstants.countThree
            view.updateCancelGiftStauts(chatItem)
            ThreadUtils.runOnMainThread { chatItemDao.insertOrReplace(chatItem) }
        } else {
            view.updateCancelGiftStauts(chatItem)
            if (response.msg != null) ToastUtils.postToast(response.msg)
        }
    }

    /**
     * Shows the stored conversation for authorId and then starts polling. When showProgress is
     * true, chatId and lastMsgId are reset before the newest stored item sets them again.
     */
    private fun loadHistory2(type: String, showProgress: Boolean) {
        val chatInfo = CommonConfig.getInstance().userChatInfo
                ?: CommonConfig.getInstance().loadUserChatInfo()
        //从localhost读取聊天记录
        if (showProgress) {
            //刷新,重置本地lastMsgId
            this.chatId = 0
            this.lastMsgId = 0
        }
        //异步，从数据库读取,
        val now = System.currentTimeMillis()
        // offsetValue is in minutes; for example 30 gives a cutoff of now minus 1,800,000 ms, so
        // an item sent 40 minutes ago is kept in the table but not shown.
        val beforeTimeStamp = now - CommonConfig.getInstance().offsetValue * 60 * 1000L//分钟

        val queryBuilder = chatItemDao.queryBuilder()
        // Items with sendStatus countTwo are left out, and id order makes the last element the
        // newest stored item.
        queryBuilder.where(ChatItemDao.Properties.DbAuthorId.eq(authorId), ChatItemDao.Properties.SendStatus.notEq(CountConstants.countTwo))
        queryBuilder.orderAsc(ChatItemDao.Properties.Id)

        val items = queryBuilder.build().list()
        historyItems.clear()
        val list = ArrayList(items)
        historyItems.addAll(list)

        //更新本地msgId
        val size = list.size
        if (size > 0) {
            val lastItem = list[list.size - 1]
            this.chatId = lastItem.chatId
            CommonConfig.getInstance().saveChatId(this.chatId)
            // A lastMsgId cached for this peer under historyKey is used first, and the newest
            // stored id only when none was cached.
            this.lastMsgId = CacheUtils.getInstance(ConfigKeys.historyKey).getLong(authorId, 0L)
            if (this.lastMsgId == 0L) {
                this.lastMsgId = lastItem.id
            }
            this.updateCurrentItem(lastItem, false)
            CacheUtils.getInstance(ConfigKeys.indexKey).putLong(authorId, lastItem.index ?: 0L)
        }
        this.msgList = ArrayList()
        var index = 0
        val listSize = historyItems.size
        // Only items sent at or after the cutoff go into msgList, so older history stays in the
        // database but is not shown.
        while (index < listSize) {
            //所有数据中，需要找到发送时间在offset分钟内的支持逐条
            if (historyItems[index].sendTime >= beforeTimeStamp) {
                this.msgList!!.add(historyItems[index])
            }
            ++index
        }

        AppLogger.log("test_progress", "loadHistory: " + msgList!!.size)
        // View updates, the free-message count and the start of polling all run together on the
        // main thread, after the list has been built.
        ThreadUtils.postOnMainThread {

            if (!msgList!!.isEmpty())
                view.insertList(msgList!!)
            else
                view.clearList()
            if (chatInfo != null) {
                AppLogger.debug("---", "authorId=$authorId")
                // The free count is maxCount minus the number of times authorId appears in
                // fe_data; for example maxCount 3 with authorId listed twice leaves 1. isLoading
                // adds one entry each time a free message is used.
                if (chatInfo.fe_data == null) {
                    this.remainingMsgNum = CommonConfig.getInstance().maxCount
                } else {
                    if (!chatInfo.fe_data.contains(authorId)) {
                        this.remainingMsgNum = CommonConfig.getInstance().maxCount
                    } else {
                        this.remainingMsgNum = CommonConfig.getInstance().maxCount - chatInfo.fe_data.filter { it == authorId }.size
                    }
                }
            }

            AppLogger.log(TAG, "loadHistory1: hasFreeTime$remainingMsgNum")
            // cancelled is cleared so retryHistory can arm; then one poll is scheduled and
            // loadLatestPage also fetches immediately.
            cancelled = false
            retryHistory()
            loadLatestPage()
        }
    }

    /**
     * Finishes a gift send after the server has accepted it. realLuckyGiftIds is read from the
     * server item's JSON content. For coin gifts it deducts total, posts the balance on
     * "UPDATE_TASK" and reports the spend. The local item then takes the server id and content, is
     * shown, the server copy is saved, and index, chatId and lastSendTime move forward before the
     * animation plays.
     */
    private fun onGiftSent(chatItem: ChatItem, serverItem: ChatItem, gift: GiftModel, total: Int, time: Long, enableLottery: Boolean, callBackId: String, callback: ((Boolean) -> Unit)?, remainder: String?) {
        val contentObj = CommonConfig.getInstance().gson!!.fromJson(serverItem.content, GiftModel::class.java)
        gift.realLuckyGiftIds = contentObj.realLuckyGiftIds
        if (GiftRewardTypes.coins == gift.costType) {
            //扣除体力值
            CommonConfig.getInstance().deductCoins(total)
            RxBus.get().post("UPDATE_TASK", CommonConfig.getInstance().pageIndex.toString())
            val logModel = view.getConsumeLogModel()
            logModel.num = total
            logModel.source_channel = PropKeys.gift
            // Gifts from the gift menu are logged as skillGift, any other non-normal gift type is
            // logged as its own type, and a normal gift from elsewhere leaves the entry type
            // unchanged.
            if (gift.giftSource == GiftEntryTypes.giftMenu) {
                logModel.giftSendEntranceType = GiftTypes.skillGift
            } else if (gift.giftType != GiftTypeValues.normal) {
                logModel.giftSendEntranceType = gift.giftType
            }
            SensorsLogReporter.reportConsume(logModel)
        }
        chatItem.id = serverItem.id
        serverItem.dbAuthorId = authorId
        chatItem.content = serverItem.content
        view.insertMsg(chatItem, true)
        ThreadUtils.runOnMainThread { chatItemDao.insertOrReplace(serverItem) }
        CacheUtils.getInstance(ConfigKeys.indexKey).putLong(authorId, serverItem.index)
        this.updateCurrentItem(serverItem, false)
        chatId = serverItem.chatId
        CommonConfig.getInstance().saveChatId(chatId)
        // Setting lastSendTime here makes the next timeline gap in insertMsgList measured from
        // this gift.
        lastSendTime = serverItem.sendTime

        view.showGiftAnimation(gift)
        if (enableLottery)
            // The time argument is passed on as the lottery gift id, and a null remainder becomes
            // an empty string.
            sendLotteryChoice(time, callBackId, callback, gift.id.toString(), remainder ?: "")
    }

    /**
     * Returns the other party of an item: the recipient when this device sent it, otherwise the
     * sender; a null item gives an empty string.
     */
    private fun getPeerId(item: ChatItem?): String {
        if (item == null) return ""
        return if (item.fromId == DeviceId.getDeviceId()) item.toId else item.fromId
    }

    /**
     * 发送本条消息后执行的操作
     *
     * @param chatItem
     * @param sendModel
     */
    private fun onMsgSentFromVideo(chatItem: ChatItem, sendModel: SendModel) {
        // Only code 0 is handled. The server copy is saved under the peer, currentItem and chatId
        // change only when that peer is the current authorId, and the free count drops by one.
        // Unlike onMsgSent, this path never calls reportConsume.
        if (sendModel.code == 0) {
            val peerId = getPeerId(sendModel.data)//保存到本地的拥有者
            sendModel.data.dbAuthorId = peerId
            AppLogger.verbose(TAG, "send msg id:" + sendModel.data.id)
            chatItem.id = sendModel.data.id
            ThreadUtils.runOnMainThread { chatItemDao.insertOrReplace(sendModel.data) }
            CacheUtils.getInstance(ConfigKeys.indexKey).putLong(peerId, sendModel.data.index ?: 0L)
            if (peerId == authorId) {
                this.updateCurrentItem(sendModel.data, false)
                chatId = sendModel.data.chatId
                CommonConfig.getInstance().saveChatId(chatId)
            }
            //获取免费次数
            if (remainingMsgNum > 0) {
                remainingMsgNum--
                RxBus.get().post("REMAIN_MSG_TIME", remainingMsgNum.toString())
            }
        }
    }

    /**
     * 保存到数据库并更新UI
     *
     * @param chatItemList
     */
    @Synchronized
    private fun insertMsgList(chatItemList: ArrayList<ChatItem>) {
        // With a known lastMsgId, incoming items from others are saved, this device's own items
        // and already shown items are removed, and the rest are sorted and appended through
        // insertLatestMsg. With lastMsgId zero, every item is saved and the view's list is
        // replaced with the sorted items plus timeline rows.
        val iterator = chatItemList.iterator()
        if (lastMsgId != 0L) {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.fromId != DeviceId.getDeviceId()) {
                    item.dbAuthorId = authorId
                    chatItemDao.insertOrReplace(item)
                } else {
                    iterator.remove()
                }
            }
            // removeAll uses ChatItem equality against msgList, so items shown by an earlier poll
            // are not inserted twice.
            chatItemList.removeAll(msgList!!)
            Collections.sort(chatItemList)
            unreadCount += chatItemList.size

            if (chatItemList.size > 0) {
                msgList!!.addAll(chatItemList)
                if (firstLoad) {
                    firstLoad = false
                    view.insertLatestMsg(chatItemList, sayHelloSent)
                } else {
                    view.insertLatestMsg(chatItemList, sayHelloSent)
                }
            }
        } else {
            // Sorting uses ChatItem's own ordering before timestamps are compared, so the gaps are
            // measured between neighbouring items.
            Collections.sort(chatItemList)
            for (item in chatItemList) {
                item.dbAuthorId = authorId
                chatItemDao.insertOrReplace(item)
            }

            unreadCount += chatItemList.size

            if (chatItemList.size > 0) {
                val itemsWithTimeline = ArrayList<ChatItem>()
                for (i in chatItemList.indices) {
                    // Every branch below adds the same timeline row, so any gap over one minute
                    // from lastSendTime gets one. Example: with lastSendTime 0 the first item
                    // always gets a row, and for items at t, t+30 s and t+2 min the third gets
                    // another.
                    if (chatItemList[i].sendTime - lastSendTime >= HOUR) {
                        val chatItem = ChatItem()
                        chatItem.msgType = "timeline"
                        chatItem.content = chatItemList[i].sendTime.toString()
                        itemsWithTimeline.add(chatItem)
                        lastSendTime = chatItemList[i].sendTime
                    } else if (chatItemList[i].sendTime - lastSendTime > fiveMinute) {

                        val chatItem = ChatItem()
                        chatItem.msgType = "timeline"
                        chatItem.content = chatItemList[i].sendTime.toString()
                        itemsWithTimeline.add(chatItem)
                        lastSendTime = chatItemList[i].sendTime
                    } else if (chatItemList[i].sendTime - lastSendTime > Minute) {
                        val chatItem = ChatItem()
                        chatItem.msgType = "timeline"
                        chatItem.content = chatItemList[i].sendTime.toString()
                        itemsWithTimeline.add(chatItem)
                        lastSendTime = chatItemList[i].sendTime
                    }
                    itemsWithTimeline.add(chatItemList[i])
                    msgList!!.add(chatItemList[i])
                }
                view.replaceMsg(itemsWithTimeline, sayHelloSent)
            }
        }
    }

    /**
     * Send time of the last item that got a timeline row, or of the last gift sent; it starts at
     * 0.
     */
    private var lastSendTime = 0L

    /**
     * Handles a successful text send like onMsgSentFromVideo, but first charges through
     * reportConsume when the account is not expired and no free messages are left. The charge
     * check comes before the decrement, so a send made with 1 free message left drops the count to
     * 0 without a charge.
     */
    private fun onMsgSent(chatItem: ChatItem, sendModel: SendModel) {
        if (sendModel.code == 0) {
            val peerId = getPeerId(sendModel.data)//保存到本地的拥有者
            sendModel.data.dbAuthorId = peerId
            AppLogger.verbose(TAG, "send msg id:" + sendModel.data.id)
            chatItem.id = sendModel.data.id
            ThreadUtils.runOnMainThread { chatItemDao.insertOrReplace(sendModel.data) }
            if (!CommonConfig.getInstance().isExpired) {
                if (remainingMsgNum == 0) {
                    reportConsume()
                }
            }
            //获取免费次数
            if (remainingMsgNum > 0) {
                remainingMsgNum--
                RxBus.get().post("REMAIN_MSG_TIME", remainingMsgNum.toString())
            }
            CacheUtils.getInstance(ConfigKeys.indexKey).putLong(peerId, sendModel.data.index ?: 0L)
            if (peerId == authorId) {
                this.updateCurrentItem(sendModel.data, false)
                chatId = sendModel.data.chatId
                CommonConfig.getInstance().saveChatId(chatId)
            }
        }
    }

    /**
     * Each response lowers the request count first. A response arriving after a stop is ignored,
     * and a null data field leads to a retry.
     */
    private fun onMatchResponse(matchUserRespModel: MatchUserRespModel) {
        --matchRequests
        if (isMatchStopped) {
            matching = false
            return
        }
        val data = matchUserRespModel.data
        if (data != null) {
            if (isMatchStopped) {
                matching = false
                return
            }
            // The stop flag is set before any UI work, so a later duplicate response takes the
            // early return.
            isMatchStopped = true

            if (matchTimer != null) {
                matchTimer!!.dispose()
            }
            CommonConfig.getInstance().checkRateUsPrompt()
            view.addMatchCountedTime()

            videoCallBean = data
            if (data.remainTimes > 0) {
                view.showRemainTimes(data.remainTimes)
            } else
                view.hideRemainTimes()
            // A girlId of "-1" means no peer was assigned; the view shows the free-finish prompt
            // and the next free time is stored instead of opening a chat.
            if ("-1" == data.girlId) {
                view.openFreeFinishTipPop()
                matching = false
                //记录下次截止时间
                CommonConfig.getInstance().setRoomEnterTime(data.nextVcFreeChanceTime)
                return
            }
            // The matched peer becomes authorId before sendText and the view calls, so later sends
            // and history requests go to this peer.
            authorId = data.girlId ?: ""
            view.setData(data)
            sendText(authorId)
            view.showLoading2(data)
            ToastUtils.postDebugToast("match:" + data.nickname)
            saveGirl(data)
            view.showMatchResult(data)
            matching = false
        } else {
            matching = false
            retryMatch()
        }
    }

    /**
     * A failed request frees its slot and clears matching, then goes through the same retry path
     * as an empty response.
     */
    private fun onMatchError() {
        --matchRequests
        matching = false
        retryMatch()
    }

    /**
     * The view is told about the new item only when it is non-null, but currentItem is replaced
     * even with null.
     */
    private fun updateCurrentItem(item: ChatItem?, sayHello: Boolean?) {
        currentItem = item
        if (item != null) {
            view.updateStrategyMsgShow(item, sayHello)
        }
    }

    /**
     * The item is shown at once, before the server replies; success goes to onMsgSent, which may
     * charge coins, and failure takes the item out of pendingMsgs and shows a toast.
     */
    override fun sendChatItem(chatItem: ChatItem) {
        chatItem.dbAuthorId = authorId
        pendingMsgs.add(chatItem)
        view.insertMsg(chatItem, true)
        ApiManager.sendMsgFromVideoCall(chatItem.content ?: "", chatItem.msgType, authorId, true, VideoChatType.videoChat)
                .subscribe(object : Consumer<SendModel> {
                    @Throws(Exception::class)
                    override fun accept(sendModel: SendModel) {
                        onMsgSent(chatItem, sendModel)
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                        ThreadUtils.postOnMainThread { pendingMsgs.remove(chatItem) }
                        ToastUtils.postToast("Send message failed")
                    }
                })

    }

    /**
     * When the greeting concerns the current peer, this only fetches the latest page; any other id
     * is handed to CommonConfig.
     */
    override fun sendSayHello(admintalk: String?, remainingMsg: Int?, update: Boolean?) {
        if (admintalk == authorId) {
            loadLatestPage()
            return
        }
        CommonConfig.getInstance().loadLatestMsgMainLaunch(admintalk, remainingMsg, false, update)
    }

    /**
     * Treats itemList[0] as the newest item. For the current peer it moves chatId and lastMsgId
     * and inserts the page; example: a previous lastMsgId of 120 and a new first id of 100 set
     * sayHelloSent to true. Items for another peer are only saved under that peer. Unlike
     * onLatestLoaded, this does not re-arm polling.
     */
    override fun onHistoryLoaded(type: String?, index: Int, data: HistoryListModel) {
        if (data.itemList.size > 0) {
            val peerId = getPeerId(data.itemList[0])
            val tmpMsgId = lastMsgId
            if (peerId == authorId) {
                chatId = data.itemList[0].chatId
                CommonConfig.getInstance().saveChatId(chatId)
                lastMsgId = data.itemList[0].id
                sayHelloSent = lastMsgId < tmpMsgId
                this.updateCurrentItem(data.itemList[0], data.sayHello)
                this.insertMsgList(ArrayList(data.itemList))
            } else {
                //插入到剩余的消息中去
                val chatItems = ArrayList(data.itemList)
                for (item in chatItems) {
                    item.dbAuthorId = peerId
                    chatItemDao.insertOrReplace(item)
                }
            }
            //添加lastMsgId记录
            CacheUtils.getInstance(ConfigKeys.historyKey).putLong(peerId, data.itemList[0].id)
            CacheUtils.getInstance(ConfigKeys.indexKey).putLong(peerId, data.itemList[0].index ?: 0L)
        } else {
            if (currentItem == null)
                view.updateSayHelloMsgShow(data.sayHello)
            else
                currentItem?.let { view.updateStrategyMsgShow(it, data.sayHello) }
        }

        // 设置剩余消息数量
        remainingMsgNum = data.remainingMsgNum
        RxBus.get().post("REMAIN_MSG_TIME", data.remainingMsgNum.toString())
    }

    private fun onLatestLoaded(data: HistoryListModel) {
        // Every latest-page response lowers the counter and re-arms the poll, including the direct
        // call from loadHistory2, so this repeats as a refresh loop. A failed request does the
        // same counter step and re-arm in loadLatestPage.
        historyRequests--
        retryHistory()
        // The server's page index is cached per peer before the items are looked at, even when the
        // page is empty.
        CacheUtils.getInstance(ConfigKeys.indexKey).putInt(authorId, data.index)
        if (data.itemList.size > 0) {
            val peerId = getPeerId(data.itemList[0])
            val tmpMsgId = lastMsgId
            if (peerId == authorId) {
                chatId = data.itemList[0].chatId
                CommonConfig.getInstance().saveChatId(chatId)
                lastMsgId = data.itemList[0].id
                sayHelloSent = lastMsgId < tmpMsgId
                this.updateCurrentItem(data.itemList[0], data.sayHello)
                this.insertMsgList(ArrayList(data.itemList))
            } else {
                //插入到剩余的消息中去
                val chatItems = ArrayList(data.itemList)
                for (item in chatItems) {
                    item.dbAuthorId = peerId
                    chatItemDao.insertOrReplace(item)
                }
            }
            //添加lastMsgId记录
            CacheUtils.getInstance(ConfigKeys.historyKey).putLong(peerId, data.itemList[0].id)
        } else {
            if (currentItem == null)
                view.updateSayHelloMsgShow(data.sayHello)
            else
                currentItem?.let { view.updateStrategyMsgShow(it, data.sayHello) }
        }

        // 设置剩余消息数量
        remainingMsgNum = data.remainingMsgNum
        RxBus.get().post("REMAIN_MSG_TIME", data.remainingMsgNum.toString())
        // For a text currentItem, its translation is copied onto latestContent before the update
        // is handed to CommonConfig. A translation missing on the item is first taken from its
        // JSON content, and a parse failure is logged while the item's existing translateStr is
        // kept.
        val latestContent = data.latestContent
        latestContent?.let {
            if (currentItem != null && currentItem!!.msgType == "text") {
                var bean = ChatContentModel()
                if (!currentItem!!.content.isNullOrEmpty()) {
                    try {
                        bean = CommonConfig.getInstance().gson!!.fromJson(currentItem!!.content, ChatContentModel::class.java)
                        if (currentItem!!.translateStr.isNullOrEmpty() && !bean.translateStr.isNullOrEmpty())
                            currentItem!!.translateStr = bean.translateStr
                    } catch (e: Exception) {
                        e.printStackTrace()
                        AppLogger.error("msg_error", currentItem!!.content, e)
                    }
                }
                latestContent.setTranslateStr(currentItem!!.translateStr)
            }
            CommonConfig.getInstance().updateMsgItem(latestContent, false)
        }
    }

    /**
     * A null message returns true without a request. A message missing id or author, or a gift
     * without a name, refreshes the view and returns false. Otherwise the request starts and true
     * is returned before any result, which the view receives on success or error.
     */
    override fun cancelGift(msg: ChatItem?, gift: GiftModel): Boolean {
        if (msg != null) {
            if (msg.id == null || msg.dbAuthorId == null || gift.name == null) {
                view.updateCancelGiftStauts(msg)
                return false
            }
            val api: Api = ApiManager.api
            api.cancelGift(msg.id.toString(), msg.dbAuthorId, gift.name, msg.chatId.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        onCancelGiftResponse(msg, it)
                    }, {
                        view.updateCancelGiftStauts(msg)
                    })
        }
        return true
    }

    /**
     * Builds an "icon" message whose JSON content carries GreetingKeys.iconText, then sends it
     * through sendChatItem so it takes the same send and charge path as text.
     */
    override fun sendIconMsg(page_url: String) {
        val chatItem = ChatItem()
        chatItem.msgType = "icon"
        chatItem.fromId = "-1"
        val model = ChatContentModel()
        model.setType("text")
        model.setText(GreetingKeys.iconText)
        model.name = GreetingKeys.iconText
        val content = CommonConfig.getInstance().gson?.toJson(model)
        chatItem.setContentModel(model)
        chatItem.content = content
        sendChatItem(chatItem)
    }

    /**
     * Returns true while remainingMsgNum is not zero. When it is positive, authorId is also
     * appended to fe_data, so the count computed in loadHistory2 goes down by one per use;
     * example: maxCount 3 and two recorded uses leave 1 at the next load. A negative count returns
     * true without recording anything.
     */
    override fun isLoading(): Boolean {
        val resp = remainingMsgNum != 0
        if (resp && remainingMsgNum > 0) {

            var chatInfo = CommonConfig.getInstance().userChatInfo
            if (chatInfo == null) {
                chatInfo = CommonConfig.getInstance().loadUserChatInfo()
            }
            if (chatInfo != null) {
                if (chatInfo.fe_data == null)
                    chatInfo.fe_data = ArrayList<String>()
                chatInfo.fe_data.add(authorId)
                CommonConfig.getInstance().refreshState()
            }
            return resp
        }

        return resp
    }

    /**
     * Compares the balance held in pageIndex against the maxCoins setting.
     */
    override fun isVip(): Boolean {
        return CommonConfig.getInstance().pageIndex >= CommonConfig.getInstance().maxCoins
    }

    override fun getRoomId(): String {
        return videoCallBean?.roomInfo?.roomId ?: ""
    }

    /**
     * Only clears the stop flag; a request is sent only when resetMatch is called.
     */
    override fun startMatch() {
        isMatchStopped = false
    }

    override fun setGirlId(girlId: String) {
        this.authorId = girlId
    }

    override fun getGirlId(): String {
        return authorId
    }

    /**
     * Calls made while a load is pending are dropped; the flag is cleared only after loadHistory2
     * has run inside the main-thread block.
     */
    override fun loadHistory(type: String, refresh: Boolean) {
        if (loadingHistory) return

        loadingHistory = true

        ThreadUtils.runOnMainThread {
            loadHistory2(type, refresh)
            loadingHistory = false
        }

    }

    override fun getCurrentData(): VideoCallBean? {
        return this.videoCallBean
    }

    /**
     * Only stores the id through CommonConfig.saveAuthorId.
     */
    override fun sendText(id: String) {
        CommonConfig.getInstance().saveAuthorId(id)
    }

    /**
     * Always reports "accept" for the lottery. The callback gets true on success and false on
     * error, and the subscription is added to the view's composite disposable so it ends with the
     * view.
     */
    override fun sendLotteryChoice(lotteryGiftId: Long, callId: String, callback: ((Boolean) -> Unit)?, giftId: String, option: String) {
        ApiManager.api.lotteryChooseResult(authorId, lotteryGiftId, "accept", callId, giftId, option)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    callback?.invoke(true)
                }, {
                    callback?.invoke(false)
                    it.printStackTrace()
                }, {

                }, {
                    view.getmCompositeDisposable()?.add(it)
                })
    }

    /**
     * Stops matching and disposes any pending retry timer; a request already in flight is then
     * dropped by the stop check in onMatchResponse.
     */
    override fun endMatch() {
        this.stopLoading()
        if (matchTimer != null) matchTimer!!.dispose()
    }

    /**
     * Delegates to sendGift with a count of one, so when the balance is enough the gift is also
     * sent; false means the buy screen was opened.
     */
    override fun hasEnoughCoins(gift: GiftModel): Boolean {
        return sendGift(gift, 1)
    }


    /**
     * Same optimistic send as sendChatItem, but success goes to onMsgSentFromVideo, which never
     * charges coins.
     */
    override fun updateChatItem(chatItem: ChatItem) {
        chatItem.dbAuthorId = authorId
        pendingMsgs.add(chatItem)
        view.insertMsg(chatItem, true)
        ApiManager.sendMsgFromVideoCall(chatItem.content ?: "", chatItem.msgType, authorId, true, VideoChatType.videoChat)
                .subscribe(object : Consumer<SendModel> {
                    @Throws(Exception::class)
                    override fun accept(sendModel: SendModel) {
                        onMsgSentFromVideo(chatItem, sendModel)
                    }
                }, object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        throwable.printStackTrace()
                        ThreadUtils.postOnMainThread { pendingMsgs.remove(chatItem) }
                        ToastUtils.postToast("Send message failed")
                    }
                })
    }

    /**
     * Sends one match request unless a request is outstanding, matching has stopped or a retry is
     * counted; the response or error decides whether another attempt follows.
     */
    @SuppressLint("CheckResult")
    override fun resetMatch() {
        AppLogger.verbose("test_progress2", "isMatching:$matching hasStopMatched:$isMatchStopped")
        if (matching) return
        if (isMatchStopped) return

        matching = true

        val requests = matchRequests
        if (requests >= 1) return
        SensorsLogReporter.reportMatchXOngoing()
        ApiManager.matchUser(matchRegion, area).subscribe(object : Consumer<MatchUserRespModel> {
            @Throws(Exception::class)
            override fun accept(matchUserRespModel: MatchUserRespModel) {
                onMatchResponse(matchUserRespModel)
            }
        }, object : Consumer<Throwable> {
            @Throws(Exception::class)
            override fun accept(throwable: Throwable) {
                onMatchError()
            }
        })
    }

    /**
     * Returns the live list, so callers see peers added by later matches.
     */
    override fun getGirlList(): ArrayList<Girl> {
        return this.girls
    }

    /**
     * total is coins times giftNum; the gift is sent when the balance covers it or when the gift
     * is not paid in coins. Example: 50 coins times 3 is 150, so a balance of 120 gives the "No
     * coins" toast, opens the buy screen and returns false. True is returned once the request
     * starts, before the server answers.
     */
    override fun sendGift(gift: GiftModel, giftNum: Int, time: Long, enableLottery: Boolean, callId: String, callback: ((Boolean) -> Unit)?, remainder: String?): Boolean {
        val total = gift.coins * giftNum
        //免费值进行限制
        if ( CommonConfig.getInstance().pageIndex >= total || gift.costType != GiftRewardTypes.coins) {
            val item = ChatItem()
            item.fromId = "-1"
            item.msgType = "gift"
            item.sendTime = System.currentTimeMillis()
            item.dbAuthorId = authorId
            gift.giftNum = giftNum
            item.content = CommonConfig.getInstance().gson?.toJson(gift)

            // Lucky gifts go through playGame, and every other gift is sent as a "gift" chat
            // message with the gift JSON as content.
            if (gift.giftType == GiftTypeValues.lucky) {
                ApiManager.api.playGame(gift.id.toInt(), 1, authorId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // For lucky gifts the message comes from playGame's messageBean.
                            // Without it nothing is inserted, but the lamp event is still
                            // reported. Errors from this call show a toast.
                            if (it.messageBean != null)
                                onGiftSent(item, it.messageBean!!, gift, total, time, enableLottery, callId, callback, remainder)
                            SensorsLogReporter.reportTurnOnLamp(OpenKeys.open1, gift.name, it.luckyOrderCount ?: 0, gift.coins, LogValues.Instance.currentSource())
                        }, {
                            ToastUtils.postToast("Send gift failed")
                            it.printStackTrace()
                            if (enableLottery) callback?.invoke(false)
                        }, {

                        }, {

                        })
            } else
                ApiManager.sendMsgFromVideoCall(item.content ?: "", item.msgType, authorId, true, VideoChatType.videoChat)
                        .subscribe(object : Consumer<SendModel> {
                            @Throws(Exception::class)
                            override fun accept(sendModel: SendModel) {
                                // Only code 0 with data finishes the gift; any other reply shows
                                // nothing and does not call the lottery callback.
                                if (sendModel.code == 0 && sendModel.data != null) {
                                    onGiftSent(item, sendModel.data, gift, total, time, enableLottery, callId, callback, remainder)
                                }
                            }
                        }, object : Consumer<Throwable> {
                            @Throws(Exception::class)
                            override fun accept(throwable: Throwable) {
                                ToastUtils.postToast("Send gift failed")
                                throwable.printStackTrace()
                            }
                        })
            return true
        }
        ToastUtils.postToast("No coins")
        view.showBuy()
        return false
    }

    /**
     * Stores the area passed to the next matchUser request.
     */
    override fun setWhatsapp(area: String) {
        this.area = area
    }

    /**
     * Stores the region for the next matchUser request.
     */
    override fun reportGirl(region: String?) {
        if (region == null)
            this.matchRegion = "unlimited"
        else
            matchRegion = region
    }

    /**
     * Stops polling from re-arming; an already armed timer still fires once, and the retryHistory
     * call after its response then returns early.
     */
    override fun refreshData() {
        this.cancelLoad()
    }

    override fun stopLoading() {
        this.isMatchStopped = true
    }

    override fun cancelLoad() {
        this.cancelled = true
    }

    /**
     * Successful results go to view.updateWhatsapp; onError does nothing, so a failure leaves the
     * view unchanged.
     */
    override fun getWhatsapp(authorId: String) {
        ApiManager.getWhatsappInfo(authorId, object : Observer<WhatsAppResponse> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(`object`: WhatsAppResponse) {
                view.updateWhatsapp(`object`)
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Schedules one match attempt after lastGiftCount seconds, for example 4 s when that value is
     * 4. It does nothing while more than one retry is counted, a request is outstanding or
     * matching has stopped. When the timer fires, resetMatch runs only if matching is still on and
     * matchRequests is below 1.
     */
    fun retryMatch() {
        if (matchRequests > 1) return
        if (matching) return
        if (isMatchStopped) return
        retryDelay = (CommonConfig.getInstance().lastGiftCount * 1).toLong()//休眠时间
        ++matchRequests

        if (matchTimer != null) {
            matchTimer!!.dispose()
        }
        matchTimer = Observable.intervalRange(0L, 1L, retryDelay, 100, TimeUnit.SECONDS)
                .map<Any> {
                    if (!isMatchStopped && matchRequests < 1)
                        resetMatch()
                    Unit
                }
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<Any> {
                    override fun accept(ignored: Any) {
                    }
                })
    }

    /**
     * Charges one message for the current chatId and peer through deductCoinsForChat, using the
     * view's consume log model.
     */
    fun reportConsume() {
        CommonConfig.getInstance().deductCoinsForChat(chatId, authorId, PropKeys.message, view.getConsumeLogModel())
    }

    override fun loadLatestPage() {
        // This requests a page of 20 using unreadCount, chatId and lastMsgId. Errors are
        // printed and the poll is re-armed.
        ApiManager.getLatestMsg(unreadCount, 20, chatId, lastMsgId, authorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onLatestLoaded(it)
                }, {
                    it.printStackTrace()
                    historyRequests--
                    retryHistory()
                })
    }

}
