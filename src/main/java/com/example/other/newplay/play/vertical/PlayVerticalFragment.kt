/*
 * Shows a vertically paged feed of girls' videos, one page per girl, where reaching a page starts
 * its player and leaving it pauses the player. Arguments from newInstance seed the list, the
 * current girl and the start position, and the presenter fetches more girls and hands them back
 * through replaceList or updateList to PlayVerticalAdapter. The StateListener on
 * ViewPagerLayoutManager drives playback: onStateChanged pauses the page being left, and
 * onProgress starts the reached page, records currentPlayer and currentPosition, and schedules a
 * 2-second prefetch of the next girl. Adapter callbacks open the author page, chat, a video call,
 * a report popup or the gift panel, and the lifecycle methods pause currentPlayer and remove
 * pending delayed runnables.
 */
package com.example.other.newplay.play.vertical

import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.example.cache.DoubleUrlVideoFull
import com.example.cache.IconUrlCache
import com.example.cache.SampleCoverVideo
import com.example.cache.VideoCache
import com.example.config.CommonConfig
import com.example.config.ActivityTracker
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.AddActivity
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.ChatItemDao
import com.example.config.model.Girl
import com.example.config.model.gift.GiftModel
import com.example.config.model.util.GreenDaoManager
import com.example.config.view.DividerItemDecoration
import com.example.config.view.StateListener
import com.example.config.view.ViewPagerLayoutManager
import com.example.other.R
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.play.GiftAdapter
import com.brasabex.video.live.live.LiveActivity
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList

/**
 * Implements PlayVerticalView so that the presenter can push loaded girls back through replaceList
 * and updateList.
 */
class PlayVerticalFragment : BasePayFragment(), PlayVerticalView {
    /**
     * Set by sendGirlGift from the newest stored chat item for the gifted girl, or 0 when there is
     * none. It is then passed to showBuyPop as its giftId argument.
     */
    var chatId: Int = 0
    var gsyVideoOptionBuilder: com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder =
        com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder()

    override lateinit var presenter: PlayVerticalPresenter

    /**
     * Player of the page on screen. onPlayerReady, onProgress and onFinished set it, onPause and
     * onDestroy pause it, and onResume casts it to SampleCoverVideo.
     */
    var currentPlayer: DoubleUrlVideoFull? = null
    /**
     * Adapter position of the visible page. It starts from CURRENT_POS, onProgress updates it at
     * the end of each call, and switchToNext, onFinished and the load check in initView read it.
     */
    var currentPosition: Int = 0
    var playListLayoutManager: ViewPagerLayoutManager? = null


    /**
     * toVideoPlay sets this to true, and toAuthor and toChatDetail set it to false.
     */
    var isToVideoCall:Boolean = false

    var playVerticalAdapter: PlayVerticalAdapter? = null


    companion object {
        private val TAG = "PlayVerticalFragment"

        /**
         * onCreate reads the girl list, the current girl and the position from this bundle, each
         * only when its key is present.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): PlayVerticalFragment {
            val fragment = PlayVerticalFragment()
            fragment.arguments = bundle
            return fragment
        }


        /**
         * Callers get these keys through the getters below, so the bundle they build uses the same
         * strings that onCreate reads.
         */
        private val GIRL_LIST: String = "GIRL_LIST"
        private val CURRENT_GIRL: String = "CURRENT_GIRL"
        private val CURRENT_POS: String = "CURRENT_POS"

        fun getGirlListKey(): String {
            return GIRL_LIST
        }

        fun getCurrentGirlKey(): String {
            return CURRENT_GIRL
        }

        fun getCurrentPosKey(): String {
            return CURRENT_POS
        }
    }


