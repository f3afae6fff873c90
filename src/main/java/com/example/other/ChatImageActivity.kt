/*
 * Shows one chat message's media full screen, either an image in a zoomable PhotoView or a video
 * in a SampleCoverVideo player. onCreate reads the ChatItem, source and Girl from the intent.
 * onResume asks for storage permissions once, and then loadMedia parses the message's JSON content
 * and picks image or video by msgType. A locked video plays a free preview, then pauses and calls
 * buy, which opens a coin/VIP popup. Paying sets videoUnlock and resumes play, dismissing the
 * popup releases all players and closes the screen, and finish returns the item with result code
 * 232 when a locked message was unlocked.
 */
package com.example.other

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.cache.IconUrlCache
import com.example.cache.SampleCoverVideo
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.SystemUtil
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.ViewUtils
import com.example.config.base.BasePayActivity
import com.example.config.config.PropKeys
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.ConsumeLogModel
import com.example.config.model.Girl
import com.example.config.stats.ApiManager
import com.example.config.view.BuyEasyCoinsPopupNew
import com.github.chrisbanes.photoview.PhotoView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

class ChatImageActivity : BasePayActivity() {

    private var buyTip: AppCompatTextView? = null
    /**
     * Set once in onCreate from the "data" extra; loadMedia, buy's popup and DetailObserver all
     * read it.
     */
    var data: ChatItem? = null
    var girl: Girl? = null
    /**
     * Parsed in loadMedia. DetailObserver also writes a fresh playUrl into it after a failed play.
     */
    var content: ChatContentModel? = null
    /**
     * Only "chat" leads to error reports; "feed" and any other value report nothing.
     */
    var source: String = ""
    /**
     * Stays null until the first unlock popup is shown; onResume checks it to avoid resuming a
     * video that is waiting to be paid for.
     */
    var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null

    companion object {
        /**
         * Intent extra keys: GIRL_ARG carries the Girl used for consume logging, and SOURCE
         * carries the source string.
         */
        val GIRL_ARG = "GIRL_ARG"
        val SOURCE = "arg_source"

        private const val AUTO_HIDE = true

        private const val AUTO_HIDE_DELAY_MILLIS = 3000

        private const val UI_ANIMATION_DELAY = 300
    }

