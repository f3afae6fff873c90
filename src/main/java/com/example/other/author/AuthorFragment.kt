package com.example.other.author

import android.app.Dialog
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.example.cache.IconUrlCache
import com.example.config.CommonConfig
import com.example.config.GiftRecorder
import com.example.config.ViewUtils
import com.example.config.VipSkuHelper
import com.example.config.adapter.CardDetailFragmentAdapter
import com.example.config.base.fragment.BasePayFragment
import com.example.config.config.ConfigPage
import com.example.config.config.GiftEntryTypes
import com.example.config.config.GiftRewardTypes
import com.example.config.config.HomeTabKeys
import com.example.config.config.PurchasePageTypes
import com.example.config.config.VipFeatureKeys
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.follow.FollowModule
import com.example.config.log.umeng.log.ClickTargets
import com.example.config.log.umeng.log.GiftTypes
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst.ClickAction
import com.example.config.log.umeng.log.SensorsLogConst.ClickElement
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Video
import com.example.config.model.gift.GiftInfo
import com.example.config.model.gift.GiftModel
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.other.R
import com.example.other.play.PlayVideoNewActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AuthorFragment : BasePayFragment(), AuthorView {

    private var avatarLoadFailed = false
    private var buyTip: AppCompatTextView? = null
    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"
    private var consumptionSecondPreviousPageBak: String = "" //取二级页第一二级按钮原始的页面
    private var consumptionPreviousPageBak: String = ""
    private var consumptionTriggerPageBak: String = ""
    private var hasDestroy: Boolean = false

    private var loading: Dialog? = null
    private var blocked = false
    private var unlockPopup: BuyEasyCoinsPopupNew? = null

    override lateinit var presenter: AuthorPresenter
    private var cardId: Int? = null

    private var isFromSwipe = false
    private var index = 0
    private var swipeVideoUrl = ""
    private var sourceChannel = ConfigPage.getSourceChannel()
    private var label = HomeTabKeys.tabOther
    private var swipePos = 0
    private var videoId = "0"
    private var showAvatarFirst: Boolean? = true
    private var stayProfileLongRunnable = Runnable { onStayProfileLong() }
    private var followStatus = "Follow"
    private var recommendAdapter: AuthorRecommendAdapter? = null
    private var cardDetailFragmentAdapter: CardDetailFragmentAdapter? = null
    private var isShowAd: Boolean = false

    companion object {
        private val ARG_DATA = "arg_data"
        private val ARG_DATA_FROM = "arg_from"
        private val ARG_FROM_MATCH = "from_match"
        private val ARG_FROM_SPIN = "from_spin"
        private val SWIPE_VIDEO_URL = "video_url"
        private val ARG_PARAM_SWIPE_CUR_POS = "swipe_cur_pos"
        private val ARG_AUTHOR_NAME = "ARG_AUTHOR_NAME"
        private val ARG_AUTHOR_AVATOR = "arg_author_avator"
        private val ARG_AUTHOR_UDID = "ARG_AUTHOR_UDID"
        private val ARG_AUTHOR_AGE = "ARG_AUTHOR_AGE"
        private val ARG_AUTHOR_LIKED = "ARG_AUTHOR_LIKED"
        private val ARG_AUTHOR_TYPE = "ARG_AUTHOR_TYPE"
        private val ARG_AUTHOR_ID = "arg_author_id"
        private val ARG_VIDEO_ID = "ARG_VIDEO_ID"
        private val IS_FROM_SWIPE = "is_from_swipe"
        private val ARG_DEVICE_ID = "deviceId"
        private val SOURCE_CHANNEL = "source_channel"
        private val ARG_LABEL = "ARG_LABEL"
        private val WHATSAPP = "unLockWhatsappNum"

        val pageUrl = "author"
    }


    /**
     * Stays "-1" until initData replaces it from the arguments.
     */
    var authorId = "-1"
    private var authorUdid = ""
    private var whatsappAccount = ""
    var authorAvator: String? = ""
    private var authorName = ""
    private var argFrom = ""
    private var liked = false
    var momentsLayout: View? = null
    private var hasAddItemGap = false
    private var authorType = ""
    private var authorAge = "0"
    private var followModule: FollowModule? = null
    private val data = ArrayList<Video>()
    private val giftData = arrayListOf<GiftInfo.GiftInfoBean.GiftInfoListBean>()
    var liveController: AuthorLiveController? = null

    var adView: View? = null
    private var adRequestPopu: PopupWindow? = null
    var adChoicesContainer: LinearLayout? = null
    var giftPanDialog: GiftPanDialog2? = null

    var mediaPlayer: MediaPlayer = MediaPlayer()

    private var mHits = LongArray(10)

    private var timer: CountDownTimer? = null

    /**
     * Created with the fragment, but presenter is read only when a callback fires, so the adapter
     * must not call back before presenter is assigned.
     */
    private var authorCallback = object : AuthorAdapter.AuthorCallback {

        override fun onVideoClick(video: Video, position: Int) {

            // Navigation runs before the log is built, so a failure while building the JSON is
            // only printed and never blocks the redirect.
            presenter.navigateToVideo(video, position)
            var jso = JSONObject()
            try {
                jso.put(LogKeys.getEventKey(), "author_video")
                jso.put(LogKeys.getCategoryKey(), "CARD")
                jso.put(LogKeys.getActionKey(), "REDIRECT")
                jso.put(LogKeys.getAuthorIdKey(), authorId)
                jso.put(LogKeys.getLocaleKey(), presenter.girl?.locale ?: "")
                jso.put("video_id", video.id)
                jso.put("page_url", AuthorFragment.pageUrl)
                // Tag names are kept in list order. A null or empty tagList still sends an empty
                // "tag_name" array.
                val jsonArray = JSONArray()
                video.tagList?.let {
                    if (it.size > 0) {
                        for (i in 0 until it.size) {
                            jsonArray.put(it[i].name)
                        }
                    }
                }
                jso.put("tag_name", jsonArray)
                jso.put("card_type", "video_card")
                UiLogHandler.getInstance().postClick(jso)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onPictureClick(video: Video, position: Int) {
            toImageDetail(video, position)
            SensorsLogReporter.reportClickEvent(
                    pageUrl = AuthorFragment.pageUrl,
                    girl = presenter.girl,
                    clickTarget = ClickTargets.authorPhoto,
                    clickElement = ClickElement.CARD.name,
                    clickAction = ClickAction.REDIRECT.name,
                    event = SensorsLogSender.Events.CLICK,
            )
        }

        override fun unlock(authorId: String) {
            // Authors that allow moment unlocking skip every purchase path. The click log below is
            // posted whichever branch runs.
            if (presenter.girl?.canUnlockMoments == true) {
                presenter.onWhatsappSelected(authorId)
            } else {
                // A chargeLimitValue of 0 goes to showNotEnough, with AuthorUnlockCallback holding
                // the author id. Any other value tries a low-price VIP popup first and falls back
                // to the combined VIP-and-coins dialog when no SKU is returned.
                if (CommonConfig.getInstance().chargeLimitValue == 0) {
                    showNotEnough(BUY_TYPE_UNLOCK_AU,
                            4, AuthorUnlockCallback(this@AuthorFragment, authorId), 1)
                } else {
                    val skuModel = VipSkuHelper.updateLowPriceVipSku()
                    if (skuModel != null) {
                        val w = ViewUtils.createBuyPopup(
                                activity!!,
                                skuModel,
                                PAGE,
                                "-1",
                                UnlockBuyCountDownPop(),
                                purchasePageType = PurchasePageTypes.vip,
                                actionOnSKUBuyPop = ShowBuyVipDialogAction(
                                        this@AuthorFragment,
                                        authorId
                                )
                        )
                        w?.showAt(
                                view!!.findViewById<AppCompatTextView>(R.id.private_tip),
                                Gravity.CENTER,
                                0, 0
                        )
                    } else {
                        // A null avatar becomes "-1", and that value is used both for the cache
                        // call and for the dialog.
                        val avatar = authorAvator ?: "-1"
                        IconUrlCache.getInstance().normalizeUrl(authorId, avatar)
                        showBuyVipAndCoins(
                                0, 0, resources.getString(R.string.author_moments_vip_btn),
                                "", resources.getString(R.string.author_moments_vip_btn),
                                "unlock_the_video",
                                authorId.toString(),
                                avatar,
                                "",
                                resources.getString(R.string.Buy_Vip_And_Coins_tv14),
                                0,
                                locale = presenter.girl?.locale ?: "",
                                featureKeys = VipFeatureKeys.unlockProfileSecret
                        )
                    }
                }
            }
            // Logged with "author_id_str" taken from the callback argument, which shadows the
            // fragment's own authorId.
            val jso = JSONObject();
            try {
                jso.put(LogKeys.getCategoryKey(), "CARD")
                jso.put(LogKeys.getEventKey(), "unlock_the_video")
                jso.put("page_url", AuthorFragment.pageUrl)
                jso.put("author_id_str", authorId)
                jso.put(LogKeys.getLocaleKey(), presenter.girl?.locale ?: "")
                UiLogHandler.getInstance().postClick(jso)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initData() {
        val arguments = arguments ?: return
        // Keys are checked with get() so that an absent key keeps the field's initial value. For
        // example, label stays HomeTabKeys.tabOther and sourceChannel keeps
        // ConfigPage.getSourceChannel().
        if (arguments.get(SOURCE_CHANNEL) != null)
            sourceChannel = arguments.getString(SOURCE_CHANNEL) ?: ""
        if (arguments.get(ARG_LABEL) != null)
            label = arguments.getString(ARG_LABEL) ?: HomeTabKeys.tabOther
        if (arguments.get(IS_FROM_SWIPE) != null)
            isFromSwipe = arguments.getBoolean(IS_FROM_SWIPE)
        if (arguments.get(SWIPE_VIDEO_URL) != null)
            swipeVideoUrl = arguments.getString(SWIPE_VIDEO_URL) ?: ""
        if (arguments.get(ARG_PARAM_SWIPE_CUR_POS) != null)
            swipePos = arguments.getInt(ARG_PARAM_SWIPE_CUR_POS)
        if (arguments.get(ARG_VIDEO_ID) != null)
            // The Bundle default is returned when the key is missing. A missing id therefore gives
            // "-1" here and "0" for the age.
            videoId = arguments.getString(ARG_VIDEO_ID, "-1") ?: "-1"
        authorAvator = arguments.getString(ARG_AUTHOR_AVATOR, "")
                ?: presenter.girl?.avatarList?.get(0)?.url ?: ""
        authorName = arguments.getString(ARG_AUTHOR_NAME, "") ?: presenter.girl?.nickname ?: ""
        argFrom = arguments.getString(ARG_DATA_FROM, "") ?: ""
        authorId = arguments.getString(ARG_AUTHOR_ID, "-1") ?: presenter.girl?.authorId ?: "-1"
        authorUdid = arguments.getString(ARG_AUTHOR_UDID, "-1") ?: presenter.girl?.udid ?: "-1"

        // An empty or "-1" udid falls back to authorId, so after this point authorUdid equals
        // authorId whenever no udid was supplied.
        if (authorUdid.isNullOrEmpty() || authorUdid == "-1") {
            authorUdid = authorId
        }
        authorAge = arguments.getString(ARG_AUTHOR_AGE, "0") ?: "0"
        whatsappAccount = arguments.getString(WHATSAPP, "") ?: ""
        authorType = arguments.getString(ARG_AUTHOR_TYPE, "") ?: ""
        liked = arguments.getBoolean(ARG_AUTHOR_LIKED, false)

        if ("chatGirl" == authorType) {
            // For "chatGirl" authors the presenter's girl takes the id from the arguments. This
            // touches presenter, which is lateinit, so presenter must be assigned before initData
            // runs or this line throws.
            presenter.girl?.authorId = authorId
        }

        // -1 marks an absent card id. cardId stays null unless a value of 0 or more is passed.
        val cardIdLocal = arguments.getInt(PlayVideoNewActivity.ARG_CARD_ID, -1)
        if (cardIdLocal >= 0) {
            cardId = cardIdLocal
        }
    }

    private fun checkAvailableNumSendGift(giftModel: GiftModel) {
        var value = "sucess"

        // Only coin-priced gifts are blocked, when getPageIndex() is below the gift's coins; any
        // other cost type is always sent. The log below is posted in both cases, with "library"
        // set to "fail" or "sucess".
        if (CommonConfig.getInstance().getPageIndex() < giftModel.getCoins() && giftModel.costType == GiftRewardTypes.coins) {
            showBuyPop("coinsBuyGift", 1, true, false)
            value = "fail"
        } else {
            presenter.sendGift(authorId, authorType, giftModel)

            GiftRecorder.record(giftModel)
        }
        val jso = JSONObject()
        try {
            jso.put(LogKeys.getEventKey(), giftModel.getName())
            jso.put(LogKeys.getCategoryKey(), "CARD")
            jso.put(LogKeys.getActionKey(), "OPEN")
            jso.put(LogKeys.getAuthorIdKey(), authorId)
            jso.put(LogKeys.getLocaleKey(), presenter.girl?.locale ?: "")
            jso.put("page_url", "live_chat")
            jso.put("library", value)
            jso.put("project_type", giftModel.getId())
            // 1 for coin-priced gifts, 0 otherwise.
            jso.put("if_charge", if (giftModel.costType == GiftRewardTypes.coins) 1 else 0)
            // Gifts opened from the gift menu are logged as skill gifts, and all other entries as
            // common gifts.
            jso.put(LogKeys.getGiftSourceKey(), if (giftModel.giftSource == GiftEntryTypes.giftMenu) GiftTypes.skillGift else GiftTypes.commonGift)
            UiLogHandler.getInstance().postClick(jso)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

}
