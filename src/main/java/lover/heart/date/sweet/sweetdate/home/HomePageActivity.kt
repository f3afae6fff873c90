/*
 * Hosts the home screen and handles app-wide events for it. onCreate puts a HomeFragment, given
 * the launch extras, into the page container. It then calls initData, which routes the launch
 * intent through handleAction and opens a billing connection that lives for only 20 seconds. Five
 * seconds after creation it loads the configured URL in a hidden WebView. Many methods are RxBus
 * subscribers that run on the main thread. They open activities, dialogs or popups, often on
 * whatever activity ActivityTracker reports as current. State is shared through
 * CommonConfig.instance flags and SpUtils preferences, so later events depend on earlier ones.
 */
package lover.heart.date.sweet.sweetdate.home

import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation

import com.android.billingclient.api.Purchase
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.ViewUtils
import com.example.config.base.BasePayActivity
import com.example.config.base.SoundManager
import com.example.config.coin.AddActivity
import com.example.config.coin.PayActivity
import com.example.config.config.BannerAdKeys
import com.example.config.config.ChannelConfig
import com.example.config.config.ConfigKeys
import com.example.config.config.MessageListConfig
import com.example.config.config.NetworkErrors
import com.example.config.config.PushTypes
import com.example.config.config.TabNames
import com.example.config.Logger
import com.example.config.dialog.PhoneNumberDialog
import com.example.config.singleClick
import com.example.config.stats.ApiManager
import com.example.config.ActivityTracker
import com.example.config.AdManager
import com.example.config.AppLifecycleMonitor
import com.example.config.UrlBuilder
import com.example.config.GuestAccountChecker
import com.example.config.SpUtils
import com.example.config.ToastUtils
import com.example.config.web.WebViewRemover
import com.example.config.ZegoEngineManager
import com.example.config.badge.BadgeUtils
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.ClickTargets
import com.example.config.log.umeng.log.LogValues
import com.example.config.model.CommandModel
import com.example.config.model.Girl
import com.example.config.model.GirlList
import com.example.config.model.MomentsModelList
import com.example.config.model.MsgList
import com.example.config.model.RateAfterRecommend
import com.example.config.model.SkuModel
import com.example.config.sevendaystask.SevenDaysTaskActivity
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.VideoCallNotifier
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.call2.PopupFactory
import com.google.android.material.navigation.NavigationView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tencent.bugly.crashreport.CrashReport
import com.talnero.easysdk.entry.SPEasySDK
import com.zyyoona7.popup.EasyPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.HomeActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.profile.AloneRankActivity
import lover.heart.date.sweet.sweetdate.profile.ChargeRankActivity
import lover.heart.date.sweet.sweetdate.profile.CloseGirlActivity
import lover.heart.date.sweet.sweetdate.profile.EditProfileActivity
import lover.heart.date.sweet.sweetdate.profile.dialog.PersonalInfoBottomSheetDialog
import lover.heart.date.sweet.sweetdate.profile.ui.rank.CloseRankPageFragment
import lover.heart.date.sweet.sweetdate.profile.ui.rank.GirlRankTabFragment
import lover.heart.date.sweet.sweetdate.share.Navigator
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsActivity
import lover.heart.date.sweet.sweetdate.square.details.SquareDetailsFragment
import com.example.config.ThreadUtils
import lover.heart.date.sweet.sweetdate.utils.NotificationUtils
import lover.heart.date.sweet.sweetdate.utils.PushReporter
import lover.heart.date.sweet.sweetdate.utils.ShortCutReceiver
import lover.heart.date.sweet.sweetdate.view.showPopupWindow
import lover.heart.date.sweet.sweetdate.view.dialog.HotGirlsDialog

/**
 * Home activity built on BasePayActivity. Its pay popups (openBuyCountDown, openCoinFinishPop),
 * the isFront flag, compositeDisposable and the darkWindow/resetWindow pair come from that base
 * class and are used here as it provides them.
 */
class HomePageActivity : BasePayActivity() {
    private val TAG = HomeActivity::class.java.simpleName
    private val fragmentArray = SparseArray<Fragment>()
    val FRAGMENT_HOME = 1
    val FRAGMENT_WALLET = 2
    val FRAGMENT_LIKE = 3
    val FRAGMENT_FOLLOW = 4
    internal var doubleBackToExitPressedOnce = false
    private var navView: NavigationView? = null
    private var next_ = false
    /**
     * Holds the pending shortcut runnable while it is scheduled. It is non-null only between
     * checkAddIcon posting it and the runnable finishing, which stops repeated resumes from
     * queuing duplicates. onDestroy removes it from ThreadUtils if it is still pending.
     */
    var addShortCutIconRun: Runnable? = null
    /**
     * Created in initData. Its connection is closed either 20 s after start or in onDestroy,
     * whichever comes first.
     */
    var buyRepository: BillingRepository? = null
    /**
     * Epoch milliseconds of the last special-products popup. The initial 0 makes the first
     * SPECIAL_SHOW_POP event always pass the throttle.
     */
    var specialPorductsPopLastShowTime: Long = 0
    /**
     * Throttle window in milliseconds for openBuyCountDown(String).
     */
    val minIntervalShowSpecialPorducts = 5000
    /**
     * Built lazily by initUpdatePopu on its first call and reused for every later call.
     */
    var updatePopu: PopupWindow? = null
    /**
     * The most recently created exit popup. Its button handlers dismiss through this field, so it
     * must point at the popup that is currently showing.
     */
    var exitPopup: EasyPopup? = null
    /**
     * Hidden 1x1 preload WebView. It is null when idle and is reset to null once a page finishes
     * loading.
     */
    var webView_preload: WebView? = null