    /**
     * The initial list from the arguments. initList builds the adapter on this list only when it
     * is non-null and non-empty.
     */
    var girlList: ArrayList<Girl>? = null
    var currentGirl: Girl? = null
    val dao: ChatItemDao = GreenDaoManager.getInstance().getmDaoSession().getChatItemDao()
    /**
     * Lets the first delayed resume in onResume skip resumeOrPrepare.
     */
    var isFirstIn: Boolean = true
    /**
     * Debounces prefetching: any pending task is removed before the new one is posted, so during
     * fast scrolling only the last position held for 2 seconds gets cached. The task caches pos +
     * 1 only when that index exists. For example, with 5 girls, pos 3 caches index 4 and pos 4
     * caches nothing.
     */
    private fun addCache(pos: Int) {
        if (cacheRunnable != null) {
            Logger.e(TAG, "cacheRunnable removeOnUiThread")
            ThreadUtils.remove(cacheRunnable!!)
        }
        cacheRunnable = Runnable {
            Logger.e(TAG, "cacheRunnable run")
            // Reads girlList when the task runs, not when it is posted, so it sees whatever the
            // list holds at that moment.
            val data = girlList
            data?.let { d ->
                if (d.size > 1 && pos < d.size - 1) {
                    toCache(d[pos + 1])
                }
            }
            // Clearing the reference tells the next addCache and onDestroy that nothing is
            // pending.
            cacheRunnable = null
        }
        ThreadUtils.postDelayed(cacheRunnable!!, 2000L)
    }


    /**
     * Builds the adapter once, with a listener that routes each item action to a method of this
     * fragment. Later calls, such as after the view is recreated, reattach the kept adapter to the
     * new RecyclerView.
     */
    private fun initList() {
        if (playVerticalAdapter == null) {
            if (girlList != null && girlList!!.isNotEmpty()) {
                var listener = object : PlayVerticalAdapter.Listener {
                    override fun onItemClick(girl: Girl, v: View) {
                        toAuthor(girl)
                    }

                    override fun onGiftClick(girl: Girl) {
                        sendGirlGiftMainLaunch(girl)
                    }

                    override fun onChatClick(girl: Girl) {
                        toChatDetail(girl)
                    }

                    override fun onVideoCallClick(girl: Girl) {
                        toVideoPlay(girl)
                    }

                    override fun showNoData() {
                    }

                    override fun onReportClick(girl: Girl) {
                        val authorId = girl.authorId
                        val udid = girl.udid
                        // The report targets udid, or authorId when udid is blank. An empty string
                        // is used when both are null, and the popup is anchored to the next
                        // button.
                        val targetId = if (udid.isNullOrBlank()) {
                            authorId
                        } else {
                            girl.udid
                        }
                        showReportPopu(targetId ?: "", this@PlayVerticalFragment.requireView().findViewById<TextView>(R.id.next))
                    }

                    // The adapter hands over the player once it is bound, so currentPlayer is set
                    // before any scroll happens.
                    override fun onPlayerReady(gsyVideoPlayer: DoubleUrlVideoFull) {
                        currentPlayer = gsyVideoPlayer
                    }

                }
                playVerticalAdapter = PlayVerticalAdapter(girlList!!, listener)
                this.requireView().findViewById<RecyclerView>(R.id.video_list)?.adapter =
                    playVerticalAdapter
            }
        } else {
            this.requireView().findViewById<RecyclerView>(R.id.video_list)?.adapter =
                playVerticalAdapter
        }
        requireActivity().runOnUiThread { }
    }


    /**
     * The scroll target is the page after currentPosition. onProgress
     * later overwrites currentPosition with the page actually reached.
     */
    private fun switchToNext() {
        playListLayoutManager?.smoothScrollToPosition(
            this.requireView().findViewById<RecyclerView>(R.id.video_list),
            null,
            (currentPosition + 1)
        )
    }


    /**
     * Pending prefetch task posted by addCache, or null when none is waiting.
     */
    var cacheRunnable: Runnable? = null

    /**
     * RxBus subscriber for VERTICAL_FULL_AD on the main thread. The value "1" posts
     * ShowAdRunnable, and any other value posts HideAdRunnable.
     */
    @Subscribe(tags = [Tag("VERTICAL_FULL_AD")], thread = EventThread.MAIN_THREAD)
    fun hideLine(isFull: String) {
        if ("1" == isFull) {
            requireActivity().runOnUiThread(ShowAdRunnable())
        } else {
            requireActivity().runOnUiThread(HideAdRunnable())
        }
    }

