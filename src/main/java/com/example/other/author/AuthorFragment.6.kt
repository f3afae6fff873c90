package com.example.other.author

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.DeviceId
import com.example.config.AdManager
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.SystemUtil
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.ViewUtils
import com.example.config.adapter.CardDetailFragmentAdapter
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.ConfigKeys
import com.example.config.config.MatchModeKeys
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.follow.FollowEvent
import com.example.config.follow.FollowModule
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.Girl
import com.example.config.model.PlayVideos
import com.example.config.model.Video
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.other.R
import com.example.other.newplay.play.PlayActivityNew
import com.example.other.newplay.play.PlayFragmentNew
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class AuthorFragment : BasePayFragment(), AuthorView {
    lateinit var consumptionSecondPreviousPageBak: String
    lateinit var consumptionPreviousPageBak: String
    lateinit var consumptionTriggerPageBak: String
    lateinit var stayProfileLongRunnable: Runnable
    lateinit var followStatus: String
    lateinit var label: String
    lateinit var videoId: String
    var cardId: Int? = -1
    var swipePos = 0
    lateinit var swipeVideoUrl: String
    var isFromSwipe: Boolean = false

    /**
     * udid相关参数
     * authorUdid 视频作者的udid, 长度大于10时需要调用解锁接口
     * sourceChannel 视频来源
     */
    lateinit var authorUdid: String
    lateinit var authorType: String
    lateinit var sourceChannel: String
    lateinit var whatsappAccount: String

    var adRequestPopu: PopupWindow? = null
    var unlockPopup: BuyEasyCoinsPopupNew? = null

    lateinit var authorName: String
    lateinit var authorAge: String
    lateinit var authorAvator: String
    var showAvatarFirst: Boolean? = null
    lateinit var authorId: String
    lateinit var argFrom: String

    var isShowAd = false
    var adView: View? = null
    var recommendAdapter: AuthorRecommendAdapter? = null
    var liked = false
    var blocked = false
    var giftPanDialog: GiftPanDialog2? = null

    lateinit var authorCallback: AuthorAdapter.AuthorCallback

    var momentsLayout: View? = null
    var adChoicesContainer: LinearLayout? = null
    var followModule: FollowModule? = null
    var avatarLoadFailed = false
    var cardDetailFragmentAdapter: CardDetailFragmentAdapter? = null
    var hasAddItemGap = false
    private var hasDestroy = false
    var liveController: LiveController? = null
    var loading: Dialog? = null
    val data = ArrayList<Video>()
    private var mediaPlayer: MediaPlayer? = null

    override fun navigatePlayVideo(video: Video, position: Int) {
        if (context != null) {
            val bundle = Bundle()
            bundle.putSerializable(PlayFragmentNew.videosKey(), PlayVideos(data))
            bundle.putSerializable(PlayFragmentNew.girlKey(), presenter.girl)
            bundle.putBoolean(PlayFragmentNew.lockedKey(), presenter.girl?.locked ?: false)
            bundle.putInt(PlayFragmentNew.positionKey(), position)
            bundle.putString(PlayFragmentNew.authorIdKey(), authorId)
            bundle.putString(PlayFragmentNew.authorTypeKey(), authorType)
            startActivity(Intent(context, PlayActivityNew::class.java).apply {
                putExtras(bundle)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        consumptionSecondPreviousPageBak = SensorsLogReporter.getPreviousPageAlt()
        consumptionPreviousPageBak = SensorsLogReporter.getPreviousPage()
        consumptionTriggerPageBak = SensorsLogReporter.getTriggerPage()

        CommonConfig.getInstance().setPageCount(CommonConfig.getInstance().getPageCount() + 1)
        hasDestroy = false
        followModule = FollowModule(pageUrl, MatchModeKeys.other)
        presenter = AuthorPresenter(
            VideoRepository.getInstance().apply {
                disposable = this@AuthorFragment.compositeDisposable
            }, this, argFrom
        )
        arguments?.get(ARG_DATA)?.let {
            presenter.girl = it as Girl
            presenter.girl?.roomInfo = null
            showAvatarFirst = presenter?.girl?.showAvatarFirst ?: true
        }


        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_author, container, false)
        }
        return rootView
    }

    override fun onDestroyView() {

        ThreadUtils.removeCallbacks(stayProfileLongRunnable)

        SensorsLogReporter.setPreviousPageAlt(consumptionSecondPreviousPageBak)
        SensorsLogReporter.setPreviousPage(consumptionPreviousPageBak)
        SensorsLogReporter.setTriggerPage(consumptionTriggerPageBak)
        SensorsLogReporter.setCurrentPage(LogValues.getPageName())
        SensorsLogReporter.setCurrentFunction(LogValues.getPageName())
        SensorsLogReporter.setTriggerPage(SensorsLogReporter.getPreviousPage())
        SensorsLogReporter.setPreviousPage(SensorsLogReporter.getPreviousPageAlt())
        SensorsLogReporter.setPreviousPageAlt(LogValues.getPageName())
        hasDestroy = true
        super.onDestroyView()
        followModule?.release()
    }

    private var mHits = LongArray(10)
    private var index = 0

    /**
     * 连续快速点击10次（间隔不超过500ms）后触发
     * @param type 1切换订阅状态 2复制设备id
     **/
    fun onDisplaySettingButton(type: Int) {
        var currentTime = System.currentTimeMillis()
        if (mHits[0] == 0L) {
            mHits[0] = currentTime
            index = 1
        } else if (currentTime - mHits[index - 1] > 500) {
            mHits = LongArray(10)
            mHits[0] = currentTime
            index = 1
        } else {
            mHits[index] = currentTime
            index++

            if (index == 10) {
                ToastUtils.postToast("success")
                mHits = LongArray(10)
                when (type) {
                    1 -> CommonConfig.getInstance().setSubscribed(!CommonConfig.getInstance().isSubscribed())
                    2 -> {

                        SpUtils.getInstance().putBoolean2(ConfigKeys.FlagKeys.deviceIdCopiedKey(), true)
                        SystemUtil.copyToClipboard(
                            "${DeviceId.getDeviceId()}\n${
                                SpUtils.getInstance().getString(
                                    ConfigKeys.StringKeys.copyInfoKey(),
                                    ""
                                )
                            }", context!!
                        )

                    }
                }
            }

        }
    }

    override fun onPause() {
        liveController?.release()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (AdManager.areAdsAvailable() && CommonConfig.getInstance()
                .getPageCount() > 1 && (CommonConfig.getInstance()
                .getPageCount() - 1) % CommonConfig.getInstance()
                .getAdInterval() == 0 && !isShowAd
        ) {
            isShowAd = true
            AdManager.showInterstitial()
        }
    }

    override fun onStop() {
        super.onStop()
        mediaPlayer?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isFromSwipe) {
            activity?.let {
                StatusBarUtils.setLightStatusBar(it)
                requireView().findViewById<ScrollView>(R.id.scroll)
                    ?.setPadding(0, StatusBarUtils.getActivityStatusBarHeight(it), 0, 0)
                requireView().findViewById<View>(R.id.gap_line1).layoutParams.height =
                    DensityUtils.dp(17f) + StatusBarUtils.getActivityStatusBarHeight(it)
            }
            requireView().findViewById<ConstraintLayout>(R.id.info1)?.layoutParams =
                (requireView().findViewById<ConstraintLayout>(R.id.info1)?.layoutParams
                        as ConstraintLayout.LayoutParams)
                    .apply {
                        topMargin = 0
                    }
        } else {
            activity?.let {
                StatusBarUtils.setDarkStatusBar(it)
                requireView().findViewById<View>(R.id.gap_line1).layoutParams.height =
                    StatusBarUtils.getActivityStatusBarHeight(it)
            }
            requireView().findViewById<ScrollView>(R.id.scroll)?.setPadding(0, 0, 0, 0)
            requireView().findViewById<ConstraintLayout>(R.id.info1)?.layoutParams =
                (requireView().findViewById<ConstraintLayout>(R.id.info1)?.layoutParams
                        as ConstraintLayout.LayoutParams)
                    .apply {
                        topMargin = DensityUtils.dp(192f)
                    }
        }
        initView()
        refreshLoadData()

        ThreadUtils.postDelayed(
            stayProfileLongRunnable,
            CommonConfig.getInstance().getStayDurationSeconds() * 1000L
        )
    }

    fun refreshLoadData() {
        if (authorType.isNotBlank()) {
            if (authorType == "chatGirl") {
                presenter.onBuyRequest(authorUdid, 1)
                return
            }
        }
        if (authorUdid.isNotEmpty() && authorUdid.length > 10) {
            presenter.onBuyRequest(authorUdid, 1)
        } else {
            if (!hasDestroy) {
                if (authorId != "-1") {
                    presenter.onSendMessage(authorId, videoId)
                } else {
                    presenter.girl ?: return
                    presenter.onSendMessage(presenter.girl!!.authorId, videoId)
                }
            } else {
                if (data.size == 0 && presenter.girl != null) {
                    presenter.onRefresh()
                    presenter.onSendMessage(authorId, videoId)
                }
            }
        }
    }

    override fun showError() {
        if (data.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.list)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.empty_tip)?.visibility = View.VISIBLE
        }
    }

    fun showBuyVipAndCoins(
        coins: Int,
        bonus: Int,
        btnStr: String,
        notEnoughStr: String,
        notEnoughBtStr: String,
        buyReason: String,
        author_id: String,
        girlIconUrl: String,
        checkBoxStr: String,
        buyLabelStr: String,
        buyType: String,
        param: ViewUtils.ClickCallBack,
        param1: BillingRepository.BuyCallBack
    ) {
        if (activity?.isFinishing!!
            || activity?.isDestroyed!!
        ) return
        var becpn: BuyEasyCoinsPopupNew? = null
        becpn = ViewUtils.createBuyCoinsPopup(activity!!,
            "view_play",
            coins,
            bonus,
            buyType,
            param,
            object : ViewUtils.PopDismissListener {
                override fun onDismiss() {
                    resetWindow()
                }

            }, param1, btnStr, notEnoughStr, notEnoughBtStr, buyReason, author_id,
            girlIconUrl, checkBoxStr, buyLabelStr, -1, country = presenter.girl?.locale ?: ""
        )
        if (becpn != null) try {
            becpn.showAtLocation(
                requireView().findViewById<LinearLayout>(
                    R.id.message
                ), Gravity.BOTTOM, 0, 0
            )
        } catch (t: Throwable) {
        }
    }

    @Subscribe(tags = [Tag("FOLLOW_EVENT")], thread = EventThread.MAIN_THREAD)
    fun showFollowState(followModel: FollowEvent) {
        ToastUtils.postToast(followModel.followMessage)
        if (followModel.followState) showUnLike() else if (!followModel.followState) showLike()
    }


    companion object {
        private lateinit var pageUrl: String
        private lateinit var ARG_DATA: String
    }

}