    /**
     * initial data
     */
    private fun initData() {
        // isLaunch is true here, so tab and list events from a push wait 1 s before being posted
        // to RxBus.
        handleAction(intent, true)

        //init google inapp
        buyRepository = BillingRepository(object : BillingRepository.PurchaseListener {
            override fun onPurchaseSuccess(purchase: Purchase, sku: SkuModel, currency: Int) {
                Logger.e(TAG, "buySuccessNew")

            }

            override fun onPurchaseFailed(reason: String, currency: Int) {
                Logger.e(TAG, "buyFailed")
            }
        }, "")
        // The connection is opened and unconditionally closed 20 s later. onDestroy also ends it
        // if the activity dies first.
        buyRepository?.enableLogging(false)
        buyRepository?.startConnection()
        ThreadUtils.postDelayed({
            buyRepository?.endConnection()
        }, 20 * 1000L)
    }

    /**
     * Shows the hot-girls dialog on the current top activity, at most once per interval. The
     * interval is measured from the timestamp saved the last time a dialog was actually shown.
     */
    @Subscribe(tags = [Tag("SHOW_HOT_GIRL")], thread = EventThread.MAIN_THREAD)
    fun showHotGirls(girlList: GirlList) {
        // An unset key yields 0, so the duration equals the current epoch time and the first event
        // always passes the interval check.
        val currentTimestamp = SpUtils.instances.getLong(ConfigKeys.hotGirlTimeKey(), 0)
        val duration: Long = System.currentTimeMillis() - currentTimestamp
        if (girlList.itemList.isNullOrEmpty() || duration < CommonConfig.instance.errorCode) {
            return
        }
        // Targets whatever FragmentActivity is on top, which may not be this one. If the top
        // activity is not a FragmentActivity, the event is dropped.
        var activity = ActivityTracker.getCurrentActivity() as? FragmentActivity ?: return
        // Dismisses any previous dialog first, so at most one stays open.
        hotGirlsDialog?.let {
            try {
                it.dismiss()
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        hotGirlsDialog = HotGirlsDialog.newInstance(girlList.itemList)
        hotGirlsDialog?.let {
            // Clearing the field on dismiss lets the next event build a fresh dialog.
            it.dissmListener = DialogInterface.OnDismissListener {
                hotGirlsDialog = null
            }
            try {
                // Showing after the state is saved would throw. In that case nothing is shown and
                // the timestamp stays unchanged, so the next event can try again.
                if (!activity.isDestroyed && !activity.isFinishing && activity.supportFragmentManager!=null && !activity.supportFragmentManager.isStateSaved){
                    it.show(activity.supportFragmentManager, "HotGirlsDialog")
                    // The next popup waits errorCode ms from this one.
                    SpUtils.instances.putLong(ConfigKeys.hotGirlTimeKey(), System.currentTimeMillis())
                }
            }catch (e :Exception){
                CrashReport.postCatchedException(e)
            }
        }
    }

    /**
     * The currently shown hot-girls dialog, or null once it has been dismissed.
     */
    var hotGirlsDialog: HotGirlsDialog? = null

    /**
     * Reacts only to the like-me list type and ignores other values. If another activity is on
     * top, it brings HomePageActivity forward with CLEAR_TOP, which finishes the activities above
     * it.
     */
    @Subscribe(tags = [Tag("SHOW_MSG_LIST")], thread = EventThread.MAIN_THREAD)
    fun showTab(selectedFragment: String) {
        if (MessageListConfig.likeMeListType() == selectedFragment) {
            var activity = ActivityTracker.getCurrentActivity()
            if (activity !is HomePageActivity) {
                val intent =
                    Intent(ActivityTracker.getCurrentActivity(), HomePageActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity?.startActivity(intent)
            }
        }
    }

    /**
     * Preloads a URL once per process in a hidden WebView. CommonConfig.dialCodeList records URLs
     * that were already started, so repeated calls with the same URL return immediately. If a
     * preload is still running, the existing WebView is reused and a new URL replaces the one
     * loading.
     */
    private fun initPreWebView(url: String) {
        if (CommonConfig.instance.dialCodeList.contains(url)) {
            return
        }
        if (webView_preload == null) {
            try {
                webView_preload = WebView(this@HomePageActivity)
                val rootView = findViewById<ConstraintLayout>(R.id.container)
                // Index 0 puts the 1x1 view beneath the other children of the container, keeping
                // it out of sight.
                rootView?.addView(webView_preload, 0, ViewGroup.LayoutParams(1, 1))
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }
        // If creation failed, the method stops before recording the URL, so a later call can
        // retry.
        if (webView_preload == null) {
            return
        }
        webView_preload?.visibility = View.VISIBLE
        var webSettings: WebSettings? = webView_preload?.settings
        webSettings?.javaScriptCanOpenWindowsAutomatically = true
        webSettings?.javaScriptEnabled = true
        webSettings?.setSupportZoom(false)
        webSettings?.builtInZoomControls = false
        webSettings?.useWideViewPort = false
        webSettings?.loadWithOverviewMode = true
        webSettings?.domStorageEnabled = true
        webSettings?.loadsImagesAutomatically = true
        val cacheDirPath: String = this@HomePageActivity.applicationContext.cacheDir
            .absolutePath + "/webcache"
        webSettings?.mediaPlaybackRequiresUserGesture = false
        try {
            // loadUrl starts before the clients below are attached. All of this runs synchronously
            // on the main thread.
            webView_preload?.loadUrl(url)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
        val webChromeClient: WebChromeClient = object : WebChromeClient() {}
        val webViewClient: WebViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String) {
                super.onPageFinished(view, url)
                Logger.e(TAG, "webView onPageFinished")
                // The WebView is destroyed after the first finished page, which frees the slot for
                // the next preload.
                webView_preload?.let { WebViewRemover.destroyWebView(it) }
                webView_preload = null
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.e("PayActivity", "webView onPageStarted")
            }
        }
        webView_preload?.webViewClient = webViewClient
        webView_preload?.webChromeClient = webChromeClient

        // The URL is recorded even when loadUrl threw, so that URL is not retried in this process.
        CommonConfig.instance.dialCodeList.add(url)
        Logger.e(
            TAG,
            "CommonConfig.instance.webViewCacheList.size :${CommonConfig.instance.dialCodeList.size}"
        )
    }

    /**
     * Requests a home-screen shortcut and reports whether checkAddIcon should treat the work as
     * done. Before API 26 it sends the legacy launcher broadcast and returns true. On API 26 and
     * later it returns the result of requestPinShortcut. When pinning is unsupported it also
     * returns true, so the flag is stored and no retry happens.
     */
    private fun addShortcut(act: Activity): Boolean {
        val icon = ViewUtils.vipIconRes
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val addShortcutIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            addShortcutIntent.putExtra(
                Intent.EXTRA_SHORTCUT_NAME,
                "v dating"
            )
            // "duplicate" false asks the launcher not to add a second copy of the same shortcut.
            addShortcutIntent.putExtra("duplicate", false)
            addShortcutIntent.putExtra(
                Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(act, icon)
            )
            // The legacy shortcut launches HomeActivity, while the pinned shortcut below opens
            // LandingActivity with ACTION_VIEW.
            val myIntent = Intent(act, HomeActivity::class.java)
            myIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            addShortcutIntent.putExtra(
                Intent.EXTRA_SHORTCUT_INTENT,
                myIntent
            )
            act.sendBroadcast(addShortcutIntent)
            return true
        } else {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
                val shortcut = Intent(act, LandingActivity::class.java)
                shortcut.action = Intent.ACTION_VIEW
                val pinShortcutInfo =
                    ShortcutInfoCompat.Builder(act, "v dating")
                        .setIcon(IconCompat.createWithResource(act, icon))
                        .setShortLabel("v dating")
                        .setIntent(shortcut)
                        .build()
                val pinnedShortcutCallbackIntent =
                    Intent(act, ShortCutReceiver::class.java)
                // The pin result comes back as a broadcast to ShortCutReceiver. Request code 220
                // and FLAG_IMMUTABLE are required for this PendingIntent on newer API levels.
                val successCallback: PendingIntent =
                    PendingIntent.getBroadcast(
                        act, 220,
                        pinnedShortcutCallbackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                try {
                    return ShortcutManagerCompat.requestPinShortcut(
                        this,
                        pinShortcutInfo,
                        successCallback.intentSender
                    )
                } catch (e: java.lang.IllegalStateException) {
                    e.printStackTrace()
                }
                return false
            }
        }
        return true
    }

    /**
     * Runs on every onResume. It schedules a single shortcut attempt 5 s later, only while the
     * preference flag is unset and no attempt is pending.
     */
    private fun checkAddIcon() {
        if (!SpUtils.instances.getBoolean(ConfigKeys.shortcutKey(), false) && addShortCutIconRun == null) {
            val iconRun = Runnable {
                if (addShortcut(this)) {
                    // The flag is set only on success, so failed attempts repeat on later resumes.
                    SpUtils.instances.putBoolean2(ConfigKeys.shortcutKey(), true)
                }
                addShortCutIconRun = null
            }
            addShortCutIconRun = iconRun
            ThreadUtils.postDelayed(iconRun, 5000)
        }
    }

    private fun showPeriodCoins() {
    }

    /**
     * The message is ignored. The popup comes from the showPopupWindow extension function.
     */
    @Subscribe(tags = [Tag("SHOW_RATE_US")], thread = EventThread.MAIN_THREAD)
    fun showRateUs(msg: String) {
        showPopupWindow()
    }

    @Subscribe(tags = [Tag("UPDATE_PACKAGE")], thread = EventThread.MAIN_THREAD)
    fun showUpdateDialog(packageName: String) {
        initUpdatePopu(packageName)
    }

    /**
     * A null message or URI is replaced with an empty string before the popup notification is
     * shown.
     */
    @Subscribe(tags = [Tag("PUSH_NOTIFICATION")], thread = EventThread.MAIN_THREAD)
    fun showNotification(command: CommandModel?) {
        if (command != null) {
            VideoCallNotifier.showPopupNotification(
                command.data.message ?: "",
                command.data.uri ?: ""
            )
        }
    }

    @Subscribe(tags = [Tag("PUSH_PHONE_NUMBER")], thread = EventThread.MAIN_THREAD)
    fun showPhoneNumber(command: CommandModel?) {
        if (command != null) {
            // The dialog is shown on the current top activity. The event is dropped if that
            // activity is not an AppCompatActivity, and show failures are only printed.
            val act = ActivityTracker.getCurrentActivity()
            val fragAct = act as? AppCompatActivity ?: return
            try {
                PhoneNumberDialog.createInstance(
                    command.data?.message,
                    command.data?.phone
                )
                    .show(fragAct.supportFragmentManager, "PhoneNumberDialog")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Throttles the special-products popup to once per window. For example, if it was last shown
     * at 10000 ms, an event at 14000 ms gives a gap of 4000 and is ignored, while one at 15001 ms
     * passes.
     */
    @Subscribe(tags = [Tag("SPECIAL_SHOW_POP")], thread = EventThread.MAIN_THREAD)
    fun openBuyCountDown(msg: String) {
        var currentTime = System.currentTimeMillis()
        if (currentTime - specialPorductsPopLastShowTime > minIntervalShowSpecialPorducts) {
            // Calls the no-argument overload, which does the actual showing.
            openBuyCountDown()
            specialPorductsPopLastShowTime = System.currentTimeMillis()
        }
    }

    @Subscribe(tags = [Tag("COIN_OUT_POP")], thread = EventThread.MAIN_THREAD)
    fun openCoinFinishPop(msg: String) {
        // Shown only while this activity is in front. Events that arrive otherwise are dropped.
        if (isFront) {
            openCoinFinishPop()
        }
    }

    /**
     * 初始化更新提示窗
     */
    fun initUpdatePopu(packageName: String) {
        // The click handler captures packageName only when the popup is first built. Later calls
        // reuse the popup, so it keeps the package from the first call.
        if (updatePopu == null) {
            val contentView = LayoutInflater.from(this).inflate(R.layout.popup_update, null)
            updatePopu = PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true
            )

            //Update button
            val updateBtn: View = contentView.findViewById(R.id.update_id)
            updateBtn.singleClick {
                //Open market
                try {
                    val uri: Uri =
                        Uri.parse("market://details?id=$packageName")
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this@HomePageActivity.startActivity(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val descriptionTv: TextView = contentView.findViewById(R.id.description_id) as TextView
            descriptionTv.text = CommonConfig.instance.getShareDesc()

            updatePopu!!.isOutsideTouchable = false
            // resetWindow on dismiss undoes the darkWindow call made before each show, so every
            // show must go through this popup's dismissal.
            updatePopu!!.setOnDismissListener(PopupWindow.OnDismissListener { resetWindow() })
            // A transparent background drawable, with colour 0.
            updatePopu!!.setBackgroundDrawable(ColorDrawable(0))
        }
        darkWindow()
        updatePopu!!.showAtLocation(
            window.decorView,
            Gravity.CENTER,
            0, 0
        )
    }

    /**
     * The event payload is ignored; the event only opens the rank screen.
     */
    @Subscribe(tags = [Tag("SHOW_ALONE_RANK")], thread = EventThread.MAIN_THREAD)
    fun showAloneRank(s: String?) {
        startActivity(Intent(this, AloneRankActivity::class.java))
    }

    @Subscribe(tags = [Tag("SHOW_DAYS_REWARD")], thread = EventThread.MAIN_THREAD)
    fun showDaysReward(s: String?) {
        startActivity(Intent(this, SevenDaysTaskActivity::class.java))
    }

    /**
     * Opens the author detail screen for a girl. The analytics page context is set first so the
     * destination reports the home page as its source. A null girl still opens the screen, with
     * null extras.
     */
    @Subscribe(tags = [Tag("JS_JUMP_GIRL_PROFILE")], thread = EventThread.MAIN_THREAD)
    fun toAuthor(girl: Girl?) {
        SensorsLogReporter.setCurrentFunction(LogValues.homePage())
        SensorsLogReporter.setCurrentPage(LogValues.girlPage())
        SensorsLogReporter.setPreviousPageAlt(LogValues.homePage())
        SensorsLogReporter.setPreviousPage(LogValues.homePage())
        SensorsLogReporter.setTriggerPage(LogValues.girlPage())

        var bundle = Bundle()
        bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, girl?.udid)
        bundle.putString(AuthorFragment.ARG_AUTHOR_AVATOR, girl?.avatar)
        bundle.putString(AuthorFragment.ARG_AUTHOR_NAME, girl?.nickname)
        bundle.putString(AuthorFragment.ARG_AUTHOR_TYPE, girl?.type)
        // For "real" users, the id moves to the device-id key that UserFragment reads, and the
        // plain udid is sent as an empty string.
        if (girl?.type == "real") {
            bundle.putString(AuthorFragment.ARG_DEVICE_ID, girl?.udid)
            bundle.putString(AuthorFragment.ARG_AUTHOR_UDID, "")
        }
        var msgIntent = Intent(this, AuthorDetailActivity::class.java)
        msgIntent.putExtras(bundle)
        startActivity(msgIntent)
    }

    /**
     * Opens the chat screen with the girl's id, name, first avatar URL (or null) and the whole
     * serialized Girl. Only the chatGirl and mock types also get the "female" extra.
     */
    private fun toMsg(girl: Girl, activity: Activity) {
        SensorsLogReporter.setCurrentFunction(LogValues.girlPage())
        SensorsLogReporter.setCurrentPage(LogValues.none())
        // The previous page is taken from whatever SensorsLogReporter last recorded, not a fixed
        // value.
        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.lastPage())
        SensorsLogReporter.setPreviousPage(LogValues.girlPage())
        SensorsLogReporter.setTriggerPage(LogValues.none())
        val msgIntent = Intent(activity, ChatDetailActivity::class.java)
        val bundle = Bundle()
        bundle.putString(ChatDetailActivity.argParam1, girl.authorId)
        bundle.putString(ChatDetailActivity.argParam2, girl.nickname)
        bundle.putString(ChatDetailActivity.argParam3, girl.avatarList?.firstOrNull()?.url)
        bundle.putSerializable(ChatDetailActivity.argParam5, girl)
        bundle.putString(ChatDetailActivity.argParam11, girl.type)
        if ("chatGirl" == girl.type || "mock" == girl.type) {
            bundle.putString(ChatDetailActivity.argParam12, "female")
        }
        msgIntent.putExtras(bundle)
        activity.startActivity(msgIntent)
    }

    /**
     * Fetches recommendations on the IO scheduler and returns to the main thread. If the list is
     * non-empty, it builds the recommend popup 1 s later. An empty list or an error does nothing.
     * The subscription is added to compositeDisposable.
     */
    @Subscribe(tags = [Tag("SHOW_RECOMMEND_AFTER_RATE")], thread = EventThread.MAIN_THREAD)
    fun showRecommendAfterRating(rateAfterRecommend: RateAfterRecommend) {
        val uid = rateAfterRecommend.uid
        val rating = rateAfterRecommend.rating
        val function = rateAfterRecommend.function
        ApiManager
            .api
            .getRecommendGirlAfterRating(uid, rating.toInt())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                if (!list?.itemList.isNullOrEmpty()) {
                    ThreadUtils.postDelayed({
                        PopupFactory.createRecommendPopup(
                            uid,
                            rating,
                            list?.itemList,
                            compositeDisposable,
                            { girl: Girl ->
                                // card click opens the girl's profile
                                val activity = ActivityTracker.getCurrentActivity()
                                if (activity != null) {
                                    SensorsLogReporter.setCurrentFunction(LogValues.homePage())
                                    SensorsLogReporter.setCurrentPage(LogValues.recommendPage())
                                    SensorsLogReporter.setPreviousPageAlt(LogValues.homePage())
                                    SensorsLogReporter.setPreviousPage(LogValues.homePage())
                                    SensorsLogReporter.setTriggerPage(LogValues.recommendPage())
                                    Navigator.openPlayVideo(activity, girl, LogValues.recommendPage(), -1, true)
                                    SensorsLogReporter.reportClickEvent(
                                        LogValues.recommendPage(),
                                        girl,
                                        ClickTargets.profile(),
                                        SensorsLogConst.ClickElement.CARD.name,
                                        SensorsLogConst.ClickAction.REDIRECT.name,
                                        SensorsLogSender.Events.click_recommend_ratingCG
                                    )
                                }
                            },
                            { girl: Girl ->
                                // chat click opens the chat with the girl
                                val activity = ActivityTracker.getCurrentActivity()
                                if (activity != null) {
                                    toMsg(girl, activity)
                                    SensorsLogReporter.reportClickEvent(
                                        LogValues.recommendPage(),
                                        girl,
                                        ClickTargets.chat(),
                                        SensorsLogConst.ClickElement.CARD.name,
                                        SensorsLogConst.ClickAction.REDIRECT.name,
                                        SensorsLogSender.Events.click_recommend_ratingCG
                                    )
                                }
                            }
                        )
                        // The pop event is reported right after the popup is created. A null
                        // function name is reported as an empty string.
                        SensorsLogReporter.reportFunctionEvent(function ?: "", SensorsLogSender.Events.recommend_ratingCG_pop)
                    }, 1000)
                }
            }, {
            }, {
            }, { disposable ->
                compositeDisposable?.add(disposable)
            })
    }

    @Subscribe(tags = [Tag("CHARGE_RANK_JUMP")], thread = EventThread.MAIN_THREAD)
    fun toRank(girl: Girl) {
        // The girl is passed under the key that GirlRankTabFragment defines.
        val intent = Intent(this, ChargeRankActivity::class.java)
        intent.putExtra(GirlRankTabFragment.getGirlArgKey(), girl)
        startActivity(intent)
    }

    @Subscribe(tags = [Tag("CLOSE_GIRL_RANK_JUMP")], thread = EventThread.MAIN_THREAD)
    fun toCloseGirl(state: String?) {
        val bundle = Bundle()
        // A null state is put into the bundle as is.
        bundle.putString(CloseRankPageFragment.getArgKey(), state)
        val msgIntent = Intent(this, CloseGirlActivity::class.java)
        msgIntent.putExtras(bundle)
        startActivity(msgIntent)
    }

    @Subscribe(tags = [Tag("JUMP_MOMENT_DETAIL")], thread = EventThread.MAIN_THREAD)
    fun toMomentDetail(momentModel: MomentsModelList?) {
        var intent = Intent(this, SquareDetailsActivity::class.java)
        // Any null moment field becomes a null extra. Only the source channel has a fallback, the
        // default channel.
        intent.putExtra("SQUARE_ID", momentModel?.id)
        intent.putExtra("AUTHOR_UDID", momentModel?.user?.udid)
        intent.putExtra("AUTHOR_COUNTRY", momentModel?.user?.country)
        intent.putExtra(
            SquareDetailsFragment.SOURCE_CHANNEL,
            momentModel?.source_channel ?: ChannelConfig.defaultChannel()
        )
        startActivity(intent)
    }

    @Subscribe(tags = [Tag("TO_PERSONAL_INFO")], thread = EventThread.MAIN_THREAD)
    fun toPersonal(msg: String) {
        val activity = ActivityTracker.getCurrentActivity() as? FragmentActivity
        // Guest accounts and non-fragment activities get no dialog.
        if (activity != null && !GuestAccountChecker.isGuest()) {
            PersonalInfoBottomSheetDialog.newInstance()
                .show(activity.supportFragmentManager, "PersonalInfoBottomSheetDialog")
        }
    }

    @Subscribe(tags = [Tag("EDIT_PROFILE_JUMP")], thread = EventThread.MAIN_THREAD)
    fun toEditProfileActivity(arg: String) {
        startActivity(Intent(this@HomePageActivity, EditProfileActivity::class.java))
    }

    @Subscribe(tags = [Tag("SHOW_ADMIN_CHAT_DETILA")], thread = EventThread.MAIN_THREAD)
    fun showAdminChatDetail(arg: String?) {
        // The argument is ignored.
        Navigator.openChat(this)
    }

    @Subscribe(tags = [Tag("UPDATE_PERIOD_COINS")], thread = EventThread.MAIN_THREAD)
    fun checkLoginPeriodCoins(arg: String) {

    }

    @Subscribe(tags = [Tag("CONSUME_LIVE_COIN")], thread = EventThread.MAIN_THREAD)
    fun consumeLiveCoin(coins: Int) {
    }

    @Subscribe(tags = [Tag("UPDATE_PERIOD_COINS")], thread = EventThread.MAIN_THREAD)
    fun updateChatModuleLatest(chatItem: MsgList.ItemList) {
    }

    /**
     * Sends a matchLive("leave") request. Success shows a toast; failure is logged under URL11.
     */
    @Subscribe(tags = [Tag("LEAVE_ROOMsss")], thread = EventThread.MAIN_THREAD)
    fun leaveRoom(arg: String) {

        ApiManager
            .api
            .matchLive("leave")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                ToastUtils.postToast("leave room")
            }, { e ->
                CommonConfig.instance.logUrlFailure(CommonConfig.LogUrl.URL11, e)
            })
    }

    @Subscribe(tags = [Tag("PRE_LOAD_PAYERMAX_URL")], thread = EventThread.MAIN_THREAD)
    fun loadBuyURl(arg: String?) {
        Logger.e(TAG, "loadBuyURl")
        // CommonConfig.showing makes the SDK init and the wallet-page preload happen once, until
        // that flag is cleared elsewhere.
        if (!CommonConfig.instance.showing) {
            SPEasySDK.init(App.instance, ConfigKeys.appId())
            initPreWebView(PayActivity.WALLET_PAY_URL)
            CommonConfig.instance.showing = true
        }
    }

    @Subscribe(tags = [Tag("NETWORK_CHANGE")], thread = EventThread.MAIN_THREAD)
    fun networkChange(state: String) {
        // Only the network-error state is acted on. Other states are ignored.
        if (state == NetworkErrors.networkError()) {
            CommonConfig.instance.showNetworkError(NetworkErrors.networkError())
        }
    }

    /**
     * Posting to the root view defers the preload until the view's queue runs. onCreate also calls
     * this directly from its 5 s delayed block. A null argument is ignored.
     */
    @Subscribe(tags = [Tag("PRE_LOAD_WEB_URL")], thread = EventThread.MAIN_THREAD)
    fun loadWebURl(arg: String?) {
        Logger.e(TAG, "loadWebURl :" + arg)
        var rootView = findViewById<ConstraintLayout>(R.id.container)
        rootView?.post {
            if (arg != null) {
                initPreWebView(arg)
            }
        }
    }

    @Subscribe(tags = [Tag("UPDATE_APP")], thread = EventThread.MAIN_THREAD)
    fun checkUpdate(arg: String) {
        // Builds a new popup on every event, unlike initUpdatePopu, and always links to this app's
        // own package.
        var uPopup = EasyPopup.create()
        uPopup.setContentView(this, R.layout.update_popup).setFocusAndOutsideEnable(true)
            .apply()

        val updateBtn: View? = uPopup.findViewById(R.id.update_id)
        updateBtn?.let {
            it.singleClick {
                //Open market
                try {
                    val uri: Uri =
                        Uri.parse("market://details?id=${App.instance.packageName}")
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this@HomePageActivity.startActivity(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                uPopup.dismiss()
            }
        }
        uPopup.showAtAnchorView(window.decorView, 0, 0)
    }

    /**
     * Back never reaches the default handling. It only opens the exit confirmation.
     */
    override fun onBackPressed() {
        // Do not call super.onBackPressed()
        showConirmExitPopu()
    }

    /**
     * Builds a fresh popup on each back press and stores it in exitPopup. Confirming finishes the
     * activity and clears the paused, autoPlay and muted flags; cancelling only dismisses.
     */
    fun showConirmExitPopu() {
        var uPopup = EasyPopup.create()
        uPopup.setContentView(this, R.layout.exit_app_pop_layout).setFocusAndOutsideEnable(true)
            .apply()
        exitPopup = uPopup

        uPopup.findViewById<View>(R.id.update_id)?.let {
            it.singleClick {
                finish()
                exitPopup?.dismiss()

                CommonConfig.instance.paused = false
                CommonConfig.instance.autoPlay = false
                CommonConfig.instance.muted = false
            }
        }

        uPopup.findViewById<View>(R.id.cancle)?.let {
            it.singleClick {
                exitPopup?.dismiss()
            }
        }

        uPopup.showAtAnchorView(window.decorView, 0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // After process recreation, the saved fragment state is removed before super.onCreate so
        // the FragmentManager does not restore old fragments. Config and engine are reloaded
        // because singleton state was lost.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments")
            CommonConfig.instance.ensureLoaded()
            CommonConfig.instance.initZegoEngine()
        }
        super.onCreate(savedInstanceState)
        AppLifecycleMonitor.register(ActivityTracker.getAppContext())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            // On API 28 and later, content may extend into the short-edge display cutout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
        setContentView(R.layout.activity_home_page)
        supportActionBar?.hide()

        // The fragment receives this activity's launch extras as its arguments.
        val fragment = HomeFragment().apply {
            arguments = this@HomePageActivity.intent?.extras // 传递参数
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment_activity_home_page_sub, fragment)
            .commitNowAllowingStateLoss()

        // Five seconds after creation, the configured URL gets query parameters and is preloaded.
        // custom is true only when the URL has no '?'. For example, ".../page" yields custom true
        // and ".../page?a=1" yields false.
        ThreadUtils.postDelayed({
            CommonConfig.instance.localConfig?.url?.let {
                var webUrl = it
                val addPrams = webUrl.contains("?")
                val params = UrlBuilder.buildQuery(LinkedHashMap(), custom = !addPrams)
                webUrl += params
                loadWebURl(webUrl)
            }
        }, 5000)
        // initData runs after the fragment is in place, because handleAction may post events its
        // subscribers handle.
        initData()
        if (AdManager.isAdsAvailable()) {
            AdManager.loadBanner(BannerAdKeys.getAllBannerAd())
        }
        CommonConfig.instance.initFcm()
    }

    /**
     * Logs out of the Zego room, releases ads, clears shared config state, and detaches and closes
     * billing. It then resets playback flags, unregisters the lifecycle monitor, cancels a pending
     * shortcut attempt and releases sounds before the framework teardown.
     */
    override fun onDestroy() {
        Logger.e(TAG, "onDestroy")
        ZegoEngineManager.getEngineOrCreate()?.logoutRoom(CommonConfig.instance.logoutRoomId)
        Logger.e(TAG, "onDestroy2")
        if (AdManager.isAdsAvailable()) {
            AdManager.releaseAll()
        }
        CommonConfig.instance.clearState()
        // The listener is cleared before ending the connection, so late billing callbacks reach no
        // listener.
        buyRepository?.setListener(null)
        buyRepository?.endConnection()
        CommonConfig.instance.paused = false
        CommonConfig.instance.autoPlay = false

        AppLifecycleMonitor.unregister(ActivityTracker.getAppContext())
        addShortCutIconRun?.let { ThreadUtils.removeCallbacks(it) }
        SoundManager.INSTANCE.release()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Mutes playback on every start. The exit confirmation is one place that resets this flag.
        CommonConfig.instance.muted = true
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_home)
        return navController.navigateUp()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Handles push intents that arrive while the activity exists. isLaunch false posts events
        // immediately instead of delaying them.
        handleAction(intent, false)
    }

    /**
     * Routes a launch or push intent. Extras make sure config and the Zego session are ready,
     * report the click URI, and may delete a notification channel. They then branch on the path
     * key to open chat, post tab events or open AddActivity. Separately, a data URI with path
     * "/home" and a non-empty udid opens that author's profile.
     */
    private fun handleAction(intent: Intent?, isLaunch: Boolean) {
        intent?.extras?.let {
            // With no config data, the config is loaded and the engine initialised. Otherwise the
            // existing session is resumed and the room login redone if needed.
            if (CommonConfig.instance.configData == null) {
                CommonConfig.instance.ensureLoaded()
                CommonConfig.instance.initZegoEngine()
            } else {
                CommonConfig.instance.startIfNotPaused()
                if (!CommonConfig.instance.isLoggedIn) {
                    CommonConfig.instance.loginZegoRoom()
                }
            }

            val action = it.getString(HomeFragment.getPathKey(), "")
            val uriData = it.getString("uri_data")

            uriData?.let { uri ->
                val clickUri = Uri.parse(uri)
                PushReporter.sendOnlinePush(clickUri)
            }
            val delChannelName = it.getString(HomeFragment.getChannelKey(), "")
            // A non-blank channel name from the push causes that notification channel to be
            // deleted.
            if (delChannelName != null && delChannelName.isNotBlank()) {
                val notificationCompat = NotificationManagerCompat.from(App.instance)
                notificationCompat.deleteNotificationChannel(it.getString(HomeFragment.getChannelKey()).toString())
            }
            if (action == PushTypes.chatType()) {
                // "-1" is the fallback when the author key is missing, which leads to the error
                // toast.
                val chatId = it.getString(HomeFragment.getAuthorKey(), "-1")
                if (chatId != "-1") {
                    SensorsLogReporter.setCurrentFunction(LogValues.homePage())
                    SensorsLogReporter.setCurrentPage(LogValues.none())
                    SensorsLogReporter.setPreviousPageAlt(LogValues.homePage())
                    SensorsLogReporter.setPreviousPage(LogValues.homePage())
                    SensorsLogReporter.setTriggerPage(LogValues.none())
                    var msgIntent = Intent(this, ChatDetailActivity::class.java)
                    var bundle = Bundle()
                    bundle.putString(ChatDetailActivity.argParam1, chatId)
                    msgIntent.putExtras(bundle)
                    startActivity(msgIntent)
                } else {
                    NotificationUtils.showToastOnMainThread("Wrong girl id")
                }
            } else if (action == PushTypes.msgListType()) {
                // On launch, the post is delayed 1 s. Redelivered intents post immediately.
                if (isLaunch) {
                    ThreadUtils.postDelayed({
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.chatListType())
                    }, 1000)
                } else {
                    RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.chatListType())
                }
            } else if (action == PushTypes.likeType()) {
                if (isLaunch) {
                    ThreadUtils.postDelayed({
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.likeListType())
                    }, 1000)
                } else {
                    RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.likeListType())
                }
            } else if (action == PushTypes.girlType()) {
                if (isLaunch) {
                    ThreadUtils.postDelayed({
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.likeMeListType())
                    }, 1000)
                } else {
                    RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.likeMeListType())
                }
            } else if (action == PushTypes.addType()) {
                // This branch always waits 1 s, whether or not it is a launch.
                ThreadUtils.postDelayed({
                    SensorsLogReporter.setCurrentFunction(LogValues.homePage())
                    SensorsLogReporter.setCurrentPage(LogValues.matchPage())
                    startActivity(Intent(this, AddActivity::class.java))
                }, 1000)
            } else if (action == PushTypes.pushIndexType()) {
                if (isLaunch) {
                    ThreadUtils.postDelayed({
                        RxBus.get()
                            .post("PUSH_NOTIFICATION_INDEX_TAB", TabNames.pushIndexTab())
                    }, 1000)
                } else {
                    RxBus.get()
                        .post("PUSH_NOTIFICATION_INDEX_TAB", TabNames.pushIndexTab())
                }
            }
        }
        intent?.data?.let {
            val topPath = it.path
            val udid = it.getQueryParameter("udid")
            if ((topPath == "/home") && !udid.isNullOrEmpty()) {
                // Marked chatGirl, so toAuthor keeps the udid under the author key rather than
                // taking the "real" branch.
                var emptyGirl = Girl(udid, "")
                emptyGirl.udid = udid
                emptyGirl.type = "chatGirl"
                toAuthor(emptyGirl)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Every resume checks the shortcut flag; the shortcut attempt itself is scheduled at most
        // once at a time.
        checkAddIcon()
        BadgeUtils.isBadgeSupported(this)
    }

}
