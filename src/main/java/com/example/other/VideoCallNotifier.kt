/*
 * Shows in-app alerts over whatever activity ActivityStack reports as current: an incoming
 * video-call dialog, sliding message and like banners, a network tip banner, and a full-screen
 * popup with a link. New data comes in through onNewMessagesReceived, which hands it to
 * processNewMessages through MainThreads.postOnWorker. That method publishes the newest sender or
 * liker, merges new likers into likeMeList, and then raises at most one kind of alert: a call
 * popup, else a like banner, else the newest message through showLatestMessage. Call popups and
 * message banners share lastNotifyTime, so a banner is dropped within 10 seconds of the last
 * stamp. The call dialog lives in videoCallDialog and is closed by the hang-up and answer handlers
 * through hideVideoCallDialog.
 */
package com.example.other

import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.example.cache.IconUrlCache
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.cache.VideoExtendCallback
import com.example.config.AnimationHelper
import com.example.config.AuthorCacheListener
import com.example.config.CommonConfig
import com.example.config.ActivityStack
import com.example.config.CountryHelper
import com.example.config.ImageLoader2
import com.example.config.LinkClickUtils
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.SpUtils
import com.example.config.ToastUtils
import com.example.config.clickWithDebounce
import com.example.config.base.SoundManager
import com.example.config.coin.PayActivity
import com.example.config.coin.PayWebActivity
import com.example.config.config.CallLabels
import com.example.config.config.ConfigKeys
import com.example.config.config.MessageListConfig
import com.example.config.config.RoomKeys
import com.example.config.config.RoutePaths
import com.example.config.model.CallHistoryDaoUtils
import com.example.config.model.Girl
import com.example.config.model.MsgList
import com.example.other.author.AuthorTagAdapter
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.liveroom.LiveRoomActivity
import com.brasabex.video.live.live.LiveActivity
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.hwangjr.rxbus.RxBus
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tencent.bugly.crashreport.CrashReport

import me.jessyan.autosize.utils.AutoSizeUtils

import org.json.JSONObject

/**
 * Work that touches views is posted with MainThreads.post wherever the path starts from
 * processNewMessages. The mutable fields below are shared by every alert this object shows.
 */
object VideoCallNotifier {
    /**
     * Time in ms of the last call popup request or banner attempt. showMessageNotification drops a
     * banner when less than 10 000 ms have passed since this stamp. showCallPopup sets it before
     * any of its checks, so even a call that is later skipped holds back banners.
     */
    private var lastNotifyTime = 0L

    /**
     * Every liker taken in so far. processNewMessages removes these from each incoming batch, by
     * Girl equality, before adding the rest, so a girl already held here is not treated as new
     * again. Nothing in this object removes entries, and appends are synchronized on the list
     * itself.
     */
    val likeMeList = ArrayList<Girl> ()

    /**
     * Holds every message already taken in, whether it was announced or held back behind a like
     * banner. Incoming batches are stripped of any entry already here, and the first
     * showLatestMessage call scans the whole list. Appends are synchronized on the list.
     */
    val pendingMessages = ArrayList<MsgList.ItemList>() // 待展示的消息列表

    /**
     * firstLatestMessage is true until the first showLatestMessage call.
     */
    private var firstLatestMessage = true

    /**
     * Counts all likers accumulated so far, not only those in the latest batch.
     */
    fun getLikeMeCount(): Int = likeMeList.size

    @JvmStatic
    fun postNewMessage(newMsg: MsgList.ItemList) {
        val tempList = arrayListOf(newMsg)
        showLatestMessage(tempList)
    }

    /**
     * Touch state for the swipe logic in onNotificationTouch: the last pointer position, the
     * summed movement on each axis and the press time. One set serves every banner, so only one
     * gesture is tracked at a time.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var totalDeltaX = 0f
    private var totalDeltaY = 0f
    private var touchDownTime = 0L

    /**
     * The incoming-call dialog shown now, or null. showVideoCallDialog dismisses any previous
     * dialog before replacing it. Only a dialog's own dismiss listener sets this back to null, and
     * only while the field still holds that dialog.
     */
    @JvmField
    var videoCallDialog: Dialog? = null

    /**
     * Asks the user to confirm hanging up a free call, shown on top of the call dialog. Its ok
     * button answers through answerFreeCall and its exit button rejects through hangUpCall; each
     * of them closes this confirm dialog. Nothing appears when no activity is current.
     */
    private fun showFreeCallHangupDialog(view: View, girl: Girl) {
        val activity = ActivityStack.getCurrentActivity() ?: return

        val dialog = Dialog(activity, R.style.custom_dialog)
        val contentView = LayoutInflater.from(activity).inflate(R.layout.popu_cancel_videocall, null)
        val tip = contentView.findViewById<TextView>(R.id.tip)
        // The word free is marked bold through the Html.fromHtml markup; the rest is plain text.
        tip.text = Html.fromHtml("This is a <b style=\"font-size:200%;color:yellow\">free</b> call from girl. Are you sure to hungup the call?")

        val ok = contentView.findViewById<TextView>(R.id.ok)
        val exit = contentView.findViewById<TextView>(R.id.exit)

        ok.setOnClickListener { v ->
            answerFreeCall(girl, dialog, v)
        }
        exit.setOnClickListener { v ->
            hangUpCall(girl, dialog, v)
        }

        // Back presses and outside taps don't close it, so the user must pick one of the two
        // buttons.
        dialog.setCancelable(false)
        dialog.setContentView(contentView)
        dialog.show()
    }

