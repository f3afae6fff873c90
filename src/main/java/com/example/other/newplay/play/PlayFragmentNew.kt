/*
 * Shows one author's videos as a horizontal, page-snapping list, and offers unlocking, a video
 * call, reporting and gift sending from the same screen. onCreate reads the Bundle given to
 * newInstance into videos, pos, locked, girl, authorId and authorType. initView then builds the
 * list from those fields, so it depends on onCreate having run first. Both unlock paths call
 * ApiManager.unlockGirl, then unlockView, and then post "UNLOCK_GIRL" on RxBus. The
 * SensorsLogReporter page fields are saved in onCreate and written back in onDestroyView and again
 * at the start of toVideoCall.
 */
package com.example.other.newplay.play

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.FirebaseTracker
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.VipSkuHelper
import com.example.config.clickWithDebounce
import com.example.config.base.LoadingView
import com.example.config.base.fragment.BasePayFragment
import com.example.config.coin.AddActivity
import com.example.config.config.ConfigKeys
import com.example.config.config.GiftEntryTypes
import com.example.config.config.GiftRewardTypes
import com.example.config.config.VipFeatureKeys
import com.example.config.dialog.ReportDialog
import com.example.config.dialog.gift.GiftLiveAdapter
import com.example.config.dialog.gift.GiftPanTabDialog
import com.example.config.log.umeng.log.GiftTypes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.ChatItem
import com.example.config.model.CommonResponse
import com.example.config.model.ConsumeLogModel
import com.example.config.model.Girl
import com.example.config.model.PlayVideos
import com.example.config.model.Video
import com.example.config.model.gift.GiftModel
import com.example.config.model.util.GreenDaoManager
import com.example.config.stats.ApiManager
import com.example.config.view.SpeedLinearLayoutManger
import com.example.other.R
import com.brasabex.video.live.live.LiveActivity
import com.hwangjr.rxbus.RxBus
import com.shuyu.gsyvideoplayer.GSYVideoManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class PlayFragmentNew : BasePayFragment() {
    companion object {


        /**
         * These public getters expose the private key strings, so a caller can fill the Bundle for
         * newInstance with exactly the keys that onCreate reads.
         */
        val argParamList: String
            get() = ARG_PARAM_LIST

        val argParamPosition: String
            get() = ARG_PARAM_POSITION

        val argData: String
            get() = ARG_DATA

        val argParamLocked: String
            get() = ARG_PARAM_LOCKED

        val argParamAuType: String
            get() = ARG_PARAM_AU_TYPE

        val argParamAuthorId: String
            get() = ARG_PARAM_AUTHORID

        /**
         * A key that differs between the caller's Bundle and onCreate is ignored, and the matching
         * field keeps its default.
         */
        private const val ARG_PARAM_LIST = "param_list"

        private const val ARG_PARAM_POSITION = "param_position"
        private const val ARG_DATA = "arg_data"

        private const val ARG_PARAM_LOCKED = "param_locked"
        private const val ARG_PARAM_AUTHORID = "ARG_PARAM_AUTHORID"
        private const val ARG_PARAM_AU_TYPE = "ARG_PARAM_AU_TYPE"

        /**
         * The bundle is stored as given. With a null bundle every field keeps its default: videos
         * null, pos 0, locked true, authorId "0" and authorType "".
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): PlayFragmentNew {
            val fragment = PlayFragmentNew()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is the list handed to the adapter in initView; when it is null or empty the adapter
     * receives no data.
     */
    var videos: PlayVideos? = null
    /**
     * This is the adapter position that initView scrolls to after the data is added.
     */
    var pos: Int = 0
    var girl: Girl? = null
    /**
     * This value is sent as "page_url" in the click log that sendGift posts.
     */
    val pageUrl = "video_play"

    /**
     * These hold the three SensorsLogReporter page fields as they were in onCreate. onDestroyView
     * and toVideoCall write them back.
     */
    var consumptionSecondPreviousPageBak: String = ""
    var consumptionPreviousPageBak: String = ""
    var consumptionTriggerPageBak: String = ""


    override fun showError() {

    }

    /**
     * The scroll listener keeps the last fully visible first and last positions here, and stores
     * -1 when the layout manager gives no value.
     */
    var lastFirstP: Int = 0
    var lastLastP: Int = 0
    /**
     * This is assigned in initView and stays null until then; the scroll listener reads it.
     */
    var playNewLayoutManager: SpeedLinearLayoutManger? = null

    /**
     * The adapter receives this value once, when it is built, so a later change here does not
     * reach it; unlockView is what updates the adapter.
     */
    var locked = true
    /**
     * onCreate may replace this with the passed argument or with girl.authorId. The same value is
     * used for reports, the video call, unlocks and gifts.
     */
    var authorId: String = "0"
    var authorType: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The snapshot is taken before this fragment changes any of the reporter's page fields.
        consumptionSecondPreviousPageBak = SensorsLogReporter.previousPageAlt
        consumptionPreviousPageBak = SensorsLogReporter.previousPage
        consumptionTriggerPageBak = SensorsLogReporter.triggerPage

        // Each key is read only when present, so a missing key keeps its default. The casts assume
        // the stored types, and a value of another type makes onCreate throw.
        arguments?.apply {
            if (get(ARG_PARAM_LIST) != null)
                videos = getSerializable(ARG_PARAM_LIST) as PlayVideos
            if (get(ARG_PARAM_LOCKED) != null)
                locked = getBoolean(ARG_PARAM_LOCKED)
            if (get(ARG_PARAM_POSITION) != null)
                pos = getInt(ARG_PARAM_POSITION)
            if (get(ARG_DATA) != null)
                girl = getSerializable(ARG_DATA) as Girl
            if (get(ARG_PARAM_AUTHORID) != null)
                authorId = getString(ARG_PARAM_AUTHORID) as String

            if (get(ARG_PARAM_AU_TYPE) != null)
                authorType = getString(ARG_PARAM_AU_TYPE) as String
        }
        // A passed, non-blank author id overrides girl.authorId; otherwise the girl's own id is
        // used as the author id.
        if (authorId.isNotBlank() && arguments?.get(ARG_PARAM_AUTHORID) != null) {
            girl?.authorId = authorId
        } else {
            // Example: with no ARG_PARAM_AUTHORID and girl.authorId "123", authorId becomes "123".
            // If girl is also null, authorId stays "0".
            girl?.authorId?.let { authorId = it }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_play_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar margin is applied to the report icon before initView wires up the views.
        activity?.let {
            StatusBarUtils.applyStatusBarMarginTransparent(it, requireView().findViewById<ImageView>(R.id.iv_report))
        }
        initView()
    }

    override fun onPause() {
        super.onPause()
        // The shared GSYVideoManager player is paused whenever this fragment pauses, so playback
        // does not continue off screen.
        GSYVideoManager.instance().pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // ThreadUtils.cancelAll runs first, and then the "SWIPE_CARD2_REPLAY" event goes to any
        // RxBus subscriber of that tag.
        ThreadUtils.cancelAll()
        RxBus.get().post("SWIPE_CARD2_REPLAY", "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This restores the page fields to their values from before the fragment opened, undoing
        // the shift that toVideoCall makes.
        SensorsLogReporter.previousPageAlt = consumptionSecondPreviousPageBak
        SensorsLogReporter.previousPage = consumptionPreviousPageBak
        SensorsLogReporter.triggerPage = consumptionTriggerPageBak
    }


    /**
     * The steps run in a set order. The adapter is set, then data is added, then the scroll
     * listener is attached, then the snap helper, and only then does the list scroll to pos, so
     * that pos refers to loaded items. requireView means this may only run after the view exists.
     */
    fun initView() {
        requireView().apply {
            findViewById<ImageView>(R.id.iv_back)?.let {

                it.clickWithDebounce {

                    activity?.finish()

                }

            }
            // The report dialog uses authorId as resolved in onCreate.
            findViewById<ImageView>(R.id.iv_report)?.let {

                it.clickWithDebounce {

                    activity?.let { activity ->
                        ReportDialog.newInstance(authorId, "profile_play").show(activity.supportFragmentManager, "ReportDialog")
                    }
                }

            }
            val recyclerView = findViewById<RecyclerView>(R.id.list)
            // This is a horizontal layout; with the PagerSnapHelper added below, each swipe
            // settles on a single item.
            playNewLayoutManager = SpeedLinearLayoutManger(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.layoutManager = playNewLayoutManager
            recyclerView.adapter = PlayNewAdapter(locked, object : PlayNewAdapter.ItemListener {
                // With the unlock privilege, the author is unlocked at once. A "chatGirl" author
                // uses the authorId field, and any other author uses girl.authorId; when girl is
                // null nothing happens. Without the privilege, the purchase flow opens instead.
                override fun onMaskClick(video: Video, position: Int) {
                    val isHasUnLockPrivilege = VipSkuHelper.hasPrivilege(VipFeatureKeys.unlockProfileSecret)

                    if (isHasUnLockPrivilege) {
                        if (authorType.isNotBlank() && authorType == "chatGirl") {
                            unlockWithVip(authorId)
                        } else {
                            girl?.let {
                                unlockWithVip(it.authorId ?: "")
                            }
                        }
                    } else {
                        val isNewUiAbPackageUser = buyType == "unlockAuthor"


                        // When chargeLimitValue is 0, the purchase offer goes through
                        // showNotEnough. The showLoading and hideLoading callbacks each open
                        // showBuyVipAndCoins: showLoading passes 1 as the first argument and no
                        // privilegeType, while hideLoading passes 0 and the unlock privilege. Any
                        // other limit opens the offer directly with 0 and the privilege.
                        if (CommonConfig.instance.chargeLimitValue == 0) {
                            showNotEnough(BUY_TYPE_UNLOCK_AU, 4, object : LoadingView {
                                override fun showLoading() {
                                    super.showLoading()
                                    showBuyVipAndCoins(
                                        1,
                                        0,
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                        "",
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                        "unlock_the_video",
                                        girl?.authorId?.toString() ?: "-1",
                                        (girl?.avatarList?.firstOrNull()?.url ?: "-1").also { IconUrlCache.getInstance().normalizeUrl(girl?.authorId ?: "-1", it) },
                                        "",
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv14),
                                        0,
                                        author_country = girl?.locale ?: ""
                                    )
                                }

                                override fun hideLoading() {
                                    super.hideLoading()
                                    showBuyVipAndCoins(
                                        0,
                                        0,
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                        "",
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                        "unlock_the_video",
                                        girl?.authorId?.toString() ?: "-1",
                                        (girl?.avatarList?.firstOrNull()?.url ?: "-1").also { IconUrlCache.getInstance().normalizeUrl(girl?.authorId ?: "-1", it) },
                                        "",
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv14),
                                        0,
                                        author_country = girl?.locale ?: "",
                                        privilegeType = VipFeatureKeys.unlockProfileSecret)
                                }

                            }, 1)
                        } else {
                            showBuyVipAndCoins(
                                0,
                                0,
                                resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                "",
                                resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                "unlock_the_video",
                                girl?.authorId?.toString() ?: "-1",
                                (girl?.avatarList?.firstOrNull()?.url ?: "-1").also { IconUrlCache.getInstance().normalizeUrl(girl?.authorId ?: "-1", it) },
                                "",
                                resources.getString(R.string.Buy_Vip_And_Coins_tv14),
                                0,
                                author_country = girl?.locale ?: "",
                                privilegeType = VipFeatureKeys.unlockProfileSecret)
                        }
                    }
                }

                override fun onThumbClick(video: Video) {
                }

            })
            // Only a non-null, non-empty list is added to the adapter.
            if (videos != null && !videos?.videos.isNullOrEmpty()) {
                (recyclerView.adapter as PlayNewAdapter?)?.addData(videos?.videos)
            }
            findViewById<RecyclerView>(R.id.list)?.let { recyclerViewC ->
                recyclerViewC
                        .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // On each scroll state change, the first and last fully visible positions are
                    // compared with the stored ones. A changed or null value is stored, with null
                    // becoming -1, and then passed to pauseVideo. Example: swiping from item 0 to
                    // item 1 changes the first position from 0 to 1, so lastFirstP becomes 1 and
                    // pauseVideo(1) runs.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            val firstCompletelyVisibleItemPosition = playNewLayoutManager?.findFirstCompletelyVisibleItemPosition()
                            if (firstCompletelyVisibleItemPosition == null || firstCompletelyVisibleItemPosition != lastFirstP) {
                                lastFirstP = firstCompletelyVisibleItemPosition ?: -1
                                pauseVideo(lastFirstP)
                            }

                            val lastCompletelyVisibleItemPosition = playNewLayoutManager?.findLastCompletelyVisibleItemPosition()

                            if (lastCompletelyVisibleItemPosition == null || lastCompletelyVisibleItemPosition != lastLastP) {
                                lastLastP = lastCompletelyVisibleItemPosition ?: -1
                                pauseVideo(lastLastP)
                            }

                            playNewLayoutManager?.findLastVisibleItemPosition()
                            super.onScrollStateChanged(recyclerView, newState)
                    }

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }


                })
            }
            // The snap helper makes a fling settle on one whole item instead of stopping between
            // two.
            PagerSnapHelper().attachToRecyclerView(findViewById(R.id.list))
            // This scroll runs after addData, so pos indexes the loaded list.
            findViewById<RecyclerView>(R.id.list).scrollToPosition(pos)
            // The video call only starts when girl is non-null.
            findViewById<TextView>(R.id.tv_video_call)?.apply {
                clickWithDebounce {
                    girl?.let {
                        toVideoCall(it)
                    }
                }
            }

            // A tap opens the gift panel, creating it on first use.
            findViewById<ImageView>(R.id.iv_gift_box)?.clickWithDebounce {
                initGiftPan()
            }
        }
    }

    /**
     * The saved snapshot is restored first, and then the fields shift one step toward the video
     * chat page. Each assignment reads a field before it is overwritten. Example: with saved
     * values alt=A, previous=B and trigger=C, the result is alt=B, previous=C and
     * trigger=videoChat, and currentFunction takes the old currentPage.
     */
    private fun toVideoCall(girl: Girl) {

        SensorsLogReporter.previousPageAlt = consumptionSecondPreviousPageBak
        SensorsLogReporter.previousPage = consumptionPreviousPageBak
        SensorsLogReporter.triggerPage = consumptionTriggerPageBak
        SensorsLogReporter.currentFunction = SensorsLogReporter.currentPage
        SensorsLogReporter.currentPage = LogValues.videoChat
        SensorsLogReporter.previousPageAlt = SensorsLogReporter.previousPage
        SensorsLogReporter.previousPage = SensorsLogReporter.triggerPage
        SensorsLogReporter.triggerPage = LogValues.videoChat

        val intent = Intent(context, LiveActivity::class.java)
        intent.apply {
            putExtra(LiveActivity.KEY_GIRL, girl)
            putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
            putExtra(LiveActivity.KEY_ENTRANCE, "author")
            // The same authorId is passed under both the author id key and the UDID key.
            // authorType is passed as resolved in onCreate.
            putExtra(LiveActivity.KEY_AUTHOR_ID, authorId)
            putExtra(LiveActivity.KEY_UDID, authorId)
            putExtra(LiveActivity.KEY_AUTHOR_TYPE, authorType)
            putExtra(LiveActivity.KEY_GENDER, "female")
            putExtra(LiveActivity.KEY_PAGE, "author")
            startActivity(this)
        }
    }

    /**
     * After super runs, this does nothing when girl is null. When isExpired() is true, the author
     * is unlocked at once, with the same chatGirl rule as onMaskClick. Otherwise the purchase
     * offer opens. Its direct branch passes 1 and no privilegeType, unlike the 0 and privilege
     * used by onMaskClick.
     */
    override fun clickEnough() {
        super.clickEnough()
        girl?.let {

            if (CommonConfig.instance.isExpired()) {
                if (authorType == "chatGirl") {
                    unlockWithVip(authorId)
                } else {
                    unlockWithVip(it.authorId ?: "")
                }
            } else {
                val isNewUiAbPackageUser = buyType == "unlockAuthor"
                if (CommonConfig.instance.chargeLimitValue == 0) {
                    showNotEnough(BUY_TYPE_UNLOCK_AU, 4, object : LoadingView {
                        override fun showLoading() {
                            super.showLoading()
                            showBuyVipAndCoins(
                                1,
                                0,
                                resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                "",
                                resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                "unlock_the_video",
                                girl?.authorId?.toString() ?: "-1",
                                (girl?.avatarList?.firstOrNull()?.url ?: "-1").also { IconUrlCache.getInstance().normalizeUrl(girl?.authorId ?: "-1", it) },
                                "",
                                resources.getString(R.string.Buy_Vip_And_Coins_tv14),
                                0,
                                author_country = girl?.locale ?: ""
                            )
                        }

                        override fun hideLoading() {
                            super.hideLoading()
                            showBuyVipAndCoins(
                                0,
                                0,
                                resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                "",
                                resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                                "unlock_the_video",
                                girl?.authorId?.toString() ?: "-1",
                                (girl?.avatarList?.firstOrNull()?.url ?: "-1").also { IconUrlCache.getInstance().normalizeUrl(girl?.authorId ?: "-1", it) },
                                "",
                                resources.getString(R.string.Buy_Vip_And_Coins_tv14),
                                0,
                                author_country = girl?.locale ?: "",
                                privilegeType = VipFeatureKeys.unlockProfileSecret)
                        }

                    }, 1)
                } else {
                    showBuyVipAndCoins(1,
                        0,
                        resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                        "",
                        resources.getString(R.string.Buy_Vip_And_Coins_tv13),
                        "unlock_the_video",
                        girl?.authorId?.toString() ?: "-1",
                        (girl?.avatarList?.firstOrNull()?.url ?: "-1").also { IconUrlCache.getInstance().normalizeUrl(girl?.authorId ?: "-1", it) },
                        "",
                        resources.getString(R.string.Buy_Vip_And_Coins_tv14),
                        0,
                        author_country = girl?.locale ?: "")
                }
            }

        }

    }

    /**
     * This returns at once for -1, the value the scroll listener stores when no position is known.
     * Otherwise it looks up the holder at that adapter position, which is null when that item is
     * not laid out.
     */
    private fun pauseVideo(integer: Int?) {
        if (integer == -1)
            return
        requireView().apply {
            val vh = findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(integer as Int)
            if (vh is PlayNewHolder) {
            }
        }
    }

    /**
     * The list and its adapter must exist, which initView ensures. The adapter is cast to
     * PlayNewAdapter and unlockVideo(false) is called on it.
     */
    fun unlockView() {
        if (requireView().findViewById<RecyclerView>(R.id.list) != null && requireView().findViewById<RecyclerView>(R.id.list)?.adapter != null) {
            (requireView().findViewById<RecyclerView>(R.id.list).adapter as PlayNewAdapter).unlockVideo(false)
        }
    }

    /**
     * The subscription is not kept. A response with code 0 and a non-null girl records the spend
     * through deductCoinsForAuthor with "coinsPerUnLock", unlocks the view and posts
     * "UNLOCK_GIRL". Any other code, or a null girl, leaves the screen unchanged, and a network
     * error only shows a toast.
     */
    fun unlockWithCoin(authorId: String) {

        ToastUtils.postToast("Unlocking ...")
        ApiManager.unlockGirl(authorId, object : Observer<CommonResponse> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onError(e: Throwable) {
                ToastUtils.postToast("unlock failed ,please try again")
            }

            override fun onNext(t: CommonResponse) {
                if (t.code == 0) {
                    girl?.let { girl ->
                        val consumeLogModel = ConsumeLogModel().apply {
                            girlUdid = authorId
                            girlCountry = girl.locale ?: ""
                            cgLibrary = girl.cgLibrary ?: ""
                        }
                        CommonConfig.instance.deductCoinsForAuthor("coinsPerUnLock", authorId.toString(), consumeLogModel)
                        unlockView()
                        RxBus.get().post("UNLOCK_GIRL", girl.authorId.toString())
                    }
                }
            }
        })
    }


    /**
     * The subscription is added to compositeDisposable. t.code is not read here: any delivered
     * response with a non-null girl unlocks the view and posts "UNLOCK_GIRL" with girl's authorId.
     * An error only shows a toast.
     */
    fun unlockWithVip(authorId: String) {

        ApiManager.unlockGirl(authorId, object : Observer<CommonResponse> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
                compositeDisposable?.add(d)
            }

            override fun onError(e: Throwable) {
                ToastUtils.postToast("unlock failed ,please try again")
            }

            override fun onNext(t: CommonResponse) {
                girl?.apply {
                    locked = false
                    unlockView()
                    RxBus.get().post("UNLOCK_GIRL", this.authorId)
                }
            }
        })
    }


    /**
     * The dialog and its listener are created only once. Choosing a gift sends it and then
     * dismisses the dialog. Each call refreshes the dialog with updateCoins("") and shows it
     * again.
     */
    private fun initGiftPan() {
        if (giftPanDialog == null) {

            giftPanDialog = GiftPanTabDialog.create()
            giftPanDialog?.setGiftClickListener(object : GiftLiveAdapter.GiftClickListener {
                override fun onGiftSelected(gift: GiftModel) {
                    sendGift(gift)
                    giftPanDialog?.dismiss()
                }
            })
        }
        activity?.let { activityTemp ->

            giftPanDialog?.updateCoins("")
            giftPanDialog?.show(activityTemp.supportFragmentManager)
        }
    }

    /**
     * The same dialog instance is reused across openings, and sendGift also uses it to decrease
     * the store item after a successful send.
     */
    var giftPanDialog: GiftPanTabDialog? = null

    /**
     * The check compares pageIndex with the gift's coins. Example: with pageIndex 50 and a gift
     * costing 100 coins that is not a freeGift, the user goes to AddActivity and "fail" is logged.
     * A freeGift costing 100 is sent anyway.
     */
    private fun sendGift(gift: GiftModel) {
        var pageSite = ""
        if (CommonConfig.instance.pageIndex < gift.coins && gift.costType != GiftRewardTypes.freeGift) {
            pageSite = "fail"
            val intent = Intent(activity, AddActivity::class.java)
            startActivity(intent)
        } else {
            pageSite = "sucess"
            FirebaseTracker.logGiftSent(gift)
            val chatItem = ChatItem()
            chatItem.apply {
                fromId = "-1"
                msgType = "gift"
                sendTime = System.currentTimeMillis()
                // giftNum is set to 1 before serialization, so the JSON content carries a count of
                // 1.
                gift.giftNum = 1
                content = CommonConfig.instance.gson?.toJson(gift)
            }

            // On code 0, coins are deducted and the task update is posted only for coin gifts. For
            // every successful send, the store item is decreased, the message is saved in the
            // background and its index is stored under authorId. A failed call only shows a toast.
            ApiManager.sendMsgFromVideoCall(
                chatItem.content ?: "", chatItem.msgType, authorId, true
            ).subscribe({
                if (it.code == 0) {
                    val newChatItem = it.data
                    if (gift.costType == GiftRewardTypes.coins) {
                        CommonConfig.instance.deductCoins(gift.coins)
                        RxBus.get().post("UPDATE_TASK", CommonConfig.instance.pageIndex.toString())
                        girl?.let { girl -> SensorsLogReporter.reportGiftSend(girl, gift) }
                    }
                    giftPanDialog?.decreaseStoreItem(gift)
                    // The saved chat item is tagged with this author, so it is grouped with that
                    // author's messages.
                    newChatItem.dbAuthorId = authorId
                    GreenDaoManager.getInstance().getmDaoSession().chatItemDao.let {
                        ThreadUtils.runInBackground { it.insertOrReplace(newChatItem) }
                    }
                    SpUtils.getInstance(ConfigKeys.chatIndexSpName).put(authorId, newChatItem.index, false)

                    ToastUtils.postToast("Send gift succeed")
                }
            }, {
                ToastUtils.postToast("Send gift failed")
                it.printStackTrace()
            })
        }
        // The log is built after either branch. Because the send finishes later, "library"
        // reflects only the local coin check, not the server's result.
        val jsonObject = JSONObject()
        try {
            jsonObject.put(LogKeys.giftName, gift.name)
            jsonObject.put(LogKeys.itemType, "CARD")
            jsonObject.put(LogKeys.action, "OPEN")
            jsonObject.put(LogKeys.authorCountry, girl?.locale ?: "")
            jsonObject.put("author_id_str", girl?.authorId)
            jsonObject.put("page_url", pageUrl)
            jsonObject.put("library", pageSite)
            jsonObject.put("page_url_parameter", authorId)
            jsonObject.put("project_type", gift.id)
            // if_charge is 1 only for coin-cost gifts and 0 for every other cost type.
            jsonObject.put("if_charge", if (gift.costType == GiftRewardTypes.coins) 1 else 0)
            jsonObject.put(LogKeys.giftType, if (gift.giftSource == GiftEntryTypes.giftMenu) GiftTypes.skillGift else GiftTypes.commonGift)

            UiLogHandler.instance.postClick(jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
}