    private inner class ShowAdRunnable : Runnable {
        override fun run() {
        }
    }

    private inner class HideAdRunnable: Runnable {
        override fun run() {
        }
    }

    /**
     * Called from onViewCreated. It wires the buttons, builds the layout manager and its listener,
     * attaches the manager to the list, and only then calls initList to set the adapter. Last, it
     * loads more girls when few remain.
     */
    fun initView() {
        var videoLists = this.requireView().findViewById<RecyclerView>(R.id.video_list)
        // The price label shows cancelGiftMinCoins followed by "/min".
        this.requireView().findViewById<AppCompatTextView>(R.id.price)?.text =
            "${CommonConfig.getInstance().cancelGiftMinCoins}/min"
        this.requireView().findViewById<ImageView>(R.id.back)?.let {
            ViewClickUtils.onClick(it) {
                activity?.finish()
            }
        }
        this.requireView().findViewById<TextView>(R.id.next)?.let {
            // The next button and the scale_down animation both move forward one page.
            ViewClickUtils.onClick(it) {
                switchToNext()
            }
        }
        this.requireView().findViewById<LottieAnimationView>(R.id.scale_down)?.let {
            ViewClickUtils.onClick(it) {
                switchToNext()
            }
        }


        // When the RecyclerView or its context is missing, the manager stays null, and the
        // listener setup and switchToNext do nothing.
        playListLayoutManager = videoLists?.context?.let {
            ViewPagerLayoutManager(
                it,
                OrientationHelper.VERTICAL,
                false
            )
        }
        playListLayoutManager?.setOnViewPagerListener(
            object : StateListener {
                // Pauses the player of the page at position and shows its thumbnail. Both holder
                // types are handled the same way.
                override fun onStateChanged(isIdle: Boolean, position: Int) {
                    val viewHolder =
                        this@PlayVerticalFragment.requireView().findViewById<RecyclerView>(R.id.video_list)
                            ?.findViewHolderForLayoutPosition(position)
                    if (viewHolder != null && viewHolder is PlayVerticalViewHolder) {
                        viewHolder.gsyVideoPlayer.onVideoPause()
                        viewHolder.gsyVideoPlayer.showThumbImage()
                    }

                    if (viewHolder != null && viewHolder is PlayVerticalAdViewHolder) {
                        viewHolder.gsyVideoPlayer.onVideoPause()
                        viewHolder.gsyVideoPlayer.showThumbImage()
                    }
                }

                override fun onFinished() {
                    playVerticalAdapter?.getAllData()?.let {
                        val girl = it[0]
                    }

                    // The player at currentPosition is restarted only when that position is above
                    // 0, and caching of the following page is scheduled in that case only.
                    // Position 0 starts nothing here.
                    if (currentPosition > 0) {
                        val currentItem =
                            this@PlayVerticalFragment.requireView().findViewById<RecyclerView>(R.id.video_list)
                                ?.findViewHolderForLayoutPosition(currentPosition)
                        if (currentItem != null && currentItem is PlayVerticalViewHolder) {
                            val tvNext = this@PlayVerticalFragment.requireView().findViewById<TextView>(R.id.next)
                            tvNext?.visibility = View.VISIBLE
                            currentItem.gsyVideoPlayer.startPlayLogic()
                            currentPlayer = currentItem.gsyVideoPlayer
                        }else if (currentItem != null && currentItem is PlayVerticalAdViewHolder) {
                            val tvNext = this@PlayVerticalFragment.requireView().findViewById<TextView>(R.id.next)
                            tvNext?.visibility = View.VISIBLE
                            currentItem.gsyVideoPlayer.startPlayLogic()
                            currentPlayer = currentItem.gsyVideoPlayer
                        }
                        addCache(currentPosition)
                    }
                }

                // isOver asks the presenter for more girls before the reached page is started. If
                // that page's holder is not laid out yet, whatever the shared GSYVideoManager is
                // playing is paused instead, and any error from that is swallowed.
                override fun onProgress(position: Int, isOver: Boolean) {
                    if (isOver) {
                        presenter.loadGirls()
                    }

                    val list =
                        this@PlayVerticalFragment.requireView().findViewById<RecyclerView>(R.id.video_list)
                    if (list != null) {
                        val viewHolder = list.findViewHolderForLayoutPosition(position)
                        if (viewHolder != null) {
                            if (viewHolder is PlayVerticalViewHolder) {
                                val tvNext = this@PlayVerticalFragment.requireView().findViewById<TextView>(R.id.next)
                                tvNext?.visibility = View.VISIBLE
                                viewHolder.gsyVideoPlayer.startPlayLogic()
                                currentPlayer = viewHolder.gsyVideoPlayer

                            } else if (viewHolder is PlayVerticalAdViewHolder) {
                                val tvNext = this@PlayVerticalFragment.requireView().findViewById<TextView>(R.id.next)
                                tvNext?.visibility = View.VISIBLE
                                viewHolder.gsyVideoPlayer.startPlayLogic()
                                currentPlayer = viewHolder.gsyVideoPlayer
                            }
                        } else {
                            try {
                                if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().isPlaying) com.shuyu.gsyvideoplayer.GSYVideoManager.instance()
                                    .pause()
                            } catch (th: Throwable) {
                            }
                        }
                    }
                    // currentPosition is written only after the page is started and caching is
                    // scheduled, so until then it still holds the previous page.
                    addCache(position)
                    currentPosition = position
                }
            })

