/*
 * Shows a vertically paged, full-screen feed of Girl cards, plays the clip on the page that has
 * settled, and pauses it when the page is hidden. The VideoVerticalPresenter fills the list
 * through replaceList and updateList. ViewPagerLayoutManager callbacks keep currentPosition up to
 * date, start the visible holder's player, request more data at the bottom and preload the next
 * item through toCache. Adapter actions lead to author detail, chat, video call, the gift popup or
 * the report popup. The gift popup is built once and reused, and it falls back to showBuyPop when
 * coins are short. Playback resumes only while the fragment is visible and tab index 1 is current.
 */
package lover.heart.date.sweet.sweetdate.meet.video

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.example.cache.IconUrlCache
import com.example.cache.VideoCache
import com.example.cache.SampleCoverVideo
import com.example.config.AppContextHolder
import com.example.config.CommonConfig
import com.example.config.MainThreads
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.AddActivity
import com.example.config.config.VipFeatureKeys
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.ChatItemDao
import com.example.config.model.Girl
import com.example.config.model.gift.GiftModel
import com.example.config.model.util.GreenDaoManager
import com.example.config.view.DividerItemDecoration
import com.example.config.view.OnViewPagerListener
import com.example.config.view.ViewPagerLayoutManager
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.play.GiftAdapter
import com.brasabex.video.live.live.LiveActivity
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import lover.heart.date.sweet.sweetdate.R
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the presenter's view and as a BasePayFragment, so the purchase dialog opened through
 * showBuyVipAndCoins is inherited rather than defined here.
 */
class VideoVerticalFragment : BasePayFragment(), VideoVerticalView {
    var videoAdapter: VideoVerticalAdapter? = null
    var videoListLayoutManager: ViewPagerLayoutManager? = null
    /**
     * Index of the page last reported by onProgress. playCurrentHolder and switchToNext read it,
     * and initView uses it to count how many items remain.
     */
    var currentPosition = 0
    /**
     * Player of the page most recently started. The lifecycle callbacks resume or pause only this
     * player, so it must be reassigned whenever another holder starts playing.
     */
    var currentPlayer: SampleCoverVideo? = null
    /**
     * Built lazily on the first gift click and kept for later clicks, together with giftCoinNum,
     * whose text is refreshed before each showing.
     */
    var giftPopu: QMUIPopup? = null
    var giftCoinNum: AppCompatTextView? = null
    override lateinit var presenter: VideoVerticalPresenter
    /**
     * Looked up again on every gift click from stored chat items. It is 0 when no row matches, and
     * it is passed to both sendGift and showBuyPop.
     */
    var chatId = 0
    private var giftGirl: Girl? = null

    val dao = GreenDaoManager.getInstance().getmDaoSession().chatItemDao

    /**
     * Last visibility reported by onFragmentVisibleChange. isVisibleToUser combines it with the
     * current tab index.
     */
    var userVisible = false
    val giftData = java.util.ArrayList<GiftModel>()
    /**
     * Set to true by toVideoPlay and reset to false by toChatDetail and toAuthor.
     */
    var isToVideoCall = false
    var isFirstIn = true
    init {
        // Tags the page as "show" at construction time, before any lifecycle callback runs.
        PAGE = "show"
    }
    companion object {
        @JvmStatic fun newInstance(): VideoVerticalFragment = VideoVerticalFragment()
    }

