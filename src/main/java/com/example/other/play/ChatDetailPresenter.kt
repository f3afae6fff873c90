/*
 * Runs one chat screen with one author, given by authorId. It reads that author's stored ChatItem
 * rows, shows the recent ones, then polls the server history API and merges each page into the
 * view, adding timeline separators. Sends of text, media and gifts go through ApiManager. Each
 * reply fills in the message id, stores the row, and updates chatId, the newest message and the
 * message-index preferences; gifts also deduct coins and report the spend. A load runs
 * loadHistory(type, init), then loadChatLocal in the background, then applyUserChatInfo on the UI
 * thread, then loadHistory() and handleHistory. handleHistory arms the next poll, and only
 * cancelLoad stops that chain.
 */
package com.example.other.play

import com.example.config.model.ChatItem
import kotlin.jvm.internal.Ref

/**
 * Presenter bound to one PlayView; it keeps the view reference for every callback and registers
 * itself as the view's presenter while it is being built.
 */
class ChatDetailPresenter(
    repository: com.example.other.play.ChatSessionHolder,
    view: com.example.other.play.PlayView
) : com.example.other.play.PlayPresenter {
    private val view: com.example.other.play.PlayView = view

    /**
     * Kotlin runs init blocks and property initializers in textual order, so this block runs
     * before girl, chatItemDao and the other fields below are initialized.
     */
    init {
        view.presenter = this
        // Each new presenter resets the stored value under chatOpenKey to 0 in the default
        // preferences.
        com.example.config.SpUtils.getDefault()
            .putInt(com.example.config.config.CacheKeyDefaults.chatOpenKey(), 0)
    }

    /**
     * Set only by showGuard; refresh copies its nickname, avatars, id, type, age and locale into
     * the list item, and leaves them null (age 0) while it is null.
     */
    private var girl: com.example.config.model.Girl? = null
    /**
     * The chat's newest known message, set through setStrategyMsg by history pages, send replies,
     * gift replies and the local load. refresh and handleHistory read it; clearMsgs and
     * loadChatLocal(init = true) clear it.
     */
    private var strategyMsg: com.example.config.model.ChatItem? = null
    /**
     * Free messages left with this author. It comes from the server page or from userChatInfo,
     * drops by one per successful send, and each new value is posted as REMAIN_MSG_TIME.
     */
    private var remainingMsgNum: Int = 0
    /**
     * Send time of the message that last received a timeline, plus the time of the last gift
     * reply. It starts at 0, so the first message handled on a first load gets a timeline.
     */
    private var lastSendTime = 0L
    /**
     * Running total of items taken from history pages; it is sent as the offset of the next
     * getHistoryList call and is never reset here.
     */
    private var loadedCount = 0
    private var chatId = 0
    /**
     * Id of the newest message known. While it is 0, handleMsgList treats a page as the first load
     * and replaces the whole list instead of appending.
     */
    private var lastMsgId: Long = 0L
    private var hasNewer = false
    /**
     * The one pending poll timer; scheduleRefresh disposes it before making a new one, and
     * cancelLoad disposes it.
     */
    private var loadDisposable: io.reactivex.disposables.Disposable? = null

    /**
     * Only cancelLoad sets this, and nothing in this class sets it back, so after a cancel
     * scheduleRefresh never arms another poll.
     */
    private var cancelled = false

    @Volatile
    private var loading = false

    /**
     * Count of polls armed but not yet answered. scheduleRefresh adds one; a history reply or
     * error takes one off before rearming. Example: applyUserChatInfo raises it to 1, the direct
     * loadHistory reply drops it to 0, and scheduleRefresh raises it back to 1 with a new timer.
     */
    private var pendingRequests = 0
    /**
     * The peer's id; it keys the stored rows (dbAuthorId), the preference entries and every API
     * call. It stays empty until onFollowChanged sets it.
     */
    private var authorId: String = ""
    private val tag = "chatDetail"
    private val chatItemDao =
        com.example.config.model.util.GreenDaoManager.getInstance().getmDaoSession()
            .getChatItemDao()
    /**
     * Every stored row for this author from the last local load, before the time filter.
     */
    private val msgList = java.util.ArrayList<com.example.config.model.ChatItem>()
    /**
     * 3,600,000 ms; with minuteMillis (60,000) and fiveMinuteMillis (300,000), these are the gap
     * limits handleMsgList tests for timelines.
     */
    private val hourMillis = 60 * 1000L * 60L
    private val minuteMillis = 60 * 1000L
    private val fiveMinuteMillis = minuteMillis * 5
    private var url: String = ""
    /**
     * Messages on screen, without timeline items. handleMsgList appends to it and uses it to drop
     * items already shown; loadChatLocal and clearMsgs assign a new list.
     */
    private var displayMsgs = java.util.ArrayList<com.example.config.model.ChatItem>()

    /**
     * Loads the user's chat info early if CommonConfig has none; applyUserChatInfo and isLoading
     * read it.
     */
    init {
        if (com.example.config.CommonConfig.instance.userChatInfo == null) {
            com.example.config.CommonConfig.instance.loadUserChatInfo()
        }
    }

    private val sentMsgs = ArrayList<ChatItem>()
    private var first = true

    fun getView(): com.example.other.play.PlayView {
        return view
    }

    fun getGirl(): com.example.config.model.Girl? {
        return girl
    }

    fun getLastMsgId(): Long {
        return lastMsgId
    }

    /**
     * Returns the live list, not a copy, so a caller that edits it changes which history items
     * handleMsgList treats as already shown.
     */
    fun getDisplayMsgs(): java.util.ArrayList<com.example.config.model.ChatItem> {
        return displayMsgs
    }

    /**
     * Charges for one chat message through CommonConfig.deductCoinsForChat, tagged with the
     * current chatId and authorId. onSendTextSuccess calls it once no free messages remain.
     */
    fun reportGiftConsume() {
        com.example.config.CommonConfig.instance.deductCoinsForChat(
            chatId,
            authorId,
            com.example.config.config.PropKeys.chat,
            view.getConsumeLogModel()
        )
    }

    override fun getUserId(): String {

        return authorId
    }

    /**
     * Coin-cost gifts are checked against the coin balance held in pageIndex. Example: 3 gifts at
     * 20 coins need 60, so a balance of 50 gets a toast and the buy pop-up, and nothing is sent.
     * Otherwise a local gift ChatItem (fromId "-1") carrying the gift as JSON is built. Lucky
     * gifts go through luckyGiftPlay, and all others go through sendMsg. The message appears on
     * screen only when the reply reaches handleGiftSent.
     */
    override fun sendGift(
        authorId: String,
        authorType: String,
        gift: com.example.config.model.gift.GiftModel,
        giftNum: Int,
        giftCallId: Long,
        voice: Boolean,
        callId: String,
        checkBalance: ((Boolean) -> Unit)?,
        options: String?
    ) {
        val outGoldTotal = giftNum * gift.getCoins()
        if (com.example.config.CommonConfig.instance.pageIndex < outGoldTotal
            && gift.costType == com.example.config.config.GiftRewardTypes.coins
        ) {
            com.example.config.ToastUtils.postToast("No coins")
            view.showBuyPop(
                "coinsBuyGift",
                1,
                true,
                false,
                false
            )
            return
        }
        val model = com.example.config.model.ChatItem().apply {
            this.fromId = "-1"
            this.msgType = "gift"
            this.sendTime = System.currentTimeMillis()
            this.dbAuthorId = authorId
            this.chatId = this@ChatDetailPresenter.chatId
        }
        // The count is set before serializing, so the JSON sent as content carries it.
        gift.setGiftNum(giftNum)
        model.content = com.example.config.CommonConfig.instance.gson?.toJson(gift)
        if (gift.giftType == com.example.config.config.GiftTypeValues.lucky) {
            com.example.config.stats.ApiManager.api
                .luckyGiftPlay(gift.getId().toInt(), 1, authorId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    onLuckyGiftPlay(
                        gift,
                        model,
                        outGoldTotal,
                        giftCallId,
                        voice,
                        callId,
                        checkBalance,
                        options,
                        it
                    )
                },
                    {
                    },
                    {
                    },
                    {}
                )

        } else {
            // This chain adds no subscribeOn or observeOn of its own; callbacks run on whatever
            // scheduler ApiManager.sendMsg uses.
            com.example.config.stats.ApiManager.sendMsg(
                model.content ?: "",
                model.msgType,
                authorId,
                true
            ).subscribe(
                {  onSendGiftResult(model, gift, outGoldTotal, giftCallId, voice, callId, checkBalance, options, it) },
                {
                    onSendGiftError(it)
                }
            )
        }

    }

    /**
     * Builds a conversation-list summary of strategyMsg and posts it on RxBus as
     * UPDATE_MSG_LIST_ITEM. Text shows its text, while image, video and videoCall show
     * placeholders such as "[image]". Unread is forced to 0, and the user fields come from girl.
     * Does nothing while strategyMsg is null.
     */
    override fun refresh() {
        if (strategyMsg == null) return
        val chatContentModel =
            com.example.config.CommonConfig.instance.gson!!.fromJson(
                strategyMsg!!.content,
                com.example.config.model.ChatContentModel::class.java
            )
        val item = com.example.config.model.MsgList.ItemList()
        item.content = when (strategyMsg!!.msgType) {
            "text" -> chatContentModel?.getText() ?: ""
            "image" -> "[image]"
            "video" -> "[video]"
            "videoCall" -> "[video call]"
            else -> chatContentModel?.getText() ?: ""
        }
        // The parsed translation is copied only for text messages whose item already has a
        // translateStr.
        if (strategyMsg!!.msgType == "text" && strategyMsg!!.translateStr != null) {
            item.translateStr = chatContentModel.getTranslateStr()
        }
        item.setIndex(0)
        item.setMsgId(strategyMsg!!.id.toLong())
        item.chatId = strategyMsg!!.chatId
        item.setLastMsgFromUid(strategyMsg!!.fromId)
        item.setSendTime(strategyMsg!!.sendTime)
        item.setType(chatContentModel?.getType() ?: "")
        item.setUnread(0)
        item.setUser(com.example.config.model.MsgList.ItemList.User())
        item.getUser().nickname = girl?.getNickname()
        item.getUser().avatarList = girl?.getAvatarList()
        item.getUser().id = girl?.getAuthorId()
        item.getUser().type = girl?.getType()
        item.getUser().age = girl?.getAge() ?: 0
        item.getUser().setLocale(girl?.getLocale())
        com.hwangjr.rxbus.RxBus.get().post("UPDATE_MSG_LIST_ITEM", item)
    }


    fun getStrategyMsg(): com.example.config.model.ChatItem? {
        return strategyMsg
    }

    /**
     * Adds a greeting: an "icon" message whose content is a text ChatContentModel built from
     * GreetingKeys.hello. It is shown and sent through addChatItem.
     */
    override fun onMessageSent(page_url: String) {
        val item = com.example.config.model.ChatItem()
        item.msgType = "icon"
        item.fromId = "-1"
        val chatContentModel = com.example.config.model.ChatContentModel().apply {
            type = "text"
            text = com.example.config.config.GreetingKeys.hello
            name = com.example.config.config.GreetingKeys.hello
        }

        item.setContentModel(chatContentModel)
        item.content = com.example.config.CommonConfig.instance.gson?.toJson(chatContentModel)
        addChatItem(item)

    }


    /**
     * Applies one polled history page. The next poll is armed first, so polling continues even for
     * an empty page. The page's first item decides the peer: for this author, chatId, hasNewer,
     * strategyMsg and the list are updated; rows for any other peer are only stored under that
     * peer. An empty page shows the say-hello or the current strategy message instead.
     */
    private fun handleHistory(
        dataChatList: com.example.config.model.HistoryListModel
    ) {
        // Pairs with the increment in scheduleRefresh.
        pendingRequests--
        scheduleRefresh()
        val index = dataChatList.getIndex()
        val spIndex = com.example.config.SpUtils.getInstance(
            com.example.config.config.CacheKeyDefaults.msgIndexKey()
        )
        // The page's index is saved under this author, not under the peer of the first item.
        spIndex.putLong2(getAuthorId(), index.toLong())
        if (dataChatList.getItemList().size > 0) {
            val toId = getPeerId(dataChatList.getItemList()[0])
            val last = lastMsgId
            if (toId == authorId) {
                chatId = dataChatList.getItemList().get(0).chatId
                com.example.config.CommonConfig.instance.saveChatId(chatId)
                // Compared with lastMsgId before it changes. Example: lastMsgId 120 and a first
                // item with id 100 give hasNewer true.
                hasNewer = dataChatList.getItemList()[0].id.toLong() < last
                setStrategyMsg(dataChatList.getItemList()[0], dataChatList.sayHello)
                // The copy lets handleMsgList sort and remove items without changing the model's
                // list.
                handleMsgList(ArrayList(dataChatList.getItemList()))
                // Set only after handleMsgList, because handleMsgList reads lastMsgId == 0 to
                // choose between first load and append.
                lastMsgId = dataChatList.getItemList()[0].id.toLong()

            } else {
                // A page for another peer is stored under that peer's id and not shown.
                ArrayList(dataChatList.getItemList()).forEach {
                    it.dbAuthorId = toId
                    chatItemDao.insertOrReplace(it)
                }
            }
            val sp = com.example.config.SpUtils.getInstance(
                com.example.config.config.CacheKeyDefaults.lastMsgIdKey()
            )
            // Remembered per peer so a later loadChatLocal can resume from it.
            sp.putLong2(toId, dataChatList.getItemList()[0].id.toLong())
        } else {
            if (strategyMsg == null) {
                view.updateSayHelloMsgShow(dataChatList.sayHello)
            } else {
                strategyMsg?.let { view.updateStrategyMsgShow(it, dataChatList.sayHello) }
            }
        }
        // The server's count overrides any value applyUserChatInfo worked out locally.
        setRemainingMsgNum(dataChatList.getRemainingMsgNum())
        com.hwangjr.rxbus.RxBus.get().post(
            "REMAIN_MSG_TIME", remainingMsgNum.toString()
        )
        val msgBean = dataChatList.getLatestContent()
        if (msgBean != null) {
            val strategyMsg = getStrategyMsg()
            if (strategyMsg != null && strategyMsg.msgType == "text") {
                var chatContentModel = com.example.config.model.ChatContentModel()
                if (strategyMsg.content != null && strategyMsg.content.isNotEmpty()) {
                    try {
                        chatContentModel = com.example.config.CommonConfig.instance.gson!!.fromJson(
                            strategyMsg.content,
                            com.example.config.model.ChatContentModel::class.java
                        )
                        // A translation already on the message is kept; only a missing one is
                        // filled from the parsed content.
                        if (!strategyMsg.translateStr.isNullOrEmpty()) {

                        } else if (!chatContentModel.getTranslateStr().isNullOrEmpty()) {
                            strategyMsg.translateStr = chatContentModel.getTranslateStr()
                        }

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        com.example.config.Logger.error("msg_error", strategyMsg.content, e)
                    }
                }
                msgBean.setTranslateStr(strategyMsg.translateStr)
            }
            // The latest-content entry is forwarded to CommonConfig whether or not strategyMsg is
            // a text message; only the translation depends on it.
            com.example.config.CommonConfig.instance.updateMsgItem(msgBean, false)

        }

    }

    /**
     * Synchronized so pages arriving from different callbacks do not interleave their changes to
     * displayMsgs and loadedCount. A first load (lastMsgId == 0) stores every item and replaces
     * the view with a list that includes timelines. A later load drops this device's own messages
     * and items already shown, then appends the rest.
     */
    @Synchronized
    private fun handleMsgList(msgList: java.util.ArrayList<com.example.config.model.ChatItem>) {
        if (lastMsgId == 0L) {
            // Uses ChatItem's own Comparable ordering.
            msgList.sort()
            // map is used only for its side effects; each item is tagged with this author and
            // stored.
            msgList.map { item ->
                item.dbAuthorId = authorId.toString()
                chatItemDao.insertOrReplace(item)
            }

            loadedCount += msgList.size
            if (msgList.size > 0) {
                val lastList = ArrayList<com.example.config.model.ChatItem>()
                var time = System.currentTimeMillis()
                // The gap is measured from lastSendTime, which moves only when a timeline is
                // added. Example: from 10:00:00, a message at 10:00:30 gets none, 10:02:00 (90 s)
                // gets one, and 10:02:40 gets none.
                for (i in msgList.indices) {
                    // a timeline item goes before a message sent long enough after the previous one
                    if (msgList[i].sendTime - lastSendTime >= hourMillis) {
                        com.example.config.model.ChatItem().apply {
                            msgType = "timeline"
                            content = msgList[i].sendTime.toString()
                            lastList.add(this)

                            lastSendTime = msgList[i].sendTime
                        }

                    } else if (msgList[i].sendTime - lastSendTime > fiveMinuteMillis) {
                        com.example.config.model.ChatItem().apply {
                            msgType = "timeline"
                            content = msgList[i].sendTime.toString()
                            lastList.add(this)

                            lastSendTime = msgList[i].sendTime
                        }

                    } else if (msgList[i].sendTime - lastSendTime > minuteMillis
                    ) {
                        val item = com.example.config.model.ChatItem().apply {
                            msgType = "timeline"
                            content = msgList[i].sendTime.toString()
                        }


                        lastList.add(item)

                        lastSendTime = msgList[i].sendTime
                    }

                    // Timeline items go only to the view's list; displayMsgs keeps the real
                    // messages.
                    lastList.add(msgList[i])
                    displayMsgs.add(msgList[i])


                }
                view.replaceMsg(lastList, hasNewer)
            }
        } else {
            val each = msgList.listIterator()
            while (each.hasNext()) {
                val next = each.next()
                // Messages sent from this device are dropped; the send callbacks have already
                // stored and shown them.
                if (next.fromId == com.example.config.DeviceId.deviceId) {
                    each.remove()
                } else {
                    next.dbAuthorId = authorId
                    chatItemDao.insertOrReplace(next)
                }
            }
            // Relies on ChatItem.equals to recognise items already on screen.
            msgList.removeAll(displayMsgs)
            msgList.sort()
            loadedCount += msgList.size
            if (msgList.size > 0) {
                displayMsgs.addAll(msgList)
                if (first) {
                    first = false
                    view.insertLatestMsg(msgList, hasNewer)
                } else {
                    view.insertLatestMsg(msgList, hasNewer)
                }
            }

        }
    }

    fun getAuthorId() = authorId

    /**
     * Only replaces authorId. chatId, lastMsgId and strategyMsg from before stay until
     * loadHistory(type, true) clears them.
     */
    override fun onFollowChanged(auId: String) {

        authorId = auId
    }


    /**
     * The message is shown before the server replies; the reply then supplies its id, and a
     * failed send marks it failed.
     */
    override fun addChatItem(msg: com.example.config.model.ChatItem) {
        msg.dbAuthorId = authorId
        sentMsgs.add(msg)
        // Shown with no id. onSendTextSuccess copies the server id into this same object, and
        // canSendGift refuses items whose id is still null.
        view.insertMsg(msg, true)
        com.example.config.stats.ApiManager.sendMsg(
            msg.content ?: "", msg.msgType, authorId
            , true
        )
            .subscribe(
                { onSendTextSuccess(msg, it) },
                {
                    logSendError(it)
                    showSendFailed(msg)
                }
            )


    }




    /**
     * The gift was never added to the view, because only handleGiftSent shows it; the user just
     * gets a toast.
     */
    private fun onSendGiftError(error: Throwable) {
        com.example.config.ToastUtils.postToast("Send gift failed")
        error.printStackTrace()

    }

    /**
     * Only code 0 with data goes on to handleGiftSent; any other reply is dropped without a
     * message.
     */
    private fun onSendGiftResult(
        item: com.example.config.model.ChatItem, gift: com.example.config.model.gift.GiftModel,
        outGoldTotal: Int,
        giftCallId: Long,
        voice: Boolean,
        audio: String,
        checkBalance: ((Boolean) -> Unit)?,
        options: String?,
        giftBean: com.example.config.model.SendModel
    ) {
        if (giftBean.getCode() == 0) {


            val data = giftBean.getData()?:return

            handleGiftSent(item,data,gift,outGoldTotal,
                giftCallId,voice,audio,checkBalance,options)



        }
    }

    /**
     * Finishes a sent gift using the server's copy of the message. realLuckyGiftIds is taken from
     * the reply's gift JSON. Coin gifts deduct outGoldTotal, post the new balance as UPDATE_TASK
     * and report the spend. The local item then takes the server id and content, is shown, and the
     * reply row is stored. A gift sent with voice set also goes on to checkBalance.
     */
    private fun handleGiftSent(
        chatItem: com.example.config.model.ChatItem,
        response: com.example.config.model.ChatItem,
        gift: com.example.config.model.gift.GiftModel,
        outGoldTotal: Int,
        giftCallId: Long,
        voice: Boolean,
        audio: String,
        checkBalance: ((Boolean) -> Unit)?,
        options: String?
    ) {
        val responseContent =
            com.example.config.CommonConfig.instance.gson!!.fromJson(
                response.content,
                com.example.config.model.gift.GiftModel::class.java
            )
        gift.realLuckyGiftIds = responseContent.realLuckyGiftIds
        if (gift.costType == com.example.config.config.GiftRewardTypes.coins) {
            com.example.config.CommonConfig.instance.deductCoins(outGoldTotal)

            com.hwangjr.rxbus.RxBus.get().post(
                "UPDATE_TASK",
                com.example.config.CommonConfig.instance.pageIndex.toString()

            )
            val model = view.getConsumeLogModel()
            model.setNum(outGoldTotal)
            model.setSource_channel(com.example.config.config.PropKeys.gift)
            // Gifts from the gift menu report commonGift; any other non-normal type reports its
            // giftType. A normal gift from elsewhere keeps the value already in the model.
            if (gift.giftSource == com.example.config.config.GiftEntryTypes.giftMenu) {
                model.setGiftSendEntranceType(com.example.config.log.umeng.log.GiftTypes.commonGift)

            } else if (gift.giftType != com.example.config.config.GiftTypeValues.normal) {
                model.setGiftSendEntranceType(gift.giftType)
            }

            com.example.config.log.umeng.log.SensorsLogReporter.reportConsume(model)

        }
        // The displayed item takes the server's id and content, so it matches the row stored
        // below.
        chatItem.id = response.id
        response.dbAuthorId = authorId
        chatItem.content = response.content
        view.insertMsg(chatItem, true)
        com.example.config.ThreadUtils.runInBackground {
            chatItemDao.insertOrReplace(response)

        }
        val sp = com.example.config.SpUtils.getInstance(
            com.example.config.config.CacheKeyDefaults.msgIndexKey()
        )
        sp.putLong2(authorId, response.index.toLong())
        setStrategyMsg(response, false)
        chatId = response.chatId
        com.example.config.CommonConfig.instance.saveChatId(chatId)
        // The next history message then gets a timeline only if it comes more than a minute after
        // this gift.
        lastSendTime = response.sendTime
        view.showGiftAnimation(gift)
        if (voice) {
            this.checkBalance(giftCallId, audio, checkBalance, gift.getId().toString(), options ?: "")
        }


    }

    /**
     * With no message in the reply, nothing is shown, charged or stored, but the lucky-gift open
     * is still reported, with a count of 0 when luckyOrderCount is null.
     */
    private fun onLuckyGiftPlay(
        gift: com.example.config.model.gift.GiftModel,
        chatItem: com.example.config.model.ChatItem,
        payGold: Int,
        voiceCallId: Long,
        checkBalanced: Boolean,
        audio: String,
        checkBalance: ((Boolean) -> Unit)?,
        options: String?,
        it: com.example.config.model.LuckyGiftPlay
    ) {

        val response = it.getMessageBean()

        if (response != null) {
            handleGiftSent(
                chatItem, response, gift, payGold,
                voiceCallId, checkBalanced, audio, checkBalance, options
            )

        }

        com.example.config.log.umeng.log.SensorsLogReporter.reportLuckyGiftOpen(
            (com.example.config.config.GiftLogEvents.luckyGift),
            gift.getName(),
            it.getLuckyOrderCount() ?: 0,
            gift.getCoins(),
            (com.example.config.log.umeng.log.LogValues.chatPage)
        )
    }


    private fun logSendError(error: Throwable) {
        error.printStackTrace()

    }


    /**
     * Only code 0 is handled. The free-message check comes before the decrement. Example: with 1
     * free message left, this send is not charged and the count becomes 0; the next send is
     * charged through reportGiftConsume, unless CommonConfig reports the chat as expired.
     */
    private fun onSendTextSuccess(item: com.example.config.model.ChatItem, dataSendBean: com.example.config.model.SendModel) {
        if (dataSendBean.getCode() == 0) {
            val toId = getPeerId(dataSendBean.getData())
            dataSendBean.getData()?.dbAuthorId = toId
            com.example.config.Logger.log(tag, "send msg id:" + dataSendBean.getData()?.id)
            item.id = dataSendBean.getData()?.id
            com.example.config.ThreadUtils.runInBackground {
                insertSendModel(dataSendBean)
            }
            if (!com.example.config.CommonConfig.instance.isExpired() && remainingMsgNum == 0) {
                reportGiftConsume()
            }
            if (remainingMsgNum > 0) {
                remainingMsgNum--
                com.hwangjr.rxbus.RxBus.get().post(
                    "REMAIN_MSG_TIME",
                    remainingMsgNum.toString()
                )

            }

            val sp = com.example.config.SpUtils.getInstance(
                com.example.config.config.CacheKeyDefaults.msgIndexKey()
            )
            // The server index is saved under the reply's peer, or 0 when it has none.
            sp.putLong2(toId, dataSendBean.getData()?.index?.toLong() ?: 0)
            // A reply for a peer other than the current author leaves strategyMsg and chatId
            // alone.
            if (toId == authorId) {
                setStrategyMsg(dataSendBean.getData(), false)
                chatId = dataSendBean.getData()?.chatId ?: chatId
                com.example.config.CommonConfig.instance.saveChatId(chatId)
            }
        }
    }

    /**
     * Called only from background threads by the two send-success handlers; it stores the server's
     * copy, tagged with its peer.
     */
    private fun insertSendModel(dataSendBean: com.example.config.model.SendModel) {

        chatItemDao.insertOrReplace(dataSendBean.getData())

    }

    /**
     * The other party of a message: toId when this device sent it, fromId otherwise, and "" for
     * null.
     */
    private fun getPeerId(dataSendBean: com.example.config.model.ChatItem?): String {
        if (dataSendBean == null) {
            return ""
        }
        return if (dataSendBean.fromId == com.example.config.DeviceId.deviceId) {
            dataSendBean.toId
        } else {
            dataSendBean.fromId

        }

    }


    /**
     * Applies a history page supplied by the caller, much as handleHistory does. It does not touch
     * pendingRequests or arm a poll. It stores the first item's index under that item's peer
     * rather than the page index, and it does not forward latest content.
     */
    override fun loadHistoryList(
        type: String?,
        index: Int,

        data: com.example.config.model.HistoryListModel
    ) {
        if (data.getItemList().size > 0) {
            val toId = getPeerId(data.getItemList()[0])
            val last = getLastMsgId()

            if (toId == getAuthorId()) {
                setChatId(data.getItemList()[0].chatId)
                com.example.config.CommonConfig.instance.saveChatId(getChatId())
                setHasNewer(data.getItemList()[0].id.toLong() < last)
                setStrategyMsg(data.getItemList()[0], data.sayHello)
                handleMsgList(ArrayList(data.getItemList()))
                setLastMsgId(data.getItemList()[0].id.toLong())
            } else {
                ArrayList(data.getItemList()).forEach {
                    it.dbAuthorId = toId
                    getChatItemDao().insertOrReplace(it)
                }
            }

            val sp = com.example.config.SpUtils.getInstance(
                com.example.config.config.CacheKeyDefaults.lastMsgIdKey()
            )
            sp.putLong2(toId, data.getItemList()[0].id.toLong())
            val spIndex = com.example.config.SpUtils.getInstance(
                com.example.config.config.CacheKeyDefaults.msgIndexKey()

            )
            spIndex.putLong2(
                toId,
                data.getItemList()[0].index?.toLong() ?: 0
            )
        } else {
            if (getStrategyMsg() == null) {
                getView().updateSayHelloMsgShow(data.sayHello)//加一句打招呼问候语
            } else {
                getStrategyMsg()?.let { getView().updateStrategyMsgShow(it, data.sayHello) }
            }
        }
        val remain = data.getRemainingMsgNum()
        setRemainingMsgNum(remain)
        com.hwangjr.rxbus.RxBus.get().post(
            "REMAIN_MSG_TIME",
            remain.toString()
        )

    }

    private fun printSendError(error: Throwable) {
        error.printStackTrace()
    }

    /** A message that did not reach the server is marked failed; its row offers to send it again. */
    private fun showSendFailed(item: com.example.config.model.ChatItem) {
        item.sendStatus = com.example.config.config.CountConstants.countTwo
        view.updateCancelGiftStauts(item)
    }

    /**
     * Same as onSendTextSuccess, except it never charges; the free-message count still drops by
     * one after the chat data is updated.
     */
    private fun onSendMsgSuccess(
        item: com.example.config.model.ChatItem,
        dataSendBean: com.example.config.model.SendModel
    ) {
        if (dataSendBean.getCode() == 0) {
            val toId = getPeerId(dataSendBean.getData())
            dataSendBean.getData()?.dbAuthorId = toId
            com.example.config.Logger.log(tag, "send msg id:" + dataSendBean.getData()?.id)
            item.id = dataSendBean.getData()?.id
            com.example.config.ThreadUtils.runInBackground {
                insertSendModel(dataSendBean)
            }

            val sp = com.example.config.SpUtils.getInstance(
                com.example.config.config.CacheKeyDefaults.msgIndexKey()

            )
            sp.putLong2(toId, dataSendBean.getData()?.index?.toLong() ?: 0)
            if (toId == authorId) {
                setStrategyMsg(dataSendBean.getData(), false)
                chatId = dataSendBean.getData()?.chatId ?: chatId
                com.example.config.CommonConfig.instance.saveChatId(chatId)
            }
            if (remainingMsgNum > 0) {
                remainingMsgNum--
                com.hwangjr.rxbus.RxBus.get().post(
                    "REMAIN_MSG_TIME",
                    remainingMsgNum.toString()
                )

            }

        }
    }

    /**
     * Runs on a background thread from loadHistory(type, init). It reads every stored row for
     * authorId whose status is not excluded, in ascending id order. The last row supplies chatId
     * and a fallback for lastMsgId. Only rows newer than offsetValue minutes are shown; for
     * example, offsetValue 60 keeps the last hour. The rest of the work is queued to the UI
     * thread.
     */
    private fun loadChatLocal(type: String, init: Boolean) {
        // A mutable box, so the UI-thread lambda at the end receives the info loaded here.
        val userChatInfoRef = Ref.ObjectRef<com.example.config.model.UserChatInfo?>()
        userChatInfoRef.element = com.example.config.CommonConfig.instance.userChatInfo
        if (userChatInfoRef.element == null) {
            userChatInfoRef.element = com.example.config.CommonConfig.instance.loadUserChatInfo()
        }

        // A first open forgets the previous chat position, so the next page counts as a first load
        // in handleMsgList.
        if (init) {
            chatId = 0
            lastMsgId = 0L
            strategyMsg = null


        }

        val current = System.currentTimeMillis()

        val lastHour = current - com.example.config.CommonConfig.instance.offsetValue * 60 * 1000L

        val queryBuilder = chatItemDao.queryBuilder()
        queryBuilder.where(
            com.example.config.model.ChatItemDao.Properties.DbAuthorId.eq(
                authorId
            ),
            com.example.config.model.ChatItemDao.Properties.SendStatus.notEq(com.example.config.config.SendStatusTypes.excluded)
        )

        queryBuilder.orderAsc(com.example.config.model.ChatItemDao.Properties.Id)
        val queryResult = queryBuilder.build()

        com.example.config.Logger.debug(
            "test_time_",
            "current$current,lastHour:$lastHour"
        )
        msgList.clear()
        val chatItemList = ArrayList(queryResult.list())
        msgList.addAll(chatItemList)
        if (chatItemList.size > 0) {
            val msg = chatItemList[chatItemList.size - 1]
            chatId = msg.chatId
            com.example.config.CommonConfig.instance.saveChatId(chatId)
            // The id saved by history handling wins over the newest local row; the row's id is
            // used only when none was saved.
            lastMsgId = com.example.config.SpUtils.getInstance(
                com.example.config.config.CacheKeyDefaults.lastMsgIdKey()
            )
                .getLong(authorId, 0L)

            if (lastMsgId == 0L) {
                lastMsgId = msg.id.toLong()
            }
            // It updates the chat's views, which only the main thread may touch once they are drawn.
            com.example.config.ThreadUtils.runOnUiThread { setStrategyMsg(msg, false) }
            val sp = com.example.config.SpUtils.getInstance(
                com.example.config.config.CacheKeyDefaults.msgIndexKey()
            )
            sp.putLong2(authorId, msg.index?.toLong() ?: 0)

        }
        // A new list is assigned rather than cleared, so a list handed to the view by an earlier
        // load is not emptied.
        displayMsgs = ArrayList()
        for (i in msgList.indices) {

            if (msgList[i].sendTime >= lastHour) {
                displayMsgs.add(msgList[i])
            }
        }
        if (displayMsgs.isNotEmpty()) {
            val shown = displayMsgs
            com.example.config.ThreadUtils.runOnUiThread { getView().insertList(shown) }
        }
        // Queued after insertList, so local rows are posted before applyUserChatInfo starts the
        // server requests.
        com.example.config.ThreadUtils.runOnUiThread {
            applyUserChatInfo(
                userChatInfoRef
            )
        }
    }

    /**
     * Works out the free-message count as maxCount minus the times authorId appears in fe_data.
     * Example: maxCount 3 and fe_data [a, b, a] leave author a with 1. No fe_data, or an author
     * not in it, gets maxCount, and a null info leaves the count unchanged. Then it arms a poll
     * and fetches history at once.
     */
    private fun applyUserChatInfo(
        userChatInfoRef: Ref.ObjectRef<com.example.config.model.UserChatInfo?>
    ) {
        val userChatInfo = userChatInfoRef.element
        if (userChatInfo != null) {
            com.example.config.Logger.info(
                "---", "authorId=${getAuthorId()}"
            )
            if (userChatInfo.getFe_data() == null) {
                setRemainingMsgNum(com.example.config.CommonConfig.instance.maxCount)

            } else {
                if (!userChatInfo.getFe_data().contains(getAuthorId())) {
                    setRemainingMsgNum(com.example.config.CommonConfig.instance.maxCount)

                } else {
                    val total = com.example.config.CommonConfig.instance.maxCount
                    var count = 0
                    userChatInfo.getFe_data().forEach {
                        if (it == getAuthorId()) {
                            count++
                        }
                    }
                    val remain = total - count
                    setRemainingMsgNum(remain)

                }
            }

        }
        scheduleRefresh()
        loadHistory()
    }

    /**
     * Skipped while more than one poll is pending or after cancelLoad. The delay is pageCount2
     * seconds, or 5 when that is zero or negative. intervalRange with count 1 emits once after the
     * delay (the 100 s period never applies), and map then calls loadHistory on RxJava's
     * computation scheduler, which the timer uses by default.
     */
    private fun scheduleRefresh() {
        if (pendingRequests > 1) {
            return
        }
        if (cancelled) {
            return
        }

        var delay = com.example.config.CommonConfig.instance.pageCount2
        if (delay <= 0) {
            delay = 5

        }
        pendingRequests++
        loadDisposable?.dispose()
        loadDisposable = io.reactivex.Observable.intervalRange(
            0, 1, delay * 1L,
            100, java.util.concurrent.TimeUnit.SECONDS
        )
            .map {
                loadHistory()

            }
            .take(1)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe { }
    }

    /**
     * Ignored while a local load is running. loading is cleared as soon as loadChatLocal returns,
     * before the UI-thread work and the server request it queued have run.
     */
    override fun loadHistory(type: String, init: Boolean) {
        if (loading) {
            return
        }

        loading = true
        com.example.config.ThreadUtils.runInBackground {
            loadChatLocal(type, init)

            loading = false
        }

    }

    /**
     * Requests up to 20 items, offset by loadedCount, for the current chatId, lastMsgId and
     * authorId. Success goes to handleHistory. An error also takes one off pendingRequests and
     * rearms, so polling continues after failures until cancelLoad.
     */
    fun loadHistory() {
        com.example.config.stats.ApiManager.getHistoryList(
            loadedCount,
            20,
            chatId,
            lastMsgId,
            authorId
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {  handleHistory(it) },
                {
                    logHistoryError(it)
                    pendingRequests--
                    scheduleRefresh()
                }
            )


    }

    private fun logHistoryError(error: Throwable) {
        error.printStackTrace()
    }

    /**
     * A change for the current author reloads its history; changes for other users go to
     * CommonConfig.loadLatestMsgMainLaunch.
     */
    override fun updateSaveState(
        userId: String?,
        status: Int?,
        saved: Boolean?
    ) {
        if (userId == authorId) {
            loadHistory()
        } else {
            com.example.config.CommonConfig.instance.loadLatestMsgMainLaunch(
                userId,
                status,
                false,
                saved
            )
        }
    }

    override fun getWhatsapp(authorId: String) {
        com.example.config.stats.ApiManager.getWhatsapp(authorId,
            object : io.reactivex.Observer<com.example.config.model.WhatsAppResponse> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                }

                // onWhatsapp runs first, so the waiting card is unlocked before the view gets the
                // response.
                override fun onNext(response: com.example.config.model.WhatsAppResponse) {
                    onWhatsapp(response)
                    getView().updateWhatsapp(response)
                }

                override fun onError(e: Throwable) {
                    // A failed request releases the waiting card without charging.
                    whatsappItem = null
                    com.example.config.ToastUtils.postToast("The request failed")
                }

            })
    }

    /**
     * Asks the server to cancel a sent gift message. An item without an id, dbAuthorId or gift
     * name only refreshes its row and returns false. A null item returns true with no request.
     * Otherwise it returns true at once, and the outcome arrives later in onCancelGift or
     * onCancelGiftError.
     */
    override fun canSendGift(
        item: com.example.config.model.ChatItem?,
        gift: com.example.config.model.gift.GiftModel
    ): Boolean {
        if (item != null) {

            if (item.id == null || item.dbAuthorId == null || gift.getName() == null) {
                getView().updateCancelGiftStauts(item)
                return false
            }
            val chatId = item.chatId
            com.example.config.stats.ApiManager.api.cancelGift(
                item.id.toString(), item.dbAuthorId,  gift.getName(), item.chatId.toString()
            ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { onCancelGift(item, it) },
                    { onCancelGiftError(item, it) }
                )
        }
        return true


    }

    /**
     * The row is refreshed with its status unchanged.
     */
    private fun onCancelGiftError(item: com.example.config.model.ChatItem, error: Throwable) {
        view.updateCancelGiftStauts(item)
    }

    /**
     * A non-zero code refreshes the row and toasts the server's message, if there is one. Code 0
     * marks the item cancelled, refreshes it and stores the new status in the background.
     */
    private fun onCancelGift(
        item: com.example.config.model.ChatItem,
        data: com.example.config.model.CommonResponse
    ) {
        if (data.getCode() != 0) {
            view.updateCancelGiftStauts(item)
            val msg = data.getMsg()
            if (msg != null) {
                com.example.config.ToastUtils.postToast(msg)
            }
        } else {
            item.sendStatus = com.example.config.config.SendStatusTypes.cancelled
            view.updateCancelGiftStauts(item)
            com.example.config.ThreadUtils.runInBackground {
                chatItemDao.insertOrReplace(item)
            }
        }
    }

    /**
     * Only records the id through CommonConfig.setUserId.
     */
    override fun openProfile(id: String) {
        com.example.config.CommonConfig.instance.setUserId(id)
    }

    fun getChatId(): Int {
        return chatId
    }

    override fun getRoomId(): String {
        return url
    }

    fun getChatItemDao(): com.example.config.model.ChatItemDao {
        return chatItemDao
    }

    /**
     * A null message clears strategyMsg without telling the view, so the view keeps showing the
     * previous one.
     */
    private fun setStrategyMsg(msg: com.example.config.model.ChatItem?, showSayHello: Boolean?) {
        strategyMsg = msg
        strategyMsg?.let {
            getView().updateStrategyMsgShow(
                it, showSayHello
            )
        }
    }

    /**
     * Shows and sends the message just as addChatItem does, but success goes to onSendMsgSuccess,
     * which never charges coins.
     */
    override fun removeChatItem(msg: com.example.config.model.ChatItem) {
        msg.dbAuthorId = authorId
        sentMsgs.add(msg)
        view.insertMsg(msg, true)
        com.example.config.stats.ApiManager.sendMsg(
            msg.content ?: "", msg.msgType, authorId
            , true
        )
            .subscribe(
                { onSendMsgSuccess(msg, it) }
                ,
                {
                    printSendError(it)
                    showSendFailed(msg)
                }
            )
    }

    fun setLastMsgId(value: Long) {
        lastMsgId = value
    }

    fun setRemainingMsgNum(value: Int) {
        remainingMsgNum = value
    }

    fun setChatId(value: Int) {
        chatId = value
    }

    fun setHasNewer(value: Boolean) {
        hasNewer = value
    }

    /**
     * A request already in flight still completes and handleHistory still runs, but its
     * scheduleRefresh returns early.
     */
    override fun cancelLoad() {
        cancelled = true
        loadDisposable?.dispose()

    }


    /**
     * Returns true whenever the free-message count is not 0. When it is positive, each call also
     * records one use by appending authorId to fe_data and calling refreshState. Example: a count
     * of 2 returns true and adds one entry, which applyUserChatInfo then subtracts; a count of 0
     * returns false.
     */
    override fun isLoading(): Boolean {
        val run = remainingMsgNum != 0
        if (run && remainingMsgNum > 0) {
            var userChatInfo = com.example.config.CommonConfig.instance.userChatInfo
            if (userChatInfo == null) {
                userChatInfo = com.example.config.CommonConfig.instance.loadUserChatInfo()
            }

            if (userChatInfo != null) {
                if (userChatInfo.getFe_data() == null) {
                    userChatInfo.setFe_data(java.util.ArrayList())
                }
                userChatInfo.getFe_data().add(getAuthorId())
                com.example.config.CommonConfig.instance.refreshState()
            }
        }
        return run

    }

    /**
     * Only stores the profile that refresh copies into the list item.
     */
    override fun showGuard(girl: com.example.config.model.Girl) {
        this.girl = girl

    }


    /**
     * True when the coin balance held in pageIndex is at least minCoins.
     */
    override fun isPlaying(): Boolean {
        return com.example.config.CommonConfig.instance.pageIndex >= com.example.config.CommonConfig.instance.minCoins

    }

    /**
     * Posts an "accept" lottery choice for the voice call. The callback gets true when any reply
     * arrives and false on an error, which also shows a toast. The subscription is added to the
     * view's composite disposable.
     */
    override fun checkBalance(
        voiceCallId: Long,
        callId: String,
        checkBalance: ((Boolean) -> Unit)?,
        giftId: String,
        option: String
    ) {
        com.example.config.stats.ApiManager.api.lotteryChooseResult(
            authorId, voiceCallId, "accept", callId
            , giftId, option
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { onLotteryOk(checkBalance, it) }
                ,
                {
                    checkBalance?.invoke(false)
                    it.printStackTrace()
                    com.example.config.ToastUtils.postToast("The request failed")
                },
                { },
                {
                    addDisposable(it)
                }

            )

    }

    private fun onLotteryOk(
        checkBalance: ((Boolean) -> Unit)?,
        it: com.example.config.model.CommonResponse
    ) {
        checkBalance?.invoke(true)
    }

    private fun addDisposable(d: io.reactivex.disposables.Disposable) {
        view.getmCompositeDisposable()?.add(d)

    }

    /**
     * Parses idStr as an Int, so a non-numeric string throws NumberFormatException before anything
     * is saved.
     */
    override fun showTip(idStr: String) {
        chatId = idStr.toInt()
        com.example.config.CommonConfig.instance.saveChatId(chatId)
    }

    /**
     * Sends a single gift through sendGift.
     */
    override fun sendGiftMessage(
        authorId: String, authorType: String,

        gift: com.example.config.model.gift.GiftModel
    ) {
        sendGift(
            authorId,
            authorType,
            gift,
            1
        )
    }




    override val unreadCount: Int
        get() = chatId

    /**
     * Deletes this author's stored messages and empties the screen.
     */
    override fun clearMsgs() {
        displayMsgs = java.util.ArrayList()
        msgList.clear()
        strategyMsg = null
        // Captured so the background delete removes the author that was current at call time, even
        // if onFollowChanged runs first.
        val author = authorId
        com.example.config.ThreadUtils.runInBackground {
            chatItemDao.queryBuilder()
                .where(com.example.config.model.ChatItemDao.Properties.DbAuthorId.eq(author))
                .buildDelete().executeDeleteWithoutDetachingEntities()
        }
        view.replaceMsg(java.util.ArrayList(), false)
    }

    /**
     * Sends a message that is already shown (an upload that finished); the reply supplies its id.
     */
    override fun sendMsg(item: com.example.config.model.ChatItem) {
        item.dbAuthorId = authorId
        // Uses onSendMsgSuccess, so no coins are charged and the free-message count drops by one.
        com.example.config.stats.ApiManager.sendMsg(item.content ?: "", item.msgType, authorId, true)
            .subscribe({ onSendMsgSuccess(item, it) }, { printSendError(it); showSendFailed(item) })
    }

    /**
     * Stores the item's new content; a video message is sent once both its cover and its video
     * are uploaded.
     */
    override fun updateMsg(item: com.example.config.model.ChatItem) {
        item.dbAuthorId = authorId
        val content = try {
            com.example.config.CommonConfig.instance.gson!!.fromJson(
                item.content, com.example.config.model.ChatContentModel::class.java
            )
        } catch (e: Exception) {
            null
        }
        if (content != null && !content.cover.isNullOrEmpty() && !content.playUrl.isNullOrEmpty()) {
            sendMsg(item)
        }
    }

    /**
     * The one card waiting for a number. A second updateMsgStatus before the reply replaces it,
     * and onWhatsapp or an error clears it.
     */
    private var whatsappItem: com.example.config.model.ChatItem? = null

    /**
     * Unlocks a WhatsApp card: fetches the number; onWhatsapp charges and opens the card.
     */
    override fun updateMsgStatus(authorId: String, item: com.example.config.model.ChatItem) {
        whatsappItem = item
        getWhatsapp(authorId)
    }

    /**
     * A number that came back is paid for (coinsPerWhatsapp), and a card waiting for it shows it,
     * unlocked and stored. No number: nothing is charged.
     */
    private fun onWhatsapp(response: com.example.config.model.WhatsAppResponse) {
        val item = whatsappItem
        whatsappItem = null
        if (response.code != 0 || response.data.isNullOrBlank()) return
        // Charged before the card check, so a number that comes back costs coins even with no card
        // waiting.
        com.example.config.CommonConfig.instance.deductCoinsForAuthor("coinsPerWhatsapp", authorId, view.getConsumeLogModel())
        item ?: return
        val gson = com.example.config.CommonConfig.instance.gson!!
        val content = gson.fromJson(item.content, com.example.config.model.ChatContentModel::class.java)
            ?: com.example.config.model.ChatContentModel()
        // The card is unlocked and its text becomes the number, then it is saved in the background
        // and redrawn.
        content.isLocked = false
        content.text = response.data
        item.content = gson.toJson(content)
        com.example.config.ThreadUtils.runInBackground { chatItemDao.insertOrReplace(item) }
        view.updateLockedMsg(item)
    }

    /**
     * Blocks or unblocks (action) the author.
     */
    override fun reportMsg(userId: String, authorType: String, action: String) {
        // Passes the user id, author type and action to ApiManager.blockAuthor without changing
        // any local state.
        com.example.config.stats.ApiManager.blockAuthor(userId, authorType, action)
    }
}
