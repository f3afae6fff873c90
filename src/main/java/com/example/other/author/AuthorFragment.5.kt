package com.example.other.author

import android.graphics.drawable.Drawable
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.cache.IconUrlCache
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.ImageLoader2
import com.example.config.ImageRequestBuilder
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.SystemUtil
import com.example.config.ViewUtils
import com.example.config.VipStore
import com.example.config.base.fragment.BasePayFragment
import com.example.config.clickWithDebounce
import com.example.config.config.PurchasePageTypes
import com.example.config.config.SwipeActions
import com.example.config.config.VipFeatureKeys
import com.example.config.follow.FollowModule
import com.example.config.log.umeng.log.ClickTargets
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.Girl
import com.example.other.R
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.hwangjr.rxbus.RxBus
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Profile screen for one author; it acts as the presenter's AuthorView, and the presenter holds
 * the Girl that most actions below read.
 */
class AuthorFragment : BasePayFragment(), AuthorView {

    var followModule: FollowModule? = null
    var liked = false
    private var recommendAdapter: AuthorRecommendAdapter? = null
    var followStatus: String? = null
    var authorId: String? = null
    private var authorAvator: String? = null
    private var authorName: String? = null
    private var argFrom: String? = null

    fun hideSoftInput() {
        // "input_method" is the system service name that returns the InputMethodManager.
        val manager = context?.getSystemService("input_method") as InputMethodManager
        manager.hideSoftInputFromWindow(activity?.window?.decorView?.windowToken, 0)
    }