    override fun getmCompositeDisposable() = compositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, which runs before onViewCreated, so initView and the visibility
        // callbacks can call it. Reading the lateinit property earlier would throw.
        presenter = VideoVerticalPresenterImpl(this)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_vertical, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView uses requireView, so it can only run once the layout has been inflated.
        initView()
    }

    /**
     * Any "LOAD_SHOW_LIST" bus event makes the presenter refresh on the main thread. The string
     * payload is ignored.
     */
    @Subscribe(tags = arrayOf(Tag("LOAD_SHOW_LIST")), thread = EventThread.MAIN_THREAD)
    fun loadMsg(msg: String) {
        presenter.refresh()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The first time the fragment becomes visible, the initial page of items is loaded.
        presenter.loadList()
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        userVisible = isVisible
        // On entering view, the fragment reloads an empty list, marks the video page as showing in
        // the shared config and resumes the current player. On leaving, it clears that flag and
        // pauses the player 500 ms later.
        if (isVisibleToUser()) {
            // 刚显示时，如果列表为空则刷新
            if (videoAdapter != null && videoAdapter!!.itemCount == 0) {
                presenter.loadList()
            }
            CommonConfig.getInstance().setVideoPageShowing(true)
            currentPlayer?.resumeOrPrepare() // 尝试播放
        } else {
            CommonConfig.getInstance().setVideoPageShowing(false)
            // The lambda captures the player as p, so the delayed pause hits this player even if
            // currentPlayer is reassigned within the 500 ms.
            currentPlayer?.let { p -> MainThreads.postDelayed({ p.onVideoPause() }, 500L) }
        }
    }

    override fun onResume() {
        super.onResume()
        // 如果可见则播放
        if (isVisibleToUser()) {
            // Returning to the activity while another tab is selected leaves the player paused.
            currentPlayer?.resumeOrPrepare()
        }
    }

    // 页面可见且当前 Tab 索引为 1
    private fun isVisibleToUser(): Boolean {
        // For example, userVisible true with tab index 0 gives false, so nothing resumes.
        return userVisible && CommonConfig.getInstance().getCurrentTabIndex() == 1
    }

    override fun onPause() {
        super.onPause()
        // Uses the same 500 ms delayed pause as the hidden case in onFragmentVisibleChange.
        currentPlayer?.let { p -> MainThreads.postDelayed({ p.onVideoPause() }, 500L) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // On destroy, the showing flag is cleared and the player is paused at once, with no delay.
        CommonConfig.getInstance().setVideoPageShowing(false)
        currentPlayer?.onVideoPause()
    }

    override fun cache(girl: Girl) {
        // Lets the presenter trigger media preloading for an item through the same path the pager
        // uses.
        toCache(girl)
    }

    override fun replaceList(list: List<Girl>) {
        val rv = requireView().findViewById<RecyclerView>(R.id.video_list)
        // Does nothing while the list has no adapter. A non-empty list makes the RecyclerView
        // visible, and an empty list leaves its visibility unchanged before the adapter's data is
        // replaced.
        if (rv != null && rv.adapter != null) {
            if(list.isNotEmpty()){
                val scale = requireView().findViewById<RecyclerView>(R.id.video_list)
                scale?.visibility = View.VISIBLE
            }
            (rv.adapter as VideoVerticalAdapter).replace(list)
        }
    }

    /**
     * Same checks as replaceList, but appends the items through addData instead of replacing them.
     */
    override fun updateList(list: List<Girl>) {
        val rv = requireView().findViewById<RecyclerView>(R.id.video_list)
        if (rv != null && rv.adapter != null) {
            if(list.isNotEmpty()){
                val scale = requireView().findViewById<RecyclerView>(R.id.video_list)
                scale?.visibility = View.VISIBLE
            }
            (rv.adapter as VideoVerticalAdapter).addData(list)
        }
    }

    fun initView() {
        val videoRecyclerView = requireView().findViewById<RecyclerView>(R.id.video_list)
        // Shows the configured call price per minute; for example, a price of 60 gives "60/min".
        requireView().findViewById<AppCompatTextView>(R.id.price)?.text =
            "${CommonConfig.getInstance().cancelGiftMinCoins}/min"
        requireView().findViewById<ImageView>(R.id.back)?.let { ViewClickUtils.setSafeClick(it) { activity?.finish() } }
        // The next button and the Lottie view both advance the pager through switchToNext.
        requireView().findViewById<TextView>(R.id.next)?.let { ViewClickUtils.setSafeClick(it) { switchToNext() } }
        requireView().findViewById<LottieAnimationView>(R.id.scale_down)?.let { ViewClickUtils.setSafeClick(it) { switchToNext() } }

        // Stays null when the RecyclerView or its context is missing. In that case the listener
        // below is never attached and the list gets no layout manager.
        videoListLayoutManager = videoRecyclerView?.context?.let { ViewPagerLayoutManager(it, ViewPagerLayoutManager.VERTICAL, false) }
        
        videoListLayoutManager?.setOnViewPagerListener(object : OnViewPagerListener {
            // 播放当前位置的视频
            private fun playCurrentHolder(fragment: VideoVerticalFragment) {
                // Looks up the holder at currentPosition when the delayed task runs, not when it
                // was scheduled. Regular and ad holders are handled the same way, and any other
                // holder type leaves currentPlayer unchanged.
                fragment.requireView().findViewById<RecyclerView>(R.id.video_list)?.let { rv ->
                    val holder = rv.findViewHolderForLayoutPosition(fragment.currentPosition)
                    if (holder is VideoVerticalViewHolder) {
                        fragment.requireView().findViewById<TextView>(R.id.next)?.visibility = View.VISIBLE
                        val player = holder.gsyVideoPlayer
                        player.startPlayLogic()
                        fragment.currentPlayer = player
                    } else if (holder is VideoVerticalAdViewHolder) {
                        fragment.requireView().findViewById<TextView>(R.id.next)?.visibility = View.VISIBLE
                        val player = holder.gsyVideoPlayer
                        player.startPlayLogic()
                        fragment.currentPlayer = player
                    }
                }
            }

            // Pauses the player of the page at the given position. Positions with no laid-out
            // holder, and holders of other types, are ignored.
            override fun onStateChanged(isLast: Boolean, position: Int) {
                requireView().findViewById<RecyclerView>(R.id.video_list)?.let { rv ->
                    val holder = rv.findViewHolderForLayoutPosition(position)
                    when (holder) {
                        is VideoVerticalViewHolder -> holder.gsyVideoPlayer.onVideoPause()
                        is VideoVerticalAdViewHolder -> holder.gsyVideoPlayer.onVideoPause()
                    }
                }
            }
            override fun onFinished() {
                // Starts playback only while the page is visible to the user. It waits 400 ms and
                // then plays whatever holder sits at currentPosition.
                if (currentPosition >= 0 && isVisibleToUser()) {
                    val fragment = this@VideoVerticalFragment
                    MainThreads.postDelayed({ playCurrentHolder(fragment) }, 400L)
                } else {
                    videoAdapter?.allData
                }
            }
            override fun onProgress(position: Int, isBottom: Boolean) {
                // Runs whenever the pager settles on a page. It records the position first, so the
                // delayed playCurrentHolder and switchToNext see the new index.
                currentPosition = position
                // Every bottom report calls loadList, so the presenter receives one request per
                // report.
                if (isBottom) presenter.loadList()
                requireView().findViewById<RecyclerView>(R.id.video_list)?.let { rv ->
                    val holder = rv.findViewHolderForLayoutPosition(position)
                    if (holder != null) {
                        if (holder is VideoVerticalViewHolder) {
                            requireView().findViewById<TextView>(R.id.next)?.visibility = View.VISIBLE
                            val player = holder.gsyVideoPlayer
                            player.startPlayLogic()
                            currentPlayer = player
                        } else if(holder is VideoVerticalAdViewHolder){
                            requireView().findViewById<TextView>(R.id.next)?.visibility = View.VISIBLE
                            val player = holder.gsyVideoPlayer
                            player.startPlayLogic()
                            currentPlayer = player
                        }
                    } else {
                        // When no holder is laid out at that position, the code calls pause on the
                        // object returned by c.s() if its isPlaying is true. Any Throwable is
                        // ignored.
                        try { if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().isPlaying) com.shuyu.gsyvideoplayer.GSYVideoManager.instance().pause() } catch (e: Throwable) {}
                    }
                }
                val list: List<Girl> = videoAdapter?.allData ?: emptyList()
                // Preloads only the item after the current one. For example, with 5 items at
                // position 3, item 4 is cached; at position 4 nothing is cached. A list of one
                // item never preloads.
                if(list!=null && list.isNotEmpty() && list.size>1){
                    if(list.size-1>position){
                        toCache(list.get(position+1))
                    }
                }
            }
        })
        // The layout manager is assigned before initList sets the adapter.
        requireView().findViewById<RecyclerView>(R.id.video_list)?.layoutManager = videoListLayoutManager
        initList()
        // For example, 5 items with currentPosition 3 leaves 2, which triggers a load. A null
        // adapter counts as 0 remaining, which also loads.
        val remainCount = videoAdapter?.allData?.let { it.size - currentPosition } ?: 0
        if (remainCount < 3) {
            presenter.loadList()
        }
    }

    private fun initList() {
        // When the view is recreated, the adapter kept in the field is reattached with its
        // existing data instead of being rebuilt.
        if (videoAdapter == null) {
            videoAdapter = VideoVerticalAdapter(object : VideoVerticalAdapter.OnVideoActionListener {
                override fun onItemClick(girl: Girl, view: View) { toAuthor(girl) }
                override fun onGiftClick(girl: Girl) { sendGirlGift(girl) }
                override fun onChatClick(girl: Girl) {
                    toChatDetail(girl)
                    // Records a chat-button click after navigation has already been started.
                    val jsonObject =  JSONObject()
                    try {
                        jsonObject.put(LogKeys.Instance.elementName(), "message")
                        jsonObject.put(LogKeys.Instance.elementType(), "BUTTON")
                        jsonObject.put(LogKeys.Instance.elementAction(), "REDIRECT")
                        // author_id_str falls back to udid when authorId is blank or "0".
                        if (girl.authorId.isNullOrBlank() || "0"==girl.authorId) {
                            jsonObject.put("author_id_str", girl.udid)
                        }else{
                            jsonObject.put("author_id_str", girl.authorId)
                        }
                        jsonObject.put("library",girl.type)
                        jsonObject.put("page_url", "Meet")
                        jsonObject.put("page_url_parameter", "title=show")
                        UiLogHandler.Instance.get().postClick(jsonObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                override fun onCallClick(girl: Girl) { toVideoPlay(girl) }

                override fun onReportClick(girl: Girl) {
                    // The reported id prefers udid whenever udid is not blank, and uses authorId
                    // otherwise. The popup is anchored to the next button.
                    var uid = girl.authorId
                    if (!girl.udid.isNullOrBlank()) {
                        uid = girl.udid
                    }
                    showReportPopu(uid ?: "", requireView().findViewById<TextView>(R.id.next))
                }

                override fun onPlayerReady(player: SampleCoverVideo) {
                    // Lets the adapter hand over a player it has prepared, so the lifecycle
                    // callbacks pause and resume that player.
                    currentPlayer = player
                }

                override fun showNoData() { }
            })
            requireView().findViewById<RecyclerView>(R.id.video_list)?.adapter = videoAdapter
        }else{
            requireView().findViewById<RecyclerView>(R.id.video_list)?.adapter = videoAdapter
        }
    }

    private fun toChatDetail(girl: Girl){
        isToVideoCall = false

        // Sets the log reporter's function, current, previous and trigger pages before the chat
        // screen opens.
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.videoShowPage())
        SensorsLogReporter.setCurrentPage(LogValues.Instance.chatPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.Instance.videoShowPage())
        SensorsLogReporter.setPreviousPage(LogValues.Instance.videoShowPage())
        SensorsLogReporter.setTriggerPage(LogValues.Instance.chatPage())
        val intent = Intent(context, ChatDetailActivity::class.java)
        val mBundle = Bundle()
        // Unlike the click log, this check treats only a blank authorId as missing, so an authorId
        // of "0" is passed through unchanged.
        if (girl.authorId.isNullOrBlank()) {
            mBundle.putString(ChatDetailActivity.argParam1, girl.udid)
        }else{
            mBundle.putString(ChatDetailActivity.argParam1, girl.authorId)
        }
        // 对方昵称
        mBundle.putString(ChatDetailActivity.argParam2, girl.nickname)
        // 对方头像
        mBundle.putString(ChatDetailActivity.argParam3, girl.avatarList?.let {
            // Uses the first avatar's url. The value becomes "" when the list is null, its first
            // element is null or that element's url is null.
            if(it[0]!=null){
                it[0]?.url?:""
            }else{
                ""
            }
        }?:"")
        mBundle.putSerializable(ChatDetailActivity.argParam5, girl)
        mBundle.putString(ChatDetailActivity.argParam11, girl.type)
        mBundle.putString(ChatDetailActivity.argParam4, "video_vertical_1")
        mBundle.putString(ChatDetailActivity.argParam12,"female")
        // "chatGirl" items are targeted by udid; every other type is targeted by authorId.
        if("chatGirl"==girl.type){
            mBundle.putString(ChatDetailActivity.argParam1, girl.udid)
        }else{
            mBundle.putString(ChatDetailActivity.argParam1, girl.authorId)
        }
        intent.putExtras(mBundle)
        startActivity(intent)
    }

    private fun toVideoPlay(girl: Girl?) {
        this.isToVideoCall = true

        // The flag is set even while the fragment is detached, but logging and navigation run only
        // when a context exists.
        this.context?.let {
            var jsonObject = JSONObject()
            try {
                jsonObject.put(LogKeys.Instance.elementName(), "video_call")
                jsonObject.put(LogKeys.Instance.elementType(), "BUTTON")
                jsonObject.put(LogKeys.Instance.elementAction(), "REDIRECT")
                jsonObject.put(LogKeys.Instance.locale(),girl?.locale?:"")
                jsonObject.put("author_id_str", girl?.authorId)
                jsonObject.put("page_url", "recommend_video_play")
                UiLogHandler.Instance.get().postClick(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            val intent = Intent(context, LiveActivity::class.java)
            intent.putExtra(LiveActivity.KEY_GIRL, girl)
            // Passes -1 for the position extra, since this call is not tied to a list index here.
            intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
            intent.putExtra(LiveActivity.KEY_ENTRANCE, "play_vertical")
            intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
            intent.putExtra(LiveActivity.KEY_GENDER,"female")

            // Type defaults to "mock" when blank. authorId and udid each fall back to the other,
            // so both extras are filled whenever either value is present.
            if(girl?.type.isNullOrBlank()){
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
            }else{
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl?.type)
            }
            if(girl?.authorId.isNullOrBlank()){
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl?.udid)
            }else{
                intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl?.authorId)
            }
            if(girl?.udid.isNullOrBlank()){
                intent.putExtra(LiveActivity.KEY_UDID, girl?.authorId)
            }else{
                intent.putExtra(LiveActivity.KEY_UDID, girl?.udid)
            }

            intent.putExtra(LiveActivity.KEY_PAGE, "show_page")
            startActivity(intent)

        }
    }



    private fun switchToNext() {
        videoListLayoutManager?.smoothScrollToPosition(requireView().findViewById<RecyclerView>(R.id.video_list), null, currentPosition + 1)
    }


    private fun toAuthor(girl: Girl?) {
        this.isToVideoCall = false

        val bundle = Bundle()
        // The author id falls back to udid when authorId is blank, while the udid key always
        // receives udid as it is.
        if (girl?.authorId.isNullOrBlank()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl?.udid)
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_ID, girl?.authorId)
        }
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, girl?.udid)
        // Passes the first avatar's url, or null when the Girl, its list or its url is null.
        bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl?.avatarList?.firstOrNull()?.url)
        bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, girl?.nickname)
        if (girl?.type.isNullOrBlank()) {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, "mock")
        } else {
            bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl?.type)
        }

        com.example.config.log.umeng.log.SensorsLogReporter.setCurrentFunction(
            com.example.config.log.umeng.log.LogValues.Instance.videoShowPage()
        )
        com.example.config.log.umeng.log.SensorsLogReporter.setCurrentPage(
            com.example.config.log.umeng.log.LogValues.Instance.authorPage()
        )

        com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPageAlt(
            com.example.config.log.umeng.log.LogValues.Instance.videoShowPage()
        )
        com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPage(
            com.example.config.log.umeng.log.LogValues.Instance.videoShowPage()
        )
        com.example.config.log.umeng.log.SensorsLogReporter.setTriggerPage(
            com.example.config.log.umeng.log.LogValues.Instance.authorPage()
        )
        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)


    }

    override fun showError() { }
    override fun checkError() {}



    private fun sendGirlGift(girl: Girl?) {
        // Replaces a blank or "0" authorId with udid directly on the Girl object. This changed id
        // is used by the chat lookup below, by sendGift and by showBuyPop.
        if (girl?.authorId.isNullOrBlank() || "0" == girl?.authorId) {
            if(girl!=null) {
                girl.authorId = girl.udid
            }
        }

        // 尝试从数据库获取 ChatId
        val query = dao.queryBuilder()
        // Matches stored chat items against the normalized authorId. chatId is taken from the last
        // row returned, or set to 0 when there are none.
        query.where(ChatItemDao.Properties.DbAuthorId.eq(girl?.authorId))
        query.orderAsc(ChatItemDao.Properties.Id)
        val listResult = query.build()
        chatId = if (listResult.list().size > 0) listResult.list().get(listResult.list().size - 1).chatId else 0
        giftGirl = girl

        // 初始化礼物弹窗 (如果尚未初始化)
        if (giftPopu == null) {
            // Everything in this block runs only on the first gift click. Later clicks reuse the
            // same views, adapter and listeners.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_gift, null)
            val gift = view.findViewById<RecyclerView>(R.id.gift)
            val container = view.findViewById<View>(R.id.container)
            giftCoinNum = view.findViewById(R.id.coin_num)
            val addCoin = view.findViewById<AppCompatTextView>(R.id.add_coin)

            // The gift list is copied from the config only when the popup is first built.
            giftData.clear()
            val configList = CommonConfig.getInstance().getGiftList()
            if (configList != null) giftData.addAll(configList)

            // Lays the gifts out in a vertical grid of four columns.
            val layoutManager = GridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false)
            gift?.layoutManager = layoutManager

            val adapter = GiftAdapter(giftData, object : GiftAdapter.OnGiftClickListener {
                override fun onGiftClick(gift: GiftModel) {
                    val girl = giftGirl
                    // Compares the user's coin balance with the gift's price. For example, 20
                    // coins against a 50-coin gift opens showBuyPop; otherwise the gift is sent
                    // using authorId for "mock" items and udid for every other type.
                    if (CommonConfig.getInstance().pageIndex < gift.coins) {
                        // 余额不足 -> 弹出购买
                        showBuyPop(1, true, false, girl!!, chatId)
                    } else {
                        // 余额足够 -> 发送礼物 (根据类型区分 ID)
                        if("mock" == girl?.type){
                            presenter.sendGift(girl?.authorId ?: "", girl?.type ?: "", gift, chatId, girl!!)
                        }else{
                            presenter.sendGift(girl?.udid ?: "", girl?.type ?: "", gift, chatId, girl!!)
                        }
                    }
                    giftPopu?.dismiss()
                }
            })
            gift?.adapter = adapter
            gift?.addItemDecoration(DividerItemDecoration(requireContext(), 2))

            addCoin?.let {
                ViewClickUtils.setSafeClick(it) {
                    // Sets the log reporter's function and page before the add-coin screen opens.
                    com.example.config.log.umeng.log.SensorsLogReporter.setCurrentFunction(
                        com.example.config.log.umeng.log.LogValues.Instance.videoShowPage()
                    )
                    com.example.config.log.umeng.log.SensorsLogReporter.setCurrentPage(
                        com.example.config.log.umeng.log.LogValues.Instance.addCoinPage()
                    )
                    startActivity(Intent(context, AddActivity::class.java))
                }
            }

            val popup = QMUIPopups.popup(
                context,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            popup.preferredDirection(QMUINormalPopup.DIRECTION_TOP)
            popup.view(view)
            popup.arrow(true)
            popup.dimAmount(0.6f)
            popup.shadow(false)
            popup.animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            popup.onDismiss { }
            giftPopu = popup

            container?.let { ViewClickUtils.setSafeClick(it) { giftPopu?.dismiss() } }
            view.findViewById<View>(R.id.gift_layout)?.let { ViewClickUtils.setSafeClick(it) { giftPopu?.dismiss() } }
        }

        // Refreshes the coin count on every opening, because the popup and its text view are
        // reused.
        giftCoinNum?.text = CommonConfig.getInstance().pageIndex.toString()
        giftPopu?.show(requireView().findViewById<RecyclerView>(R.id.video_list))
    }

    /**
     * The authorId parameter receives the chatId from sendGirlGift and is forwarded as is to
     * showBuyVipAndCoins.
     */
    fun showBuyPop(position: Int, shouldRefresh: Boolean, isBuy: Boolean, girl: Girl, authorId: Int = 0) {
        // Applies the same blank or "0" authorId fallback to udid as sendGirlGift, so callers that
        // skipped that step get the same id.
        if (girl.authorId.isNullOrBlank() || "0" == girl.authorId) {
            girl.authorId = girl.udid
        }

        // 准备基础文案
        val dailogTitle = resources.getString(R.string.Buy_Vip_And_Coins_tv7)
        val dailogDesc = resources.getString(R.string.Buy_Vip_And_Coins_tv8)
        val okTxt = resources.getString(R.string.Buy_Vip_And_Coins_tv9)
        
        // 准备数据
        val girlId = girl.authorId?.toString() ?: girl.udid
        
        // 头像地址缺省为 "-1"，同时写入缓存
        val bigIcon = girl.avatarList?.firstOrNull()?.url ?: "-1"
        IconUrlCache.getInstance().getLoadedUrls().put(girl.authorId ?: "", bigIcon)

        val analysis = resources.getString(R.string.Buy_Vip_And_Coins_tv10)

        // 调用 Base 层的 showBuyVipAndCoins
        this.showBuyVipAndCoins(
            position,
            0,
            dailogTitle,
            dailogDesc,
            okTxt,
            "buy_recommend_gift",
            girlId ?: "",
            bigIcon,
            "",
            analysis,
            authorId,
            author_country = girl.locale?:"",
            privilegeType = VipFeatureKeys.giftScene()
        )

    }



    fun toCache(girl: Girl) {
        // The cover of the first resource is always preloaded first, with "" as the name when that
        // cover is missing.
        val name = girl.resourceList?.get(0)?.coverList?.get(0) ?: ""

        VideoCache.cacheCoverUrl(name)
        // Video items also preload the first play url and link. The callback inserts the returned
        // key at the front of playUrlList, so code that reads the list's first entry picks it up.
        if (girl.video) {
            try {
                if (girl.resourceList != null && !girl.resourceList!!.isEmpty()) {

                    VideoCache.getInstance().preload(AppContextHolder.getContext(), girl.resourceList!!.get(0).playUrlList?.get(0), girl.resourceList!!.get(0).link, null
                    ) { skey: String? ->
                        girl.resourceList!!.get(0).playUrlList?.add(0, skey!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                if (girl.resourceList != null && !girl.resourceList!!.isEmpty()) {

                    // Non-video items preload the same first cover a second time. Exceptions in
                    // either branch are printed and do not propagate.
                    VideoCache.cacheCoverUrl(girl.resourceList?.get(0)!!.coverList?.get(0))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
