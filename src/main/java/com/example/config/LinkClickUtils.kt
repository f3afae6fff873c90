/*
 * Routes a tapped link string to the matching screen, popup or event. Strings starting with "http"
 * open as web pages, either in WebActivity or through GirlFollowService. Any other string is
 * parsed as a URI, and its path is checked with GirlFollowService.isBlocked and then matched
 * against RoutePaths. Matched routes open detail pages, show purchase popups, post RxBus events,
 * start activities or call SystemUtil intent helpers. Many branches then close the current
 * activity through finishActivity. The two popup fields are shared state: showBuyVipAndCoins sets
 * them, and the popups' dismiss listeners clear them.
 */
package com.example.config

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity

import androidx.fragment.app.FragmentActivity

import com.example.config.coin.AddActivity
import com.example.config.config.AppConfig
import com.example.config.config.CallTypeKeys
import com.example.config.config.ConfigSource
import com.example.config.config.CouponFilters
import com.example.config.config.MatchModeKeys
import com.example.config.config.MessageListConfig
import com.example.config.config.RoomKeys
import com.example.config.config.RoutePaths
import com.example.config.config.VipFeatureKeys
import com.example.config.giftwall.GiftWallActivity
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.luckygift.LuckyGiftBottomPop
import com.example.config.model.liveroom.LiveRecommendItem
import com.example.config.model.liveroom.OpenLiveRoomBean
import com.example.config.model.liveroom.RoomInfo
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.example.config.web.WebActivity
import com.hwangjr.rxbus.RxBus

import io.github.prototypez.service.GirlFollowService

object LinkClickUtils {

    /**
     * Set by showBuyVipAndCoins when initialTab is 0 and reset to null by that popup's dismiss
     * listener, so a non-null value is a VIP popup that was created and has not been dismissed.
     */
    var buyVipPopup: BuyEasyVipPopup? = null
    /**
     * Set by showBuyVipAndCoins for any non-zero initialTab and cleared by that popup's dismiss
     * listener.
     */
    var buyCoinsPopup: BuyEasyCoinsPopupNew? = null

    /**
     * Does nothing when ActivityTracker reports that only the home page activity is open, so a
     * route never closes that last screen. A null activity is ignored.
     */
    fun finishActivity(activity: Activity?) {
        if (!ActivityTracker.isOnlyHomePageActivity()) {
            activity?.finish()
        }
    }