        videoLists = this.requireView().findViewById<RecyclerView>(R.id.video_list)
        videoLists?.layoutManager = playListLayoutManager
        initList()
        // Counts the girls from currentPosition to the end, or 0 when there is no list. For
        // example, 12 girls at position 9 gives 3, which is below 5, so loadGirls runs at once. A
        // null list gives 0 and also loads.
        val coloc = girlList?.let {
            it.size - currentPosition
        }?:0
        if (coloc < 5) {
            presenter.loadGirls()
        }
    }

    //compositeDisposable
    override fun getmCompositeDisposable(): CompositeDisposable? {
        return compositeDisposable
    }


    fun showSendGiftSuccess(gift: GiftModel) {


    }

    /**
     * Coroutine that opens the gift panel. onDestroyView cancels it.
     */
    private var giftJob: Job? = null

    /**
     * Each call starts a new coroutine on the main dispatcher and keeps only the latest one in
     * giftJob.
     */
    private fun sendGirlGiftMainLaunch(girl: Girl) {
        giftJob = CoroutineScope(Dispatchers.Main).launch {
            sendGirlGift(girl)
        }
    }

    /**
     * Coin balance text inside the gift panel, refreshed each time the panel is shown.
     */
    var giftCoinNum: AppCompatTextView? = null

    /**
     * Built on the first sendGirlGift and reused for every later girl.
     */
    var giftPopu: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null
    val giftData: ArrayList<GiftModel> = ArrayList()
    /**
     * The gift click listener is created once with the panel, so it reads the target girl from
     * this field at click time rather than capturing the first girl.
     */
    private var giftGirl: Girl? = null
    var resumeRunnable: Runnable? = null
    /**
     * Finds the chat id for the girl on the IO dispatcher, then builds the panel if needed and
     * shows it on the main thread.
     */
    private suspend fun sendGirlGift(girl: Girl?) {
        // A blank or "0" authorId is replaced with udid on the passed Girl itself, and the query
        // below uses that id.
        if (girl?.authorId.isNullOrBlank() || "0" == girl?.authorId) {
            girl?.authorId = girl?.udid
        }
        // Rows are sorted ascending by Id, so the last row has the highest id.
        val cItems = withContext(Dispatchers.IO){
            dao.queryBuilder().where(ChatItemDao.Properties.DbAuthorId.eq(girl?.authorId))
                .orderAsc(ChatItemDao.Properties.Id)
                .build()
                .list()
        }
        // For example, with 3 matching rows, chatId comes from the row at index 2.
        if (cItems.size > 0) {
            chatId = cItems[cItems.size - 1].chatId
        } else {
            chatId = 0
        }
        giftGirl = girl
        if (giftPopu == null) {
            val layoutView = LayoutInflater.from(context).inflate(R.layout.popu_gift_pan, null)
            val giftListView = layoutView.findViewById<RecyclerView>(R.id.gift_list)
            val container = layoutView.findViewById<View>(R.id.container)
            giftCoinNum = layoutView.findViewById<View>(R.id.coin_num) as AppCompatTextView?

            val coinContainer =
                layoutView.findViewById<View>(R.id.recharge) as AppCompatTextView?
            giftData.clear()
            // The gift list is copied from the config only when the panel is first built.
            CommonConfig.getInstance().giftList?.let { giftData.addAll(it) }
            // Four gifts per row.
            giftListView?.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
            giftListView?.adapter =
                GiftAdapter(giftData,
                    object : GiftAdapter.OnGiftClickListener {
                        override fun onGiftClick(gift: GiftModel) {
                            val girl = giftGirl
                            // When CommonConfig's pageIndex, which is also shown as the balance,
                            // is below the gift's coins, the buy popup opens instead of a send.
                            // For example, pageIndex 50 with a 100-coin gift opens the popup.
                            if (CommonConfig.getInstance().pageIndex < gift.coins) {
                                showBuyPop(
                                    1,
                                    true,
                                    false,
                                    girl!!,
                                    (chatId)
                                )
                            } else if ("mock" == girl?.type) {
                                presenter.sendGift(
                                    girl?.authorId ?: "",
                                    girl?.type ?: "",
                                    gift,
                                    1,
                                    girl!!
                                )
                            } else {
                                presenter.sendGift(
                                    girl?.udid ?: "",
                                    girl?.type ?: "",
                                    gift,
                                    1,
                                    girl!!
                                )
                            }
                            // The panel closes after any gift click, whether the gift was sent or
                            // the buy popup opened.
                            giftPopu?.dismiss()
                        }
                    })
            giftListView?.addItemDecoration(
                DividerItemDecoration(
                    context, 2
                )
            )
            // The recharge button opens AddActivity.
            coinContainer?.let {
                ViewClickUtils.onClick(it) {
                    val intent =
                        Intent(
                            context,
                            AddActivity::class.java
                        )
                    startActivity(intent)
                }
            }

            // The popup prefers to open above its anchor, with an arrow, a 0.6 dim and a
            // grow-from-centre animation.
            giftPopu = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(
                context, -1, -1
            )
                .preferredDirection(QMUINormalPopup.DIRECTION_TOP)
                .view(layoutView)
                .arrow(true)
                .dimAmount(0.6f)
                .shadow(false)
                .animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
                .onDismiss { }
            // Tapping the container or the close button dismisses the panel.
            container?.let {
                ViewClickUtils.onClick(it) { giftPopu?.dismiss() }
            }
            layoutView.findViewById<View>(R.id.close)?.let {
                ViewClickUtils.onClick(it) {
                    giftPopu?.dismiss()
                }
            }
        }
        // Refreshed on every show, so a reused panel still shows the current balance.
        giftCoinNum?.setText(CommonConfig.getInstance().pageIndex.toString())
        giftPopu?.show(this.requireView().findViewById<RecyclerView>(R.id.video_list))
    }


    /**
     * Gathers the girl's id, icon, locale and strings, then opens the base class's buy dialog
     * tagged "buy_recommend_gift", with giftId passed through.
     */
    fun showBuyPop(
        tag: Int,
        isZero: Boolean,
        isReSend: Boolean,
        girl: Girl,
        giftId: Int = 0
    ) {

        if (girl.authorId.isNullOrBlank() || girl.authorId == "0") {
            girl.authorId = girl.udid
        }
        val btnStr = resources.getString(R.string.Buy_Vip_And_Coins_tv21)
        val notEnoughStr = resources.getString(R.string.Buy_Vip_And_Coins_tv23)
        val price = resources.getString(R.string.Buy_Vip_And_Coins_tv25)
        val chatId = girl.authorId.toString()
        val authorId = chatId ?: girl.udid
        // When the girl has no avatar list, "-1" is passed as her icon URL.
        val girlIconUrl = girl.avatarList?.firstOrNull()?.url ?: "-1"
        // The icon URL is passed to IconUrlCache under the author id before the dialog opens.
        IconUrlCache.getInstance().normalizeUrl(girl.authorId ?: "", girlIconUrl)
        val credits = resources.getString(R.string.Buy_Vip_And_Coins_tv27)
        val location = girl.locale
        showBuyVipAndCoins(
            tag, 0, btnStr, notEnoughStr, price, "buy_recommend_gift", authorId ?: "",
            girlIconUrl, "", credits, giftId, author_country = location ?: ""
        )
    }


    /**
     * Opens AuthorDetailActivity. The author id falls back to udid when blank, and the type is
     * added only when it is non-blank.
     */
    private fun toAuthor(girl: Girl) {
        isToVideoCall = false
        val args = Bundle()
        if (girl.authorId.isNullOrBlank()) {
            args.putString(AuthorFragment.ARG_AUTHOR_ID, girl.udid)

        } else {
            args.putString(AuthorFragment.ARG_AUTHOR_ID, girl.authorId)
        }
        args.putString(AuthorFragment.ARG_AUTHOR_UDID, girl.udid)

        args.putString(
            AuthorFragment.ARG_AUTHOR_AVATOR,
            girl.avatarList?.firstOrNull()?.url
        )

        args.putString(AuthorFragment.ARG_AUTHOR_NAME, girl.nickname)

        if (!girl.type.isNullOrBlank()) {
            args.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl.type)
        }

        // Records primaryPage as the current function and the previous pages, and secondaryPage as
        // the current and trigger page.
        var sensorsLog = SensorsLogReporter.getInstance()
        sensorsLog.setCurrentFunction(LogValues.getInstance().primaryPage)
        sensorsLog.setCurrentPage(LogValues.getInstance().secondaryPage)
        sensorsLog.setPreviousPageAlt(LogValues.getInstance().primaryPage)
        sensorsLog.setPreviousPage(LogValues.getInstance().primaryPage)
        sensorsLog.setTriggerPage(LogValues.getInstance().secondaryPage)

        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(args)
        startActivity(intent)
    }

    /**
     * Prefetches one girl. The first resource's first cover is always cached, or an empty string
     * when there is none. Video girls also get their first playUrl cached, and non-video girls get
     * their cover again.
     */
    private fun toCache(girl: Girl) {
        val coverUrl = girl.resourceList?.firstOrNull()?.coverList?.firstOrNull() ?: ""
        VideoCache.cacheCover(coverUrl)
        try {
            if (girl.video) {//判断是否是视频
                if (!girl.resourceList.isNullOrEmpty()) {
                    // The cache key is the resource id alone when link is empty, otherwise link
                    // followed by id. For example, link "a/" with id 7 gives "a/7".
                    val playUrl = if (girl.resourceList!![0].link.isNullOrEmpty()) {
                        girl.resourceList!![0].id.toString()
                    } else {
                        girl.resourceList!![0].link + girl.resourceList!![0].id
                    }
                    // An empty playUrlList or coverList makes get(0) throw, and the catch below
                    // absorbs it so prefetching never reaches the caller.
                    VideoCache.getInstance().cacheVideo(ActivityTracker.getAppContext(), girl.resourceList!![0].playUrlList?.get(0), playUrl, null) { }
                }
            } else {
                if (!girl.resourceList.isNullOrEmpty()) {
                    VideoCache.cacheCover(girl.resourceList!![0].coverList?.get(0))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //toChatDetail
    private fun toChatDetail(girl: Girl) {
        isToVideoCall = false
        var sensorsLog = SensorsLogReporter.getInstance()
        sensorsLog.setCurrentFunction(LogValues.getInstance().primaryPage)
        sensorsLog.setCurrentPage(LogValues.getInstance().chatPage)
        sensorsLog.setPreviousPageAlt(LogValues.getInstance().primaryPage)
        sensorsLog.setPreviousPage(LogValues.getInstance().primaryPage)
        sensorsLog.setTriggerPage(LogValues.getInstance().chatPage)

        val intent = Intent(context, ChatDetailActivity::class.java)
        val bundle = Bundle()

        if (girl.authorId.isNullOrBlank()) {
            bundle.putString(ChatDetailActivity.argParam1, girl.udid)

        } else {
            bundle.putString(ChatDetailActivity.argParam1, girl.authorId)
        }
        bundle.putString(ChatDetailActivity.argParam2, girl.nickname)
        bundle.putString(
            ChatDetailActivity.argParam3,
            girl.avatarList?.firstOrNull()?.url ?: ""
        )
        bundle.putSerializable(ChatDetailActivity.argParam5, girl)
        bundle.putString(ChatDetailActivity.argParam11, girl.type)
        bundle.putString(ChatDetailActivity.argParam12, "female")
        bundle.putString(
            ChatDetailActivity.argParam4,
            "video_vertical_2"
        )
        // "chatGirl" types are keyed by udid, and all others by authorId, or udid when it is blank.
        bundle.putString(
            ChatDetailActivity.argParam1,
            if ("chatGirl" == girl.type || girl.authorId.isNullOrBlank()) girl.udid else girl.authorId
        )
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun toVideoPlay(girl: Girl) {
        isToVideoCall = true
        // isToVideoCall is already set when a missing context makes this return.
        if (context == null) return
        // Click log for the video call button. A JSON error is printed and does not stop the
        // launch.
        val message = JSONObject()
        try {
            message.put(LogKeys.getInstance().keyType, "video_call")
            message.put(
                LogKeys
                    .getInstance().getTriggerKey(), "BUTTON"
            )
            message.put(
                LogKeys
                    .getInstance().getResultKey(), "REDIRECT"
            )
            message.put(LogKeys.getInstance().keyLocale, girl.locale ?: "")
            message.put("author_id_str", girl.authorId)
            message.put("page_url", "recommend_video_play")
            UiLogHandler.getInstance().postClick(message)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var sensorsLog = SensorsLogReporter.getInstance()
        sensorsLog.setCurrentFunction(LogValues.getInstance().primaryPage)
        sensorsLog.setCurrentPage(LogValues.getInstance().videoPage)
        sensorsLog.setPreviousPageAlt(LogValues.getInstance().primaryPage)
        sensorsLog.setPreviousPage(LogValues.getInstance().primaryPage)
        sensorsLog.setTriggerPage(LogValues.getInstance().videoPage)

        // Opens LiveActivity with auto-play and the "play_vertical" entrance.
        val intent = Intent(context, LiveActivity::class.java)
        intent.putExtra(
            LiveActivity.KEY_GIRL,
            girl as Serializable
        )
        intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
        intent.putExtra(
            LiveActivity.KEY_ENTRANCE,
            "play_vertical"
        )
        intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
        intent.putExtra(LiveActivity.KEY_GENDER, "female")
        // A blank type is sent as "mock". The author id falls back to udid, and udid falls back to
        // authorId, so each extra gets whichever value is present.
        if (girl.type.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)
        }
        if (girl.authorId.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.udid)
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.authorId)
        }
        if (girl.udid.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_UDID, girl.authorId)
        } else {
            intent.putExtra(LiveActivity.KEY_UDID, girl.udid)
        }

        intent.putExtra(LiveActivity.KEY_PAGE, "recommend_page")
        startActivity(intent)
    }

    /**
     * Reads each argument only when its key is present. The presenter is created here, before
     * initView, which may call loadGirls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.get(GIRL_LIST) != null) {
            //如果有参数
            girlList = arguments?.getSerializable(GIRL_LIST) as ArrayList<Girl>
        }
        if (arguments?.get(CURRENT_GIRL) != null) {
            //如果有参数
            currentGirl = arguments?.getSerializable(CURRENT_GIRL) as Girl
        }
        if (arguments?.get(CURRENT_POS) != null) {
            currentPosition = arguments?.getInt(CURRENT_POS) ?: 0
        }
        presenter = PlayVerticalPresenterImpl(this)
        // The presenter starts its offset after the girls already shown.
        girlList?.let { (presenter as PlayVerticalPresenterImpl).pageIndex = it.size }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 通过View的inflate方法加载Fragment的layout
        return inflater.inflate(R.layout.play_vertical, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化相关操作
        initView();
    }

    /**
     * Cancels the gift coroutine so it cannot inflate or show the panel after the view is gone.
     */
    override fun onDestroyView() {
        giftJob?.cancel()
        giftJob = null
        super.onDestroyView()
    }

    /**
     * Removes the pending prefetch, turns off chatEnabled2 (onResume turns it on), and pauses the
     * current player.
     */
    override fun onDestroy() {
        if (cacheRunnable != null) {
            ThreadUtils.remove(cacheRunnable!!)
        }
        cacheRunnable = null
        CommonConfig.getInstance().chatEnabled2 = false
        currentPlayer?.onVideoPause()
        super.onDestroy()
    }

    /**
     * Pauses the current player, drops any pending delayed resume, and pauses the shared
     * GSYVideoManager if it is still playing.
     */
    override fun onPause() {
        super.onPause()
        currentPlayer?.onVideoPause()
        if (resumeRunnable != null) {
            ThreadUtils.remove(resumeRunnable!!)
        }
        resumeRunnable = null
        try {
            if (com.shuyu.gsyvideoplayer.GSYVideoManager.instance().isPlaying) com.shuyu.gsyvideoplayer.GSYVideoManager.instance().pause()
        } catch (th: Throwable) {
        }
    }

    /**
     * Schedules a resume after 1 second, only when none is pending. On the first run with a
     * player, isFirstIn is cleared and nothing replays. When currentPlayer is still null at that
     * time, isFirstIn stays true, so the next resume is skipped too.
     */
    override fun onResume() {
        super.onResume()
        CommonConfig.getInstance().chatEnabled2 = true
        if (resumeRunnable == null) {
            resumeRunnable = Runnable {
                if (currentPlayer != null) {
                    if (isFirstIn) {
                        //第一次进入不重新播放
                        isFirstIn = false
                    } else {
                        (currentPlayer as SampleCoverVideo).resumeOrPrepare()
                    }
                }
                resumeRunnable = null
            }
            ThreadUtils.postDelayed(resumeRunnable!!, 1000)
        }
    }

    /**
     * Replaces all adapter data with the presenter's result, and shows the list when the result is
     * non-empty. Nothing happens when there is no adapter.
     */
    override fun replaceList(data: List<Girl>) {
        val list = this.requireView().findViewById<RecyclerView>(R.id.video_list)
        if (list != null) {
            val adapter = list.adapter

            if (adapter != null) {
                if (data.isNotEmpty()) {
                    this.requireView().findViewById<RecyclerView>(R.id.video_list)
                        ?.visibility = View.VISIBLE
                }
                (adapter as PlayVerticalAdapter).replace(data.toMutableList())
            }
        }
    }

    /**
     * Appends a loaded page to the adapter. Like replaceList, it makes the list visible only for
     * non-empty data.
     */
    override fun updateList(data: List<Girl>) {
        val list = this.requireView().findViewById<RecyclerView>(R.id.video_list)
        if (list != null) {
            val adapter = list.adapter
            if (adapter != null) {
                if (data.isNotEmpty()) {
                    this.requireView().findViewById<RecyclerView>(R.id.video_list)
                        ?.visibility = View.VISIBLE
                }
                (adapter as PlayVerticalAdapter).addData(data)
            }
        }
    }

    override fun checkError() {
    }

    override fun showError() {
    }

}