    fun initView() {
        // Tapping a recommendation opens that author, but the click report carries the girl shown
        // on this page, not the tapped one.
        recommendAdapter = AuthorRecommendAdapter(object : AuthorRecommendAdapter.OnItemClickListener {
            override fun onItemClick(girl: Girl, position: Int) {
                toAuthor(girl)
                SensorsLogReporter.reportClick(
                    pageUrl, getPresenter().getGirl(), ClickTargets.recommendList,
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
        requireView().findViewById<ImageView>(R.id.profile_rank)?.clickWithDebounce {
            getPresenter()?.getGirl()?.let { girl ->
                RxBus.get().post("CHARGE_RANK_JUMP", girl)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.private_tip)?.clickWithDebounce {
            getPresenter()?.getGirl()?.let { girl ->
                if (girl.locked) {
                    // A user whose VIP covers private videos unlocks directly; anyone else is sent
                    // to a purchase flow.
                    if (VipStore.canUse(VipFeatureKeys.privateVideo)) {
                        getPresenter().unlock(authorId)
                    } else {
                        // Offer the count-down sku when there is one, otherwise the regular VIP/coins sheet
                        val model = VipStore.getCountDownSku()
                        if (model != null) {
                            val buyCountDownPopPop = ViewUtils.createBuyCountDownPop(
                                activity!!, model, PAGE, "-1", BuyCountDownPopListener(),
                                payFrom = PurchasePageTypes.privateVideo,
                                onBuy = PrivateTipBuyCallback(this)
                            )
                            // 17 is Gravity.CENTER (CENTER_VERTICAL 16 | CENTER_HORIZONTAL 1).
                            buyCountDownPopPop?.showAt(
                                requireView().findViewById<AppCompatTextView>(R.id.private_tip), 17, 0, 0
                            )
                        } else {
                            val string1 = resources.getString(R.string.Buy_Vip_And_Coins_tv13)
                            val string2 = resources.getString(R.string.Buy_Vip_And_Coins_tv13)
                            // The id and avatar each fall back to "-1" when the girl, the id or
                            // the first avatar is missing.
                            val s1 = getPresenter().getGirl()?.authorId?.toString() ?: "-1"
                            val authorId1 = getPresenter().getGirl()?.authorId ?: "-1"
                            val url = getPresenter().getGirl()?.avatarList?.getOrNull(0)?.url ?: "-1"
                            // The avatar URL is stored under the author id before the purchase
                            // sheet opens.
                            IconUrlCache.getInstance().put(authorId1, url)
                            val string3 = resources.getString(R.string.Buy_Vip_And_Coins_tv14)
                            showBuyVipAndCoins(
                                0, 0, string1, "", string2, "unlock_the_video", s1, url, "", string3, 0,
                                locale = getPresenter().getGirl()?.locale ?: "",
                                vipType = VipFeatureKeys.privateVideo
                            )
                        }
                    }
                }
            }
        }
        val authorName: CharSequence? = this.authorName
        // The layout's own text is kept unless a non-empty name was passed in.
        if (!authorName.isNullOrEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.girl_name)?.text = this.authorName.toString()
        }
        // A null argFrom matches no branch, so the like button gets no click listener.
        when (argFrom) {
            ARG_FROM_MATCH -> {
                showUnLike()
                if (getPresenter().getGirl() != null) {
                    updateAuthorInfo()
                }
            }
            ARG_FROM_SPIN -> {
            }
            "" -> {
                Logger.d("fuck", "$liked ~ ${getPresenter().getGirl()?.liked}")
                if (liked) {
                    showUnLike()
                } else {
                    showLike()
                }
                // This check runs after the one above and sets the final state, so the girl's own
                // liked flag wins over the liked field.
                if (getPresenter().getGirl()?.liked == true) {
                    showUnLike()
                } else {
                    showLike()
                }
                requireView().findViewById<TextView>(R.id.like)?.clickWithDebounce {
                    // Any other followStatus, including null, leaves the tap without effect. Only
                    // a follow also asks for notification permission.
                    when (followStatus) {
                        "Followed" -> {
                            followModule?.updateFollow(
                                FollowModule.FollowType.UNFOLLOW,
                                authorId,
                                getPresenter()?.getGirl()?.locale ?: ""
                            )
                        }
                        "Follow" -> {
                            followModule?.updateFollow(
                                FollowModule.FollowType.FOLLOW,
                                authorId,
                                getPresenter()?.getGirl()?.locale ?: ""
                            )
                            activity?.let { SystemUtil.requestNotificationPermission(it) }
                        }
                    }
                }
            }
        }
        // This runs for every origin, so the match branch calls updateAuthorInfo a second time.
        if (getPresenter().getGirl() != null) {
            updateAuthorInfo()
        }
        // The avatar is held in a shared holder because the same holder is handed to
        // ThumbLoadListener along with the request.
        val obj = Ref.ObjectRef<String?>()
        obj.element = authorAvator
        val glideRequest: ImageRequestBuilder<Drawable> =
            ImageLoader2.with(ActivityTracker.appContext).load(ImageUrlModel(obj.element))
        val authorId = this.authorId
        // Null when the id is missing or not a plain number, e.g. "12a".
        val authorIdLong = authorId?.toLongOrNull()
        // DiskCacheStrategy.DATA caches only the original downloaded data, not the resized result.
        glideRequest.listener(ThumbLoadListener(obj, this, authorIdLong)).skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.DATA).into(requireView().findViewById<ImageView>(R.id.thumb))
        requireView().findViewById<RecyclerView>(R.id.list)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<LinearLayout>(R.id.message)?.clickWithDebounce {
            getPresenter().getGirl()?.let { girl ->
                toMsg(girl)
                // toMsg has already run, so a failure while building or sending the log is only
                // printed and cannot stop navigation.
                val json = JSONObject()
                try {
                    json.put(LogKeys.clickElementName, "message")
                    json.put(LogKeys.clickElementType, "BUTTON")
                    json.put(LogKeys.clickAction, "REDIRECT")
                    json.put("author_id_str", this.authorId)
                    json.put("page_url", pageUrl)
                    json.put("page_url_parameter", "author_id=${this.authorId}")
                    UiLogHandler.getInstance().report(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.video_call)?.clickWithDebounce {
            // The cost popup appears only when the tip is enabled and the "coinsPerVideoCall" tip
            // is still due; otherwise the call starts at once.
            getPresenter().getGirl()?.let { girl ->
                if (CommonConfig.getInstance().isCallCostTipEnabled() &&
                    CommonConfig.getInstance().shouldShowTip("coinsPerVideoCall")
                ) {
                    val profile = GirlProfile()
                    profile.applyGirl(girl)
                    val window: PopupWindow? = activity?.let {
                        PopupFactory.createVideoCallPop(it, profile, VideoCallPopCallback(this, girl))
                    }
                    // 17 centres the popup in the root view.
                    window?.showAtLocation(rootView, 17, 0, 0)
                } else {
                    toVideoCall(girl)
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.dislike2)?.clickWithDebounce {
            // The back press goes out at once, and the swipe event follows 500 ms later.
            MainThreads.postDelayed({ RxBus.get().post("SWIPE_BUTTON", SwipeActions.dislike()) }, 500L)
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.like2)?.clickWithDebounce {
            MainThreads.postDelayed({ RxBus.get().post("SWIPE_BUTTON", SwipeActions.like()) }, 500L)
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.message2)?.clickWithDebounce {
            getPresenter().getGirl()?.let { girl ->
                toMsg(girl)
                val json = JSONObject()
                try {
                    json.put(LogKeys.clickElementName, "message")
                    json.put(LogKeys.clickElementType, "BUTTON")
                    json.put(LogKeys.clickAction, "REDIRECT")
                    json.put("author_id_str", this.authorId)
                    json.put("page_url", pageUrl)
                    json.put("page_url_parameter", "author_id=${this.authorId}")
                    UiLogHandler.getInstance().report(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.video2)?.clickWithDebounce {
            // Same flow as the video_call button, but with its own popup callback.
            getPresenter().getGirl()?.let { girl ->
                if (CommonConfig.getInstance().isCallCostTipEnabled() &&
                    CommonConfig.getInstance().shouldShowTip("coinsPerVideoCall")
                ) {
                    val profile = GirlProfile()
                    profile.applyGirl(girl)
                    val window: PopupWindow? = activity?.let {
                        PopupFactory.createVideoCallPop(it, profile, VideoButtonPopCallback(this, girl))
                    }
                    window?.showAtLocation(rootView, 17, 0, 0)
                } else {
                    toVideoCall(girl)
                }
            }
        }
        // The price falls back to the configured default when there is no girl or she has no rate.
        // The trailing tab is part of the text.
        requireView().findViewById<TextView>(R.id.girl_coin_peer_minute)?.let { coinView ->
            coinView.text =
                "${getPresenter()?.getGirl()?.coinsPerMin ?: CommonConfig.getInstance().getDefaultCoinsPerMin()}\t"
        }
    }
}
