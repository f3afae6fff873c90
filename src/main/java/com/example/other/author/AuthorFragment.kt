/*
 * Shows an author's profile screen and routes the user from it to chat, video calls, media
 * playback, follow, gifts and purchase sheets. onCreate saves the analytics page chain, builds the
 * presenter around the video repository and reads the launch arguments into fields. onViewCreated
 * adapts the layout, wires the click handlers and asks the presenter for data. The presenter
 * answers through the AuthorView callbacks (showVideos, updateAuthorInfo, showMoment,
 * showRecommend, updateWhatsapp), which fill the views from presenter.girl. Methods annotated for
 * RxBus tags react to follow, unlock and card events, and onDestroyView restores the page chain
 * that onCreate saved.
 */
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
import com.example.config.dialog.gift.GiftPanTabDialog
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
import com.brasabex.video.live.live.LiveActivity
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import android.animation.Animator
import android.animation.ObjectAnimator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.setThrottleClick
import com.example.config.config.AuthorChatKeys
import com.example.config.dialog.gift.GiftLiveAdapter
import com.example.config.model.Girl
import com.example.config.model.SwipeDetialModel
import com.example.other.swipecard2.SwipeDetailItemFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import com.example.config.clickWithTrigger
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import kotlin.jvm.internal.Ref
import java.util.Arrays
import android.content.Intent
import android.os.Bundle
import android.view.ViewStub
import com.example.config.coin.AddActivity
import com.example.config.config.CardTypes
import com.example.config.stats.ApiManager
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.AllCardList
import com.example.config.model.ConsumeLogModel
import com.example.config.model.PlayVideos
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.newplay.play.PlayActivityNew
import com.example.other.newplay.play.PlayFragmentNew
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import android.graphics.drawable.Drawable
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.config.ImageRequestBuilder
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.SystemUtil
import com.example.config.VipStore
import com.example.config.clickWithDebounce
import com.example.config.config.SwipeActions
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.hwangjr.rxbus.RxBus
import android.widget.ScrollView
import com.example.config.BillingRepository
import com.example.config.DeviceId
import com.example.config.AdManager
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.config.ConfigKeys
import com.example.config.config.MatchModeKeys
import com.example.config.follow.FollowEvent
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.example.config.config.DeviceInfoKeys
import com.example.config.model.MomentsModelList
import com.tencent.bugly.crashreport.CrashReport
import org.jetbrains.anko.backgroundResource
import android.view.TextureView
import app.popup.PopupDialogs
import com.airbnb.lottie.LottieAnimationView
import com.example.config.CountryHelper
import com.example.config.ViewClickUtils
import com.example.config.config.DialogKeys
import com.example.config.view.DragLayout
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import kotlin.random.Random
import android.widget.FrameLayout
import com.example.config.AnimationHelper
import com.example.config.model.ChatItem
import com.example.config.model.WhatsAppResponse
import com.example.config.view.DividerItemDecoration

class AuthorFragment : BasePayFragment(), AuthorView {
    /**
     * Read by updateAuthorInfo. When true, the thumbnail is loaded again through loadOptionIcon,
     * which passes the girl's whole avatar list to IconUrlCache.
     */
    var avatarLoadFailed = false
    private var buyTip: AppCompatTextView? = null
    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"
    /**
     * These three hold the analytics page chain as it was in onCreate. Every navigation
     * (toVideoCall, toMsg, toAuthor, the message button) and onDestroyView first writes them back
     * into SensorsLogReporter. That way each shift of the chain starts from the pages before this
     * screen, whatever other screens changed in the meantime.
     */
    private var consumptionSecondPreviousPageBak: String = "" //取二级页第一二级按钮原始的页面
    private var consumptionPreviousPageBak: String = ""
    private var consumptionTriggerPageBak: String = ""
    /**
     * onCreate sets this to false and onDestroyView sets it to true. refreshLoadData uses it to
     * choose between a first load and a reload, and showMoment will not inflate its stub once it
     * is set.
     */
    private var hasDestroy: Boolean = false

    /**
     * Created on the first showLoading call and reused after that. hideLoading only dismisses it.
     */
    private var loading: Dialog? = null
    /**
     * Mirrors girl.blocked. Both the report prompt's callback and the unblock button change it,
     * and every change is followed by setBlockedState so the buttons match.
     */
    internal var blocked = false
    /**
     * Built once by showUnlockPopup and shown again on later calls, so the callbacks and texts
     * from the first build stay in use.
     */
    private var unlockPopup: BuyEasyCoinsPopupNew? = null

    /**
     * Assigned in onCreate before initData runs. initData reads presenter.girl, so any access to
     * the presenter before onCreate fails because it is not yet initialized.
     */
    override lateinit var presenter: AuthorPresenter
    /**
     * Null means no card is chosen. initData sets it only for non-negative argument values.
     * showVideoCallStyle may replace it with the card it displays, and toVideoCall forwards it
     * only when it is not null.
     */
    private var cardId: Int? = null

    /**
     * Chooses between the swipe layout (top pager, swipe buttons, light status bar) and the normal
     * layout, both in onViewCreated and in updateAuthorInfo.
     */
    private var isFromSwipe = false
    /**
     * Number of taps currently recorded in mHits. onDisplaySettingButton uses it as the next write
     * slot.
     */
    private var index = 0
    /**
     * Fallback page for the top pager. It is used when the girl has no play URL of her own.
     */
    private var swipeVideoUrl = ""
    private var sourceChannel = ConfigPage.getSourceChannel()
    private var label = HomeTabKeys.tabOther
    /**
     * Starting page of the top pager and the index of the first highlighted indicator.
     */
    private var swipePos = 0
    /**
     * Passed to presenter.onSendMessage together with the author id when the profile is loaded.
     */
    private var videoId = "0"
    /**
     * Only an explicit false puts the video page first in setTopVp. Both true and null keep the
     * avatar first.
     */
    private var showAvatarFirst: Boolean? = true
    /**
     * Posted in onViewCreated with the configured delay and removed in onDestroyView, so a profile
     * closed before the delay ends reports nothing.
     */
    private var stayProfileLongRunnable = Runnable { onStayProfileLong() }
    /**
     * Holds either "Follow" or "Followed". showLike and showUnLike write it, and the like button
     * reads it to decide between a follow and an unfollow request.
     */
    private var followStatus = "Follow"
    /**
     * Built in initView. showRecommend fills it.
     */
    private var recommendAdapter: AuthorRecommendAdapter? = null
    /**
     * Acts as a built-once flag: setTopVp returns at once when it is already set, so the top pager
     * is only built once for each fragment instance.
     */
    private var cardDetailFragmentAdapter: CardDetailFragmentAdapter? = null
    /**
     * Makes sure the interstitial in onResume is shown at most once for each fragment instance.
     */
    private var isShowAd: Boolean = false

    /**
     * "-1" means unknown. initData reads it from the arguments. updateAuthorInfo later replaces it
     * with the girl's udid for "chatGirl" authors, or with her authorId otherwise, keeping the old
     * value when the field is null.
     */
    var authorId = "-1"
    /**
     * When no real udid is given, initData copies authorId into this field, so it is never left
     * empty or "-1" after initData.
     */
    private var authorUdid = ""
    /**
     * Taken from the WHATSAPP argument. When it is not blank, updateAuthorWhatsapp shows it
     * directly, without looking at the girl's unlock state.
     */
    private var whatsappAccount = ""
    /**
     * Can be null when the argument is missing and the girl has no avatar. Every use falls back to
     * "" or "-1".
     */
    var authorAvator: String? = ""
    private var authorName = ""
    /**
     * Empty, ARG_FROM_MATCH or ARG_FROM_SPIN. The value decides how the follow button is
     * initialised in initView and in updateAuthorInfo.
     */
    private var argFrom = ""
    /**
     * Initial follow state from the arguments. It is only consulted when argFrom is empty.
     */
    private var liked = false
    /**
     * Inflated once from the moments ViewStub in showMoment. Later calls only change its
     * visibility.
     */
    var momentsLayout: View? = null
    private var hasAddItemGap = false
    /**
     * "chatGirl" and "mock" get special handling in several places: which id is used, whether a
     * gender extra is added, and which request refreshLoadData makes.
     */
    private var authorType = ""
    /**
     * "0" or blank means unknown. updateAuthorInfo then uses the girl's age instead.
     */
    private var authorAge = "0"
    /**
     * Created in onCreate and released in onDestroyView.
     */
    private var followModule: FollowModule? = null
    /**
     * The list that AuthorAdapter wraps. Videos the adapter inserts end up here, and the play
     * screens receive it as a whole.
     */
    private val data = ArrayList<Video>()
    /**
     * Rebuilt from scratch on every initGiftPan(list) call.
     */
    private val giftData = arrayListOf<GiftInfo.GiftInfoBean.GiftInfoListBean>()
    /**
     * The live preview player. updateAuthorInfo creates it when the room has playSec > 0. onPause
     * releases it and sets it to null, and onResume rebuilds it through updateAuthorInfo.
     */
    var liveController: AuthorLiveController? = null

    var adView: View? = null
    private var adRequestPopu: PopupWindow? = null
    var adChoicesContainer: LinearLayout? = null
    /**
     * Created lazily by initGiftPan() and reused after that.
     */
    var giftPanDialog: GiftPanTabDialog? = null
    /**
     * At most one player at a time. Each tap on the voice row releases the old player before it
     * creates a new one, and onStop releases the current one.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Timestamps of the taps in the current quick-tap run, at most ten of them.
     */
    private var mHits = LongArray(10)

    private var timer: CountDownTimer? = null