    /**
     * Handles the confirm dialog's ok button. It logs an answer click, sets the page-tracking
     * fields, opens LiveActivity for the girl and closes the call dialog. With no current activity
     * only the confirm dialog is closed, and the call dialog stays up.
     */
    private fun answerFreeCall(videoCallGirl: Girl, dialog: Dialog, view: View) {
        try {
            val `object` = JSONObject()
            `object`.put("click_name", "answer")
            `object`.put("click_element", "BUTTON")
            // if_charge is 0 for a free call and 1 otherwise, the same encoding the other call
            // handlers use.
            `object`.put("if_charge", if (videoCallGirl.showFree) 0 else 1)
            `object`.put("click_action", "REDIRECT")
            `object`.put("task_name", "author_call_pop")
            `object`.put("author_id_str", videoCallGirl.authorId)


            // A null or empty girl type is reported as mock. The same fallback is used for the
            // LiveActivity author type below.
            if (videoCallGirl.type != null && !TextUtils.isEmpty(videoCallGirl.type)) {
                `object`.put("library", videoCallGirl.type as String)
            } else {
                `object`.put("library", "mock")
            }

            com.example.config.log.umeng.log.UiLogHandler.getInstance().postClick(`object`)
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }
        val activity = ActivityStack.getCurrentActivity()
        if (activity != null) {
            // The tracking fields are set before startActivity, so they already hold these values
            // when LiveActivity starts.
            com.example.config.log.umeng.log.SensorsLogReporter.setCurrentPage(com.example.config.log.umeng.log.LogValues.Instance.getPageAuthor())
            com.example.config.log.umeng.log.SensorsLogReporter.setCurrentFunction(com.example.config.log.umeng.log.LogValues.Instance.getPageVideo())
            com.example.config.log.umeng.log.SensorsLogReporter.setTriggerPage(com.example.config.log.umeng.log.LogValues.Instance.getPageAuthor())
            com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPage(com.example.config.log.umeng.log.LogValues.Instance.getPageVideo())
            com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPageAlt(com.example.config.log.umeng.log.LogValues.Instance.getFunctionCall())


            val intent = Intent(activity, LiveActivity::class.java)
            intent.putExtra(LiveActivity.KEY_GIRL, videoCallGirl)
            intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
            intent.putExtra(LiveActivity.KEY_PAGE, "videoCallGirl")

            if (videoCallGirl.type != null && !TextUtils.isEmpty(videoCallGirl.type)) {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, videoCallGirl.type as String)
            } else {
                intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
            }
            intent.putExtra(LiveActivity.KEY_GENDER, "female")
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, videoCallGirl.authorId)
            intent.putExtra(LiveActivity.KEY_ENTRANCE, "pop_up")
            intent.putExtra(LiveActivity.KEY_UDID, videoCallGirl.udid)
            intent.putExtra("tanchuang", true)
            activity.startActivity(intent)
            // The ringing sound is paused and the call dialog hidden only after the new activity
            // is requested. The confirm dialog is closed below in either case.
            com.example.config.base.SoundManager.getInstance().pause()
            hideVideoCallDialog()
        }
        dialog.dismiss()
    }

    /**
     * Handles the confirm dialog's exit button for a free call. It records a rejected call, plays
     * the hang-up sound, closes the call dialog 700 ms later, logs the click and closes this
     * confirm dialog at once.
     */
    private fun hangUpCall(videoCallGirl: Girl, dialog: Dialog, view: View) {
        CallHistoryDaoUtils.insertDaoUtils(videoCallGirl, CallLabels.rejectedCall)
        com.example.config.base.SoundManager.getInstance().playHungUp()
        // The call dialog closes 700 ms after the hang-up sound starts, as in the non-free hang-up
        // handlers.
        MainThreads.postDelayed({
            delayedHideCallDialog()
        }, 700)

        try {
            val `object` = JSONObject()
            `object`.put("click_name", "hang_up")
            `object`.put("click_element", "BUTTON")
            `object`.put("click_action", "CLOSE")
            `object`.put("if_charge", if (videoCallGirl.showFree) 0 else 1)
            `object`.put("task_name", "author_call_pop")
            `object`.put("author_id_str", videoCallGirl.authorId)
            com.example.config.log.umeng.log.UiLogHandler.getInstance().postClick(`object`)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        dialog.dismiss()
    }

    private fun delayedHideCallDialog() {
        hideVideoCallDialog()
    }

    /**
     * 显示网络相关提示：滑入-停留-滑出动画
     */
    @JvmStatic
    fun showNetworkTip(tip: String) {
        // An empty tip shows nothing, and so does the lack of a current activity.
        if (tip.isEmpty()) return
        // 获取当前 Activity
        val activity = ActivityStack.getCurrentActivity() ?: return
        // Inflating with the decor view as parent but attachToRoot false gives the banner that
        // parent's layout params without adding it. ActivityStack.attachViewToActivity adds it
        // just before the animation starts.
        val view = LayoutInflater.from(ActivityStack.appContext)
            .inflate(R.layout.notification_layout_network, activity.window.decorView as ViewGroup, false)
        // Top padding equal to the status-bar height places the text below the status bar.
        val statusHeight = com.qmuiteam.qmui.util.QMUIStatusBarHelper.getStatusbarHeight(ActivityStack.appContext)
        view.setPadding(0, statusHeight, 0, 0)
        val content = view.findViewById<AppCompatTextView>(R.id.msg)
        content.text = tip

        // Both animators move translationY between 0 and −80 dp. slideUp brings the banner from
        // −80 dp into its place, and slideDown moves it back up out of view.
        val slideDown = ObjectAnimator.ofFloat(
            view, "translationY", 0f,
            -AutoSizeUtils.dp2px(ActivityStack.appContext, 80f).toFloat()
        ).setDuration(500)
        val slideUp = ObjectAnimator.ofFloat(
            view, "translationY",
            -AutoSizeUtils.dp2px(ActivityStack.appContext, 80f).toFloat(), 0f
        ).setDuration(500)

        val animatorSet = AnimatorSet()
        // slideUp runs at once, while slideDown waits for both slideUp and a 6000 ms delay. So the
        // tip is fully in at 500 ms, stays until 6000 ms and is gone at 6500 ms, when the end
        // listener removes it.
        animatorSet.play(slideDown).after(slideUp).after(6000)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            private fun removeNotificationView(view: View) {
                ActivityStack.removeFloatingView(view)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Removal is posted to the main thread rather than done inside the animation
                // callback.
                MainThreads.post(Runnable { removeNotificationView(view) })
            }
        })
        // Attached first, then the set starts; the end listener detaches the view again.
        ActivityStack.attachViewToActivity(view)
        animatorSet.start()
    }

    /**
     * Builds a like banner for a girl by forwarding to showMessageNotification. It passes the
     * configured banner delay, the girl's avatars, type, gender (female when null), age,
     * description and locale, and a chat number of 0.
     */
    private fun showLuckGirlNotification(
        nickname: String,
        girl: Girl,
        finalAuId: String,
        finalMsg: String,
        finalAvator: String,
        type: String,
        chatId: String
    ) {
        // 传递头像列表
        val avatarList = girl.avatarList
        // notificationDelaySeconds is turned into ms; for example, 5 gives 5000.
        val delayMillis = CommonConfig.instance.notificationDelaySeconds * 1000L
        val girlType = girl.type
        val gender = girl.gender
        // finalMsg fills both the message slot and the msgType slot, and chatId goes in the msgUid
        // slot. The banner's tap behavior follows type, which showLikedNotification sets to like.
        showMessageNotification(
            nickname,
            avatarList ?: arrayListOf(),
            finalAuId,
            finalMsg,
            finalAvator,
            type,
            finalMsg,
            chatId,
            delayMillis,
            0,
            girlType,
            gender ?: "female",
            girl.age,
            girl.description,
            girl.locale
        )
    }

    /**
     * 显示视频通话弹窗
     */
    private fun showVideoCallDialog(view: View, notificationAnimator: AnimatorSet, finalItem: Girl?) {
        // Puts the call view into a fresh dialog on the current activity and starts ringing. It
        // returns without effect when no activity is current, the activity is finishing or
        // destroyed, or the view already has a parent, so one view never sits in two dialogs.
        val activity = ActivityStack.getCurrentActivity() ?: return

        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (view.parent == null) {
            try {
                // Any earlier call dialog is dismissed first. The hashCode check in the dismiss
                // listener keeps an older dialog's dismissal from clearing the field once the
                // field holds a newer dialog.
                if (videoCallDialog != null) {
                    Logger.e(
                        VideoCallNotifier::class.java.simpleName,
                        "videoCallDialog != null"
                    )
                    videoCallDialog?.dismiss()
                }
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }

            videoCallDialog = ActivityStack.getCurrentActivity()?.let { Dialog(it) }
            videoCallDialog?.setContentView(view)

            // 设置Dialog属性
            videoCallDialog?.window?.setBackgroundDrawable(null)
            // The width comes from CommonConfig.dialogWidth and the height fills the window. With
            // the background drawable set to null, only the inflated view's own background shows.
            videoCallDialog?.window?.attributes?.width = CommonConfig.instance.dialogWidth
            videoCallDialog?.window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Not cancelable, so only the call buttons, hideVideoCallDialog or a replacement can
            // close it.
            videoCallDialog?.setCancelable(false)

            val player = view.findViewById<NoLoadWithDoubleUrlVideo>(R.id.player)

            // 设置关闭事件
            videoCallDialog?.setOnDismissListener {
                // Runs on every dismissal, whether from a button, hideVideoCallDialog or a
                // replacement. It stops the ringing, cancels the popup animator so that its end
                // handler skips hiding, and pauses the preview video.
                SoundManager.getInstance().pause()
                notificationAnimator.cancel()
                player?.onVideoPause()
                if (it.hashCode() == (videoCallDialog?.hashCode() ?: 0)) {
                    videoCallDialog = null
                }
                RxBus.get().post("SWIPE_CARD2_REPLAY", "")
            }

            // Video is prepared only when the girl has a call video URL, the same condition under
            // which showCallPopup configures the player.
            if (finalItem?.videoCallUrl?.isNotEmpty() == true) {
                player?.prepareVideoNow()
            }

            // The ring sound starts right after the dialog shows. It is paused by the dismiss
            // listener and by the answer paths.
            videoCallDialog?.show()

            // 播放通知音效
            SoundManager.getInstance().playCall()
        }
    }

    /**
     * Builds and shows the incoming-call dialog for a girl; l is the time in ms that the slide-out
     * waits before the call closes by itself. The popup is skipped when no activity is current,
     * when a config gate below matches, when a pay screen is in front, or when the last sync was
     * under a minute ago. The dialog appears only once the round avatar load reports back while
     * the app is in the foreground.
     */
    @JvmStatic
    fun showCallPopup(finalItem: Girl, l: Long) {
        lastNotifyTime = System.currentTimeMillis()

        val currentActivity = ActivityStack.getCurrentActivity() ?: return

        // authorId and udid fill each other when one of them is null or empty. If both are empty,
        // they stay empty.
        if (finalItem.authorId == null || TextUtils.isEmpty(finalItem.authorId))
            finalItem.authorId = finalItem.udid
        if (finalItem.udid == null || TextUtils.isEmpty(finalItem.udid))
            finalItem.udid = finalItem.authorId

        // Gates in order: isEnabled being true, a defaultSequence of exactly default, a
        // defaultSequence equal to this girl's udid, or any non-empty defaultSequence while
        // keywordEnabled is off. Any of these ends the call here.
        if (CommonConfig.instance.isEnabled) return
        val defaultSequence = CommonConfig.instance.defaultSequence
        if ("default" == defaultSequence) return

        if (!defaultSequence.isNullOrEmpty()
            && finalItem.udid == defaultSequence
        )
            return

        if (!defaultSequence.isNullOrEmpty()
            && !CommonConfig.instance.keywordEnabled
        )
            return

        // No call is shown over PayWebActivity or PayActivity, checked by the activity's class.
        if (currentActivity is PayWebActivity || currentActivity is PayActivity) return

        // 距上次同步不足一分钟时不弹出
        if (CommonConfig.instance.lastSyncTime2 + 1 * 60 * 1000 >
            System.currentTimeMillis()
        ) {
            // Example: lastSyncTime2 = now − 30 000 gives now + 30 000, which is later than now,
            // so the popup is skipped. Calls pass again once 60 000 ms have gone by since
            // lastSyncTime2.
            return
        }

        // Inflated without a parent because showVideoCallDialog places it in a dialog with
        // setContentView. Its parent stays null until then, and that method checks for exactly
        // this.
        val viewOut = LayoutInflater.from(ActivityStack.appContext)
            .inflate(R.layout.call_coming_v2, null, false)

        val icon = viewOut.findViewById<ImageView>(R.id.icon)
        val bkIv = viewOut.findViewById<ImageView>(R.id.bk_iv)
        val message = viewOut.findViewById<TextView>(R.id.name)
        message.text = finalItem.nickname
        viewOut.findViewById<TextView>(R.id.girl_age).text = finalItem.age.toString()
        viewOut.findViewById<TextView>(R.id.girl_area).text =
            CountryHelper.getCountryName(
                finalItem.locale, finalItem.authorId
            )
        val desc = viewOut.findViewById<TextView>(R.id.desc)
        val userTagRl = viewOut.findViewById<LinearLayout?>(R.id.tip1)
        val userTagRv = viewOut.findViewById<RecyclerView>(R.id.user_tag_rv)
        // With no tags, the plain tip1 row shows instead of the tag list. Otherwise the tags flow
        // left to right in wrapping rows through a FlexboxLayoutManager.
        if (finalItem.getShowTagList().isNullOrEmpty()) {
            userTagRv.visibility = View.GONE
            userTagRl?.visibility = View.VISIBLE
        } else {
            userTagRl?.visibility = View.GONE
            userTagRv.visibility = View.VISIBLE
            val userTagLayoutManager = FlexboxLayoutManager(ActivityStack.appContext)
            userTagLayoutManager.flexDirection = FlexDirection.ROW
            userTagLayoutManager.justifyContent = JustifyContent.FLEX_START
            userTagRv.isNestedScrollingEnabled = false
            userTagRv.isFocusable = false
            userTagRv.layoutManager = userTagLayoutManager
            val userTagAdapter = AuthorTagAdapter(R.layout.adapter_item_user_tag_pop,
                finalItem.getShowTagList())
            userTagRv.adapter = userTagAdapter
        }
        desc.text = finalItem.description

        val callButton = viewOut.findViewById<ImageView>(R.id.video_call)
        val free = viewOut.findViewById<ImageView>(R.id.isFree)
        // INVISIBLE rather than GONE keeps the badge's space in the layout for paid calls.
        free.visibility = if (finalItem.showFree) View.VISIBLE else View.INVISIBLE
        val price = viewOut.findViewById<TextView>(R.id.price)
        if (price != null) {
            // The price text is the girl's coinsPerMin, or CommonConfig.cancelGiftMinCoins when
            // that is null, followed by the coins-per-minute label. For example, null and 60 give
            // 60 followed by the label.
            price.text = (finalItem.coinsPerMin ?: CommonConfig.instance.cancelGiftMinCoins) .toString() + ActivityStack.appContext.resources.getString(com.example.config.R.string.coins_min_label)
        }
        val likeTv = viewOut.findViewById<TextView>(R.id.like_tv)
        if (likeTv != null) {
            likeTv.text = finalItem.likeCount.toString()
        }

        val callContent = viewOut.findViewById<CardView>(R.id.call_content)
        val videoCallUrl = finalItem.getVideoCallUrl()
        // The preview player is set up only for a non-empty call video URL; otherwise only the
        // background image bkIv shows.
        if (videoCallUrl != null && videoCallUrl.isNotEmpty()) {
            // setShowType is a static GSYVideoType setting, so full-screen scaling also holds for
            // other GSY players after this.
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
            val playerFl = viewOut.findViewById<FrameLayout>(R.id.player_fl)
            val player = viewOut.findViewById<NoLoadWithDoubleUrlVideo>(R.id.player)

            // 初始化GSYVideo
            player?.let { playerNotNull ->
                val gsyVideoOption = GSYVideoOptionBuilder()
                // The preview plays once, without touch controls, and caches while playing.
                gsyVideoOption.setIsTouchWiget(false)
                    .setUrl(videoCallUrl)
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(false)
                    .setLockLand(false)
                    .setIsTouchWiget(false)
                    .setShowFullAnimation(false)
                    .setNeedShowWifiTip(false)
                    .setNeedLockFull(false)
                    .setLooping(false)
                    .setThumbPlay(false)
                    .setReleaseWhenLossAudio(true)
                    .setGSYVideoProgressListener(this::onVideoProgress)
                    .build(playerNotNull)
                playerNotNull.playUrlList = arrayListOf<String>(videoCallUrl)
                playerNotNull.videoAllCallBack = object : GSYSampleCallBack() {
                    override fun onPrepared(url: String?, vararg objects: Any?) {
                        super.onPrepared(url, *objects)
                        // Once the video is ready, it is muted through the shared GSYVideoManager,
                        // so only the ring sound plays.
                        com.shuyu.gsyvideoplayer.GSYVideoManager.instance().setNeedMute(true)
                        playerNotNull.visibility = android.view.View.VISIBLE
                        playerFl?.visibility = View.VISIBLE
                        // The frame takes the card's current height so the video covers the card.
                        // That height is 0 if the card has not been laid out yet.
                        playerFl?.layoutParams?.height = callContent.height
                    }

                    // When the single play ends, the video and its frame are hidden and the
                    // background image shows again.
                    override fun onAutoComplete(url: String?, vararg objects: Any?) {
                        super.onAutoComplete(url, *objects)
                        playerNotNull.visibility = android.view.View.GONE
                        bkIv?.visibility = android.view.View.VISIBLE
                        playerFl?.visibility = View.GONE
                    }
                }
                // 视频延长回调
                playerNotNull.videoExtendCallBack = object : VideoExtendCallback {
                    // onVideoExtend hides the background image that sits behind the video.
                    override fun onVideoExtend() {
                        bkIv?.visibility = android.view.View.GONE
                    }
                }
            }
        }

        // 取消按钮
        viewOut.findViewById<View>(R.id.cancel).setOnClickListener { v: View ->
            onCancelCallClick(finalItem, viewOut, v)
        }

        // 关闭按钮
        viewOut.findViewById<View>(R.id.close).setOnClickListener { v: View ->
            onCloseCallClick(finalItem, viewOut, v)
        }

        // 接听视频通话
        callButton.setOnClickListener { v: View ->
            onAnswerCallClick(finalItem, currentActivity, v)
        }

        // The same −80 dp slide pair as the banners, here acting on the dialog's content view.
        val slideDown = ObjectAnimator.ofFloat(
            viewOut, "translationY", 0f,
            -AutoSizeUtils.dp2px(ActivityStack.appContext, 80f).toFloat()
        ).setDuration(500)
        val slideUp = ObjectAnimator.ofFloat(
            viewOut, "translationY",
            -AutoSizeUtils.dp2px(ActivityStack.appContext, 80f).toFloat(), 0f
        ).setDuration(500)

        // 创建脉冲动画
        val callButtonAuthorId = AnimationHelper.pulse(callButton, 1.0f)!!
        // A repeatCount of 100 makes the pulse play 101 times in total, and slideDown does not
        // start until the pulse finishes.
        callButtonAuthorId.repeatCount = 100 // 重复100次

        val animatorSet = AnimatorSet()
        // slideDown waits for three things: the pulse to finish, slideUp to finish and l ms to
        // pass. When slideDown ends, the whole set ends and the call closes itself unless it was
        // cancelled. Example: with l = 30 000 and a shorter pulse, the call view slides away at 30
        // 000 ms.
        animatorSet.play(slideDown).after(callButtonAuthorId).after(slideUp).after(l)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // Set by onAnimationCancel, which the dialog's dismiss listener triggers.
            // onAnimationEnd is still called after a cancel, so this flag stops a call that was
            // already closed from hiding a newer dialog.
            var cancelled = false
            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                cancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                Logger.e(VideoCallNotifier::class.java.simpleName, "onAnimationEnd")

                if (cancelled) {
                    return
                }
                // On a natural end, the ring sound is paused and the dialog dismissed. Nothing is
                // written to the call history here, unlike the hang-up paths.
                MainThreads.post {
                    // 停止播放
                    SoundManager.getInstance().pause()
                    hideVideoCallDialog()
                }
            }
        })

        // 加载背景和头像
        try {
            // avatarList!![0] throws when the list is null or empty. The catch below swallows the
            // error, so no dialog appears for such a girl. The callbacks of this background load
            // do nothing.
            IconUrlCache.getInstance().loadAvatarsWithCallback(
                finalItem.avatarList!![0].url,
                finalItem.authorId,
                finalItem.getAvatarList(),
                bkIv,
                RequestOptions().transform(CenterCrop())
                    .placeholder(R.drawable.show_blur)
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions().crossFade(),
                object : AuthorCacheListener.Callback {
                    override fun onSuccess() {
                    }

                    override fun onFailure() {
                    }
                }
            )
            // Only the round icon load's callback shows the dialog and starts the animator. It
            // does so only while keywordEnabled is on and the app is in the foreground; otherwise
            // the inflated view is dropped.
            IconUrlCache.getInstance().loadAvatarsWithCallback(
                finalItem.avatarList!![0].url,
                finalItem.authorId,
                finalItem.getAvatarList(),
                icon,
                RequestOptions().transform(CircleCrop())
                    .placeholder(R.drawable.girl_blur_round)
                    .diskCacheStrategy(DiskCacheStrategy.ALL),
                DrawableTransitionOptions().crossFade(),
                object : AuthorCacheListener.Callback {
                    override fun onSuccess() {
                        if (CommonConfig.instance.keywordEnabled && ActivityStack.isAppInForeground()) {
                            showVideoCallDialog(viewOut, animatorSet, finalItem)
                            animatorSet.start()
                            try {
                                // The impression is logged as the AUTHOR_CALL_POP task. It carries
                                // the charge flag, the author id, the library (mock when the type
                                // is empty) and the locale (empty when null).
                                val eventMessage = JSONObject()
                                eventMessage.put(
                                    "if_charge", if (finalItem.showFree) 0 else 1
                                )
                                eventMessage.put("task_name", "author_call_pop")
                                eventMessage.put("author_id_str", finalItem.authorId)
                                if (finalItem.type != null && !TextUtils.isEmpty(finalItem.type)) {
                                    eventMessage.put("library", finalItem.type as String)
                                } else {
                                    eventMessage.put("library", "mock")
                                }
                                eventMessage.put(
                                    com.example.config.log.umeng.log.LogKeys.Instance.getLocaleKey(),
                                    finalItem.locale ?: ""
                                )
                                com.example.config.log.umeng.log.UiLogHandler.getInstance()
                                    .postTask(com.example.config.log.umeng.log.SensorsLogConst.Tasks.AUTHOR_CALL_POP, eventMessage)
                            } catch (ignored: Exception) {
                                ignored.printStackTrace()
                            }
                        }
                    }

                    override fun onFailure() {
                        if (CommonConfig.instance.keywordEnabled && ActivityStack.isAppInForeground()) {
                            // 加载失败时显示占位头像
                            MainThreads.postDelayed({
                                // A failed avatar load still shows the call. 100 ms later the
                                // round placeholder is loaded into the icon.
                                loadCircleAvatar(icon)
                            }, 100L)
                            showVideoCallDialog(viewOut, animatorSet, finalItem)
                            animatorSet.start()
                            try {
                                val eventMessage = JSONObject()
                                eventMessage.put(
                                    "if_charge", if (finalItem.showFree) 0 else 1
                                )
                                eventMessage.put("task_name", "author_call_pop")
                                eventMessage.put("author_id_str", finalItem.authorId)
                                if (finalItem.type != null && !TextUtils.isEmpty(finalItem.type)) {
                                    eventMessage.put("library", finalItem.type as String)
                                } else {
                                    eventMessage.put("library", "mock")
                                }
                                eventMessage.put(
                                    com.example.config.log.umeng.log.LogKeys.Instance.getLocaleKey(),
                                    finalItem.locale ?: ""
                                )
                                com.example.config.log.umeng.log.UiLogHandler.getInstance()
                                    .postTask(com.example.config.log.umeng.log.SensorsLogConst.Tasks.AUTHOR_CALL_POP, eventMessage)
                            } catch (ignored: Exception) {
                                ignored.printStackTrace()
                            }
                        }
                    }

                    // Loads the bundled round placeholder, cropped to a circle, into the given
                    // view through ImageLoader2.
                    private fun loadCircleAvatar(icon: ImageView) {
                        ImageLoader2.with(ActivityStack.appContext)
                            .load(R.drawable.girl_blur_round)
                            .diskCacheStrategy(
                                DiskCacheStrategy.ALL
                            )
                            .skipMemoryCache(false)  // 启用内存缓存
                            .transform(CircleCrop())
                            .placeholder(R.drawable.girl_blur_round)
                            .into(icon)
                    }
                }
            )
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
    }

    private fun onCloseCallClick(
        finalItem: Girl,
        viewOut: View,
        it: View
    ) {
        // For a free call, the confirm dialog appears and its hang-up choice records the
        // rejection. Otherwise the rejection is recorded and the hang-up sound played, the popup
        // closes 700 ms later and the click is logged.
        if (finalItem.showFree) {
            // The call dialog stays open under the confirm dialog, and what happens next depends
            // on the user's choice there.
            showFreeCallHangupDialog(viewOut, finalItem)
        } else {
            CallHistoryDaoUtils.insertDaoUtils(finalItem, CallLabels.rejectedCall)
            com.example.config.base.SoundManager.getInstance().playHungUp()
            MainThreads.postDelayed({
                delayedHideCallPopup()
            }, 700)
            try {
                val eventMessage = JSONObject()
                eventMessage.put("click_name", "hang_up")
                eventMessage.put("click_element", "BUTTON")
                eventMessage.put("click_action", "CLOSE")
                eventMessage.put("if_charge", if (finalItem.showFree) 0 else 1)
                eventMessage.put("task_name", "author_call_pop")
                eventMessage.put("author_id_str", finalItem.authorId)
                com.example.config.log.umeng.log.UiLogHandler.getInstance().postClick(eventMessage)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }

    /**
     * 延迟处理隐藏视频通话弹窗
     */
    private fun delayedHideCallPopup() {
        hideVideoCallDialog()
    }

    /**
     * Handles the answer button. It logs the click, sets page tracking, pauses the ring, dismisses
     * the call dialog and opens LiveActivity with the girl and an entrance of pop_up. Unlike
     * answerFreeCall, the call dialog is hidden before startActivity.
     */
    private fun onAnswerCallClick(
        finalItem: Girl,
        currentActivity: Activity,
        it: View
    ) {
        try {
            val eventMessage = JSONObject()
            eventMessage.put("click_name", "answer")
            eventMessage.put("click_element", "BUTTON")
            eventMessage.put("if_charge", if (finalItem.showFree) 0 else 1)
            eventMessage.put("click_action", "REDIRECT")
            eventMessage.put("task_name", "author_call_pop")
            eventMessage.put("author_id_str", finalItem.authorId)
            if (finalItem.type != null && !TextUtils.isEmpty(finalItem.type)) {
                eventMessage.put("library", finalItem.type as String)
            } else {
                eventMessage.put("library", "mock")
            }
            com.example.config.log.umeng.log.UiLogHandler.getInstance().postClick(eventMessage)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        com.example.config.log.umeng.log.SensorsLogReporter.setCurrentPage(com.example.config.log.umeng.log.LogValues.Instance.getPageAuthor())
        com.example.config.log.umeng.log.SensorsLogReporter.setCurrentFunction(com.example.config.log.umeng.log.LogValues.Instance.getPageVideo())
        com.example.config.log.umeng.log.SensorsLogReporter.setTriggerPage(com.example.config.log.umeng.log.LogValues.Instance.getPageAuthor())
        com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPage(com.example.config.log.umeng.log.LogValues.Instance.getPageVideo())
        com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPageAlt(com.example.config.log.umeng.log.LogValues.Instance.getFunctionCall())
        val intent = Intent(currentActivity, LiveActivity::class.java)
        intent.putExtra(LiveActivity.KEY_GIRL, finalItem)
        intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
        intent.putExtra(LiveActivity.KEY_PAGE, "videoCallGirl")
        if (finalItem.type != null && !TextUtils.isEmpty(finalItem.type)) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, finalItem.type as String)
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
        }
        intent.putExtra(LiveActivity.KEY_GENDER, "female")
        intent.putExtra(LiveActivity.KEY_AUTHOR_ID, finalItem.authorId)
        intent.putExtra(LiveActivity.KEY_ENTRANCE, "pop_up")
        intent.putExtra(LiveActivity.KEY_UDID, finalItem.udid)
        intent.putExtra("tanchuang", true)
        com.example.config.base.SoundManager.getInstance().pause()
        hideVideoCallDialog()
        currentActivity.startActivity(intent)
    }
    
    private fun onVideoProgress(
        progress: Long,
        secProgress: Long,
        currentPosition: Long,
        duration: Long
    ) {

    }

    /**
     * Follows the same flow as onCloseCallClick, except that the logged click also carries the
     * library field, which is mock when the girl's type is empty.
     */
    private fun onCancelCallClick(finalItem: Girl, viewOut: View, clicked: View) {
        if (finalItem.showFree) {
            showFreeCallHangupDialog(viewOut, finalItem)
        } else {
            CallHistoryDaoUtils.insertDaoUtils(finalItem, CallLabels.rejectedCall)
            com.example.config.base.SoundManager.getInstance().playHungUp()
            MainThreads.postDelayed({
                delayedHideCancelledCallPopup()
            }, 700)

            try {
                val eventMessage = JSONObject()
                eventMessage.put("click_name", "hang_up")
                eventMessage.put("click_element", "BUTTON")
                eventMessage.put("click_action", "CLOSE")
                eventMessage.put("task_name", "author_call_pop")
                eventMessage.put("if_charge", if (finalItem.showFree) 0 else 1)
                eventMessage.put("author_id_str", finalItem.authorId)
                if (finalItem.type != null && !TextUtils.isEmpty(finalItem.type)) {
                    eventMessage.put("library", finalItem.type as String)
                } else {
                    eventMessage.put("library", "mock")
                }
                com.example.config.log.umeng.log.UiLogHandler.getInstance().postClick(eventMessage)
            } catch (ignored: Exception) {
                ignored.printStackTrace()
            }
        }
    }

    /**
     * 延迟处理取消来电弹窗的隐藏
     */
    private fun delayedHideCancelledCallPopup() {
        hideVideoCallDialog()
    }

    /**
     * Entry point for a batch of new messages, new likers and an optional incoming call. The work
     * is handed to MainThreads.postOnWorker. The lists passed in are changed in place by
     * processNewMessages.
     */
    @JvmStatic
    fun onNewMessagesReceived(
        newMsgList: ArrayList<MsgList.ItemList>,
        likeMeGirls: ArrayList<Girl>,
        luckCallItem: Girl?,
        i: Int
    ) {
        likeMeGirls.size

        MainThreads.postOnWorker {
            processNewMessages(newMsgList, likeMeGirls, luckCallItem)
        }
    }

    /**
     * First publishes the newest sender as NEW_GIRL_INFO and saves its author id and avatars; with
     * no messages, it uses the first liker instead. Then it merges new likers into likeMeList. It
     * raises at most one kind of alert: a call popup if a call is given and allowed, else a like
     * banner for the first new liker, else the newest message.
     */
    private fun processNewMessages(
        newMsgList: ArrayList<MsgList.ItemList>,
        likeMeGirls: ArrayList<Girl>,
        luckCallItem: Girl?
    ) {
        // Only the first message is used. If it has no user, nothing is published, and the liker
        // branch is not tried either, because that branch sits behind an else-if.
        if (newMsgList.isNotEmpty()) {
            val itemList = newMsgList[0]
            if (itemList.user != null) {
                // The Girl is built from the sender's id and nickname. Udid and a copy of the
                // avatar list are added only when present.
                val luckGirl = Girl(itemList.user.getId(), itemList.user.getNickname())
                if (itemList.user.getUdid() != null && !TextUtils.isEmpty(itemList.user.getUdid()))
                    luckGirl.setUdid(itemList.user.getUdid())
                if (itemList.user.getAvatarList() != null && itemList.user.getAvatarList().size > 0) {
                    luckGirl.setAvatarList(ArrayList<Girl.AvatarBean>(itemList.user.getAvatarList()))
                }
                // A null, empty or 0 authorId falls back to udid; for example, authorId 0 with
                // udid abc gives abc. SpUtils then stores an empty string if both are missing.
                if (luckGirl.authorId == null || TextUtils.isEmpty(luckGirl.authorId) || "0" == luckGirl.authorId) {
                    luckGirl.authorId = luckGirl.udid
                }
                SpUtils.getInstance().putString2(
                    ConfigKeys.Instance.getAuthorIdKey(), luckGirl.authorId ?: ""
                )
                SpUtils.getInstance().putList(
                    ConfigKeys.Instance.getAvatarListKey(), luckGirl.avatarList
                )
                RxBus.get().post("NEW_GIRL_INFO", luckGirl)
            }
        } else if (likeMeGirls.size > 0) {
            // With no messages, the first liker of the batch is published the same way. It is the
            // caller's object, so its authorId is changed in place.
            val luckGirl = likeMeGirls[0]
            if (luckGirl.authorId == null || TextUtils.isEmpty(luckGirl.authorId) || "0" == luckGirl.authorId) {
                luckGirl.authorId = luckGirl.udid
            }
            SpUtils.getInstance().putString2(
                ConfigKeys.Instance.getAuthorIdKey(), luckGirl.authorId ?: ""
            )
            SpUtils.getInstance().putList(
                ConfigKeys.Instance.getAvatarListKey(), luckGirl.avatarList
            )
            RxBus.get().post("NEW_GIRL_INFO", luckGirl)
        }
        try {
            // Drops likers already in likeMeList, as decided by Girl equality, which leaves only
            // new ones in the caller's list. Errors here are ignored.
            likeMeGirls.removeAll(likeMeList)
        } catch (e: Throwable) {
            // ignored
        }


        // newlyFilteredList holds only the new likers and drives the like banner below.
        val newlyFilteredList = ArrayList<Girl>()
        newlyFilteredList.addAll(likeMeGirls)
        try {
            synchronized(likeMeList) {
                likeMeList.addAll(newlyFilteredList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed merge is printed and reported to CrashReport, and processing continues
            // either way.
            CrashReport.postCatchedException(e)
        }

        // 先判断是否有视频通话信息
        if (luckCallItem != null && !CommonConfig.instance.isRewarded && !CommonConfig.instance.hasGirlId(
                luckCallItem
            )
        ) {
            // The call wins when the config is not rewarded and CommonConfig.hasGirlId does not
            // already know this girl. In that case the batch's messages are neither announced nor
            // added to pendingMessages.
            ToastUtils.postDebugToast("received videocall")
            // showCallPopup builds views, so it is posted to the main thread.
            MainThreads.post { showCallPopupFor(luckCallItem) }
            return
        }

        // 如果没有视频通话信息，那么再根据是否有喜欢自己的女生信息来判断
        if (newlyFilteredList.size > 0) {
            // 显示"可能喜欢你的人"
            val luckGirl = newlyFilteredList[0]
            // Only the first new liker gets a banner; the rest are only kept in likeMeList.
            showLikedNotification(luckGirl)
            try {
                // The batch's messages skip the banner but still go into pendingMessages. So the
                // first showLatestMessage call, if it has not happened yet, can still pick them
                // up, and later batches filter them out.
                newMsgList.removeAll(pendingMessages)
            } catch (e: Throwable) {
                // ignored
            }

            val tempList = arrayListOf<MsgList.ItemList>()
            tempList.addAll(newMsgList)
            synchronized(pendingMessages) {
                pendingMessages.addAll(tempList)
            }
            return
        }
        // 展示最新消息
        try {
            // Messages already in pendingMessages are removed by equality, so the same message is
            // not announced twice.
            newMsgList.removeAll(pendingMessages)
        } catch (e: Throwable) {
            // ignored
        }
        showLatestMessage(newMsgList)
    }

    /**
     * Call popups from message batches wait videoCallDelaySeconds before sliding away; for
     * example, 20 gives l = 20 000 ms.
     */
    private fun showCallPopupFor(luckCallItem: Girl) {
        showCallPopup(luckCallItem, CommonConfig.instance.videoCallDelaySeconds * 1000L)
    }

    /**
     * Shows a sliding banner for a message or a like over the current activity. It returns early
     * when isSoundOn is off, within 10 s of lastNotifyTime, with no current activity, under the
     * same defaultSequence gates as calls, or over a pay screen. The banner is attached only after
     * the avatar load reports back, with either success or failure.
     */
    @SuppressLint("InflateParams")
    private fun showMessageNotification(
        nickname: String, avatarList: ArrayList<Girl.AvatarBean>, finalAuId: String, finalMsg: String, finalAvator: String, imType: String, msgType: String,
        msgUid: String, delayMillis: Long, chatIdNumber: Int, type: String?, gender: String, age: Int, description: String?, locale: String?
    ) {
        if (!CommonConfig.instance.isSoundOn) return

        val now = System.currentTimeMillis()
        // Example: lastNotifyTime 100 000 and now 108 000 give 8000 < 10 000, so the banner is
        // dropped; at 111 000 it passes and the stamp moves to 111 000. The stamp moves before the
        // remaining gates, so a banner stopped by them still starts a new window.
        if (now - lastNotifyTime < 10_000) return
        lastNotifyTime = now

        val activity = ActivityStack.getCurrentActivity() ?: return

        val defaultSequence = CommonConfig.instance.defaultSequence
        if ("default" == defaultSequence) return

        if (!defaultSequence.isNullOrEmpty()
            && finalAuId == defaultSequence
        )
            return

        if (!defaultSequence.isNullOrEmpty()
            && !CommonConfig.instance.keywordEnabled
        )
            return

        if (activity is PayWebActivity || activity is PayActivity) return
        // Uses the same decor-view inflate as showNetworkTip: it takes layout params from the
        // decor view and is attached later by attachViewToActivity.
        val notificationView = LayoutInflater.from(ActivityStack.appContext)
            .inflate(R.layout.notification_layout, activity.window.decorView as ViewGroup, false)
        val statusHeight = com.qmuiteam.qmui.util.QMUIStatusBarHelper.getStatusbarHeight(ActivityStack.appContext)
        notificationView.setPadding(0, statusHeight, 0, 0)
        val name: AppCompatTextView = notificationView.findViewById(R.id.name)
        name.text = nickname
        val message: AppCompatTextView = notificationView.findViewById(R.id.msg)
        message.text = finalMsg
        val icon = notificationView.findViewById<ImageView>(R.id.icon)
        // A tap goes to onNotificationClick. It fires only when onNotificationTouch returns false
        // for the gesture.
        notificationView.setOnClickListener { v ->
            onNotificationClick(
                imType, msgUid, activity, nickname, finalAvator, chatIdNumber, gender, age, type,
                description, locale, notificationView, finalAuId, v
            )
        }
        // Returning true from the touch listener on ACTION_UP consumes the event. So a swipe
        // dismissal or a slow drag does not also trigger the click listener.
        notificationView.setOnTouchListener { v, event ->
            onNotificationTouch(
                notificationView, imType, msgUid, activity, nickname, finalAvator, chatIdNumber,
                type, finalAuId, v, event
            )
        }

        val slideDown = ObjectAnimator.ofFloat(
            notificationView, "translationY", 0.0f,
            (-AutoSizeUtils.dp2px(ActivityStack.appContext, 80.0f)).toFloat()
        ).setDuration(500)
        val slideUp = ObjectAnimator.ofFloat(
            notificationView, "translationY",
            (-AutoSizeUtils.dp2px(ActivityStack.appContext, 80.0f)).toFloat(), 0.0f
        ).setDuration(500)
        val animatorSet = AnimatorSet()
        // slideUp brings the banner from -80dp to 0 in 500 ms, and slideDown starts when both it
        // and the delayMillis delay are done. notificationDelaySeconds 5 keeps it in view until 5000 ms, and it
        // is removed at 5500 ms.
        animatorSet.play(slideDown).after(slideUp).after(delayMillis)
        // When the set ends, the banner is detached through removeFloatingView on the main thread.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            private fun removeNotificationView(view: View) {
                ActivityStack.removeFloatingView(view)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                MainThreads.post(Runnable {
                    removeNotificationView(
                        notificationView
                    )
                })
            }
        })
        animatorSet.play(slideDown).after(slideUp).after(delayMillis)
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            private fun removeNotificationView(view: View) {
                ActivityStack.removeFloatingView(view)
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                MainThreads.post(Runnable {
                    removeNotificationView(
                        notificationView
                    )
                })
            }
        })

        // Both callbacks attach the banner and start its animation. On failure, the round
        // placeholder is also put into the icon 100 ms later.
        IconUrlCache.getInstance().loadAvatarsWithCallback(
            finalAvator,
            finalAuId,  // 作为authorId
            avatarList,  // 添加头像列表
            icon,
            RequestOptions().transform(CircleCrop())
                .placeholder(R.drawable.girl_blur_round)
                .diskCacheStrategy(DiskCacheStrategy.ALL),
            DrawableTransitionOptions().crossFade(),
            object : AuthorCacheListener.Callback {
                override fun onSuccess() {
                    ActivityStack.attachViewToActivity(notificationView)
                    animatorSet.start()
                }

                override fun onFailure() {
                    MainThreads.postDelayed({
                        loadCircleAvatar(icon)
                    }, 100L)
                    ActivityStack.attachViewToActivity(notificationView)
                    animatorSet.start()
                }

                private fun loadCircleAvatar(icon: ImageView) {
                    ImageLoader2.with(ActivityStack.appContext)
                        .load(R.drawable.girl_blur_round)
                        .diskCacheStrategy(
                            DiskCacheStrategy.ALL
                        )
                        .skipMemoryCache(false)  // 启用内存缓存
                        .transform(CircleCrop())
                        .placeholder(R.drawable.girl_blur_round)
                        .into(icon)
                }
            }
        )
    }

    private fun onNotificationClick(
        imType: String,
        msgUid: String,
        activity: Activity,
        nickname: String,
        finalAvator: String,
        chatIdNumber: Int,
        gender: String,
        age: Int,
        type: String?,
        description: String?,
        locale: String?,
        view: View,
        authorId: String,
        clicked: View
    ) {
        // msgUid is the one given to showMessageNotification and is sent as the chat id.
        // When it is empty, a "msg" tap does nothing. "like" opens the list of who liked me (the
        // girl is in likeMeList), and any other imType is ignored.
        if (imType == "msg") {
            if (msgUid != null && !TextUtils.isEmpty(msgUid)) {
                com.example.config.log.umeng.log.SensorsLogReporter.setCurrentFunction(com.example.config.log.umeng.log.LogValues.Instance.getPageChat())
                com.example.config.log.umeng.log.SensorsLogReporter.setCurrentPage(com.example.config.log.umeng.log.LogValues.Instance.getPageMessage())
                com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPageAlt(com.example.config.log.umeng.log.LogValues.Instance.getFunctionCall())
                com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPage(com.example.config.log.umeng.log.LogValues.Instance.getPageChat())
                com.example.config.log.umeng.log.SensorsLogReporter.setTriggerPage(com.example.config.log.umeng.log.LogValues.Instance.getPageMessage())
                val intent = Intent(activity, ChatDetailActivity::class.java)
                val bundle = Bundle()
                bundle.putString(ChatDetailActivity.argParam1, msgUid)
                bundle.putString(ChatDetailActivity.argParam2, nickname)
                bundle.putString(ChatDetailActivity.argParam3, finalAvator)
                bundle.putInt(ChatDetailActivity.argParam11, chatIdNumber)
                bundle.putString(ChatDetailActivity.argParam12, gender)
                bundle.putInt(ChatDetailActivity.argParam6, age)
                bundle.putString(ChatDetailActivity.argParam8, description)
                bundle.putString(ChatDetailActivity.argParam7, locale)
                if (type != null && !TextUtils.isEmpty(type)) {
                    bundle.putString(ChatDetailActivity.argParam10, type)
                }
                intent.putExtras(bundle)
                activity.startActivity(intent)
                // The banner is removed right after the chat starts. Its slide animation keeps
                // running, and its end listener calls removeFloatingView again.
                ActivityStack.removeFloatingView(view)

                try {
                    val eventMessage = JSONObject()
                    eventMessage.put("click_name", "message_banner")
                    eventMessage.put("click_element", "BANNER")
                    eventMessage.put("click_action", "REDIRECT")
                    // page_url is the page name that ActivityStack maps from the current
                    // activity's simple class name. Prefixing it with an empty string turns a null
                    // name into the text null.
                    val className = activity.javaClass.simpleName
                    eventMessage.put(
                        "page_url",
                        "" + ActivityStack.getPageName(className)
                    )
                    eventMessage.put("author_id_str", authorId)
                    if (type != null && !TextUtils.isEmpty(type)) {
                        eventMessage.put("library", type)
                    } else {
                        eventMessage.put("library", "mock")
                    }
                    com.example.config.log.umeng.log.UiLogHandler.getInstance().postClick(eventMessage)
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        } else if (imType == "like") {
            // For a like banner, the message list is asked over RxBus to show its like tab, and
            // the banner is removed.
            RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.likeTab)
            ActivityStack.removeFloatingView(view)
        }
    }

    /**
     * Decides on ACTION_UP whether the gesture dismisses the banner, acts as a tap, or is left to
     * the view's own handling. The event is consumed only in the first two cases.
     */
    private fun onNotificationTouch(
        view: View,
        imType: String,
        msgUid: String,
        activity: Activity,
        nickname: String,
        finalAvator: String,
        chatIdNumber: Int,
        type: String?,
        authorId: String,
        touched: View,
        event: MotionEvent
    ): Boolean {
        var result = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
                // The totals restart on each press, so an earlier gesture does not count.
                totalDeltaX = 0f
                totalDeltaY = 0f
                touchDownTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_MOVE -> {
                // Each move adds the absolute step since the previous event, so the totals are
                // path lengths per axis. Moving 15 px down and then 15 px back up gives
                // totalDeltaY 30, not 0.
                val moveX = kotlin.math.abs(event.x - touchDownX)
                val moveY = kotlin.math.abs(event.y - touchDownY)
                totalDeltaX += moveX
                totalDeltaY += moveY
                touchDownX = event.x
                touchDownY = event.y
            }

            MotionEvent.ACTION_UP -> {
                val touchUpTime = System.currentTimeMillis()
                val swipeTime = touchUpTime - touchDownTime
                // Any vertical travel over 25 px dismisses the banner, up or down and at any
                // speed; for example, totalDeltaY 26 removes it.
                if (totalDeltaY > 25f) {
                    result = true
                    ActivityStack.removeFloatingView(view)
                } else if (swipeTime > 200 && (totalDeltaX > 20f || totalDeltaY > 20f)) {
                    result = true
                    if (imType == "msg") {
                        if (msgUid != null && !TextUtils.isEmpty(msgUid)) {
                            com.example.config.log.umeng.log.SensorsLogReporter.setCurrentFunction(com.example.config.log.umeng.log.LogValues.Instance.getPageChat())
                            com.example.config.log.umeng.log.SensorsLogReporter.setCurrentPage(com.example.config.log.umeng.log.LogValues.Instance.getPageMessage())
                            com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPageAlt(com.example.config.log.umeng.log.LogValues.Instance.getFunctionCall())
                            com.example.config.log.umeng.log.SensorsLogReporter.setPreviousPage(com.example.config.log.umeng.log.LogValues.Instance.getPageChat())
                            com.example.config.log.umeng.log.SensorsLogReporter.setTriggerPage(com.example.config.log.umeng.log.LogValues.Instance.getPageMessage())
                            val intent = Intent(activity, ChatDetailActivity::class.java)
                            val bundle = Bundle()
                            bundle.putString(ChatDetailActivity.argParam1, msgUid)
                            bundle.putString(ChatDetailActivity.argParam2, nickname)
                            bundle.putString(ChatDetailActivity.argParam3, finalAvator)
                            bundle.putInt(ChatDetailActivity.argParam11, chatIdNumber)
                            if (type != null && !TextUtils.isEmpty(type)) {
                                bundle.putString(ChatDetailActivity.argParam10, type)
                            }
                            intent.putExtras(bundle)
                            activity.startActivity(intent)
                            ActivityStack.removeFloatingView(view)
                        }

                        try {
                            val eventMessage = JSONObject()
                            eventMessage.put("click_name", "message_banner")
                            eventMessage.put("click_element", "BANNER")
                            eventMessage.put("click_action", "REDIRECT")
                            val className = activity.javaClass.simpleName
                            eventMessage.put(
                                "page_url",
                                "" + ActivityStack.getPageName(className)
                            )
                            eventMessage.put("author_id_str", authorId)
                            if (type != null && !TextUtils.isEmpty(type)) {
                                eventMessage.put("library", type)
                            } else {
                                eventMessage.put("library", "mock")
                            }
                            com.example.config.log.umeng.log.UiLogHandler.getInstance().postClick(eventMessage)
                        } catch (ignored: Exception) {
                            ignored.printStackTrace()
                        }
                    } else if (imType == "like") {
                        RxBus.get().post("SHOW_MSG_LIST", MessageListConfig.likeTab)
                        ActivityStack.removeFloatingView(view)
                    }
                }
            }
        }
        return result
    }

    /**
     * 展示最新消息
     */
    private fun showLatestMessage(newMsgList: ArrayList<MsgList.ItemList>) {
        // Every incoming message is recorded in pendingMessages first, whatever ends up being
        // shown.
        val tempList = arrayListOf<MsgList.ItemList>()
        tempList.addAll(newMsgList)
        synchronized(pendingMessages) {
            pendingMessages.addAll(tempList)
        }
        var candidates = tempList
        // On the first call, the newest message is chosen from the whole backlog, including
        // messages held back behind an earlier like banner. Later calls look only at the new
        // batch.
        if (firstLatestMessage) {
            candidates = pendingMessages.clone() as ArrayList<MsgList.ItemList>
            firstLatestMessage = false
        }

        // An empty batch, after the first call, shows and posts nothing.
        if (candidates.size > 0) {
            var luckItem: MsgList.ItemList? = null
            // Keeps the highest sendTime, and ties keep the earlier item. Example: sendTimes 5, 9,
            // 9 pick the first 9.
            for (item in candidates) {
                val newest = luckItem
                if (newest == null) {
                    luckItem = item
                } else {
                    if (newest!!.sendTime < item.sendTime) {
                        luckItem = item
                    }
                }
            }
            luckItem = luckItem!!

            // A message in the chat already open (latestChatId) only asks that chat to reload
            // through LOAD_LATEST_MSG. No banner and no NEW_MESSAGE_AUTHOR_ID post follow.
            if (luckItem.chatId.toString() == CommonConfig.instance.latestChatId.toString() + "") {
                // 当前聊天中的消息，只通知刷新
                ToastUtils.postDebugToast("chat iddddddddd")
                RxBus.get().post("LOAD_LATEST_MSG", "")
                return
            }

            // udid is null when the sender or its udid is missing. A message with a null type
            // stops below, with nothing posted.
            val udid = if (luckItem.user != null && luckItem.user.udid != null) (luckItem.user.udid).toString() else null
            val nickname = if (TextUtils.isEmpty(luckItem.user?.getNickname())) "" else luckItem.user?.getNickname() ?: ""

            // 定义主消息显示内容，根据消息类型设置不同的内容
            if (luckItem.type == null) {
                return
            }
            // Without a sender there is no banner; only the udid and chat id, joined by an
            // underscore, go out as NEW_MESSAGE_AUTHOR_ID.
            if (luckItem.user == null) {
                // 没有发送者信息时只发送最新聊天对象信息
                RxBus.get().post("NEW_MESSAGE_AUTHOR_ID", udid + "_" + luckItem.chatId.toString())
                return
            }
            // Text messages show the translation when there is one and the raw content otherwise.
            // Photos, videos and any other type get fixed wording.
            var msg: String = when (luckItem.type) {
                "text" -> {
                    val tempMsg = luckItem.translateStr
                    if (tempMsg != null && tempMsg.isNotEmpty()) tempMsg else luckItem.content
                }
                "image" -> "You receive a photo"
                "video" -> "You receive a video"
                else -> "You receive a message"
            }

            // The first avatar URL, or an empty string when there is none.
            val avatarUrl: String? = luckItem.user.avatarList?.firstOrNull()?.url ?: ""

            // The sender id as text is used as the chat id. Udid is the fallback only when that
            // text is empty.
            val finalAuId = "" + luckItem.user.id
            val finalMsg: String? = msg
            val finalAvator = avatarUrl
            val msgUid = if (finalAuId != null && !TextUtils.isEmpty(finalAuId)) {
                finalAuId
            } else {
                luckItem.user.udid ?: ""
            }

            // 发送者不是自己才显示
            if (luckItem.lastMsgFromUid != com.example.config.DeviceId.getDeviceId()) {
                // Messages whose lastMsgFromUid is this device's id raise no banner. The banner is
                // posted to the main thread because this path can be reached from
                // processNewMessages through postOnWorker.
                MainThreads.post {
                    showLikeNotification(
                        nickname, luckItem, msgUid, finalMsg, finalAvator,
                        "msg", "She liked you, come and chat with her", finalAuId, luckItem.chatId.toString()
                    )
                }
            }

            // 发送最新聊天对象信息
            RxBus.get().post("NEW_MESSAGE_AUTHOR_ID", udid + "_" + luckItem.chatId.toString())
        }
    }

    /**
     * Turns a message into a banner. It copies the sender's avatar list, reads the banner delay
     * and parses chatId into the number handed to the chat screen.
     */
    private fun showLikeNotification(
        nickname: String, luckItem: MsgList.ItemList, msgUid: String, finalMsg: String?, finalAvator: String?,
        imType: String, msgType: String, finalAuId: String, chatId: String
    ) {
        // 传递头像列表
        val avatarList = ArrayList<Girl.AvatarBean>(luckItem.user.getAvatarList())
        val delayMillis = CommonConfig.instance.notificationDelaySeconds * 1000L
        // Integer.parseInt throws NumberFormatException when chatId is not an integer within int
        // range.
        val chatIdNumber = Integer.parseInt(chatId)
        val type = luckItem.user.type
        val gender = luckItem.user.getGender()
        // msgUid goes in the author id slot and finalAuId in the msgUid slot. showLatestMessage
        // makes the two equal unless the sender id text is empty.
        showMessageNotification(
            nickname,
            avatarList,
            msgUid,  // 作为authorId
            finalMsg!!,
            finalAvator!!,
            imType,
            msgType,
            finalAuId,
            delayMillis,
            chatIdNumber,
            type,
            gender ?: "female",
            luckItem.user.age,
            luckItem.user.description,
            luckItem.user.locale
        )
    }

    /**
     * Dismisses the current call dialog, if any, and its dismiss listener then clears
     * videoCallDialog. It does nothing when no activity is current or that activity is finishing
     * or destroyed. Dismissal errors are only printed.
     */
    private fun hideVideoCallDialog() {
        val activity = ActivityStack.getCurrentActivity()
        Logger.e(
            VideoCallNotifier::class.java.simpleName,
            "hideVideoCallDialog CurrentActivity:" + activity?.toString()
        )
        if (activity == null) {
            return
        }

        // 检查 Activity 是否仍然有效
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        try {
            videoCallDialog?.dismiss()
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Builds a like banner for one girl, with fixed text and type like, and shows it on the main
     * thread. An empty nickname becomes an empty string, and a missing avatar list leaves the
     * avatar URL empty.
     */
    fun showLikedNotification(luckGirl: Girl) {
        val finalAuId = luckGirl.authorId ?: ""
        val nickname = if (TextUtils.isEmpty(luckGirl.nickname)) "" else luckGirl.nickname!!
        var avatarUrl: String? = ""
        if (luckGirl.avatarList != null && luckGirl.avatarList!!.size > 0) {
            avatarUrl = luckGirl.avatarList!![0].url
            IconUrlCache.getInstance().normalizeUrl(finalAuId, avatarUrl)
        }

        val likeMsg = "She liked you, come and chat with her"
        val msgType = "like"
        val chatId = ""
        MainThreads.post {
            showLuckGirlNotification(
                nickname, luckGirl, finalAuId, likeMsg, avatarUrl!!, msgType, chatId
            )
        }
    }

    /**
     * Shows a full-screen popup with a message and ok and exit buttons; ok follows the uri through
     * LinkClickUtils before closing. Nothing shows for an empty message or when no activity is
     * current.
     */
    fun showPopupNotification(notification: String, uri: String) {
        if (notification.isEmpty()) return

        val activity = ActivityStack.getCurrentActivity() ?: return

        if (uri.isNotEmpty()) {
            val path = Uri.parse(uri).path
            // Party links are not offered while a multi-room LiveRoomActivity is open, as
            // isLiveActivity reports. Other paths and empty uris are not filtered.
            if (isLiveActivity() && (path == RoutePaths.party || path == RoutePaths.partyDetail)) return
        }

        val view = LayoutInflater.from(activity).inflate(R.layout.popup_notification_layout, null)
        val popup = com.qmuiteam.qmui.widget.popup.QMUIPopups.fullScreenPopup(ActivityStack.appContext)
        popup.addView(view)
        popup.animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
        val content = view.findViewById<TextView>(R.id.content)
        view.findViewById<View>(R.id.ok).clickWithDebounce {
            LinkClickUtils.handleLink(null, uri)
            popup.dismiss()
        }
        view.findViewById<View>(R.id.exit).clickWithDebounce {
            popup.dismiss()
        }
        content.text = notification
        // The popup is built before this check but shown only while the activity is still alive.
        // Errors from show are printed and dropped.
        if (activity.isFinishing || activity.isDestroyed) return
        try {
            popup.show(activity.window.decorView)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Finishes only the first LiveRoomActivity found, in the order ActivityStack returns.
     */
    fun finishLiveRoomActivities() {
        val list = ActivityStack.getActivityStack()
        for (a in list) {
            if (a is LiveRoomActivity) {
                a.finish()
                break
            }
        }
    }

    /**
     * True only when the first LiveRoomActivity found is a multi-room one; later LiveRoomActivity
     * instances are not checked. When no such activity exists, the result is false.
     */
    fun isLiveActivity(): Boolean {
        val list = ActivityStack.getActivityStack()
        var flag = false
        for (a in list) {
            if (a is LiveRoomActivity) {
                flag = a.roomType == RoomKeys.multRoom
                break
            }
        }
        return flag
    }

}