    /**
     * Does nothing when data is null. The target activity is read from ActivityTracker at call
     * time. The title is used only by the two web branches. isH5 picks WebActivity over
     * GirlFollowService for web links and picks the source label for the lucky gift popup.
     */
    fun handleLink(
        title: String?,
        data: String?,
        isH5: Boolean = false,
    ) {
        Logger.debug("TAG", "TAG--->${data}")
        val activity = ActivityTracker.getCurrentActivity()

        if (data != null) {
            // Any string starting with "http", including "https", takes this branch.
            if (data.startsWith("http") || data.startsWith("https")) {
                if (isH5) {
                    val intent = Intent(activity, WebActivity::class.java)
                    val bundle = Bundle()
                    // Appends the output of UrlBuilder.buildQuery for an empty map to the link,
                    // then passes the link and title under the "URL" and "TITLE" extras.
                    bundle.putString("URL", data + UrlBuilder.buildQuery(LinkedHashMap()))
                    bundle.putString("TITLE", title)
                    intent.putExtras(bundle)
                    activity?.startActivity(intent)
                } else {
                    GirlFollowService.openLink(title, data)
                }
            } else {
                val uri = Uri.parse(data)
                // A missing parameter becomes the sentinel "-1", which the MESSAGE branch reads as
                // absent. For example, "/route?authorId=42" gives "-1" and "42", so girl detail 42
                // opens.
                val likeFromUId = uri.getQueryParameter("userId") ?: "-1"
                val likesFromUId = uri.getQueryParameter("authorId") ?: "-1"
                // The route key is only the URI path; the query plays no part in matching. A null
                // path reaches isBlocked as the text "null".
                val segment = uri.path
                // A blocked route returns before the path is logged or dispatched.
                if (GirlFollowService.isBlocked(data = segment.toString())) {
                    return
                }

                Logger.info("LinkClickUtils", "${segment.toString()}")
                // There is no else branch, so a path that matches no RoutePaths constant is
                // ignored without any message.
                when (segment) {
                    RoutePaths.MESSAGE -> {
                        // userId takes precedence over authorId. The toast appears only when both
                        // are missing.
                        if (likeFromUId != "-1") {
                            GirlFollowService.openGirlDetail(likeFromUId)
                        } else if (likesFromUId != "-1") {
                            GirlFollowService.openGirlDetail(likesFromUId)
                        } else {
                            ToastUtils.postToast("Wrong girl id")
                        }
                    }

                    RoutePaths.BUY_POP_WINDOW -> {
                        // A missing tab counts as "coin" and maps to 1, which opens the coins
                        // popup. Any other value maps to 0, which opens the VIP popup. For
                        // example, "?tab=vip" gives 0.
                        val tabKey = uri.getQueryParameter("tab") ?: "coin"
                        val initialTab = if (tabKey == "coin") 1 else 0
                        showBuyVipAndCoins(activity, initialTab)
                    }

                    RoutePaths.GOOD_RELATION -> {
                        GirlFollowService.openFollowList()
                    }

                    RoutePaths.MATCH -> {
                        // The three message routes post the same "SHOW_MSG_LIST" event, each with
                        // a different MessageListConfig payload, and then close the current
                        // activity if it is not the home page.
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.matchTab())
                        finishActivity(activity)
                    }

                    RoutePaths.MESSAGE_CHAT_LIST -> {
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.chatListTab())
                        finishActivity(activity)
                    }

                    RoutePaths.MESSAGE_LIKE_ME -> {
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.likeMeTab())
                        finishActivity(activity)
                    }

                    RoutePaths.COIN_WINDOW -> {
                        // Copies the current function and page from LogValues into the Sensors
                        // reporter before AddActivity starts.
                        SensorsLogReporter.setCurrentFunction(LogValues.currentFunction)
                        SensorsLogReporter.setCurrentPage(LogValues.currentPage)
                        activity?.startActivity(Intent(activity, AddActivity::class.java))
                        finishActivity(activity)
                    }

                    RoutePaths.ACCOUNT -> {
                        RxBus.get().post("PUSH_NOTIFICATION_PROFILE", "account")
                        finishActivity(activity)
                    }

                    RoutePaths.INDEX_TAB -> {
                        // A missing or blank tab becomes "". The event is posted only for a
                        // non-blank tab, but the activity is closed in either case.
                        val tab =
                            uri.getQueryParameter("tab")
                                ?.takeIf { it.isNotBlank() }
                                ?: ""

                        if (tab.isNotBlank()) {
                            RxBus.get()
                                .post("PUSH_NOTIFICATION_INDEX_TAB", tab)
                        }

                        finishActivity(activity)
                    }

                    RoutePaths.PARTY -> {
                        RxBus.get().post("OPEN_PARTY_ACTIVITY", "")
                    }

                    RoutePaths.PARTY_DETAIL -> {
                        // A missing roomId gives null, which becomes 0. A non-numeric value such
                        // as "abc" makes toInt throw, and the catch also returns 0.
                        val roomId = try {
                            uri.getQueryParameter("roomId")?.toInt() ?: 0
                        } catch (e: Exception) {
                            0
                        }
                        // Builds a room with empty strings for the first three fields, the parsed
                        // id and the multRoom type. It is wrapped in a LiveRecommendItem and an
                        // OpenLiveRoomBean carrying AppConfig.liveRoomType, then posted on
                        // "OPEN_LIVE_ROOM_ACTIVITY".
                        val roomInfo = RoomInfo(
                            "", "", "",
                            roomId = roomId,
                            roomType = RoomKeys.multRoom
                        )

                        val item = LiveRecommendItem()
                        item.roomInfo = roomInfo
                        val bean =
                            OpenLiveRoomBean(
                                item = item,
                                switch = AppConfig.liveRoomType
                            )
                        RxBus.get().post("OPEN_LIVE_ROOM_ACTIVITY", bean)
                    }

                    RoutePaths.WHATSAPP -> {
                        // The WhatsApp, Instagram, email and web routes all read the "no"
                        // parameter. Nothing happens when that parameter is missing or there is no
                        // current activity.
                        val phoneNumber = uri.getQueryParameter("no")
                        if (phoneNumber != null && activity != null) {
                            SystemUtil.openWhatsApp(activity, phoneNumber)
                        }
                    }

                    RoutePaths.INSTAGRAM -> {
                        val id = uri.getQueryParameter("no")
                        if (id != null && activity != null) {
                            SystemUtil.openInstagram(activity, id)
                        }
                    }

                    RoutePaths.EMAIL -> {
                        val id = uri.getQueryParameter("no")
                        if (id != null && activity != null) {
                            SystemUtil.sendEmail(activity, id)
                        }
                    }

                    RoutePaths.WEB -> {
                        val id = uri.getQueryParameter("no")
                        if (id != null && activity != null) {
                            SystemUtil.openUrl(activity, id)
                        }
                    }

                    RoutePaths.BACK_PACK -> {
                        RxBus.get().post("OPEN_BACK_PACK", CouponFilters.ALL)
                    }

                    RoutePaths.RANK -> {
                        RxBus.get().post("SHOW_ALONE_RANK", "")
                    }

                    RoutePaths.REWARD -> {
                        RxBus.get().post("SHOW_DAYS_REWARD", "")
                    }

                    RoutePaths.LUCKY_GIFT_WINDOW -> {
                        // Shadows the outer activity with the result of
                        // getCurrentAppCompatActivity; when that returns null, no popup is shown.
                        val activity = ActivityTracker.getCurrentAppCompatActivity()
                        activity?.apply {
                            val luckyGiftBottomPop = LuckyGiftBottomPop.newInstance(
                                this,
                                source = if (isH5) LogValues.ffortune else LogValues.fortune
                            )
                            // Anchored to the bottom of the activity's decor view with zero
                            // offsets.
                            luckyGiftBottomPop.showAtLocation(
                                this.window.decorView,
                                Gravity.BOTTOM,
                                0,
                                0
                            )
                        }
                    }

                    RoutePaths.GIFT_WALL -> {
                        val intent = Intent(activity, GiftWallActivity::class.java)
                        // Passes ConfigSource.fromPage to GiftWallActivity under "FROM_PAGE".
                        intent.putExtra("FROM_PAGE", ConfigSource.fromPage)
                        activity?.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * A non-zero initialTab builds the coins popup and passes that tab on; 0 builds the VIP popup.
     * Returns at once for a null, finishing or destroyed activity. Only a FragmentActivity gets a
     * popup; for any other activity the chosen field becomes null and the check further down
     * returns before anything is shown.
     */
    fun showBuyVipAndCoins(activity: Activity?, initialTab: Int) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        val activityFrag =
            if (activity is FragmentActivity) activity else null

        if (initialTab != 0) {
            buyCoinsPopup = if (activityFrag != null) {
                ViewUtils.createBuyCoinsPopupWithDefaults(
                    activityFrag,
                    "",
                    initialTab,
                    0,
                    "",
                    CoinClickCallBack(),
                    object : ViewUtils.PopDismissListener {
                        // Clears the field and undoes the dimming that dimWindow applied before
                        // the popup was shown.
                        override fun onDismiss() {
                            buyCoinsPopup = null
                            DialogUtils.restoreWindow(activity)
                        }
                    },
                    object : BillingRepository.BuyCallBack {
                        // Only a purchase result of type 0 posts "CHARGE_VIP". Other types and
                        // failures do nothing.
                        override fun buySuccess(type: Int) {
                            if (type == 0) {
                                RxBus.get().post("CHARGE_VIP", "")
                            }
                        }

                        override fun buyFailed(reason: String) {}
                    },
                    "",
                    "",
                    "",
                    "",
                    "0",
                    "",
                    "",
                    "",
                    -1
                )
            } else null
        } else {
            buyVipPopup = if (activityFrag != null) {
                ViewUtils.createBuyVipPopup(
                    CallTypeKeys.OTHER,
                    activityFrag,
                    "",
                    object : ViewUtils.PopDismissListener {
                        override fun onDismiss() {
                            buyVipPopup = null
                            DialogUtils.restoreWindow(activity)
                        }
                    },
                    object : BillingRepository.BuyCallBack {
                        // Same result handling as the coins popup: only type 0 posts "CHARGE_VIP".
                        override fun buySuccess(type: Int) {
                            if (type == 0) {
                                RxBus.get().post("CHARGE_VIP", "")
                            }
                        }

                        override fun buyFailed(reason: String) {
                        }
                    },
                    "",
                    "0",
                    -1,
                    MatchModeKeys.OTHER,
                    "",
                    "",
                    VipFeatureKeys.EMPTY
                )
            } else null
        }
        try {
            // The checks are repeated after the popup is built, so nothing is dimmed or shown on
            // an activity that is finishing, destroyed or got no popup.
            if (activity.isFinishing || activity.isDestroyed) return
            if (buyCoinsPopup == null && buyVipPopup == null) return
            // The window is dimmed before showing, and the dismiss listeners restore it.
            DialogUtils.dimWindow(activity)
            buyCoinsPopup?.showAtLocation(
                activity.window.decorView,
                Gravity.BOTTOM,
                0,
                0
            )
            buyVipPopup?.showAtLocation(
                activity.window.decorView,
                Gravity.BOTTOM,
                0,
                0
            )
        } catch (e: Throwable) {
            // Any Throwable from dimming or showing is printed and not rethrown to the link
            // handler.
            e.printStackTrace()
        }
    }
}