    /**
     * Shared by every AuthorAdapter this fragment builds (initList and showVideos), so clicks in
     * the list always come back to these handlers.
     */
    private var authorCallback = object : AuthorAdapter.AuthorCallback {

        override fun onVideoClick(video: Video, position: Int) {

            // The presenter is asked to navigate first. The click log is built afterwards, so a
            // failure while logging cannot stop the navigation.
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
                val jsonArray = JSONArray()
                // An empty or null tag list gives an empty JSON array, not a missing key.
                video.tagList?.let {
                    if (it.size > 0) {
                        for (i in 0 until it.size) {
                            jsonArray.put(it[i].name)
                        }
                    }
                }
                jso.put("tag_name", jsonArray)
                jso.put("card_type", "video_card")
                // Any exception while the JSON is built is printed and dropped. The navigation has
                // already started by then.
                UiLogHandler.getInstance().postClick(jso)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Opens the play screen at this position through toImageDetail and then reports the click
        // to Sensors with the current girl.
        override fun onPictureClick(video: Video, position: Int) {
            toImageDetail(video, position)
            SensorsLogReporter.reportClickEvent(
                    pageUrl = AuthorFragment.pageUrl,
                    girl = presenter.girl,
                    clickName = ClickTargets.authorPhoto,
                    clickElement = ClickElement.CARD.name,
                    clickAction = ClickAction.REDIRECT.name,
                    event = SensorsLogSender.Events.CLICK,
            )
        }

        // Chooses one of four paths. Authors whose moments can be unlocked go straight to WhatsApp
        // selection. A charge limit of 0 opens the not-enough sheet. When a low-price VIP SKU
        // exists, a count-down popup is shown. Otherwise the combined VIP and coins sheet opens
        // with the unlockProfileSecret privilege.
        override fun onAuthorClick(authorId: String) {
            if (presenter.girl?.canUnlockMoments == true) {
                presenter.onWhatsappSelected(authorId)
            } else {
                if (CommonConfig.getInstance().chargeLimitValue == 0) {
                    showNotEnough(BUY_TYPE_UNLOCK_AU,
                            4, UnlockLoadingView(this@AuthorFragment, authorId), 1)
                } else {
                    // VipSkuHelper returns null when there is no count-down offer, which sends the
                    // code to the generic sheet below.
                    val skuModel = VipSkuHelper.updateLowPriceVipSku()
                    if (skuModel != null) {
                        // The popup is anchored in the centre over private_tip.
                        // ShowBuyVipDialogAction gets this fragment and the author id for the
                        // follow-up action.
                        val w = ViewUtils.createBuyPopup(
                                activity!!,
                                skuModel,
                                PAGE,
                                "-1",
                                UnlockBuyCountDownCallBack(),
                                popType = PurchasePageTypes.vip,
                                moreOk = ShowBuyVipDialogAction(
                                        this@AuthorFragment,
                                        authorId
                                )
                        )
                        w?.showAtLocation(
                                view!!.findViewById<AppCompatTextView>(R.id.private_tip),
                                Gravity.CENTER,
                                0, 0
                        )
                    } else {
                        // With no avatar, "-1" is used both for the icon cache and for the sheet's
                        // image URL.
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
                                author_country = presenter.girl?.locale ?: "",
                                privilegeType = VipFeatureKeys.unlockProfileSecret
                        )
                    }
                }
            }
            // Logged after every one of the four branches above, whichever ran.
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

    /**
     * Copies the launch arguments into fields. With no arguments bundle it returns early and every
     * default stays. Most keys are applied only when present, and name, avatar, id and udid fall
     * back to the girl passed under ARG_DATA, which onCreate has already put into the presenter.
     */
    private fun initData() {
        val arguments = arguments ?: return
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
            videoId = arguments.getString(ARG_VIDEO_ID, "-1") ?: "-1"
        // The argument wins. Without it the girl's first avatar is used, and without that an empty
        // string.
        authorAvator = arguments.getString(ARG_AUTHOR_AVATOR)
                ?: presenter.girl?.avatarList?.firstOrNull()?.url ?: ""
        authorName = arguments.getString(ARG_AUTHOR_NAME) ?: presenter.girl?.nickname ?: ""
        argFrom = arguments.getString(ARG_DATA_FROM, "") ?: ""
        // A missing ARG_AUTHOR_ID leaves "-1", the value the rest of the class treats as unknown.
        authorId = arguments.getString(ARG_AUTHOR_ID, "-1") ?: presenter.girl?.authorId ?: "-1"
        authorUdid = arguments.getString(ARG_AUTHOR_UDID, "-1") ?: presenter.girl?.udid ?: "-1"

        // Example: the arguments hold author id "123" and no udid, so authorUdid is "-1" and
        // becomes "123". Requests keyed by udid then use the author id.
        if (authorUdid.isNullOrEmpty() || authorUdid == "-1") {
            authorUdid = authorId
        }
        authorAge = arguments.getString(ARG_AUTHOR_AGE, "0") ?: "0"
        whatsappAccount = arguments.getString(WHATSAPP, "") ?: ""
        authorType = arguments.getString(ARG_AUTHOR_TYPE, "") ?: ""
        liked = arguments.getBoolean(ARG_AUTHOR_LIKED, false)

        // For "chatGirl" authors the argument id is written back into the girl, so code that reads
        // girl.authorId sees the same id.
        if ("chatGirl" == authorType) {
            presenter.girl?.authorId = authorId
        }

        // Negative values, including the -1 default, leave cardId null. showVideoCallStyle then
        // chooses a card itself.
        val cardIdLocal = arguments.getInt(LiveActivity.KEY_CARD_ID, -1)
        if (cardIdLocal >= 0) {
            cardId = cardIdLocal
        }
    }

    /**
     * Sends the selected gift, or opens the coin purchase sheet when a coin-priced gift costs more
     * than CommonConfig.getPageIndex(). Gifts not priced in coins are always sent. Example:
     * getPageIndex() is 50 and a coin gift costs 80, so the "coinsBuyGift" sheet opens and the log
     * records "fail". A 30-coin gift would be sent, recorded in GiftRecorder and logged as
     * "sucess".
     */
    private fun checkAvailableNumSendGift(giftModel: GiftModel) {
        var value = "sucess"

        if (CommonConfig.getInstance().getPageIndex() < giftModel.getCoins() && giftModel.costType == GiftRewardTypes.coins) {
            showBuyPop("coinsBuyGift", 1, true, false)
            value = "fail"
        } else {
            presenter.sendGift(authorId, authorType, giftModel)

            GiftRecorder.record(giftModel)
        }
        // The click log is posted in both cases. The result goes under "library" and the gift id
        // under "project_type".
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
            jso.put("if_charge", if (giftModel.costType == GiftRewardTypes.coins) 1 else 0)
            // Gifts opened from the gift menu are logged as skill gifts and all others as common
            // gifts.
            jso.put(LogKeys.getGiftSourceKey(), if (giftModel.giftSource == GiftEntryTypes.giftMenu) GiftTypes.skillGift else GiftTypes.commonGift)
            UiLogHandler.getInstance().postClick(jso)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Hides the keyboard first so the dialog is not shown under it. The dialog and its listener
     * are created only once. Picking a gift sends it through checkAvailableNumSendGift and then
     * closes the dialog.
     */
    private fun initGiftPan() {
        hideSoftInput()
        if (null == giftPanDialog) {
            giftPanDialog = GiftPanTabDialog.create()
            giftPanDialog?.setGiftClickListener(object : GiftLiveAdapter.GiftClickListener {
                override fun onGiftSelected(gift: GiftModel) {
                    checkAvailableNumSendGift(gift)
                    giftPanDialog?.dismiss()
                }
            })
        }

        // The dialog is shown only while the fragment is attached to an activity, because it needs
        // that activity's fragment manager.
        activity?.let {
            giftPanDialog?.updateCoins("")
            giftPanDialog?.show(it.supportFragmentManager)
        }
    }

    /**
     * Puts a new AuthorAdapter over the shared data list on every call. presenter.girl must not be
     * null here, because it is dereferenced with !!.
     */
    private fun initList() {
        view!!.findViewById<RecyclerView>(R.id.list)?.let {
            it.adapter = AuthorAdapter(
                data,
                presenter.girl!!,
                authorCallback,
                AuthorChatKeys.getAuthor()
            )
        }
    }

    /**
     * Sends taps to onDisplaySettingButton with type 2, so ten quick taps copy the device id.
     */
    private fun initViewClick() {
        onDisplaySettingButton(2)
    }

    /**
     * Loads the avatar into the thumbnail. It uses the given URL, then authorAvator, then "". The
     * URL is written to IconUrlCache before the request, and AvatarLoadRetryListener gets the
     * avatar list together with the author id parsed as Long, which is null when the id is not
     * numeric.
     */
    internal fun loadIcon(avatar: String?, avatarBeanList: ArrayList<Girl.AvatarBean>?) {

        // 更新图标缓存
        val url = avatar ?: authorAvator ?: ""
        IconUrlCache.getInstance().normalizeUrl(authorId,url)
        ImageLoader2.with(ActivityTracker.getAppContext()).load(
            ImageUrlModel(url)
        ).listener(
            AvatarLoadRetryListener(
                url,
                avatarBeanList,
                this,
                authorId?.toLongOrNull()
            )
        ).error(R.drawable.error).skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.DATA).into(view!!.findViewById<ImageView>(R.id.thumb))

    }

    /**
     * Does nothing when the layout has no thumbnail. Otherwise it prefers the girl's first avatar
     * over authorAvator and lets IconUrlCache.loadAvatars load it, passing the full avatar list
     * along.
     */
    internal fun loadOptionIcon() {
        view!!.findViewById<ImageView>(R.id.thumb) ?: return

        val targetUrl = presenter.girl
            ?.avatarList?.firstOrNull()?.url
            ?: authorAvator

        IconUrlCache.getInstance().loadAvatars(
            targetUrl,
            presenter.girl?.authorId,
            presenter.girl?.avatarList,
            view!!.findViewById<ImageView>(R.id.thumb),
            RequestOptions().error(R.drawable.error).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA),
            DrawableTransitionOptions()
        )
    }

    /**
     * Keeps the blocked button and the like button mutually exclusive: exactly one of the two is
     * visible.
     */
    internal fun setBlockedState() {
        if (blocked) {
            view!!.findViewById<TextView>(R.id.blocked_btn)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.like)?.visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.like)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.blocked_btn)?.visibility = View.GONE
        }
    }

    /**
     * Builds the swipe-mode pager only once and shows up to two pages: the avatar and a video.
     * Only the tap zones change pages, because swiping is disabled. The page index lives in the
     * local current variable, which the left and right click listeners share, and one indicator
     * view per page follows it.
     */
    private fun setTopVp(girl: Girl?) {
        if (null != cardDetailFragmentAdapter) {
            return
        }
        // Example: showAvatarFirst is true and the girl has both an avatar URL and a play URL, so
        // models becomes [avatar, video] and two indicators appear. With no play URL and an empty
        // swipeVideoUrl, only the avatar page is left.
        val models = ArrayList<SwipeDetialModel>()

        // Uses the girl's first play URL when there is one, and swipeVideoUrl otherwise. If both
        // are empty, no video page is added.
        fun addVideoModel() {
            val url = girl?.resourceList?.firstOrNull()?.playUrlList?.firstOrNull()
            if (!url.isNullOrEmpty()) {
                models.add(SwipeDetialModel(url, true, girl))
            } else {
                swipeVideoUrl?.takeIf { it.isNotEmpty() }?.let {
                    models.add(SwipeDetialModel(it, true, girl))
                }
            }
        }

        fun addAvatarModel() {
            val url = girl?.avatarList?.firstOrNull()?.url
            if (!url.isNullOrEmpty()) {
                models.add(SwipeDetialModel(url, false, girl))
            }
        }

        // 根据 showAvatarFirst 决定添加顺序
        if (showAvatarFirst == false) {
            addVideoModel()
            addAvatarModel()
        } else { // 默认优先显示头像
            addAvatarModel()
            addVideoModel()
        }

        // When no page has a URL, nothing is built and cardDetailFragmentAdapter stays null, so a
        // later call tries again.
        if (models.isNotEmpty()) {
            val container = view!!.findViewById<LinearLayout>(R.id.indicator_container)
            container?.removeAllViews()

            // 安全调用（非空判断）
            container?.visibility = if (models.size > 1) View.VISIBLE else View.GONE

            // The loop adds one indicator view and one page fragment per model, in the same order,
            // so indicator i always belongs to page i.
            val fragments = ArrayList<Fragment>()
            val indicatorList = ArrayList<View>()
            for (i in models.indices) {
                val view = View(context)
                this.view!!.findViewById<LinearLayout>(R.id.indicator_container).addView(view)

                view.setBackgroundResource(R.drawable.small_coner_white_33)
                // Width WRAP_CONTENT with weight 1 and height MATCH_PARENT: the indicators share
                // the container's width equally, each followed by a 10 dp gap.
                view.layoutParams = LinearLayout.LayoutParams(-2, -1, 1F).apply {
                    marginEnd = DensityUtils.dpToPx(10f)
                }

                indicatorList.add(view)
                fragments.add(
                    SwipeDetailItemFragment.newInstance(
                        models[i],
                        0,
                        true,
                        girl?.resourceList?.firstOrNull()?.coverList?.firstOrNull() ?: ""
                    )
                )
            }

            // Assigning the adapter here also marks the pager as built for the early return at the
            // top of this method.
            cardDetailFragmentAdapter = CardDetailFragmentAdapter(fragments, this)

            view!!.findViewById<ViewPager2>(R.id.personal_vp)?.apply {
                // User swiping is turned off, so the page and the indicator can only move together
                // through the click zones below.
                isUserInputEnabled = false
                adapter = cardDetailFragmentAdapter

                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                    }
                })

                // Jumps to swipePos without animation. The indicator below is highlighted only
                // when swipePos lies inside the indicator range.
                setCurrentItem(swipePos, false)
            }

            var current = swipePos
            if (current < indicatorList.size) {
                indicatorList[current].setBackgroundResource(R.drawable.white_20_corner)
            }
            // Left zone: on the first page it plays a 200 ms bounce to -30 px, resets the
            // translation when the bounce ends and keeps the index at 0. Otherwise it moves back
            // one page and highlights the matching indicator.
            view!!.findViewById<View>(R.id.click_left)?.setOnClickListener {
                current--
                if (current < 0) {
                    var objectAnimator: ObjectAnimator? = ObjectAnimator.ofFloat(view!!.findViewById<ViewPager2>(R.id.personal_vp), "translationX", 0f, -30f).setDuration(200)
                    objectAnimator?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            view!!.findViewById<ViewPager2>(R.id.personal_vp)?.translationX = 0f
                            objectAnimator?.cancel()
                            objectAnimator = null
                        }
                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                    objectAnimator?.start()
                    current = 0
                    return@setOnClickListener
                }
                view!!.findViewById<ViewPager2>(R.id.personal_vp).setCurrentItem(current)
                indicatorList.forEach { view ->
                    view.setBackgroundResource(R.drawable.small_coner_white_33)
                }
                if (current < indicatorList.size) {
                    indicatorList[current].setBackgroundResource(R.drawable.white_20_corner)
                }
            }

            // Right zone: on the last page the tap is ignored. Otherwise it moves forward one page
            // and highlights the matching indicator. Example: two pages, current 0, so a tap moves
            // to page 1 and a second tap does nothing.
            view!!.findViewById<View>(R.id.click_right)?.setOnClickListener {
                if (current + 1 >= indicatorList.size) {
                    return@setOnClickListener
                }
                current = (current + 1).coerceAtMost(indicatorList.size - 1)
                view!!.findViewById<ViewPager2>(R.id.personal_vp)?.setCurrentItem(current)
                indicatorList.forEach { view ->
                    view.setBackgroundResource(R.drawable.small_coner_white_33)
                }
                if (current < indicatorList.size) {
                    indicatorList[current].setBackgroundResource(R.drawable.white_20_corner)
                }
            }

            // 确保view存在再设置监听
            view!!.findViewById<View>(R.id.play_control)?.let { controlView ->
                controlView.setThrottleClick { }
            }
        }
    }

   // Moves the top pager to the next page; past the last page it plays a short bounce instead.
   private fun onTopVpClick(
       current: Ref.IntRef,
       indicatorList: ArrayList<View?>,
       fragment: AuthorFragment,
       view: View
   ) {
       current.element += 1
       if (current.element >= indicatorList.size) {
           val animator = Ref.ObjectRef<ObjectAnimator?>()
           animator.element = ObjectAnimator.ofFloat(
               fragment.requireView().findViewById<ViewPager2>(R.id.personal_vp),
               "translationX",
               *floatArrayOf(
                   0.toFloat(), 30.toFloat()
               )
           )
           animator.element!!.setDuration(200)
           animator.element!!.addListener(object : Animator.AnimatorListener {
               override fun onAnimationStart(animation: Animator) {}
               override fun onAnimationEnd(animation: Animator) {
                   val group = fragment.requireView().findViewById<ViewGroup?>(R.id.personal_vp)
                   group?.setTranslationX(0f)
                   val element = animator.element
                   element?.cancel()
                   animator.element = null
               }

               override fun onAnimationCancel(animation: Animator) {}
               override fun onAnimationRepeat(animation: Animator) {}
           })
           animator.element!!.start()
           current.element = indicatorList.size - 1
       } else {
           fragment.requireView().findViewById<ViewPager2>(R.id.personal_vp).currentItem = current.element
           for (indicator in indicatorList) {
               indicator?.setBackgroundResource(R.drawable.small_coner_white_33)
           }
           if (current.element < indicatorList.size) {
               indicatorList[current.element]?.setBackgroundResource(R.drawable.white_20_corner)
           }
       }
   }

    /** Tells the server the user has stayed long on this profile (posted stayDurationSeconds after opening). */
    private fun onStayProfileLong() {
        // Reports the stay with the udid, or with the author id when the udid is empty. The call
        // runs on the IO scheduler, the result is ignored, errors are printed, and the
        // subscription is added to compositeDisposable so it is disposed together with the
        // fragment's other requests.
        val udid = authorUdid.ifEmpty { authorId }
        ApiManager.api.stayProfileLong(udid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { it.printStackTrace() }, {}, { compositeDisposable?.add(it) })
    }

    /**
     * Puts the window back through resetWindow whenever the popup closes, whichever button closed
     * it.
     */
    private fun onAdRequestPopuDismiss() {
        resetWindow()
    }

    /**
     * Shows the "unlock more works" popup in the centre of the video list and logs a task event on
     * every show. The popup and its click handlers are built only on the first call, so the chat
     * button keeps the unlockAuthorId passed then.
     */
    private fun showAdRequestPopu(unlockAuthorId: String) {
        if (adRequestPopu == null) {
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.popu_show_ad_request_author, null)
            // The last argument makes the popup focusable, so it takes input while it is open.
            adRequestPopu = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            view.findViewById<AppCompatTextView>(R.id.buy_number_et).text = resources.getString(R.string.fragment_author_tv14)
            view.findViewById<View>(R.id.ok).clickWithTrigger {
                val obj = JSONObject()
                try {
                    obj.put(LogKeys.button_name, "BUTTON")
                    obj.put(LogKeys.content_name, "Watch_Videos")
                    obj.put(LogKeys.click_type, "REDIRECT")
                    obj.put("page_url", pageUrl)
                    obj.put("task_name","unlock_more_works_pop")
                    UiLogHandler.getInstance().postClick(obj)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                adRequestPopu!!.dismiss()
            }
            // VIP users unlock the author directly. Everyone else is sent to AddActivity through
            // toAdd. The click is logged as "Use_Coins" and the popup is closed in both cases.
            view.findViewById<View>(R.id.btn_chat).clickWithTrigger {
                    if(presenter.isVip()){
                        presenter.onUnlockRequest(unlockAuthorId)
                    }else{
                       toAdd()
                    }
                val obj = JSONObject()
                try {
                    obj.put(LogKeys.button_name, "BUTTON")
                    obj.put(LogKeys.content_name, "Use_Coins")
                    obj.put(LogKeys.click_type, "REDIRECT")
                    obj.put("page_url", pageUrl)
                    obj.put("task_name","unlock_more_works_pop")
                    UiLogHandler.getInstance().postClick(obj)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                    adRequestPopu!!.dismiss()
            }
            // Touches outside do not close the popup. The transparent background drawable lets the
            // layout draw its own shape.
            adRequestPopu!!.isOutsideTouchable = false
            adRequestPopu!!.setOnDismissListener { onAdRequestPopuDismiss() }
            adRequestPopu!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        adRequestPopu!!.showAtLocation(requireView().findViewById<RecyclerView>(R.id.list), Gravity.CENTER, 0, 0)
        val obj = JSONObject()
        try {
            obj.put("page_url", pageUrl)
            UiLogHandler.getInstance().postTask(Tasks.UNLOCK_MORE_WORKS_POP, obj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the VIP and coins sheet for either a video call or WhatsApp. It stores buyType first
     * so that clickEnough can finish the right action once the user has enough coins. The
     * privilege passed along is unlockProfileSecret only when payMode is 0, and empty otherwise.
     */
    internal fun showBuyPop(buyType: String, payMode: Int, videoCall: Boolean) {
        this.buyType = buyType
        if (videoCall) {
            val priceFormat = resources.getString(R.string.Buy_Vip_And_Coins_tv18)
            val formatArgs = arrayOfNulls<Any>(1)
            val currentPresenter = presenter
            // Example: the girl's coinsPerMin is 60, so "60" goes into the Buy_Vip_And_Coins_tv18
            // format. With no girl or no price, CommonConfig.cancelGiftMinCoins is used.
            var coinsPerMin: Int? = null
            if (currentPresenter != null) {
                val girl = currentPresenter.girl
                if (girl != null) {
                    coinsPerMin = girl.coinsPerMin
                }
            }
            formatArgs[0] = (coinsPerMin ?: CommonConfig.getInstance().cancelGiftMinCoins).toString()
            val title = String.format(priceFormat, *Arrays.copyOf(formatArgs, 1))
            val authorId = this.authorId
            val authorIdText = authorId?.toString() ?: "-1"
            val iconCache = IconUrlCache.getInstance()
            val iconAuthorId = this.authorId
            val authorAvator = this.authorAvator
            iconCache.normalizeUrl(iconAuthorId, authorAvator ?: "")
            val hint = resources.getString(R.string.Buy_Vip_And_Coins_tv19)
            val girl = presenter.girl
            val locale = girl?.locale ?: ""
            showBuyVipAndCoins(
                payMode,
                0,
                title,
                "",
                "",
                "author_video_call",
                authorIdText,
                authorAvator ?: "",
                "",
                hint,
                0,
                false,
                locale,
                null, if(payMode == 0) VipFeatureKeys.unlockProfileSecret else VipFeatureKeys.empty
            )
        } else {
            // Title and detail both come from the tv15 format filled with CommonConfig.bannerUrl
            // as text. Only the subtitle comes from its own resource.
            val priceFormat = resources.getString(R.string.Buy_Vip_And_Coins_tv15)
            val title = String.format(
                priceFormat,
                *Arrays.copyOf(arrayOf<Any?>(CommonConfig.getInstance().bannerUrl.toString()), 1)
            )
            val subtitle = resources.getString(R.string.Buy_Vip_And_Coins_tv16)
            val detailFormat = resources.getString(R.string.Buy_Vip_And_Coins_tv15)
            val detail = String.format(
                detailFormat,
                *Arrays.copyOf(arrayOf<Any?>(CommonConfig.getInstance().bannerUrl.toString()), 1)
            )
            val authorId = this.authorId
            val authorIdText = authorId?.toString() ?: "-1"
            val iconCache = IconUrlCache.getInstance()
            val iconAuthorId = this.authorId
            val authorAvator = this.authorAvator
            iconCache.normalizeUrl(iconAuthorId, authorAvator ?: "")
            val hint = resources.getString(R.string.Buy_Vip_And_Coins_tv17)
            val girl = presenter.girl
            val locale = girl?.locale ?: ""
            showBuyVipAndCoins(
                payMode,
                0,
                title,
                subtitle,
                detail,
                "unlock_whatsapp",
                authorIdText,
                authorAvator ?: "",
                "",
                hint,
                0,
                false,
                locale,
                null, if(payMode == 0) VipFeatureKeys.unlockProfileSecret else VipFeatureKeys.empty
            )
        }
    }

    /**
     * Shows the love level, and the guard badge while a guard period is running. A null, empty or
     * non-positive guardExpireDays shows only "Lv.N". A positive value shows the guard group with
     * the level and "N days left". Example: loveLevel 3 and guardExpireDays "5" give "Lv.3" and "5
     * days left". Without loveInfo the level block is hidden.
     */
    internal fun showGuardGirl(girl: Girl) {
        val loveInfo: Girl.LoveInfo?
        var noExpireDays = true
        if (girl.loveInfo != null) {
            loveInfo = girl.loveInfo
            if (loveInfo != null) {
                val guardExpireDays: String? = loveInfo.guardExpireDays
                // noExpireDays stays true unless guardExpireDays is a non-empty string, and that
                // check decides which of the two layouts is used.
                if (guardExpireDays != null && guardExpireDays.length != 0) {
                    noExpireDays = false
                }
                if (noExpireDays || loveInfo.guardExpireDays!!.toInt() <= 0) {
                    val levelTv: TextView? = requireView().findViewById<TextView>(R.id.level_tv)
                    if (levelTv != null) {
                        levelTv.setVisibility(View.VISIBLE)
                    }
                    val levelGroup: View? = requireView().findViewById<Group>(R.id.level_group)
                    if (levelGroup != null) {
                        levelGroup.setVisibility(View.GONE)
                    }
                    val levelLabel: TextView? = requireView().findViewById<TextView>(R.id.level_tv)
                    if (levelLabel != null) {
                        levelLabel.setText("Lv." + loveInfo.loveLevel)
                    }
                } else {
                    val levelTv: TextView? = requireView().findViewById<TextView>(R.id.level_tv)
                    if (levelTv != null) {
                        levelTv.setVisibility(View.GONE)
                    }
                    val levelGroup: View? = requireView().findViewById<Group>(R.id.level_group)
                    if (levelGroup != null) {
                        levelGroup.setVisibility(View.VISIBLE)
                    }
                    val levelOne: TextView? = requireView().findViewById<TextView>(R.id.level_iv_one)
                    if (levelOne != null) {
                        levelOne.setText("Lv." + loveInfo.loveLevel)
                    }
                    val loveDays: TextView? =
                        requireView().findViewById<TextView>(R.id.double_love_days)
                    if (loveDays != null) {
                        loveDays.setText(loveInfo.guardExpireDays + " days left")
                    }
                }
                // Tapping the level opens YoGuardActivity with one of three labels: guard first,
                // then VIP with love == 1, then plain VIP. Users who match none of these only get
                // the click logged.
                val levelLayout: View? = requireView().findViewById<ConstraintLayout>(R.id.level_ll)
                if (levelLayout != null) {
                    levelLayout.clickWithTrigger { clicked: View ->
                        if  (loveInfo.isGuard) {
                            YoGuardActivity.start(clicked.context, getString(R.string.new_dialog_label7))
                        }else  if ((loveInfo.isVip) && girl.love == 1) {
                            YoGuardActivity.start(clicked.context, getString(R.string.new_dialog_label8))
                        } else  if (loveInfo.isVip) {
                            YoGuardActivity.start(clicked.context, getString(R.string.new_dialog_label9))
                        }
                        val obj = JSONObject()
                        try {
                            obj.put(LogKeys.button_name, Tasks.GUARD_ICON_CLICK)
                            obj.put(LogKeys.button_value, girl.uid.toString())
                            obj.put(LogKeys.click_type, "PAGE")
                            UiLogHandler.getInstance().postClick(obj)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } else {
            val levelLayout: ConstraintLayout? = requireView().findViewById<ConstraintLayout>(R.id.level_ll)
            if (levelLayout != null) {
                levelLayout.setVisibility(View.GONE)
            }
        }
    }

    /**
     * When CommonConfig.tasks is 0, the unlock is requested at once and no popup is shown.
     * Otherwise a coins popup is built once and shown from the bottom, anchored on the name. Its
     * enough-click with type 0 requests the unlock, and closing it restores the window.
     */
    private fun showUnlockPopup(girl: Girl) {
        if (CommonConfig.getInstance().tasks == 0) {
            presenter?.onUnlockRequest(authorId)
            return
        }
        if (unlockPopup == null) {
            val activity: FragmentActivity = requireActivity()
            val clickCallBack: ViewUtils.ClickCallBack = object : ViewUtils.ClickCallBack {
                override fun enoughClick(i: Int) {
                    if (i == 0) {
                        presenter?.onUnlockRequest(authorId)
                    }
                }
            }
            val dismissListener: ViewUtils.PopDismissListener = object : ViewUtils.PopDismissListener {
                override fun onDismiss() {
                    resetWindow()
                }
            }
            val unlockCallback = UnlockPopupBuyCallback()
            val title = resources.getString(R.string.Buy_Vip_And_Coins_tv5)
            val authorIdText = authorId?.toString()
            val iconCache = IconUrlCache.getInstance()
            val iconAuthorId = authorId
            val authorAvator = authorAvator
            iconCache.normalizeUrl(iconAuthorId, authorAvator ?: "")
            val hint = resources.getString(R.string.Buy_Vip_And_Coins_tv20)
            val currentGirl = presenter.girl
            var locale = currentGirl?.locale ?: ""
            // "coinsPerUnLock" is the buy type the popup is created with. The texts and the
            // normalized avatar URL are fixed at this first build.
            unlockPopup = ViewUtils.createBuyCoinsPopupWithDefaults(
                activity,
                "author",
                0,
                0,
                "coinsPerUnLock",
                clickCallBack,
                dismissListener,
                unlockCallback,
                title,
                "",
                "",
                "unlock_the_video",
                authorIdText ?: "",
                authorAvator ?: "",
                "",
                hint,
                0,
                false,
                author_country = locale)
        }
        val unlockPopup = unlockPopup
        unlockPopup?.showAtLocation(
            requireView().findViewById<AppCompatTextView>(R.id.girl_name),
            Gravity.BOTTOM,
            0,
            0
        )
    }

    /**
     * Picks the card whose style the video call button shows and remembers its id for toVideoCall.
     * The card with id cardId is used when it exists in the list; otherwise the first card is used
     * and its id becomes cardId. An empty list returns before any view changes.
     */
    private fun showVideoCallStyle() {
        if (presenter?.cardList?.isEmpty() == true) {
            return
        }
        // 优先使用当前选中的卡片，否则取第一张
        var card: AllCardList? = presenter?.cardList?.get(0)
        var found = false
        val currentCardId = cardId
        // The loop does not stop at a match, so if several cards share the id, the last one wins.
        if (currentCardId != null && currentCardId >= 0) {
            val cardList = presenter?.cardList
            if (cardList != null) {
                for (item in cardList) {
                    if (item.id == currentCardId) {
                        found = true
                        card = item
                    }
                }
            }
        }
        if (!found) {
            cardId = card?.id
        }
        val cardType = card?.cardType
        // Both prices fall back to cancelGiftMinCoins. When the girl has neither price, price
        // equals oriPrice, so the discount layout is not used.
        val price = presenter?.girl?.coinsPerMin
            ?: CommonConfig.getInstance().cancelGiftMinCoins
        val oriPrice = presenter?.girl?.oriCoinsPerMin
            ?: CommonConfig.getInstance().cancelGiftMinCoins
        // Example: a DISCOUNT card with discount 30, coinsPerMin 40 and oriCoinsPerMin 60 shows
        // the discount block with "30", the price 40 and the original price 60, and hides the
        // other two styles.
        if (cardType == CardTypes.DISCOUNT && price < oriPrice) {
            // A ViewStub loses its parent once it is inflated, so this check inflates the discount
            // layout only once.
            if (requireView().findViewById<ViewStub>(R.id.vs_discount)?.parent != null) {
                requireView().findViewById<ViewStub>(R.id.vs_discount)?.inflate()
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_root)?.visibility =
                View.VISIBLE
            val discount = card?.configDetail?.discount
            // The discount label is shown only for values from 1 to 99. Any other value hides it
            // but keeps the prices.
            if (discount != null && discount in 1..99) {
                requireView().findViewById<TextView>(R.id.tv_discount)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_discount)?.text =
                    resources.getString(
                        R.string.fragment_author_tv18,
                        card?.configDetail?.discount.toString()
                    )
            } else {
                requireView().findViewById<TextView>(R.id.tv_discount)?.visibility = View.GONE
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_discount_price)?.text =
                resources.getString(R.string.fragment_author_tv16, price.toString())
            requireView().findViewById<AppCompatTextView>(R.id.tv_discount_ori_price)?.text =
                resources.getString(R.string.fragment_author_tv16, oriPrice.toString())
            requireView().findViewById<ConstraintLayout>(R.id.cl_free_root)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.video_call_icon)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_video_call_price)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_coin)?.visibility = View.GONE
        } else if (cardType == CardTypes.FREE) {
            if (requireView().findViewById<ViewStub>(R.id.vs_free)?.parent != null) {
                requireView().findViewById<ViewStub>(R.id.vs_free)?.inflate()
            }
            requireView().findViewById<ConstraintLayout>(R.id.cl_free_root)?.visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_free_ori_price)?.text =
                resources.getString(R.string.fragment_author_tv16, price.toString())
            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_root)?.visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.video_call_icon)?.visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_video_call_price)?.visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_coin)?.visibility = View.GONE
        } else {
            // Every other card type, and a missing card, shows the standard coin icon and price.
            requireView().findViewById<ConstraintLayout>(R.id.cl_discount_root)?.visibility =
                View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_free_root)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.video_call_icon)?.visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tv_video_call_price)?.visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_coin)?.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the player on the whole loaded list at the tapped position. The girl, her locked flag
     * (false when unknown), the author id and the type go with it. Nothing happens while the
     * fragment has no context.
     */
    private fun toImageDetail(
        video: Video,
        pos: Int
    ) {
        if (context != null) {
            val bundle = Bundle()
            val playVideos = PlayVideos(data)
            bundle.putSerializable(PlayFragmentNew.argParamList, playVideos)
            bundle.putSerializable(PlayFragmentNew.argData, presenter!!.girl)
            bundle.putBoolean(
                PlayFragmentNew.argParamLocked,
                presenter!!.girl?.locked ?: false
            )
            bundle.putInt(
                PlayFragmentNew.argParamPosition,
                pos
            )
            bundle.putString(
                PlayFragmentNew.argParamAuthorId,
                authorId
            )
            bundle.putString(
                PlayFragmentNew.argParamAuType,
                authorType
            )
            val intent = Intent(
                context,
                PlayActivityNew::class
                    .java
            )
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Logs the video call click (skipped for calls started from moments), moves the analytics page
     * chain to the video call page and starts LiveActivity for this author. The intent's context
     * is ActivityTracker.currentActivity, not this fragment's context.
     */
    internal fun toVideoCall(
        author: Girl, isMoment: Boolean = false, pageUrl: String? = null
    ) {
        // UI统计
        if (!isMoment) {
            val json = JSONObject()
            try {
                json.put(
                    LogKeys.Instance.elementType, "BUTTON"
                )
                json.put(
                    LogKeys.Instance.elementName, "video_call"
                )
                // 页面跳转
                json.put(
                    LogKeys.Instance.action,
                    "REDIRECT"
                )
                json.put(
                    "page_url",
                    AuthorFragment.pageUrl
                )
                json.put(
                    "author_id_str", authorId
                )
                UiLogHandler.getInstance().postClick(json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // 页面链路统计
        SensorsLogReporter.setPreviousPageAlt(consumptionSecondPreviousPageBak)
        // The saved chain is written back first. A non-empty pageUrl argument replaces the saved
        // trigger page.
        SensorsLogReporter.setPreviousPage(consumptionPreviousPageBak)
        if (pageUrl.isNullOrEmpty()) {
            SensorsLogReporter.setTriggerPage(consumptionTriggerPageBak)
        } else {
            SensorsLogReporter.setTriggerPage(pageUrl)
        }
        // Shifts the chain one step. The old current page becomes the current function, the
        // previous page moves to previousAlt, the trigger becomes previous, and the video call
        // page becomes both current and trigger.
        SensorsLogReporter.setCurrentFunction(SensorsLogReporter.getCurrentPage())
        SensorsLogReporter.setCurrentPage(LogValues.Instance.videoCallPage)
        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.getPreviousPage())
        SensorsLogReporter.setPreviousPage(SensorsLogReporter.getTriggerPage())
        SensorsLogReporter.setTriggerPage(LogValues.Instance.videoCallPage)
        val intent = Intent(
            ActivityTracker.currentActivity, LiveActivity::class.java
        )
        intent.putExtra(LiveActivity.KEY_GIRL, author)
        intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
        intent.putExtra(LiveActivity.KEY_ENTRANCE, "author")
        intent.putExtra(LiveActivity.KEY_AUTHOR_ID, authorId)
        intent.putExtra(LiveActivity.KEY_UDID, authorUdid)
        intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, authorType)
        intent.putExtra(LiveActivity.KEY_GENDER, "female")
        intent.putExtra(LiveActivity.KEY_PAGE, "author")
        // The card id is added only when one was chosen, either from the arguments or in
        // showVideoCallStyle.
        cardId?.let {
            intent.putExtra(LiveActivity.KEY_CARD_ID, it)
        }
        startActivity(intent)
    }

    /**
     * Opens the chat screen for this author. First it restores the saved page chain and shifts it
     * with the author page as previous and the chat page as current and trigger. The girl object,
     * her id, name, first avatar and the author type go in the bundle.
     */
    private fun toMsg(author: Girl) {
        SensorsLogReporter.setPreviousPageAlt(consumptionSecondPreviousPageBak)
        SensorsLogReporter.setPreviousPage(consumptionPreviousPageBak)
        SensorsLogReporter.setTriggerPage(consumptionTriggerPageBak)
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.authorPage)
        SensorsLogReporter.setCurrentPage(LogValues.Instance.chatPage)
        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.getPreviousPage())
        SensorsLogReporter.setPreviousPage(LogValues.Instance.authorPage)
        SensorsLogReporter.setTriggerPage(LogValues.Instance.chatPage)
        val intent = Intent(
            context, ChatDetailActivity::class.java
        )
        val bundle = Bundle()
        bundle.putString(
            ChatDetailActivity.argParam1,
            author.authorId
        )
        bundle.putString(
            ChatDetailActivity.argParam2,
            author.nickname
        )
        bundle.putString(
            ChatDetailActivity.argParam3,
            author.avatarList?.firstOrNull()?.url
        )
        bundle.putSerializable(
            ChatDetailActivity.argParam5,
            author
        )
        bundle.putString(
            ChatDetailActivity.argParam11,
            authorType
        )

        // Only "chatGirl" and "mock" authors get an explicit "female" value.
        if ("chatGirl" == authorType || "mock" == authorType) {
            bundle.putString(
                ChatDetailActivity.argParam12,
                "female"
            )
        }

        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Called when a purchase sheet reports that enough coins are available. "coinsPerWhatsapp"
     * fetches the WhatsApp number and "unlockAuthor" unlocks the author. Any other buyType does
     * nothing.
     */
    override fun clickEnough() {
        val buyType = this.buyType
        if (buyType == "coinsPerWhatsapp") {
            presenter?.getWhatsapp(authorId)
        } else if (buyType == "unlockAuthor") {
            presenter.onUnlockRequest(authorId)
        }
    }

    /**
     * Builds the record passed to CommonConfig when coins are deducted. It uses authorId as the
     * udid, and empty strings when the girl or her fields are missing.
     */
    fun getConsumeLogModel(girl: Girl?): ConsumeLogModel {
        val model = ConsumeLogModel()
        model.girlUdid = authorId ?: ""
        model.girlCountry = girl?.locale ?: ""
        model.cgLibrary = girl?.cgLibrary ?: ""
        return model
    }

    override fun getmCompositeDisposable(): CompositeDisposable? {
        return compositeDisposable
    }

    /**
     * Shows the followed state of the button through showUnLike.
     */
    override fun hideLike() {
        showUnLike()
    }

    override fun hideLoading() {
        loading?.dismiss()
    }

    /**
     * Marks the author page as the current function and the add page as current before it opens
     * AddActivity.
     */
    private fun toAdd() {
        SensorsLogReporter.setCurrentFunction(LogValues.Instance.authorPage)
        SensorsLogReporter.setCurrentPage(LogValues.Instance.addPage)
        startActivity(
            Intent(
                context, AddActivity::class
                    .java
            )
        )
    }

    /**
     * Hides the keyboard of the activity's window. "input_method" is the same value as
     * Context.INPUT_METHOD_SERVICE.
     */
    fun hideSoftInput() {
        val manager = context?.getSystemService("input_method") as InputMethodManager
        manager.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }

    /**
     * Tapping the girl's name copies it to the clipboard.
     */
    private fun onGirlNameClick(view: View) {
        val name = (view as? TextView)?.text?.toString().orEmpty()
        // Empty names and non-text views leave the clipboard unchanged.
        if (name.isEmpty()) return
        val clipboard = view.context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager
        clipboard?.setPrimaryClip(android.content.ClipData.newPlainText("name", name))
    }

    /**
     * Wires every click handler that does not need loaded data, shows the name passed in the
     * arguments, sets up the follow button according to argFrom and starts loading the avatar.
     * When a girl was passed in, it also fills the screen at once through updateAuthorInfo instead
     * of waiting for the presenter.
     */
    fun initView() {
        // Each recommended girl opens a new author screen through toAuthor and is reported as a
        // similar-CG recommendation click.
        recommendAdapter = AuthorRecommendAdapter(object : AuthorRecommendAdapter.OnGirlClickListener {
            override fun onGirlClick(girl: Girl, position: Int) {
                toAuthor(girl)
                SensorsLogReporter.reportClickEvent(
                    pageUrl, presenter.girl, ClickTargets.recommendList,
                    SensorsLogConst.ClickElement.CARD.name, SensorsLogConst.ClickAction.REDIRECT.name,
                    SensorsLogSender.Events.click_recommend_similarCG
                )
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recommend_list)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recommend_list)?.adapter = recommendAdapter
        requireView().findViewById<AppCompatTextView>(R.id.girl_name)?.setOnClickListener {
            onGirlNameClick(it)
        }
        rootView
        requireView().findViewById<ImageView>(R.id.back)?.clickWithDebounce {
            activity?.onBackPressed()
        }
        // The rank icon posts the current girl under "CHARGE_RANK_JUMP". Before the girl is
        // loaded, the tap does nothing.
        requireView().findViewById<ImageView>(R.id.profile_rank)?.clickWithDebounce {
            presenter.girl?.let { girl ->
                RxBus.get().post("CHARGE_RANK_JUMP", girl)
            }
        }
        // Only a locked girl reacts. Users with the privateVideo privilege unlock her at once.
        // Others get the count-down popup when a low-price SKU exists, and the VIP and coins sheet
        // otherwise.
        requireView().findViewById<AppCompatTextView>(R.id.private_tip)?.clickWithDebounce {
            presenter.girl?.let { girl ->
                if (girl.locked) {
                    if (VipStore.hasPrivilege(VipFeatureKeys.privateVideo)) {
                        presenter.onUnlockRequest(authorId)
                    } else {
                        // Offer the count-down sku when there is one, otherwise the regular VIP/coins sheet
                        val model = VipStore.updateLowPriceVipSku()
                        if (model != null) {
                            val buyCountDownPopPop = ViewUtils.createBuyPopup(
                                activity!!, model, PAGE, "-1", UnlockPopBuyCountDownCallBack(),
                                popType = PurchasePageTypes.privateVideo,
                                moreOk = PrivateTipBuyCallback(this)
                            )
                            buyCountDownPopPop?.showAtLocation(
                                requireView().findViewById<AppCompatTextView>(R.id.private_tip), Gravity.CENTER, 0, 0
                            )
                        } else {
                            val btnStr = resources.getString(R.string.Buy_Vip_And_Coins_tv13)
                            // The button text and the not-enough button text come from the same
                            // resource.
                            val notEnoughBtStr = resources.getString(R.string.Buy_Vip_And_Coins_tv13)
                            val buyAuthorId = presenter.girl?.authorId?.toString() ?: "-1"
                            // A girl without avatars is cached and shown with "-1" as the image
                            // URL.
                            val cacheAuthorId = presenter.girl?.authorId ?: "-1"
                            val url = presenter.girl?.avatarList?.getOrNull(0)?.url ?: "-1"
                            IconUrlCache.getInstance().normalizeUrl(cacheAuthorId, url)
                            val buyLabelStr = resources.getString(R.string.Buy_Vip_And_Coins_tv14)
                            showBuyVipAndCoins(
                                0, 0, btnStr, "", notEnoughBtStr, "unlock_the_video", buyAuthorId, url, "", buyLabelStr, 0,
                                author_country = presenter.girl?.locale ?: "",
                                privilegeType = VipFeatureKeys.privateVideo
                            )
                        }
                    }
                }
            }
        }
        // Shows the name from the arguments before the profile is loaded. updateAuthorInfo
        // replaces it with the girl's nickname later.
        val authorName: CharSequence? = this.authorName
        if (!authorName.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.girl_name)?.text = this.authorName.toString()
        }
        when (argFrom) {
            // From a match the author is always shown as followed. When the girl is already known,
            // the screen is filled here as well.
            ARG_FROM_MATCH -> {
                showUnLike()
                if (presenter.girl != null) {
                    updateAuthorInfo()
                }
            }
            // Spin entries leave the follow button alone here. updateAuthorInfo and updateSpinInfo
            // set it later.
            ARG_FROM_SPIN -> {
            }
            "" -> {
                Logger.d("fuck", "$liked ~ ${presenter.girl?.liked}")
                // The argument's liked flag is applied first and the girl's liked flag is applied
                // after it, so the second check decides the final state. A null girl ends in the
                // "Follow" state.
                if (liked) {
                    showUnLike()
                } else {
                    showLike()
                }
                if (presenter.girl?.liked == true) {
                    showUnLike()
                } else {
                    showLike()
                }
                // The button's label state decides the request. "Followed" unfollows, and "Follow"
                // follows and then asks for notification permission. The button itself is left
                // unchanged here; showFollowState changes it when a FOLLOW_EVENT arrives.
                requireView().findViewById<TextView>(R.id.like)?.clickWithDebounce {
                    when (followStatus) {
                        "Followed" -> {
                            followModule?.updateFollow(
                                FollowModule.FollowType.UNFOLLOW,
                                authorId,
                                presenter.girl?.locale ?: ""
                            )
                        }
                        "Follow" -> {
                            followModule?.updateFollow(
                                FollowModule.FollowType.FOLLOW,
                                authorId,
                                presenter.girl?.locale ?: ""
                            )
                            activity?.let { SystemUtil.requestNotificationPermission(it) }
                        }
                    }
                }
            }
        }
        // For match entries the screen can be filled twice, here and in the branch above, because
        // both conditions hold.
        if (presenter.girl != null) {
            updateAuthorInfo()
        }
        // The avatar is held in a shared holder because the same holder is handed to
        // OptionIconLoadListener along with the request.
        val avatar = Ref.ObjectRef<String?>()
        avatar.element = authorAvator
        // No listener for a failed load and no error drawable are set here. Failure handling is
        // left to OptionIconLoadListener.
        val glideRequest: ImageRequestBuilder<Drawable> =
            ImageLoader2.with(ActivityTracker.appContext).load(ImageUrlModel(avatar.element))
        val authorId = this.authorId
        // Null when the id is not numeric, for example "-1"? No: "-1" parses to -1, while an empty
        // or text id gives null.
        val authorIdLong = authorId?.toLongOrNull()
        glideRequest.listener(OptionIconLoadListener(avatar.element ?: "", this, authorIdLong)).skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.DATA).into(requireView().findViewById<ImageView>(R.id.thumb))
        requireView().findViewById<RecyclerView>(R.id.list)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Opens the chat and logs the click with the current author id. Before the girl is loaded,
        // nothing happens.
        requireView().findViewById<LinearLayout>(R.id.message)?.clickWithDebounce {
            presenter.girl?.let { girl ->
                toMsg(girl)
                val json = JSONObject()
                try {
                    json.put(LogKeys.clickElementName, "message")
                    json.put(LogKeys.clickElementType, "BUTTON")
                    json.put(LogKeys.clickAction, "REDIRECT")
                    json.put("author_id_str", this.authorId)
                    json.put("page_url", pageUrl)
                    json.put("page_url_parameter", "author_id=${this.authorId}")
                    UiLogHandler.getInstance().postClick(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // When the cost tip is enabled and "coinsPerVideoCall" passes checkPageUnlock, a confirm
        // popup with the girl's profile is shown in the centre and VideoCallActionCallback
        // continues from there. Otherwise the call starts at once.
        requireView().findViewById<ConstraintLayout>(R.id.video_call)?.clickWithDebounce {
            presenter.girl?.let { girl ->
                if (CommonConfig.getInstance().isCallCostTipEnabled() &&
                    CommonConfig.getInstance().checkPageUnlock("coinsPerVideoCall")
                ) {
                    val profile = GirlProfile()
                    profile.applyGirl(girl)
                    val window: PopupWindow? = activity?.let {
                        PopupFactory.createConfirmPopup(it, profile, VideoCallActionCallback(this, girl))
                    }
                    window?.showAtLocation(rootView, Gravity.CENTER, 0, 0)
                } else {
                    toVideoCall(girl)
                }
            }
        }
        // The swipe result is posted 500 ms later, after onBackPressed has already closed this
        // screen.
        requireView().findViewById<ImageView>(R.id.dislike2)?.clickWithDebounce {
            MainThreads.postDelayed({ RxBus.get().post("SWIPE_BUTTON", SwipeActions.dislike()) }, 500L)
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.like2)?.clickWithDebounce {
            MainThreads.postDelayed({ RxBus.get().post("SWIPE_BUTTON", SwipeActions.like()) }, 500L)
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.message2)?.clickWithDebounce {
            presenter.girl?.let { girl ->
                toMsg(girl)
                val json = JSONObject()
                try {
                    json.put(LogKeys.clickElementName, "message")
                    json.put(LogKeys.clickElementType, "BUTTON")
                    json.put(LogKeys.clickAction, "REDIRECT")
                    json.put("author_id_str", this.authorId)
                    json.put("page_url", pageUrl)
                    json.put("page_url_parameter", "author_id=${this.authorId}")
                    UiLogHandler.getInstance().postClick(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Does the same as the video_call button, but the confirm popup uses
        // VideoCallActionCallbackAlt.
        requireView().findViewById<ImageView>(R.id.video2)?.clickWithDebounce {
            presenter.girl?.let { girl ->
                if (CommonConfig.getInstance().isCallCostTipEnabled() &&
                    CommonConfig.getInstance().checkPageUnlock("coinsPerVideoCall")
                ) {
                    val profile = GirlProfile()
                    profile.applyGirl(girl)
                    val window: PopupWindow? = activity?.let {
                        PopupFactory.createConfirmPopup(it, profile, VideoCallActionCallbackAlt(this, girl))
                    }
                    window?.showAtLocation(rootView, Gravity.CENTER, 0, 0)
                } else {
                    toVideoCall(girl)
                }
            }
        }
        // The price shown is coinsPerMin, or cancelGiftMinCoins when it is missing, followed by a
        // tab character.
        requireView().findViewById<TextView>(R.id.girl_coin_peer_minute)?.let { coinView ->
            coinView.text =
                "${presenter.girl?.coinsPerMin ?: CommonConfig.getInstance().cancelGiftMinCoins}\t"
        }
    }

    /**
     * Called by the presenter for list video taps. It starts the player on the full loaded list at
     * that position, and does nothing while detached.
     */
    override fun navigatePlayVideo(video: Video, position: Int) {
        if (context != null) {
            val bundle = Bundle()
            bundle.putSerializable(PlayFragmentNew.argParamList, PlayVideos(data))
            bundle.putSerializable(PlayFragmentNew.argData, presenter.girl)
            bundle.putBoolean(PlayFragmentNew.argParamLocked, presenter.girl?.locked ?: false)
            bundle.putInt(PlayFragmentNew.argParamPosition, position)
            bundle.putString(PlayFragmentNew.argParamAuthorId, authorId)
            bundle.putString(PlayFragmentNew.argParamAuType, authorType)
            startActivity(Intent(context, PlayActivityNew::class.java).apply {
                putExtras(bundle)
            })
        }
    }

    /**
     * Order matters: the page chain is saved before anything changes it, the presenter is created
     * before initData because initData reads presenter.girl, and the girl from the arguments is
     * set before initData uses her as a fallback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        consumptionSecondPreviousPageBak = SensorsLogReporter.getPreviousPageAlt()
        consumptionPreviousPageBak = SensorsLogReporter.getPreviousPage()
        consumptionTriggerPageBak = SensorsLogReporter.getTriggerPage()

        // This counter is what onResume uses to space out interstitials.
        CommonConfig.getInstance().setPageCount(CommonConfig.getInstance().getPageCount() + 1)
        hasDestroy = false
        followModule = FollowModule(pageUrl, MatchModeKeys.other)
        argFrom = arguments?.getString(ARG_DATA_FROM, "") ?: ""
        // The repository gets this fragment's compositeDisposable, so its requests are disposed
        // together with the fragment's own.
        presenter = AuthorPresenter(
            VideoRepository.getInstance().apply {
                disposable = this@AuthorFragment.compositeDisposable
            }, this, argFrom
        )
        // The girl from the arguments is used right away. Her roomInfo is cleared, so the live
        // preview only starts once the presenter supplies room data.
        arguments?.get(ARG_DATA)?.let {
            presenter.girl = it as Girl
            presenter.girl?.roomInfo = null
            showAvatarFirst = presenter?.girl?.showAvatarFirst ?: true
        }

        initData()
    }

    /**
     * The root view is inflated only once and returned again when the view is recreated, so views
     * and listeners set earlier survive a back-stack return.
     */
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

    /**
     * Stops the pending stay report, then restores the saved page chain and steps it back.
     * Example: saved previousAlt A, previous B, trigger C. After the calls, trigger is B, previous
     * is A, and previousAlt, current page and current function are all the page name.
     */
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
        // The follow module is released after super.onDestroyView.
        followModule?.release()
    }

    /**
     * 连续快速点击10次（间隔不超过500ms）后触发
     * @param type 1切换订阅状态 2复制设备id
     **/
    fun onDisplaySettingButton(type: Int) {
        // Fires after ten taps in a row with no gap longer than 500 ms between neighbours.
        // Example: taps at 0, 300, 600 and so on up to 2700 ms reach index 10 and trigger the
        // action. A gap of 600 ms at any point starts the count again at 1. After a success the
        // array is cleared, so the next tap takes the first branch.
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
                    // Type 1 flips the subscribed flag in CommonConfig.
                    1 -> CommonConfig.getInstance().setSubscribed(!CommonConfig.getInstance().isSubscribed())
                    2 -> {

                        // Type 2 marks the device id as copied and puts it on the clipboard,
                        // followed by a newline and the stored copy info (empty when none is
                        // stored).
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

    /**
     * Stops the live preview while the screen is not in front. onResume rebuilds it.
     */
    override fun onPause() {
        liveController?.release()
        liveController = null
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the preview only when the view exists and the room still has play time.
        // updateAuthorInfo also refreshes the rest of the screen.
        if (liveController == null && view != null &&
            presenter.girl?.roomInfo?.let { it.playSec > 0 } == true
        ) {
            updateAuthorInfo()
        }
        // Shows one interstitial per fragment instance when ads are available and (pageCount − 1)
        // is a multiple of the ad interval. Example: with interval 3, page counts 4, 7 and 10
        // qualify, and a count of 1 never does.
        if (AdManager.isAdsAvailable() && CommonConfig.getInstance()
                .getPageCount() > 1 && (CommonConfig.getInstance()
                .getPageCount() - 1) % CommonConfig.getInstance()
                .getAdInterval() == 0 && !isShowAd
        ) {
            isShowAd = true
            AdManager.showInterstitial()
        }
    }

    /**
     * Releases the voice player when the screen is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        mediaPlayer?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In swipe mode the status bar is light, the content is padded below it, the top gap grows
        // to 17 dp plus the bar height and info1 has no top margin.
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
            // In normal mode the status bar is dark, the gap equals the bar height, there is no
            // scroll padding, and info1 is pushed down 192 dp.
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
        // Clicks are wired before data is requested, so presenter callbacks always find their
        // views set up.
        initView()
        refreshLoadData()

        // The delay is seconds × 1000 as a Long. Example: 30 seconds gives 30000 ms.
        ThreadUtils.postDelayed(
            stayProfileLongRunnable,
            CommonConfig.getInstance().getStayDurationSeconds() * 1000L
        )
    }

    /**
     * Chooses which presenter request loads the profile. "chatGirl" authors and udids longer than
     * 10 characters use onBuyRequest. Otherwise a first load uses onSendMessage with the known
     * author id, or with the girl's id, and returns when neither is known. After onDestroyView it
     * reloads only when no videos are loaded and a girl is known.
     */
    fun refreshLoadData() {
        if (authorType.isNotBlank()) {
            if (authorType == "chatGirl") {
                presenter.onBuyRequest(authorUdid, 1)
                return
            }
        }
        // Example: udid "abc" (3 characters) and authorId "77" on a first load give
        // onSendMessage("77", videoId).
        if (authorUdid.isNotEmpty() && authorUdid.length > 10) {
            presenter.onBuyRequest(authorUdid, 1)
        } else {
            if (!hasDestroy) {
                if (authorId != "-1") {
                    presenter.onSendMessage(authorId, videoId)
                } else {
                    presenter.girl ?: return
                    presenter.onSendMessage(presenter.girl!!.authorId ?: "", videoId)
                }
            } else {
                // A reload refreshes the presenter first and then asks for this author's videos
                // again.
                if (data.size == 0 && presenter.girl != null) {
                    presenter.onRefresh()
                    presenter.onSendMessage(authorId, videoId)
                }
            }
        }
    }

    /**
     * The error state replaces the list only when nothing has been loaded. Already loaded videos
     * stay visible.
     */
    override fun showError() {
        if (data.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.list)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.empty_tip)?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the "view_play" coins popup with the given texts and callbacks and shows it from the
     * bottom over the message button. Nothing is shown once the activity is finishing or
     * destroyed. Closing the popup restores the window, and any failure while showing it is
     * dropped silently.
     */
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
        becpn = ViewUtils.createBuyCoinsPopupWithDefaults(activity!!,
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
            girlIconUrl, checkBoxStr, buyLabelStr, -1, author_country = presenter.girl?.locale ?: ""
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

    /**
     * Toasts the event's message and switches the follow button to match its state.
     */
    @Subscribe(tags = [Tag("FOLLOW_EVENT")], thread = EventThread.MAIN_THREAD)
    fun showFollowState(followModel: FollowEvent) {
        ToastUtils.postToast(followModel.getFollowMessage())
        if (followModel.getFollowState()) showUnLike() else if (!followModel.getFollowState()) showLike()
    }

    /**
     * Adds a batch of videos to the list. The adapter is created on the first batch when the list
     * has none yet.
     */
    override fun showVideos(videos: ArrayList<Video>) {
        val list = view?.findViewById<RecyclerView>(R.id.list)
        if (list != null) {
            var authorAdapter = list.getAdapter()
            // The adapter is built once and wraps `data`. If building it throws, for example when
            // `presenter.girl` is null, the exception is reported and nothing is inserted.
            if (authorAdapter == null) {
                try {
                    authorAdapter = AuthorAdapter(data, presenter.girl!!, authorCallback,AuthorChatKeys.getAuthor())
                    list.setAdapter(authorAdapter)
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }

            }
            // Every adapter on this list is an AuthorAdapter, because initList and this method are
            // the only places that set one.
            if (authorAdapter != null) {
                (authorAdapter as AuthorAdapter).insertVideos(videos)
            }
        }
        // Visibility depends on `data`, the list given to the adapter, not on the incoming batch
        // `videos`.
        if (data.size ==0){
            list?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.empty_tip)?.visibility =View.VISIBLE
        }else{
            list?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.empty_tip)?.visibility =View.GONE
        }
    }

    /**
     * Null or empty lists hide the whole recommendation block. Otherwise the adapter gets the new
     * girls.
     */
    override fun showRecommend(girls: ArrayList<Girl>?, action:Int) {
        if (girls == null || girls.isEmpty()) {
            view?.findViewById<ConstraintLayout>(R.id.recommend_list_layout)?.visibility = View.GONE
        } else {
            view?.findViewById<ConstraintLayout>(R.id.recommend_list_layout)?.visibility = View.VISIBLE

            recommendAdapter?.setDate(girls)
        }
    }

    /**
     * Takes the sent gift out of the gift dialog's stock.
     */
    override fun showSendGiftSuccess(gift: GiftModel) {
        giftPanDialog?.decreaseStoreItem(gift)
    }

    /**
     * Creates the loading dialog once and shows it. It needs an attached context.
     */
    fun showLoading() {
        if (loading == null) {
            loading = ViewUtils.createLoadingDialog(context!!, "", true)
        }
        loading?.show()
    }

    override fun showLikeResult(result: String) {
        com.example.config.ToastUtils.postToast(result)
    }

    /**
     * Tells the list adapter that this girl is unlocked. With no list or adapter yet, nothing
     * happens.
     */
    override fun unlockView(girl: Girl) {

        val list = view?.findViewById<RecyclerView>(R.id.list)
        if (list != null) {
            val authorAdapter = list.getAdapter()
            if (authorAdapter != null) {
                (authorAdapter as AuthorAdapter).unlockVideo(girl)
            }
        }
    }

    /**
     * Opens another author's detail screen. It restores the saved chain and shifts it with the
     * author page as current and trigger, then passes the girl's fields, her type only when
     * non-empty, and her first play URL only when non-empty.
     */
    fun toAuthor(girl: Girl?) {
        SensorsLogReporter.setPreviousPageAlt(consumptionSecondPreviousPageBak)
        SensorsLogReporter.setPreviousPage(consumptionPreviousPageBak)
        SensorsLogReporter.setTriggerPage(consumptionTriggerPageBak)
        SensorsLogReporter.setCurrentFunction(SensorsLogReporter.getCurrentPage())
        SensorsLogReporter.setCurrentPage(LogValues.getAuthorPage())
        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.getPreviousPage())
        SensorsLogReporter.setPreviousPage(SensorsLogReporter.getTriggerPage())
        SensorsLogReporter.setTriggerPage(LogValues.getAuthorPage())
        val bundle = Bundle()
        bundle.putString(ARG_AUTHOR_AGE, girl?.getAge()?.toString())
        bundle.putString(ARG_AUTHOR_ID, girl?.getAuthorId())
        bundle.putString(ARG_AUTHOR_UDID, girl?.getUdid())
        bundle.putString(ARG_AUTHOR_AVATOR, girl?.getAvatar())
        bundle.putString(ARG_AUTHOR_NAME, girl?.getNickname())
        if (girl?.getType()!=null&&girl?.getType().toString().isNotEmpty()) {
            bundle.putString(
                ARG_AUTHOR_TYPE,
                girl?.getType()
            )
        }
        bundle.putSerializable(ARG_DATA, girl)
        // This URL becomes the new screen's swipeVideoUrl, the fallback page in its top pager.
        if (girl?.getResourceList()?.firstOrNull()?.getPlayUrlList()?.firstOrNull()?.isNotEmpty() ==true){
            bundle.putString(SWIPE_VIDEO_URL,girl?.getResourceList()?.firstOrNull()?.getPlayUrlList()?.firstOrNull())
        }
        val intent = Intent(context, AuthorDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Runs the video call button's own click handler, so rank jumps get the same cost-tip check.
     */
    @Subscribe(tags = [Tag("RANK_TO_VIDEO_CALL")], thread = EventThread.MAIN_THREAD)
    fun toVideoall(s: String) {
        view?.findViewById<ConstraintLayout>(R.id.video_call)?.performClick()
    }

    /**
     * Shows the "Follow" state. The button's next tap sends a follow request.
     */
    fun showLike() {
        val mLike=view?.findViewById<TextView>(R.id.like)
        mLike?.let { it.backgroundResource = R.drawable.icon_profile_like_background_new }
        followStatus="Follow"
        mLike?.text = "Follow"

    }

    /**
     * Shows the followed state. The button's next tap sends an unfollow request.
     */
    fun showUnLike() {
        val mLike=view?.findViewById<TextView>(R.id.like)
        mLike?.let { it.backgroundResource = R.drawable.icon_profile_unlike_background }
        followStatus="Followed"
        mLike?.text = resources.getString(com.example.other.R.string.recommend_tab_ILike)

    }

        /**
         * Null or empty lists hide the block. The first non-empty list inflates the block and sets
         * up a horizontal list with click handling. Later calls only make the block visible again,
         * and the adapter keeps the first list.
         */
        override fun showMoment(list: java.util.ArrayList<MomentsModelList>?) {
            if (list == null || list.isEmpty()) {
                momentsLayout?.visibility = View.GONE
            } else {
                if (momentsLayout == null && !hasDestroy) {
                    // Inflation is skipped once hasDestroy is set, which leaves momentsLayout
                    // null.
                    momentsLayout = (this.view?.findViewById<ViewStub>(R.id.moments_list_vs))?.inflate()
                    momentsLayout?.visibility=View.VISIBLE
              view?.findViewById<RecyclerView>(R.id.moments_list)?.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                  view?.findViewById<RecyclerView>(R.id.moments_list)?.setNestedScrollingEnabled(false)
                view?.findViewById<RecyclerView>(R.id.moments_list)?.setFocusable(false)
                    // Both a moment card and the whole moments block open the author's moments page
                    view?.findViewById<RecyclerView>(R.id.moments_list)?.adapter =
                        AuthorMomentsAdapter(list, object : AuthorMomentsAdapter.OnMomentClickListener {
                            // The id passed is chosen in order: the udid for "chatGirl", authorId
                            // when known, then the girl's authorId. With none of them, the bundle
                            // holds only the type.
                            override fun onMomentClick() {

                                val momentsUrlData = Bundle()
                                if (!authorType.isNullOrBlank() && authorType == "chatGirl")
                                    momentsUrlData.putString(DeviceInfoKeys.getUdid(), authorUdid)
                                else if (authorId != "-1") {
                                    momentsUrlData.putString(DeviceInfoKeys.getUdid(), authorId)
                                } else {
                                    val girl = presenter.girl
                                    if (girl != null) {
                                        momentsUrlData.putString(DeviceInfoKeys.getUdid(), girl.getAuthorId())
                                    }
                                }
                                momentsUrlData.putString(DeviceInfoKeys.getType(), "author")
                                RxBus.get().post("START_MOMENTS_ACTIVITY", momentsUrlData)

                                // Only a tap on a moment card is reported. A tap on the block
                                // around the cards is not.
                                SensorsLogReporter.reportClickEvent(pageUrl,presenter.girl,"",
                                    SensorsLogConst.ClickElement.CARD.name,
                                    SensorsLogConst.ClickAction.REDIRECT.name,
                                    SensorsLogSender.Events.click_author_moment)

                            }
                        })
                    momentsLayout?.let {

                        it.clickWithDebounce {
                            val momentsUrlData = Bundle()
                            if (!authorType.isNullOrBlank() && authorType == "chatGirl")
                                momentsUrlData.putString(DeviceInfoKeys.getUdid(), authorUdid)
                            else if (authorId != "-1") {
                                momentsUrlData.putString(DeviceInfoKeys.getUdid(), authorId)
                            } else {
                                val girl = presenter.girl
                                if (girl != null) {
                                    momentsUrlData.putString(DeviceInfoKeys.getUdid(), girl.getAuthorId())
                                }
                            }
                            momentsUrlData.putString(DeviceInfoKeys.getType(), "author")
                            RxBus.get().post("START_MOMENTS_ACTIVITY", momentsUrlData)
                        }
                    }
                } else {
                    momentsLayout?.visibility = View.VISIBLE
                }
            }
        }

    /**
     * Fills the author screen from the girl loaded by the presenter: live preview, voice clip,
     * info labels, tags, action buttons and the active-time line.
     */
    override fun updateAuthorInfo() {
        // The live preview starts only when the room reports play time and no controller exists.
        // Its tap callback starts a video call with the current girl.
        presenter.girl?.let { girl ->
            girl.roomInfo?.let { roomInfo ->
                if (roomInfo.playSec > 0 && liveController == null) {
                    liveController = AuthorLiveController()
                    liveController?.bindViews(
                        requireView().findViewById<TextureView>(R.id.live_textureview),
                        requireView().findViewById<DragLayout>(R.id.live_draglayout),
                        activity,
                        roomInfo
                    ) {
                        presenter.girl?.let { toVideoCall(it) }
                    }
                    liveController?.startPlayback()
                }
            }

            // From here on the fields take the loaded girl's values. The author id changes for
            // every later request and log.
            blocked = girl.blocked
            setBlockedState()

            if (authorType == "chatGirl") {
                authorId = girl.udid ?: authorId
            } else {
                authorId = girl.authorId ?: authorId
            }
            // A null showSelfRank leaves the rank icon as the layout defines it.
            girl.showSelfRank?.let {
                requireView().findViewById<ImageView>(R.id.profile_rank)?.visibility =
                    if (it) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            // A voice row appears only for a non-blank voice URL, and the duration label only for
            // a positive duration.
            if (girl.voice != null && !girl.voice?.voiceUrl.isNullOrBlank()) {
                requireView().findViewById<LinearLayout>(R.id.info3)?.visibility = View.VISIBLE
                if ((girl.voice?.duration ?: 0L) > 0L) {
                    requireView().findViewById<TextView>(R.id.duration_tv)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.duration_tv)
                        ?.setText(resources.getString(R.string.fragment_author_tv11))
                } else {
                    requireView().findViewById<TextView>(R.id.duration_tv)?.visibility = View.GONE
                }
                requireView().findViewById<LinearLayout>(R.id.info3)?.run {
                    // Each tap plays the animation, replaces the player and prepares the clip
                    // asynchronously. It starts in the prepared callback, and on completion the
                    // animation is stopped at its last frame. Errors are reported together with
                    // the author id.
                    ViewClickUtils.throttleClick(this) {
                        requireView().findViewById<LottieAnimationView>(R.id.voice_animation)?.playAnimation()
                        try {
                            mediaPlayer?.release()
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.setDataSource(presenter?.girl?.voice?.voiceUrl)
                            mediaPlayer?.prepareAsync()
                            mediaPlayer?.setOnPreparedListener {
                                try {
                                    mediaPlayer?.start()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    CrashReport.postCatchedException(e)
                                }
                            }
                            mediaPlayer?.setOnCompletionListener {
                                requireView().findViewById<LottieAnimationView>(R.id.voice_animation)
                                    ?.cancelAnimation()
                                requireView().findViewById<LottieAnimationView>(R.id.voice_animation)
                                    ?.progress = 1f
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CrashReport.postCatchedException(e)
                            CrashReport.postCatchedException(Throwable("authorId:$authorId Exception: $e"))
                        }
                    }
                }
            } else {
                // INVISIBLE rather than GONE, so the row keeps its space in the layout.
                requireView().findViewById<LinearLayout>(R.id.info3)?.visibility = View.INVISIBLE
            }

            // Free girls hide the coin row and show the free label as the price.
            if (!girl.showFree) {
                requireView().findViewById<TextView>(R.id.girl_coin_peer_minute)?.run {
                    text = "${girl.coinsPerMin ?: CommonConfig.getInstance().cancelGiftMinCoins}\t"

                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_coin)?.visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tv_video_call_price)
                    ?.setText(resources.getString(R.string.fragment_author_tv12))
            }

            requireView().findViewById<AppCompatTextView>(R.id.girl_name)?.text = girl.nickname
            // A description wins. Without one, activeTime 0 or 1 shows a fixed text, and any other
            // value n shows "Active nminutes ago". Example: 15 gives "Active 15minutes ago".
            if (girl.description.isNullOrBlank()) {
                if(girl.activeTime==0L||girl.activeTime==1L){
                    requireView().findViewById<AppCompatTextView>(R.id.girl_desc)?.text =  resources.getString(R.string.fragment_author_tv13)
                }else{
                    requireView().findViewById<AppCompatTextView>(R.id.girl_desc)?.text = "Active ${girl.activeTime}minutes ago"
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.girl_desc)?.text =
                    girl.description
            }
            if (avatarLoadFailed) {
                loadOptionIcon()
            }
            requireView().findViewById<AppCompatTextView>(R.id.location)?.text =
                CountryHelper.getCountryName(girl.locale, authorId)
            requireView().findViewById<AppCompatTextView>(R.id.reply)?.text = "${girl.replyRate}%"

            // The argument age wins. An unknown girl age gets a random value from 21 to 30, which
            // is stored on the girl so it stays the same on later updates.
            if (!authorAge.isNullOrBlank() && "0" != authorAge) {
                requireView().findViewById<AppCompatTextView>(R.id.age)?.text = authorAge
            } else if (girl.age == 0) {
                //如果依然是0,则要手动置为随机
                girl.age = Random.nextInt(21, 31)
                requireView().findViewById<AppCompatTextView>(R.id.age)?.text =
                    girl.age.toString()
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.age)?.text =
                    girl.age.toString()
            }

            // Tags wrap from the left in a flexbox grid that does not scroll by itself. Without
            // tags, the list and its label are hidden.
            if (!girl.showTagList.isNullOrEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.user_tag_rv)?.apply {
                    requireView().findViewById<TextView>(R.id.tv_label)?.visibility = View.VISIBLE
                    visibility = View.VISIBLE
                    val flexboxLayoutManager = FlexboxLayoutManager(this@AuthorFragment.context)
                    // 方向 主轴为水平方向，起点在左端
                    flexboxLayoutManager.flexDirection = FlexDirection.ROW
                    // 左对齐
                    flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
                    isNestedScrollingEnabled = false
                    isFocusable = false
                    layoutManager = flexboxLayoutManager
                    val adapter = AuthorTagNumAdapter(
                        R.layout.adapter_item_user_tag_num,
                        girl.showTagList
                    )
                    adapter.showNum = true
                    setAdapter(adapter)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_label)?.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.user_tag_rv)?.visibility = View.GONE
            }

            // Rebuilds the gift strip from the girl's gifts, or from the configured list when she
            // has none.
            initGiftPan(girl.giftInfo?.giftInfoList)

            // These checks also look for the like button, because a layout without it would
            // otherwise still be set to follow.
            if (argFrom == ARG_FROM_MATCH) {
                showUnLike()
            } else if (argFrom == ARG_FROM_SPIN) {
                if (requireView().findViewById<TextView>(R.id.like) != null) {
                    showUnLike()
                }
            } else if (argFrom == "") {
                if (girl.liked) {
                    if (requireView().findViewById<TextView>(R.id.like) != null) {
                        showUnLike()
                    }
                } else {
                    if (requireView().findViewById<TextView>(R.id.like) != null) {
                        showLike()
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.like_num)?.text = "${girl.likeCount}"
            // The report prompt gets the current block state, and its result is written back to
            // blocked and shown.
            requireView().findViewById<ImageView>(R.id.report)?.run {
                ViewClickUtils.throttleClick(this) {
                    this@AuthorFragment.context?.let {
                        PopupDialogs.showAuthorPrompt(
                            it, authorId, this,
                            authorType, pageUrl, presenter?.girl?.locale ?: "",
                            MatchModeKeys.other, blocked
                        ) { isBlocked: Boolean ->
                            blocked = isBlocked
                            setBlockedState()
                        }
                    }

                }
            }
            requireView().findViewById<TextView>(R.id.blocked_btn)?.run {
                ViewClickUtils.throttleClick(this) {
                    // Unblocks with DialogKeys.cancel and shows the unblocked state right away,
                    // without waiting for a response.
                    ApiManager.blockAuthor(
                        authorId,
                        authorType,
                        DialogKeys.cancel
                    )
                    blocked = false
                    setBlockedState()
                }
            }
            requireView().findViewById<LinearLayout>(R.id.message)?.run {
                ViewClickUtils.throttleClick(this) {
                    // This handler also opens the chat, with its own page-chain values. Without a
                    // loaded girl it only shows a toast.
                    if (presenter.girl != null) {
                        SensorsLogReporter.setPreviousPageAlt(consumptionSecondPreviousPageBak)
                        SensorsLogReporter.setPreviousPage(consumptionPreviousPageBak)
                        SensorsLogReporter.setTriggerPage(consumptionTriggerPageBak)

                        SensorsLogReporter.setCurrentFunction(LogValues.functionValue)
                        SensorsLogReporter.setCurrentPage(LogValues.pageValue)
                        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.getPreviousPage())
                        SensorsLogReporter.setPreviousPage(LogValues.functionValue)
                        SensorsLogReporter.setTriggerPage(LogValues.pageValue)

                        val intent = Intent(this@AuthorFragment.context, ChatDetailActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString(
                            ChatDetailActivity.argParam1,
                            authorId!!
                        )
                        //昵称
                        bundle.putString(
                            ChatDetailActivity.argParam2,
                            presenter.girl?.nickname
                        )
                        bundle.putString(
                            ChatDetailActivity.argParam3,
                            presenter.girl?.avatarList?.firstOrNull()?.url
                        )
                        //女孩实体对象
                        bundle.putSerializable(
                            ChatDetailActivity.argParam5,
                            presenter.girl
                        )
                        bundle.putString(
                            ChatDetailActivity.argParam11,
                            authorType
                        )
                        if (authorType == "chatGirl" || authorType == "mock") {
                            bundle.putString(ChatDetailActivity.argParam12, "female")
                        }
                        intent.putExtras(bundle)

                        startActivity(intent)

                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put(LogKeys.elementKey, "message")
                            jsonObject.put(LogKeys.elementTypeKey, "BUTTON")
                            jsonObject.put(LogKeys.actionKey, "REDIRECT")
                            jsonObject.put("author_id_str", authorId)
                            jsonObject.put("page_url", pageUrl)
                            jsonObject.put("page_url_parameter", "author_id=$authorId")
                            UiLogHandler.getInstance().postClick(jsonObject)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        ToastUtils.postToast("Load ad failed ,please try again")
                    }
                }
            }
            // Order matters: the list needs the girl, and showVideoCallStyle reads the presenter's
            // cards and girl prices.
            initList()
            showGuardGirl(girl)
            showVideoCallStyle()
            // Expects "start-end". Example: "20:00-23:00" gives start "20:00" and end "23:00". A
            // value without "-" or with an empty side hides the line, and any parts after the
            // second are ignored.
            if (girl.activePeriod.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_active_time)?.visibility = View.GONE
            } else {
                girl.activePeriod?.let { activePeriod ->
                    val activePeriodList = activePeriod.split("-")
                    var start = ""
                    var end = ""
                    if (activePeriodList.size > 1) {
                        start = activePeriodList[0]
                        end = activePeriodList[1]
                    }
                    if (start.isNullOrEmpty() || end.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tv_active_time)?.visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_active_time)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_active_time).text =
                            context?.getString(R.string.fragment_author_active_time, start, end)
                    }
                }

            }
            // Swipe mode shows the pager and swipe controls and hides the call and message buttons
            // and the thumbnail. The placeholder is 430 dp tall, against 143 dp in normal mode,
            // and the pager is built here.
            if (isFromSwipe) {
                requireView().findViewById<View>(R.id.line)?.visibility = View.INVISIBLE
                requireView().findViewById<ViewPager2>(R.id.personal_vp)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.indicator_container)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.click_control_layout)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.swipe_control_layout)?.visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.video_call)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.message)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.thumb)?.visibility = View.GONE
                val params = requireView().findViewById<View>(R.id.place_view)?.layoutParams
                params?.height = DensityUtils.dpToPx(430f)
                requireView().findViewById<View>(R.id.place_view)?.layoutParams = params
                requireView().findViewById<View>(R.id.place_view_bottom)?.visibility = View.GONE
                setTopVp(girl)
            } else {
                requireView().findViewById<View>(R.id.line)?.visibility = View.VISIBLE
                requireView().findViewById<ViewPager2>(R.id.personal_vp)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.indicator_container)?.visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.click_control_layout)?.visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.swipe_control_layout)?.visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.video_call)?.visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.message)?.visibility = View.VISIBLE

                requireView().findViewById<ImageView>(R.id.thumb)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.place_view_bottom)?.visibility = View.VISIBLE
                val params = requireView().findViewById<View>(R.id.place_view)?.layoutParams
                params?.height = DensityUtils.dpToPx(143f)
                requireView().findViewById<View>(R.id.place_view)?.layoutParams = params
            }

            // Say-hello girls get a 35 dp icon and a say-hi label on the message button.
            if (girl.sayHello == true) {
                requireView().findViewById<ImageView>(R.id.iv_msg)?.layoutParams?.width =
                    DensityUtils.dpToPx(35f)
                requireView().findViewById<ImageView>(R.id.iv_msg)?.layoutParams?.height =
                    DensityUtils.dpToPx(35f)
                requireView().findViewById<ImageView>(R.id.iv_msg)
                    ?.setImageResource(R.drawable.icon_author_fragment_say_hi)
                requireView().findViewById<TextView>(R.id.tv_msg)?.run {
                    setText(R.string.fragment_author_say_hi)
                }
            }
        }
    }

    /**
     * Chooses one of four states. A WhatsApp account from the arguments is shown directly. An
     * unlocked girl with no number hides the block but keeps its space. An unlocked girl with a
     * number shows it. Otherwise a pulsing coin icon offers the purchase.
     */
    override fun updateAuthorWhatsapp(girl: Girl) {
        if (!whatsappAccount.isNullOrBlank()) {
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.let { layout ->
                ViewClickUtils.setDebouncedClick(layout) {
                }
            }
            requireView().findViewById<TextView>(R.id.whatapp_account)?.text =
                whatsappAccount.toString()
        }
        else if (girl.unLockWhatsappNum && girl.whatsAppNum.isNullOrBlank()) {
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.INVISIBLE
        }
        else if (girl.unLockWhatsappNum && !girl.whatsAppNum.isNullOrBlank()) {
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.let { layout ->
                ViewClickUtils.setDebouncedClick(layout) {
                }
            }
            requireView().findViewById<TextView>(R.id.whatapp_account)?.text =
                girl.whatsAppNum.toString()
        } else {
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.visibility  = View.GONE
            requireView().findViewById<ImageView>(R.id.whatapp_need_coin)?.visibility  = View.VISIBLE
            // The pulse runs twice: the first run plus one repeat.
            AnimationHelper.createPulseAnimator(requireView().findViewById<ImageView>(R.id.whatapp_need_coin), 1f)?.apply {
                repeatCount = 1
                start()
            }
            requireView().findViewById<ImageView>(R.id.whatapp_need_coin)?.let { coinView ->
                ViewClickUtils.setDebouncedClick(coinView) {
                    // buyType is stored so clickEnough can fetch the number after a purchase.
                    buyType = "coinsPerWhatsapp"
                    // Any one of these conditions opens the VIP and coins sheet priced with
                    // coinsPerWhatsapp: the page check passes, tagNames is null, tagNames lacks
                    // "whatsapp", or errorCode2 is not 0. Only when none holds is the not-enough
                    // sheet opened instead.
                    if (CommonConfig.getInstance().checkPageUnlock(buyType) || CommonConfig.getInstance().tagNames == null || !CommonConfig.getInstance().tagNames?.contains("whatsapp")!! || CommonConfig.getInstance().errorCode2 != 0) {
                        showBuyVipAndCoins(
                                1,
                                0,
                                String.format(
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv15),
                                        CommonConfig.getInstance().getCoinsPerWhatsapp().toString()
                                ),
                                resources.getString(R.string.Buy_Vip_And_Coins_tv16),
                                String.format(
                                        resources.getString(R.string.Buy_Vip_And_Coins_tv15),
                                        CommonConfig.getInstance().getCoinsPerWhatsapp().toString()
                                ),
                                "unlock_whatsapp",
                                authorId?.toString() ?: "-1",
                                (authorAvator ?: "").also { avator -> IconUrlCache.getInstance().normalizeUrl(authorId, avator) },
                                "",
                                resources.getString(R.string.Buy_Vip_And_Coins_tv17),
                                0,
                                false,
                                presenter.girl?.locale?:""
                        )
                    } else {
                        showNotEnough(
                                BUY_TYPE_WHATSAPP, 2, WhatsappLoadingListener(this), 2
                        )
                    }
                }
            }
        }
    }

    /**
     * A used card can change the prices and the unlock state, so the whole profile is requested
     * again.
     */
    @Subscribe(tags = [Tag("UPDATE_CARD_USED")], thread = EventThread.MAIN_THREAD)
    fun updateCardUsed(coins: Int?) {
        refreshLoadData()
    }

    /**
     * Matches the follow button to the girl's liked flag and refreshes the unlock state of the
     * list. The girl must not be null when the list has an adapter.
     */
    override fun updateSpinInfo() {
        presenter.girl?.let {
            if (it.liked) {
                showUnLike()
            } else {
                showLike()
            }

        }
        requireView().findViewById<RecyclerView>(R.id.list)?.adapter?.let {
            (it as AuthorAdapter).refreshUnlock(presenter.girl!!)
        }
    }

    /**
     * Reacts only to this author's id. It marks the girl unlocked locally and updates the list.
     */
    @Subscribe(tags = [Tag("UNLOCK_GIRL")], thread = EventThread.MAIN_THREAD)
    fun updateUnlock(girlId: String) {

        if (girlId == authorId.toString() && presenter.girl != null) {
            presenter.girl!!.locked = false
            unlockView(presenter.girl!!)
        }
    }

    /**
     * A success response (code 0 with a number) deducts the WhatsApp price locally with a consume
     * record and shows the number. Anything else shows a toast and hides the block.
     */
    override fun updateWhatsapp(response: WhatsAppResponse) {
        if (response.code == 0 && !response.data.isNullOrBlank()) {
            CommonConfig.getInstance()
                .deductCoinsForAuthor(
                    "coinsPerWhatsapp",
                    authorId.toString(),
                    getConsumeLogModel(presenter.girl)
                )
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.whatapp_account_layout)?.visibility  = View.VISIBLE
            requireView().findViewById<TextView>(R.id.whatapp_account)?.text =
                response.data.toString()
        } else {
            ToastUtils.postToast("The girl hasn't update her whatsapp")
            requireView().findViewById<FrameLayout>(R.id.whatsapp_info)?.visibility  = View.INVISIBLE
        }
    }

    /**
     * Fills giftData from the girl's gifts. A null or empty list uses CommonConfig.giftList
     * instead, mapping each name and coin value. The flag bl, true exactly when the configured
     * list is used, is passed to the adapter.
     */
    private fun initGiftPan(list: List<GiftInfo.GiftInfoBean.GiftInfoListBean>?) {
        giftData.clear()
        var bl = true
        list?.apply {
            if (isNotEmpty()) {
                bl = false
                giftData.addAll(this)
            } else {
                bl = true
                CommonConfig.getInstance().giftList?.forEach {
                    giftData.add(GiftInfo.GiftInfoBean.GiftInfoListBean().apply {
                        this.name = it.name
                        this.num = it.coins
                    })
                }
            }
        } ?: kotlin.run {
            bl = true
            CommonConfig.getInstance().giftList?.forEach {
                giftData.add(GiftInfo.GiftInfoBean.GiftInfoListBean().apply {
                    this.name = it.name
                    this.num = it.coins
                })
            }
        }

        requireView().findViewById<RecyclerView>(R.id.gift_list)?.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        requireView().findViewById<RecyclerView>(R.id.gift_list)?.adapter = AuthorGiftAdapter(
            giftData,
            EmptyGiftClickListener(), bl
        )
        // The divider is added only when the list has no decorations yet, so repeated calls do not
        // stack dividers.
        requireView().findViewById<RecyclerView>(R.id.gift_list)
            ?.takeIf { it.itemDecorationCount == 0 }?.addItemDecoration(
            DividerItemDecoration(
                context,
                LinearLayoutManager.HORIZONTAL
            )
        )
    }

    /**
     * Opens the VIP and coins sheet either for a live gift ("coinsBuyGift") or for unlocking a
     * live video. The video variant's detail text includes the per-minute price.
     */
    override fun showBuyPop(buyType: String, source: Int, isOpenGift: Boolean, canBack: Boolean) {

        showBuyVipAndCoins(
            source,
            0,
            if (buyType == "coinsBuyGift") resources.getString(R.string.Buy_Vip_And_Coins_tv21) else resources.getString(
                R.string.Buy_Vip_And_Coins_tv22
            ),
            if (buyType == "coinsBuyGift") resources.getString(R.string.Buy_Vip_And_Coins_tv23) else resources.getString(
                R.string.Buy_Vip_And_Coins_tv24
            ),
            if (buyType == "coinsBuyGift") resources.getString(R.string.Buy_Vip_And_Coins_tv25) else String.format(
                resources.getString(R.string.Buy_Vip_And_Coins_tv26),
                (presenter.girl?.coinsPerMin ?: CommonConfig.getInstance().cancelGiftMinCoins).toString()
            ),
            if (buyType == "coinsBuyGift") "buy_live_gift" else "unlock_live_video",
            (authorId?.toString() ?: ""),
            (authorAvator ?: ""),
            "",
            if (buyType == "coinsBuyGift") resources.getString(R.string.Buy_Vip_And_Coins_tv27) else resources.getString(
                R.string.Buy_Vip_And_Coins_tv28
            ),
            buyType = buyType,
            param = object : ViewUtils.ClickCallBack {
            override fun enoughClick(type: Int) {
                // Enough-click types 0 and 2 close the hosting activity.
                if (type == 0 || type == 2) {
                    activity?.finish()
                }
            }
        }, param1 = ShowBuyPopCallBack())

    }

    override fun insertMsg(item: ChatItem, scrollToBottom: Boolean) {

    }

    /**
     * Always "author". Values assigned to it are ignored.
     */
    override var PAGE: String
        get() {
            return "author"
        }
        set(scenes) {
        }

    @Subscribe(tags = [Tag("UPDATE_TASK")], thread = EventThread.MAIN_THREAD)
    fun updateTimes(ignore: String) {
    }

    /**
     * Argument keys read by initData and onCreate, and written by toAuthor. pageUrl is the page
     * name used in logs, in the follow module and in the report prompt.
     */
    companion object {
        val ARG_DATA = "arg_data"
        val ARG_DATA_FROM = "arg_from"
        val ARG_FROM_MATCH = "from_match"
        val ARG_FROM_SPIN = "from_spin"
        val SWIPE_VIDEO_URL = "video_url"
        val ARG_PARAM_SWIPE_CUR_POS = "swipe_cur_pos"
        val ARG_AUTHOR_NAME = "ARG_AUTHOR_NAME"
        val ARG_AUTHOR_AVATOR = "arg_author_avator"
        val ARG_AUTHOR_UDID = "ARG_AUTHOR_UDID"
        val ARG_AUTHOR_AGE = "ARG_AUTHOR_AGE"
        val ARG_AUTHOR_LIKED = "ARG_AUTHOR_LIKED"
        val ARG_AUTHOR_TYPE = "ARG_AUTHOR_TYPE"
        val ARG_AUTHOR_ID = "arg_author_id"
        val ARG_VIDEO_ID = "ARG_VIDEO_ID"
        val IS_FROM_SWIPE = "is_from_swipe"
        val ARG_DEVICE_ID = "deviceId"
        val SOURCE_CHANNEL = "source_channel"
        val ARG_LABEL = "ARG_LABEL"
        val WHATSAPP = "unLockWhatsappNum"

        val pageUrl = "author"

        /**
         * Sets an empty bundle, so initData does not return early and every field keeps its
         * default.
         */
        @JvmStatic
        fun newInstance() = AuthorFragment().apply {
            arguments = Bundle().apply {
            }
        }

        /**
         * A null bundle leaves arguments null, so initData returns early and no girl is set.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?) = AuthorFragment().apply {
            arguments = bundle
        }
    }

}
