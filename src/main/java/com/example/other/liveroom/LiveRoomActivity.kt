/*
 * Runs one live room screen: onCreate reads the room from the intent extras, builds the streamer
 * as a Girl, creates the chat presenter, then sets up the views, chat, audience and history in
 * that order. The presenter reports back through the PlayView overrides. liveMessage turns their
 * chat items into LiveMessage rows for the chat adapter, and a gift plays as an animation dialog
 * or, failing that, a small image. Taps on send, gift, back, call and history start work through
 * the presenter, ApiManager or popups. CommonConfig.isLive holds the room id while the screen
 * lives, and onDestroy stops the timer, seats, Zego room and presenter loads.
 */
package com.example.other.liveroom

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.TextureView
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.ZegoEngineHolder
import com.example.config.config.ConnectionModes
import com.example.config.config.MessageTypes
import com.example.config.base.BasePayActivity
import com.example.config.config.RoomKeys
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.ConsumeLogModel
import com.example.config.model.Girl
import com.example.config.model.WhatsAppResponse
import com.example.config.model.gift.GiftModel
import com.example.config.model.liveroom.JoinPartyResult
import com.example.config.model.liveroom.JoinUserInfo
import com.example.config.model.liveroom.LiveMessage
import com.example.config.model.liveroom.LiveRecommendItem
import com.example.config.model.liveroom.UserInfo
import com.example.config.stats.ApiManager
import com.example.config.luckygift.dialog.GiftAnimDialog
import com.example.other.R
import com.example.other.dialog.MatchCallDialog
import com.example.other.liveroom.adapter.AudienceAdapter
import com.example.other.liveroom.adapter.HeadAudienceAdapter
import com.example.other.liveroom.adapter.LiveRoomChatAdapter
import com.example.other.liveroom.adapter.MultJoinAdapter
import com.example.other.lottery.LotteryPopup
import com.example.other.play.ChatDetailPresenter
import com.example.other.play.ChatSessionHolder
import com.example.other.play.PlayPresenter
import com.example.other.play.PlayView
import app.popup.PopupDialogs
import im.zego.zegoexpress.entity.ZegoCanvas
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * A live room (a streamer's room, or a party room with seats, RoomKeys.multRoom), opened with
 * the room (ITEM_KEY) and the channel it came from (CHANNEL_KEY). Gifts go to the streamer
 * through the chat presenter; seats through MultJoinAdapter. The room's chat shows the messages
 * and gifts of the chat with the streamer (LiveRoomChatAdapter); the audience comes from
 * liveUserList.
 */
class LiveRoomActivity : BasePayActivity(), PlayView {
    /**
     * Also used as the fragment tag when showRecommendGirl shows the MatchCallDialog.
     */
    val TAG = "LiveRoomActivity"

    /**
     * Only read in this class, never assigned here, so it must be set before onCreate first reads
     * it right after constructing ChatDetailPresenter.
     */
    override lateinit var presenter: PlayPresenter
    /** The room entered. */
    var enterLive: LiveRecommendItem? = null
    /** The streamer, as the girl gifts and calls go to. */
    var girl: Girl? = null
    /**
     * Stays RoomKeys.liveRoom, even in a party room; it is what loadHistory and sendGift receive
     * as the author type.
     */
    var authorType: String = RoomKeys.liveRoom
    var inputChannel: String = ""
    /**
     * Read afresh from enterLive each time, so it is null until onCreate has read the extras.
     */
    val roomType: String?
        get() = enterLive?.roomInfo?.roomType
    /** Counts down a paid room's free time. */
    var consumeTimer: CountDownTimer? = null
    /**
     * Kept only so onDestroy can dismiss the leave popup if it is still showing.
     */
    var exitDecreasePopup: PopupWindow? = null
    /**
     * Only dismissed in onDestroy; nothing in this class creates it.
     */
    var gameController: LotteryPopup? = null
    /**
     * Set when a recommendation request starts; while true, further taps on the video call button
     * do nothing.
     */
    var isloadingRecGirl = false
    /** Who the next gift goes to. */
    private var giftUser: UserInfo? = null
    /**
     * Starts with no data; replaceMsg and insertMsg fill it.
     */
    private val chatAdapter = LiveRoomChatAdapter(R.layout.live_chat_item, null)
    /**
     * A tap on either the head avatars or the full list shows or hides the full list.
     */
    private val headAudienceAdapter = HeadAudienceAdapter { toggleAudienceList() }
    private val audienceAdapter = AudienceAdapter { toggleAudienceList() }

    /**
     * Each step after super depends on enterLive, which is read first from the intent extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_room)
        // A missing extras bundle is treated as empty, so enterLive becomes null and every
        // streamer field below is null.
        val extras = intent.extras ?: Bundle()
        enterLive = extras.getSerializable(ITEM_KEY) as? LiveRecommendItem
        inputChannel = extras.getString(CHANNEL_KEY) ?: ""
        val streamer = enterLive?.streamerInfo
        // The streamer's udid fills both authorId and udid; a missing age becomes 0.
        girl = Girl().apply {
            authorId = streamer?.udid
            udid = streamer?.udid
            nickname = streamer?.nickname
            avatar = streamer?.avatar
            locale = streamer?.country
            age = streamer?.age ?: 0
            gender = streamer?.gender
        }
        // Gifts go to the streamer until setCurrentToGiftUserInfo picks someone else.
        giftUser = streamer
        // Must run before any use of presenter, because the next line already calls it.
        ChatDetailPresenter(ChatSessionHolder.getOrCreateInstance(), this)
        presenter.onFollowChanged(streamer?.udid ?: "")
        girl?.let { presenter.showGuard(it) }
        // Marks the room as live app-wide; onDestroy resets it to an empty string.
        CommonConfig.getInstance().isLive = enterLive?.roomInfo?.roomId?.toString() ?: ""
        initView()
        initChat()
        loadAudience()
        // History comes back through replaceMsg or insertList, so initChat must already have
        // attached the adapter.
        presenter.loadHistory(authorType, true)
    }

    private fun initChat() {
        chatAdapter.roomType = roomType ?: RoomKeys.liveRoom
        findViewById<RecyclerView>(R.id.live_chat_list)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = chatAdapter
        }
        findViewById<View>(R.id.send)?.setOnClickListener {
            val input = findViewById<EditText>(R.id.live_input_msg) ?: return@setOnClickListener
            val text = input.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            // When the presenter is neither loading nor playing, the coin offer shows instead and
            // the typed text stays in the box, because the clear below is skipped.
            if (!presenter.isLoading() && !presenter.isPlaying()) {
                showBuyPop("coinsPerMsg", 1, true, false, enterLive?.streamerInfo?.udid)
                return@setOnClickListener
            }
            input.setText("")
            presenter.addChatItem(ChatItem().apply {
                // The id "-1" marks the message as the user's own; liveMessage maps it back to
                // this device's user.
                fromId = "-1"
                msgType = MessageTypes.text
                sendTime = System.currentTimeMillis()
                // Stored as JSON of ChatContentModel, the same form that liveMessage parses back.
                content = CommonConfig.getInstance().gson?.toJson(ChatContentModel(type = MessageTypes.text, text = text))
            })
        }
        findViewById<View>(R.id.gift_history)?.setOnClickListener {
            GiftHistoryBottomSheetDialogFragment.newInstance(enterLive?.roomInfo?.roomId.toString())
                .show(supportFragmentManager, GIFT_HISTORY_TAG)
        }
    }

    /** The viewers: avatars at the head of the room, and the list that a tap on them opens. */
    private fun loadAudience() {
        findViewById<RecyclerView>(R.id.head_audience_rv)?.let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            it.adapter = headAudienceAdapter
        }
        findViewById<RecyclerView>(R.id.audience_list_rv)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = audienceAdapter
        }
        // Asks for the first 50 viewers (offset 0); both adapters get the same list, and a failed
        // request leaves both empty.
        ApiManager.api.liveUserList(enterLive?.roomInfo?.roomId.toString(), 0, AUDIENCE_COUNT, "")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                val users = list.liveUserList ?: arrayListOf()
                headAudienceAdapter.update(users)
                audienceAdapter.update(users)
            }, {}).let { compositeDisposable?.add(it) }
    }

    private fun toggleAudienceList() {
        findViewById<View>(R.id.audience_list_rv)?.let {
            it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /** A message of the chat with the streamer as a line of the room's chat. */
    private fun liveMessage(item: ChatItem): LiveMessage {
        // The local user as a chat sender: this device's id and the guest name.
        val me = UserInfo(udid = DeviceId.getDeviceId(), nickname = CommonConfig.getInstance().getGuestName())
        // Any sender other than "-1" or this device's id is shown as the streamer, even for a
        // party room.
        val sender = if (item.fromId == "-1" || item.fromId == DeviceId.getDeviceId()) me else enterLive?.streamerInfo
        val gson = CommonConfig.getInstance().gson!!
        // A gift item's content is a GiftModel in JSON, shown as going from the sender to the
        // streamer.
        if (item.msgType == MessageTypes.gift) {
            val gift = gson.fromJson(item.content, GiftModel::class.java)
            return LiveMessage(MessageTypes.gift, sender, enterLive?.streamerInfo,
                giftMessage = LiveMessage.GiftMessage(gift.id, gift.name, gift.giftNum), createTime = item.sendTime)
        }
        // A text item whose content parses to null gives a row with null text; a missing id
        // becomes 0.
        val text = gson.fromJson(item.content, ChatContentModel::class.java)?.text
        return LiveMessage(MessageTypes.text, sender,
            textMessage = LiveMessage.TextMessage(item.id ?: 0L, text), createTime = item.sendTime)
    }

    private fun scrollChatToEnd() {
        // The guard avoids scrolling to position -1 when the chat is empty.
        if (chatAdapter.itemCount > 0) findViewById<RecyclerView>(R.id.live_chat_list)?.scrollToPosition(chatAdapter.itemCount - 1)
    }

    private fun initView() {
        // Falls back to the streamer's nickname when the room has no title.
        findViewById<TextView>(R.id.title_tv)?.text = enterLive?.liveTitle ?: enterLive?.streamerInfo?.nickname
        findViewById<View>(R.id.iv_back)?.setOnClickListener { showExitPopup(it) }
        findViewById<View>(R.id.gift_iv)?.setOnClickListener { showGiftMenu(it) }
        findViewById<View>(R.id.video_call)?.setOnClickListener { loadRecommendGirl() }
        // Only a party room gets seats: a 2-column grid holding 6 seats, so 3 rows.
        if (roomType == RoomKeys.multRoom) {
            findViewById<RecyclerView>(R.id.mult_join_rv)?.let { rv ->
                rv.layoutManager = GridLayoutManager(this, 2)
                rv.adapter = MultJoinAdapter().also {
                    it.activity = this
                    it.recyclerView = rv
                    it.multRoomLiveId = enterLive?.roomInfo?.roomId ?: 0
                    it.zegoMultRoomId = enterLive?.roomInfo?.roomId?.toString()
                    it.compositeDisposable = compositeDisposable
                    it.clickListener = JoinClickListener()
                    // Seats 0 to 5 start empty with ConnectionModes.none, and loadSeats then fills
                    // them from the server.
                    it.data = (0 until SEAT_COUNT).mapTo(arrayListOf()) { i -> JoinUserInfo(index = i, joinStatus = ConnectionModes.none) }
                    loadSeats(it)
                }
            }
        }
        // Every room type logs in to the Zego room, so onDestroy logs out from all of them.
        ZegoEngineHolder.loginRoom(enterLive?.roomInfo?.roomId.toString(), null)
        // A single host's room: her stream plays.
        val streamId = enterLive?.roomInfo?.streamId
        // Only a single-host room with a non-empty stream id plays; party rooms play nothing here.
        if (roomType != RoomKeys.multRoom && !streamId.isNullOrEmpty()) {
            findViewById<TextureView>(R.id.live_textureview)?.let {
                ZegoEngineHolder.startPlaying(streamId, ZegoCanvas(it), enterLive?.roomInfo?.roomId.toString())
            }
        }
        // A paid room is free for a while; then it asks for coins.
        if (enterLive?.paidLive == true && !CommonConfig.getInstance().isVipEnabled()) {
            // A mutable flag that starts true and is handed to FreeTrialEndAction when the timer
            // ends.
            val freeTrial = Ref.BooleanRef()
            freeTrial.element = true
            // The interval equals the total time, so onTick does nothing and onFinish runs once
            // after 60 000 ms, unless onDestroy cancels the timer first.
            consumeTimer = object : CountDownTimer(FREE_TRIAL_MILLIS, FREE_TRIAL_MILLIS) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() = FreeTrialEndAction(this@LiveRoomActivity, freeTrial).invoke()
            }.start()
        }
    }

    /** Puts the users already on the seats into them, in order. */
    private fun loadSeats(adapter: MultJoinAdapter) {
        // Asks for as many users as there are seats, starting at offset 0.
        ApiManager.api.multLiveUserList(enterLive?.roomInfo?.roomId.toString(), 0, SEAT_COUNT)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                list.liveUserList?.forEachIndexed { i, user ->
                    adapter.updateItem(JoinUserInfo(i, user.udid, user.nickname, user.avatar, user.age, user.gender,
                        user.country, user.showType, user.vip, user.buyUser, true, user.udid))
                }
            }, {}).let { compositeDisposable?.add(it) }
    }

    inner class JoinClickListener : MultJoinAdapter.ClickListener {
        override fun onDisconnected() {}
        /**
         * Shows the server's message, or an empty string, as a tip anchored on container_play_new;
         * without that view no tip appears.
         */
        override fun onJoinFailed(joinPartyResult: JoinPartyResult) {
            val dialog = PopupDialogs.createTipPopup(
                this@LiveRoomActivity, joinPartyResult.msg ?: "", NoOpCallbackXCA.instance,
                JoinPartyFailAction(joinPartyResult, this@LiveRoomActivity)
            )
            findViewById<View>(R.id.container_play_new)?.let { dialog.show(it) }
        }
        override fun onJoinSucceeded(showConnTimeTv: TextView, data: JoinUserInfo, joinPartyResult: JoinPartyResult) {}
        override fun onAvatarClick(userInfo: UserInfo) {}
        override fun onGirlSelected(girl: Girl) {}
    }

    /**
     * Each tap builds a new popup and overwrites exitDecreasePopup, so onDestroy only dismisses
     * the latest one.
     */
    private fun showExitPopup(anchor: View) {
        val leave = TextView(this).apply {
            text = getString(R.string.leave_live_room)
            setPadding(48, 32, 48, 32)
        }
        // The leave entry hands finish to PopupDismissAction together with this activity.
        leave.setOnClickListener { PopupDismissAction({ finish() }, this).invoke(leave) }
        // Focusable, so touches outside are routed to the popup window.
        exitDecreasePopup = PopupWindow(leave, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        exitDecreasePopup?.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    /** A plain list of the gifts; picking one sends it to the streamer. */
    private fun showGiftMenu(anchor: View) {
        // Without a gift list, no menu appears.
        val gifts = CommonConfig.getInstance().getGiftList() ?: return
        val menu = PopupMenu(this, anchor)
        // Each item's id is its index in the gift list, which is how the click handler finds the
        // gift again.
        gifts.forEachIndexed { i, gift -> menu.menu.add(0, i, i, "${gift.name} (${gift.coins})") }
        menu.setOnMenuItemClickListener { item ->
            val selected = Ref.ObjectRef<GiftModel?>()
            // An id outside the list gives a null gift to GiftSelectAction.
            selected.element = gifts.getOrNull(item.itemId)
            GiftSelectAction(selected, this).invoke()
            true
        }
        menu.show()
    }

    private fun loadRecommendGirl() {
        if (isloadingRecGirl) return
        isloadingRecGirl = true
        // Asks for 6 "hot" girls across "All"; GirlListObserver receives the result together with
        // this activity.
        ApiManager.loadRecGirlList("hot", 0, RECOMMEND_COUNT, "All", "", GirlListObserver(this))
    }

    fun showRecommendGirl(list: ArrayList<Girl>, desc: String?) {
        // Skips the dialog when the activity is finishing or destroyed; otherwise only the first
        // girl in the list is offered.
        if (isFinishing || isDestroyed) return
        MatchCallDialog.newInstance(list[0]).show(supportFragmentManager, TAG)
    }

    fun setCurrentToGiftUserInfo(user: UserInfo?) {
        giftUser = user
    }

    /** Sends one gift to the chosen user when the balance covers it, else offers coins. */
    fun checkAvailableNumSendGift(gift: GiftModel) {
        // Without a recipient, nothing is sent and no offer is shown.
        val user = giftUser ?: return
        if (CommonConfig.getInstance().pageIndex < gift.coins) {
            // The offer carries the recipient's udid and country.
            showBuyPop("coinsBuyGift", 1, true, false, user.udid, user.country ?: "")
            return
        }
        // Always sends a count of 1; a recipient without udid gets an empty id.
        presenter.sendGift(user.udid ?: "", authorType, gift, 1)
    }

    fun showBuyPop(
        type: String,
        payType: Int,
        showFirstCharge: Boolean,
        isInitiative: Boolean,
        authorId: String?,
        country: String = ""
    ) {
        // A payType of 0 shows nothing; every call inside this class passes 1, while the PlayView
        // override forwards whatever payType it receives.
        if (payType == 0) return
        showBuyVipAndCoins(
            1, 0, "", "", "", type, authorId ?: "", enterLive?.streamerInfo?.avatar ?: "", "", "", 0,
            PopupWindow.OnDismissListener {}, country
        )
    }

    fun showLoading() {
        findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        findViewById<View>(R.id.progress)?.visibility = View.GONE
    }

    fun showBigGiftMp4Animation(gift: GiftModel?): Boolean {
        // Returns false, so the caller falls back to the small animation, for a nameless gift, a
        // name unknown to GiftResources, or a finishing activity.
        if (gift?.name.isNullOrEmpty() || !GiftResources.isKnownGift(gift?.name ?: "") || isFinishing || isDestroyed) {
            return false
        }
        try {
            // A failure to show the dialog is only printed; the method still returns true, so no
            // small animation follows.
            GiftAnimDialog.create(gift?.name ?: "").show(supportFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    fun showSmallGiftAnimation(message: LiveMessage?, gift: GiftModel) {
        // Without the image view the gift is not shown.
        val iv = findViewById<ImageView>(R.id.gift_animation_iv) ?: return
        iv.visibility = View.VISIBLE
        ImageLoader2.with(this).load(ImageUrlModel(gift.imageUrl)).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                iv.setImageDrawable(resource)
                // An animated WebP plays once and is handed, with this activity, to
                // GiftAnimationCallback; any other image is hidden after 2000 ms.
                if (resource is WebpDrawable) {
                    resource.loopCount = 1
                    resource.registerAnimationCallback(GiftAnimationCallback(this@LiveRoomActivity, resource))
                    resource.start()
                } else {
                    iv.postDelayed({ iv.visibility = View.GONE }, GIFT_SHOW_MILLIS)
                }
            }

            // A cleared load hides the view, so a stale image is never left showing.
            override fun onLoadCleared(placeholder: Drawable?) {
                iv.visibility = View.GONE
            }
        })
    }

    // PlayView: the messages with the streamer are the room's chat; a gift sent also shows as an animation.
    override fun showGiftAnimation(gift: GiftModel) {
        // The big animation is tried first; the small image only shows when it returns false.
        if (!showBigGiftMp4Animation(gift)) showSmallGiftAnimation(null, gift)
    }

    override fun updateCancelGiftStauts(item: ChatItem?) {}
    override fun replaceMsg(list: List<ChatItem>?, isScrollBottom: Boolean) {
        // a first page comes with time rows between its messages: the room's chat shows none
        chatAdapter.setList(list?.filter { it.msgType != "timeline" }?.map { liveMessage(it) })
        // Every replacement jumps to the newest line, whatever isScrollBottom says.
        scrollChatToEnd()
    }
    override fun insertMsg(item: ChatItem?, isScrollBottom: Boolean) {
        item ?: return
        chatAdapter.insertMsg(liveMessage(item), false)
        // Only scrolls when the caller asks, so a user reading older lines is not moved.
        if (isScrollBottom) scrollChatToEnd()
    }
    override fun updateSayHelloMsgShow(isShow: Boolean?) {}
    override fun updateWhatsapp(response: WhatsAppResponse) {}
    override fun insertLatestMsg(list: List<ChatItem?>?, isLike: Boolean) {
        // Null items are skipped by insertMsg; each inserted item scrolls to the end.
        list?.forEach { insertMsg(it, true) }
    }
    override fun insertList(list: ArrayList<ChatItem>) {
        // Posted to the main thread because replaceMsg changes the adapter and the RecyclerView.
        runOnUiThread { replaceMsg(list, true) }
    }
    override fun updateStrategyMsgShow(item: ChatItem, isShow: Boolean?) {}
    override fun updateLockedMsg(item: ChatItem) {}

    /**
     * The PlayView roomId is passed as the type argument of the local showBuyPop, playBtnClick is
     * not passed on, and the streamer is the author.
     */
    override fun showBuyPop(
        roomId: String,
        payType: Int,
        showFirstCharge: Boolean,
        isInitiative: Boolean,
        playBtnClick: Boolean
    ) = showBuyPop(roomId, payType, showFirstCharge, isInitiative, enterLive?.streamerInfo?.udid)

    /**
     * The streamer's udid and country, or empty strings when they are missing.
     */
    override fun getConsumeLogModel(): ConsumeLogModel = ConsumeLogModel().apply {
        girlUdid = enterLive?.streamerInfo?.udid ?: ""
        girlCountry = enterLive?.streamerInfo?.country ?: ""
    }

    /**
     * When the base class holds no disposable, one is created and stored, so later calls and
     * loadAudience share it.
     */
    override fun getmCompositeDisposable(): CompositeDisposable =
        compositeDisposable ?: CompositeDisposable().also { compositeDisposable = it }

    /**
     * Cleanup runs before super: the timer so the free-time action cannot fire after the screen is
     * gone, the seats' streams, the Zego room, the app-wide live mark, the popups and the
     * presenter's loads.
     */
    override fun onDestroy() {
        consumeTimer?.cancel()
        (findViewById<RecyclerView>(R.id.mult_join_rv)?.adapter as? MultJoinAdapter)?.stopPullPush()
        ZegoEngineHolder.getEngineOrCreate()?.logoutRoom(enterLive?.roomInfo?.roomId.toString())
        CommonConfig.getInstance().isLive = ""
        gameController?.dismiss()
        exitDecreasePopup?.dismiss()
        presenter.cancelLoad()
        super.onDestroy()
    }

    /**
     * ITEM_KEY and CHANNEL_KEY are the extras a caller must put in the intent.
     */
    companion object {
        const val ITEM_KEY = "item"
        const val CHANNEL_KEY = "channel"
        /**
         * Used both as the free-time length and as the tick interval, which yields exactly one
         * finish call.
         */
        private const val FREE_TRIAL_MILLIS = 60_000L
        private const val RECOMMEND_COUNT = 6
        private const val GIFT_SHOW_MILLIS = 2000L
        /**
         * Sets both the number of seats built and the number of seated users requested.
         */
        private const val SEAT_COUNT = 6
        private const val AUDIENCE_COUNT = 50
        private const val GIFT_HISTORY_TAG = "gift_history"
    }
}