    /**
     * Shared by both the remote and the local-file image loads in loadMedia.
     */
    var loadImagerListener: RequestListener<Drawable> = object : RequestListener<Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Only chat images are reported, with the message id, device id and the failing url.
            if (source == "chat") {
                ApiManager.reportErrorWithId(
                    "message",
                    data?.id,
                    DeviceId.deviceId,
                    "" + content?.imageUrl,
                    ""
                )

            } else if (source == "feed") {
            }
            findViewById<PhotoView>(R.id.img).setImageResource(R.drawable.error)
            // Returning true stops Glide's own failure handling from replacing the error image set
            // above.
            return true
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Because this returns true, Glide treats the result as handled and does not set it
            // itself, so the drawable has to be placed on the PhotoView here.
            findViewById<PhotoView>(R.id.img).setImageDrawable(resource)
            return true
        }
    }

    private fun loadMedia() {
        content = try {
            // A parse failure is logged and ends loadMedia early, so neither the image nor the
            // player gets set up.
            CommonConfig.instance.gson!!.fromJson(data!!.content, ChatContentModel::class.java)
        } catch (e: Exception) {
            Logger.error("msg_error", data!!.content, e)
            return
        }
        // Worked cases: isLocked true gives videoUnlock false and needUnlock true; isLocked false
        // gives true and false; a null isLocked gives false for both, so the preview limit still
        // applies but finish returns no result.
        videoUnlock = content?.isLocked == false
        needUnlock = content?.isLocked ?: false
        when (data!!.msgType) {
            "text" -> {
            }
            "image" -> {
                Logger.debug("test", "" + content?.imageUrl)
                findViewById<SampleCoverVideo>(R.id.player).visibility = View.GONE
                findViewById<PhotoView>(R.id.img).visibility = View.VISIBLE
                // Anything not starting with "http" is treated as a local path, which is why
                // onResume requests storage permission first; an empty url becomes File("").
                if ((content?.imageUrl ?: "").startsWith("http")) {
                    ImageLoader2.with(ActivityTracker.appContext)
                        .load(ImageUrlModel(content?.imageUrl))
                        .listener(loadImagerListener)
                        .into(findViewById<PhotoView>(R.id.img))
                } else {
                    val file = File(content?.imageUrl ?: "")
                    ImageLoader2.with(ActivityTracker.appContext)
                        .load(file)
                        .listener(loadImagerListener)
                        .into(findViewById<PhotoView>(R.id.img))
                }
            }
            "video" -> {
                // Switches the player library to its full-screen show type before the player is
                // made visible.
                GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
                findViewById<SampleCoverVideo>(R.id.player).visibility = View.VISIBLE
                findViewById<PhotoView>(R.id.img).visibility = View.GONE
                val builder = GSYVideoOptionBuilder()
                // If playUrl is null, nothing is configured or started, and the player stays
                // blank.
                ThreadUtils.post {
                    if (content?.playUrl != null) {
                        builder.setIsTouchWiget(false)
                            .setUrl(
                                content?.playUrl
                            )
                            .setCacheWithPlay(true)
                            .setRotateViewAuto(false)
                            .setLockLand(false)
                            .setPlayTag("test")
                            .setShowFullAnimation(false)
                            .setNeedShowWifiTip(false)
                            .setNeedLockFull(false)
                            .setLooping(false)
                            .setThumbPlay(true)
                            .setReleaseWhenLossAudio(true)
                            .build(findViewById<SampleCoverVideo>(R.id.player))

                        // The link is kept on the player so the error callback and DetailObserver
                        // can look it up and mark it page-loaded.
                        findViewById<SampleCoverVideo>(R.id.player).setLink(content?.link)
                        findViewById<SampleCoverVideo>(R.id.player).setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                            // Locked videos stop after the free preview time and ask to unlock
                            if (!videoUnlock && currentPosition / 1000 >= CommonConfig.instance.chatCount) {
                                // Example: with chatCount 5, a position of 5000 ms gives 5000 /
                                // 1000 = 5, which is at least 5, so the player pauses and the
                                // unlock popup opens.
                                findViewById<SampleCoverVideo>(R.id.player).onVideoPause()
                                buy(data!!)

                            }
                        }

                        findViewById<SampleCoverVideo>(R.id.player).setVideoAllCallBack(object : GSYSampleCallBack() {
                            override fun onPlayError(url: String?, vararg objects: Any?) {
                                super.onPlayError(url, *objects)
                                // Links containing "akamai" are never retried: the user sees a
                                // toast, and chat sources report the url.
                                if (content?.link?.contains("akamai") == true) {
                                    ToastUtils.postToast("Play failed")
                                    if (source == "chat") {
                                        ApiManager.reportErrorWithId(
                                            "message",
                                            data?.id,
                                            DeviceId.deviceId,
                                            "" + url,
                                            ""
                                        )
                                    } else if (source == "feed") {
                                    }
                                    return
                                }
                                // isPageLoaded is set by DetailObserver in both onNext and
                                // onError, so a failure after one lookup is reported and not
                                // retried, which limits the retry to one per link.
                                if (findViewById<SampleCoverVideo>(R.id.player).isPageLoaded()) {
                                    if (source == "chat") {
                                        ApiManager.reportErrorWithId(
                                            "message",
                                            data?.id,
                                            DeviceId.deviceId,
                                            "" + url,
                                            ""
                                        )
                                    } else if (source == "feed") {
                                    }
                                    return
                                }
                                // First failure: look up a fresh video url and retry
                                ApiManager.api
                                    .getInsDetail(content?.link ?: "")
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(DetailObserver(this@ChatImageActivity, url))
                            }
                        })
                        // Starts playback only after the url, the progress listener and the error
                        // callback are in place.
                        findViewById<SampleCoverVideo>(R.id.player).startPlayLogic()
                    }
                }
            }
        }
    }


    override fun onPause() {
        // Pauses before super so the player stops along with the activity; onResume resumes it.
        findViewById<SampleCoverVideo>(R.id.player)?.onVideoPause()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted after the screen is destroyed so that RxBus subscribers for this tag can resume
        // their own playback.
        RxBus.get().post("SWIPE_CARD2_REPLAY", "")
    }


    /**
     * Set only when permission is granted. A denial leaves it false, so the next onResume asks
     * again. It is set before loadMedia runs, so a parse failure is not retried.
     */
    private var mediaLoaded = false

    override fun onResume() {
        super.onResume()
        // Media and both lock flags are built from data once. Later resumes continue the video
        // paused in onPause, unless the unlock popup is waiting.
        if (mediaLoaded) {
            if (videoUnlock || buyVipAndCoinPopup == null) {
                findViewById<SampleCoverVideo>(R.id.player)?.onVideoResume()
            }
            return
        }
        // The permission result comes back through the subscribe callback; media loads only when
        // every requested permission is granted.
        RxPermissions(this).request(*SystemUtil.getStoragePermissions())
            .subscribe { aBoolean ->
                if (aBoolean) {
                    mediaLoaded = true
                    loadMedia()
                } else {
                    ToastUtils.postToast("We need READ_EXTERNAL_STORAGE permission")
                }
            }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        supportActionBar?.hide()
        source = intent.getStringExtra(SOURCE) ?: ""
        // A missing extra or a value of the wrong type gives null through as?, which the check
        // below turns into a toast and finish.
        data = intent.getSerializableExtra("data") as? ChatItem
        girl = intent.getSerializableExtra(GIRL_ARG) as? Girl
        // Media is loaded later, in onResume, not here.
        if (data == null) {
            ToastUtils.postToast("wrong data")
            finish()
        }
    }


    /**
     * Parses the message again on its own; on failure it logs, reports to CrashReport and goes on
     * with a default ChatContentModel and its coins.
     */
    fun buy(msg: ChatItem) {
        var content = ChatContentModel()
        try {
            content = CommonConfig.instance.gson!!.fromJson(msg.content, ChatContentModel::class.java)
        } catch (e: Exception) {
            Logger.error("msg_error", msg.content, e)
            CrashReport.postCatchedException(Throwable("chat msg:" + msg.content))
        }

        var coins = content.coins
        // Stores the price in shared config before the popup is built.
        CommonConfig.instance.setNeedCoins(coins)

        val notEnoughStr = resources.getString(R.string.Buy_Vip_And_Coins_tv44)
        val buyBtStr = resources.getString(R.string.Buy_Vip_And_Coins_tv45)
        val checkBoxStr = resources.getString(R.string.Buy_Vip_And_Coins_tv46)
        val checkBoxStrFormat =
            String.format(checkBoxStr, coins.toString())
        val authorId = msg.fromId

        val authorAvatar = content.cover
        IconUrlCache.getInstance().normalizeUrl(msg.fromId ,
            authorAvatar ?: "")
        // The reason text and the "unlock_msg_video" type mark this purchase as a message-video
        // unlock.
        val buyReason = resources.getString(R.string.Buy_Vip_And_Coins_tv47_video)
        val buyType = "unlock_msg_video"

        // Arguments bind by position: the button reads "Unlock" when the coins suffice, buyType fills
        // buyReason, the empty string fills checkBoxStr, and "coinsPerUnlockVideo" fills buyType.
        showBuyVipAndCoins(
            1,
            0,
            buyBtStr,
            notEnoughStr,
            checkBoxStrFormat,
            buyType,
            authorId,
            authorAvatar ?: "",
            "",
            buyReason,
            "coinsPerUnlockVideo",
            object : ViewUtils.ClickCallBack {
                override fun enoughClick(type: Int) {
                    // Only type 0 spends coins: the price shown (the message's coins), or
                    // coinsPerUnlockVideo when the message names none.
                    if (type == 0) {
                        // The log records the author's database id, the locale and the cgLibrary
                        // of the Girl extra, or an empty string when that extra is missing.
                        val logModel = ConsumeLogModel()

                        logModel.girlUdid = msg.dbAuthorId.toString()
                        logModel.girlCountry = msg.locale ?: ""
                        logModel.cgLibrary = girl?.cgLibrary ?: ""
                        ApiManager.updateNumWithChatId(
                            if (coins > 0) coins else CommonConfig.instance.coinsPerUnlockVideo,
                            PropKeys.unlockMsgVideo,
                            msg.chatId,
                            msg.dbAuthorId.toString(),
                            msg.id.toLong(),
                            logModel
                        )

                        // Setting videoUnlock stops the progress listener from pausing again, lets
                        // onResume resume play, and makes finish return result 232.
                        updateLockedMsg(msg)
                        videoUnlock = true
                        findViewById<SampleCoverVideo>(R.id.player)?.onVideoResume()
                    }
                }
            },
            object : BillingRepository.BuyCallBack {
                override fun buySuccess(type: Int) {
                    // A successful purchase of type 0 posts CHARGE_VIP; any other type calls buy
                    // again so the popup reopens with the new balance.
                    ThreadUtils.post {
                        if (type == 0) {
                            RxBus.get().post("CHARGE_VIP", "")
                        } else {
                            buy(msg)
                        }
                    }
                }

                override fun buyFailed(reason: String) {
                }
            }, msg.locale ?: ""
        )
    }


    /**
     * Builds and shows the purchase popup anchored at the bottom of the player. It does nothing if
     * the activity is finishing or destroyed, or if data is null.
     */
    fun showBuyVipAndCoins(
        needBuyVipNum: Int,
        needBuyEasyCoinsNum: Int,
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
        param1: BillingRepository.BuyCallBack,
        author_country: String = ""
    ) {
        if (isFinishing || isDestroyed) {
            return
        }

        // The chatId passed to the popup comes from the activity's data, not from any message
        // given to buy.
        val msg = data ?: return
        buyVipAndCoinPopup = ViewUtils.createBuyCoinsPopupWithDefaults(
            this,
            "view_play",
            needBuyVipNum,
            needBuyEasyCoinsNum,
            buyType,
            param,
            object : ViewUtils.PopDismissListener {
                // Every dismissal, including one after a successful unlock, releases all players
                // and finishes the activity; finish then decides whether to return a result.
                override fun onDismiss() {
                    resetWindow()
                    com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos()
                    com.shuyu.gsyvideoplayer.GSYVideoADManager.releaseAllVideos()
                    finish()
                }
            },
            param1,
            btnStr,
            notEnoughStr,
            notEnoughBtStr,
            buyReason,
            author_id,
            girlIconUrl,
            checkBoxStr,
            buyLabelStr,
            msg.chatId,
            author_country = author_country
        )
        // Errors thrown while showing the popup are swallowed, so the video just stays paused.
        try {
            if (!isFinishing && !isDestroyed && supportFragmentManager != null && !isFinishing && !isDestroyed) {
                buyVipAndCoinPopup?.showAtLocation(
                    findViewById<SampleCoverVideo>(R.id.player),
                    Gravity.BOTTOM,
                    0,
                    0
                )
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * True when the message was locked at load time; it is set only in loadMedia.
     */
    var needUnlock = false
    /**
     * True when the video may play past the preview, either because it was never locked or because
     * the user paid for it in this session.
     */
    var videoUnlock = false
    fun updateLockedMsg(msg: ChatItem?) {
    }

    /**
     * Shows a non-cancelable dialog with the given text on the UI thread; its ok button dismisses
     * it, and any error while building it is swallowed.
     */
    fun showSuccessPopu(content: String) {
        this.runOnUiThread {
            try {
                val builder =
                    Dialog(this)
                val view =
                    LayoutInflater.from(this).inflate(R.layout.popu_success, null)
                builder.setContentView(view)
                builder.show()
                builder.setCancelable(false)
                view.findViewById<TextView>(R.id.buy_number_et).text = content
                ViewClickUtils.setSingleClick(
                    view.findViewById<TextView>(R.id.ok)
                ) {
                    builder.dismiss()
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Uses the same success layout as showSuccessPopu with the failure message. Only show() is
     * guarded, so the later calls still run if showing fails.
     */
    fun showBuyFailed(message: String) {
        this.runOnUiThread {
            val builder =
                Dialog(this)
            val view =
                LayoutInflater.from(this).inflate(R.layout.popu_success, null)
            builder.setContentView(view)
            try {
                builder.show()
            } catch ( e : Throwable ) {

            }
            builder.setCancelable(false)
            view.findViewById<TextView>(R.id.buy_number_et).text = message
            ViewClickUtils.setSingleClick(
                view.findViewById<TextView>(R.id.ok)
            ) {
                builder.dismiss()
            }
        }
    }

    /**
     * Receives RxBus events tagged COIN_OUT_POP on the main thread.
     */
    @Subscribe(
        tags = [Tag("COIN_OUT_POP")],
        thread = EventThread.MAIN_THREAD
    )
    fun openCoinFinishPop(action: String) {
        // Events are ignored unless this activity is in front; otherwise the no-argument
        // openCoinFinishPop is called.
        if (this.isFront) {
            openCoinFinishPop()
        }
    }

    override fun finish() {
        // Example: a message loaded with isLocked true and then paid for has both flags true, so
        // the caller gets code 232 and the ChatItem; an unlocked message or an unpaid locked one
        // returns no result.
        if (needUnlock && videoUnlock) {
            setResult(232, Intent().putExtra("result", data))
        }
        super.finish()
    }
}
