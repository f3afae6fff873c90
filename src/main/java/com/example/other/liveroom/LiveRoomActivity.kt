package com.example.other.liveroom

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.CommonConfig
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.ZegoEngineHolder
import com.example.config.config.ConnectionModes
import com.example.config.base.BasePayActivity
import com.example.config.config.RoomKeys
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
import com.example.other.liveroom.adapter.MultJoinAdapter
import com.example.other.lottery.LotteryPopup
import com.example.other.play.ChatDetailPresenter
import com.example.other.play.ChatSessionHolder
import com.example.other.play.PlayPresenter
import com.example.other.play.PlayView
import app.popup.PopupDialogs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * A live room (a streamer's room, or a party room with seats, RoomKeys.multRoom), opened with
 * the room (ITEM_KEY) and the channel it came from (CHANNEL_KEY). Gifts go to the streamer
 * through the chat presenter; seats through MultJoinAdapter.
 */
class LiveRoomActivity : BasePayActivity(), PlayView {
    val TAG = "LiveRoomActivity"

    override lateinit var presenter: PlayPresenter
    /** The room entered. */
    var enterLive: LiveRecommendItem? = null
    /** The streamer, as the girl gifts and calls go to. */
    var girl: Girl? = null
    var authorType: String = RoomKeys.liveRoom
    var inputChannel: String = ""
    val roomType: String?
        get() = enterLive?.roomInfo?.roomType
    /** Counts down a paid room's free time. */
    var consumeTimer: CountDownTimer? = null
    var exitDecreasePopup: PopupWindow? = null
    var gameController: LotteryPopup? = null
    var isloadingRecGirl = false
    /** Who the next gift goes to. */
    private var giftUser: UserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_room)
        val extras = intent.extras ?: Bundle()
        enterLive = extras.getSerializable(ITEM_KEY) as? LiveRecommendItem
        inputChannel = extras.getString(CHANNEL_KEY) ?: ""
        val streamer = enterLive?.streamerInfo
        girl = Girl().apply {
            authorId = streamer?.udid
            udid = streamer?.udid
            nickname = streamer?.nickname
            avatar = streamer?.avatar
            locale = streamer?.country
            age = streamer?.age ?: 0
            gender = streamer?.gender
        }
        giftUser = streamer
        ChatDetailPresenter(ChatSessionHolder.getOrCreateInstance(), this)
        presenter.onFollowChanged(streamer?.udid ?: "")
        girl?.let { presenter.showGuard(it) }
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.title_tv)?.text = enterLive?.liveTitle ?: enterLive?.streamerInfo?.nickname
        findViewById<View>(R.id.iv_back)?.setOnClickListener { showExitPopup(it) }
        findViewById<View>(R.id.gift_iv)?.setOnClickListener { showGiftMenu(it) }
        findViewById<View>(R.id.video_call)?.setOnClickListener { loadRecommendGirl() }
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
                    it.data = (0 until SEAT_COUNT).mapTo(arrayListOf()) { i -> JoinUserInfo(index = i, joinStatus = ConnectionModes.none) }
                    loadSeats(it)
                }
            }
            ZegoEngineHolder.loginRoom(enterLive?.roomInfo?.roomId.toString(), null)
        }
        // A paid room is free for a while; then it asks for coins.
        if (enterLive?.paidLive == true && !CommonConfig.getInstance().isVipEnabled()) {
            val freeTrial = Ref.BooleanRef()
            freeTrial.element = true
            consumeTimer = object : CountDownTimer(FREE_TRIAL_MILLIS, FREE_TRIAL_MILLIS) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() = FreeTrialEndAction(this@LiveRoomActivity, freeTrial).invoke()
            }.start()
        }
    }

    /** Puts the users already on the seats into them, in order. */
    private fun loadSeats(adapter: MultJoinAdapter) {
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

    private fun showExitPopup(anchor: View) {
        val leave = TextView(this).apply {
            text = getString(R.string.leave_live_room)
            setPadding(48, 32, 48, 32)
        }
        leave.setOnClickListener { PopupDismissAction({ finish() }, this).invoke(leave) }
        exitDecreasePopup = PopupWindow(leave, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        exitDecreasePopup?.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    /** A plain list of the gifts; picking one sends it to the streamer. */
    private fun showGiftMenu(anchor: View) {
        val gifts = CommonConfig.getInstance().getGiftList() ?: return
        val menu = PopupMenu(this, anchor)
        gifts.forEachIndexed { i, gift -> menu.menu.add(0, i, i, "${gift.name} (${gift.coins})") }
        menu.setOnMenuItemClickListener { item ->
            val selected = Ref.ObjectRef<GiftModel?>()
            selected.element = gifts.getOrNull(item.itemId)
            GiftSelectAction(selected, this).invoke()
            true
        }
        menu.show()
    }

    private fun loadRecommendGirl() {
        if (isloadingRecGirl) return
        isloadingRecGirl = true
        ApiManager.loadRecGirlList("hot", 0, RECOMMEND_COUNT, "All", "", GirlListObserver(this))
    }

    fun showRecommendGirl(list: ArrayList<Girl>, desc: String?) {
        if (isFinishing || isDestroyed) return
        MatchCallDialog.newInstance(list[0]).show(supportFragmentManager, TAG)
    }

    fun setCurrentToGiftUserInfo(user: UserInfo?) {
        giftUser = user
    }

    /** Sends one gift to the chosen user when the balance covers it, else offers coins. */
    fun checkAvailableNumSendGift(gift: GiftModel) {
        val user = giftUser ?: return
        if (CommonConfig.getInstance().pageIndex < gift.coins) {
            showBuyPop("coinsBuyGift", 1, true, false, user.udid, user.country ?: "")
            return
        }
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
        if (gift?.name.isNullOrEmpty() || !GiftResources.isKnownGift(gift?.name ?: "") || isFinishing || isDestroyed) {
            return false
        }
        try {
            GiftAnimDialog.create(gift?.name ?: "").show(supportFragmentManager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    fun showSmallGiftAnimation(message: LiveMessage?, gift: GiftModel) {
        val iv = findViewById<ImageView>(R.id.gift_animation_iv) ?: return
        iv.visibility = View.VISIBLE
        ImageLoader2.with(this).load(ImageUrlModel(gift.imageUrl)).into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                iv.setImageDrawable(resource)
                if (resource is WebpDrawable) {
                    resource.loopCount = 1
                    resource.registerAnimationCallback(GiftAnimationCallback(this@LiveRoomActivity, resource))
                    resource.start()
                } else {
                    iv.postDelayed({ iv.visibility = View.GONE }, GIFT_SHOW_MILLIS)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                iv.visibility = View.GONE
            }
        })
    }

    // PlayView: the room shows no private messages; a gift sent shows as an animation.
    override fun showGiftAnimation(gift: GiftModel) {
        if (!showBigGiftMp4Animation(gift)) showSmallGiftAnimation(null, gift)
    }

    override fun updateCancelGiftStauts(item: ChatItem?) {}
    override fun replaceMsg(list: List<ChatItem>?, isScrollBottom: Boolean) {}
    override fun insertMsg(item: ChatItem?, isScrollBottom: Boolean) {}
    override fun updateSayHelloMsgShow(isShow: Boolean?) {}
    override fun updateWhatsapp(response: WhatsAppResponse) {}
    override fun insertLatestMsg(list: List<ChatItem?>?, isLike: Boolean) {}
    override fun insertList(list: ArrayList<ChatItem>) {}
    override fun updateStrategyMsgShow(item: ChatItem, isShow: Boolean?) {}
    override fun updateLockedMsg(item: ChatItem) {}

    override fun showBuyPop(
        roomId: String,
        payType: Int,
        showFirstCharge: Boolean,
        isInitiative: Boolean,
        playBtnClick: Boolean
    ) = showBuyPop(roomId, payType, showFirstCharge, isInitiative, enterLive?.streamerInfo?.udid)

    override fun getConsumeLogModel(): ConsumeLogModel = ConsumeLogModel().apply {
        girlUdid = enterLive?.streamerInfo?.udid ?: ""
        girlCountry = enterLive?.streamerInfo?.country ?: ""
    }

    override fun getmCompositeDisposable(): CompositeDisposable =
        compositeDisposable ?: CompositeDisposable().also { compositeDisposable = it }

    override fun onDestroy() {
        consumeTimer?.cancel()
        (findViewById<RecyclerView>(R.id.mult_join_rv)?.adapter as? MultJoinAdapter)?.stopPullPush()
        if (roomType == RoomKeys.multRoom) ZegoEngineHolder.getEngineOrCreate()?.logoutRoom(enterLive?.roomInfo?.roomId.toString())
        gameController?.dismiss()
        exitDecreasePopup?.dismiss()
        presenter.cancelLoad()
        super.onDestroy()
    }

    companion object {
        const val ITEM_KEY = "item"
        const val CHANNEL_KEY = "channel"
        private const val FREE_TRIAL_MILLIS = 60_000L
        private const val RECOMMEND_COUNT = 6
        private const val GIFT_SHOW_MILLIS = 2000L
        private const val SEAT_COUNT = 6
    }
}
