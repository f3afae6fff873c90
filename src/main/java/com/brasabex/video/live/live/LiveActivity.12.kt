package com.brasabex.video.live.live

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.dialog.DialogHelper
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.config.CommonConfig
import com.example.config.ContextHolder
import com.example.config.DeviceId
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.ThreadUtils
import com.example.config.ViewUtils
import com.example.config.VipSkuHelper
import com.example.config.stats.ApiManager
import com.example.config.base.BasePayActivity
import com.example.config.config.CacheKeyDefaults
import com.example.config.config.MatchModeKeys
import com.example.config.config.ZCallType
import com.example.config.log.umeng.log.StatusCodes
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import com.example.config.model.Girl
import com.example.config.model.TagList
import com.example.config.model.VideoCallBean
import com.example.config.model.gift.GiftModel
import com.example.config.setDebouncedClick
import com.example.config.view.KeyboardHeightListener
import com.example.other.call.GirlHistoryActivity
import com.example.other.chat.ChatTipAdapter
import com.example.other.gift.GiftCommand
import com.example.other.gift.GiftInfo2
import com.example.other.gift.GiftQueue
import com.example.other.gift.GiftUser
import com.brasabex.video.live.R
import im.zego.zegoexpress.ZegoExpressEngine
import java.util.Locale

class LiveActivity :
    BasePayActivity(),
    LiveMatchView<LiveMatchPresenter>,
    KeyboardHeightListener {
    var currentData: VideoCallBean? = null

    override fun addMatchCountedTime() {
        loadingShowCount++
    }

    private fun updateFreeVisibility() {
        // The free badge shows only for freeZego and subZego calls.
        when (videoCallType) {
            "freeZego", "subZego" -> {
                findViewById<ImageView?>(R.id.isFree)?.visibility = View.VISIBLE
            }

            else -> {
                findViewById<ImageView?>(R.id.isFree)?.visibility = View.GONE
            }
        }
    }

    //持续消费计时器
    private var consumeTimer: CountDownTimer? = null
    private var timeCountTimer: CountDownTimer? = null
    lateinit var adapter: ChatTipAdapter

    private fun showRateGirlDialog(payFlag: Boolean) {
        // Without current data the Girl is built from empty id and name.
        val girl =
            Girl(
                currentData?.girlId ?: "",
                currentData?.nickname ?: "",
            ).apply {
                locale = currentData?.locale
                avatarList = currentData?.avatarList
            }
        // The rating dialog opens only after the tag list arrives in the callback.
        ApiManager.getTagList { list: ArrayList<TagList> ->
            DialogHelper.showPayIfActive(
                this@LiveActivity,
                currentData?.girlId ?: "",
                payFlag,
                "video_chat",
                getVideoCallType(),
                girl,
                MatchModeKeys.getVideoChat(),
                getLogIfCharge(),
                "video_chat",
                list,
                false,
                PlayTypeCheckAction(this),
            )
        }
    }

    private var giftAnimator = GiftQueue()

    private fun showGiftBigAnimation(model: GiftModel) {
        // Only gifts worth 500 coins or more get the full-screen animation; cheaper gifts return
        // here without showing anything.
        if (model.coins < 500) return
        // The drawable name comes from the gift name lowercased with the default locale, so a gift
        // named "Rose" looks up gift_animation_rose.
        val resId =
            resources.getIdentifier(
                "gift_animation_${model.name.lowercase(Locale.getDefault())}",
                "drawable",
                ContextHolder.appContext.packageName,
            )
        // getIdentifier returns 0 when no drawable has that name, so a gift without a matching
        // resource shows no big animation.
        if (resId <= 0) return
        ImageLoader2
            .with(ContextHolder.appContext)
            .load(resId)
            .listener(
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        modelAny: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        val iv = findViewById<ImageView?>(R.id.gift_animation_iv)
                        iv?.visibility = View.GONE
                        // Returning false lets Glide carry on with its normal failure handling
                        // after the view is hidden.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        modelAny: Any?,
                        target: Target<Drawable>?,
                        source: DataSource?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        Logger.log(TAG, "1$resource")
                        // The cast assumes every gift_animation_* drawable decodes to an animated
                        // WebP; loopCount 1 makes it play once and stop.
                        val iv = findViewById<ImageView?>(R.id.gift_animation_iv)
                        iv?.visibility = View.VISIBLE
                        (resource as WebpDrawable).run {
                            // 设置循环次数为 1 次，即播放一次后停止
                            loopCount = 1
                            // 添加动画回调
                            registerAnimationCallback(WebpAnimationCallback(resource, this@LiveActivity))
                        }
                        // Returning false leaves Glide to put the drawable into the target view
                        // itself.
                        return false
                    }
                },
            ).into(findViewById<ImageView>(R.id.gift_animation_iv))
    }

    private fun showSmallGiftAnimation(model: GiftModel) {
        // 使用 GiftQueue 来添加礼物动画的实现代码
        val gift = GiftInfo2(model.id.toString(), model.name, model.imageUrl, model.giftNum)
        gift.iconRes = GiftResources.getGiftDrawableRes(gift.name)
        val user =
            GiftUser(
                DeviceId.getDeviceId(),
                currentData?.girlId,
                CommonConfig.getInstance().guestName,
                currentData?.nickname,
                CommonConfig.getInstance().sessionId ?: "",
                "",
                0,
            )
        // 使用 GiftCommand 对象执行添加操作
        val giftCommand = GiftCommand()
        giftCommand.setInfo(gift)
        giftCommand.setUser(user)
        giftAnimator.addCommand(giftCommand)
    }

    private var isShowedSpecialPop = false

    /**
     * Returns true when a popup or product fetch was started. The countdown offer and product
     * fetch are tried only on the first call; every call may still fall through to the rebuy
     * popup.
     */
    private fun showSpecialPop(): Boolean {
        // 仅第一次调用时尝试倒计时购买弹窗或拉取商品
        if (!isShowedSpecialPop) {
            isShowedSpecialPop = true
            if (CommonConfig.getInstance().skuModel != null) {
                openBuyCountDown2(source = MatchModeKeys.getVideoChat())
                return true
            }
            // A stored product time of 0 means no value has been saved yet, so products are
            // fetched.
            if (SpUtils.instance.getLong(CacheKeyDefaults.getProductTimeKey(), 0L) == 0L) {
                CommonConfig.getInstance().fetchChatProducts(true)
                return true
            }
        }
        VipSkuHelper.findRebuySku()?.let {
            ViewUtils.showCoinsRunOutPopup(
                this@LiveActivity,
                it,
                MatchModeKeys.getVideoChat(),
                videoCallType,
                currentData?.girlId ?: "",
                CommonConfig.getInstance().girlList,
            ) {
            }
            return true
        }
        return false
    }

    private var HISTORY_RESULT = 0
    private var loadingShowCount = 0
    private var hungOutTimer: CountDownTimer? = null

    /**
     * Hang-up buttons appear after minCount seconds (minCount 5 gives 5000 ms) or at once when
     * minCount is 0 or less. Any earlier pending timer is cancelled first so only one can fire.
     */
    private fun startHuntOutTimer() {
        hungOutTimer?.cancel()
        if (CommonConfig.getInstance().minCount > 0) {
            hungOutTimer = object : CountDownTimer(CommonConfig.getInstance().minCount * 1000L, 1000) {
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // View changes are posted to the main thread before touching the layout.
                    ThreadUtils.runOnMain {
                        findViewById<ImageView>(R.id.loading_hung_out).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.live_hung_out).visibility = View.VISIBLE
                        findViewById<ImageView?>(R.id.loading_hung_out)?.requestLayout()
                    }
                }
            }
            hungOutTimer?.start()
        } else {
            findViewById<ImageView>(R.id.loading_hung_out).visibility = View.VISIBLE
            findViewById<ImageView?>(R.id.loading_hung_out)?.requestLayout()
            findViewById<ImageView>(R.id.live_hung_out).visibility = View.VISIBLE
        }
    }

    private fun startTimer(
        time: Long,
        callback: () -> Unit,
    ) {
        // The previous timer is cancelled before it is replaced so its callback cannot fire later.
        cancelCommonTimer()
        commonTimer = ProgressCountDownTimer(time, callback)
        commonTimer?.start()
    }

    private var startBlurTimer: CountDownTimer? = null

    private fun startBlurTimer(
        blurTime: Long,
        callback: () -> Unit,
    ) {
        startBlurTimer?.cancel()
        startBlurTimer = TimeoutCountDownTimer(blurTime, callback)
        startBlurTimer?.start()
    }

    private var startLeaveTimer: CountDownTimer? = null

    private fun startLeaveTimer() {
        startLeaveTimer?.cancel()
        // The three Zego call types get 30 s to connect before leaving the room; any other type
        // gets 15 s.
        val time =
            when (getCurrentPlayType()) {
                "freeZego" -> 30000L
                "subZego" -> 30000L
                "payZego" -> 30000L
                else -> 15000L
            }
        startLeaveTimer =
            LeaveRoomCountDownTimer(time, this)
        startLeaveTimer?.start()
    }

    private fun startLoadReal() {
        Logger.log(TAG, "startLoadReal")
        // Nothing starts when the presenter or its data is null; currentData is set before the
        // loading view and leave timer use it.
        presenter?.getCurrentData()?.let {
            currentData = it
            ThreadUtils.runOnMain {
                showLoading2(it)
            }
            startLeaveTimer()
        }
    }

    private fun stopPullStream() {
        Logger.log(TAG, "stopPullStream")
        // 停止播放
        if (pullStreamId.isNotEmpty()) {
            engine?.stopPlayingStream(pullStreamId)
        }

        // Free and sub calls get the blur back at full opacity once the stream stops.
        if ("freeZego" == videoCallType || "subZego" == videoCallType) {
            findViewById<ImageView?>(R.id.live_blur)?.run {
                alpha = 1.0F
            }
        }
    }

    override fun updateSayHelloMsgShow(show: Boolean?) {
        // true shows the say-hello panel and hides the input and strategy views; false or null
        // only hides the strategy layout.
        ThreadUtils.runOnMain {
            if (show == true) {
                findViewById<View?>(R.id.say_hello_reply_inc)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.strategy_reply_inc)?.visibility = View.GONE
                findViewById<RecyclerView?>(R.id.chat_tip_recycler_view)?.visibility = View.GONE
                findViewById<LinearLayout?>(R.id.msg_tip)?.visibility = View.GONE
                findViewById<EditText?>(R.id.edit_fake)?.visibility = View.GONE
                findViewById<ConstraintLayout?>(R.id.chat_layout)?.visibility = View.GONE
                hideSoftInput()
                findViewById<View?>(R.id.say_hello_reply_inc)
                    ?.findViewById<TextView?>(com.example.other.R.id.send_hello_tv)
                    ?.setDebouncedClick {
                        presenter?.enterRoom("video_chat")
                        hideStrategyMsgLayout()
                    }
            } else {
                hideStrategyMsgLayout()
            }
        }
    }

    /**
     * The call is stopped and logged as ended with code zero before the timers are cancelled, the
     * history is saved and the screen closes.
     */
    private fun toAppBackground() {
        stopVideoCall()
        logOutRoom(currentData?.roomInfo?.roomId)
        logVideoCallEnd(StatusCodes.getCodeZero())
        consumeTimer?.cancel()
        timeCountTimer?.cancel()
        saveRandomMatchCallHistory()
        finish()
    }

    private var hasStop = false

    private fun toHistory() {
        // hasStop is set before the history screen opens and this screen exits.
        hasStop = true
        val intent = Intent(this, GirlHistoryActivity::class.java)
        val bundle = Bundle()
        // Throws if the presenter is null.
        bundle.putSerializable("column-count", presenter!!.getGirlList())
        intent.putExtras(bundle)
        startActivityForResult(intent, HISTORY_RESULT)
        realExit()
    }

    override fun updateCancelGiftStauts(msg: ChatItem) {
        ThreadUtils.runOnMain {
            hideLoading()
            // The adapter is checked before the cast, which assumes it is a LiveChatAdapter.
            if (findViewById<RecyclerView?>(R.id.live_chat_list)?.adapter != null) {
                (findViewById<RecyclerView>(R.id.live_chat_list).adapter as LiveChatAdapter)
                    .updateCancelGiftStatus(msg)
            }
        }
    }

    private var commonTimer: CountDownTimer? = null

    override fun updateStrategyMsgShow(chatMsgModel: ChatContentModel?) {
        // enterState counts only after hello was said; otherwise the say-hello panel is hidden.
        val b =
            if (CommonConfig.getInstance().saidHello) CommonConfig.getInstance().enterState else false
        ThreadUtils.runOnMain {
            chatMsgModel?.let {
                // A model without options falls back to the say-hello panel; a null model changes
                // nothing.
                if (it.optionList.isNullOrEmpty()) {
                    updateSayHelloMsgShow(b)
                } else {
                    val msgTv =
                        findViewById<View?>(R.id.strategy_reply_inc)
                            ?.findViewById<TextView?>(com.example.other.R.id.title_msg)
                    val option1 =
                        findViewById<View?>(R.id.strategy_reply_inc)
                            ?.findViewById<TextView?>(com.example.other.R.id.options1_tv)
                    val option2 =
                        findViewById<View?>(R.id.strategy_reply_inc)
                            ?.findViewById<TextView?>(com.example.other.R.id.options2_tv)
                    option1?.setDebouncedClick {
                        sendMsg(option1.text.toString())
                        hideStrategyMsgLayout()
                    }
                    option2?.setDebouncedClick {
                        sendMsg(option2.text.toString())
                        hideStrategyMsgLayout()
                    }
                    findViewById<View?>(R.id.strategy_reply_inc)?.visibility = View.VISIBLE
                    findViewById<View?>(R.id.say_hello_reply_inc)?.visibility = View.GONE
                    findViewById<RecyclerView?>(R.id.chat_tip_recycler_view)?.visibility =
                        View.GONE
                    findViewById<LinearLayout?>(R.id.msg_tip)?.visibility = View.GONE
                    findViewById<EditText?>(R.id.edit_fake)?.visibility = View.GONE
                    findViewById<ConstraintLayout?>(R.id.chat_layout)?.visibility = View.GONE
                    hideSoftInput()
                    // The title is cleared for null or empty text so earlier text is not left
                    // showing.
                    if (it.text.isNullOrEmpty()) {
                        msgTv?.text = ""
                    } else {
                        msgTv?.text = it.text
                    }
                    // Only the first two options are shown; a missing second option leaves that
                    // button's previous text.
                    if (it.optionList.size > 0) {
                        option1?.text = it.optionList[0]
                    }
                    if (it.optionList.size > 1) {
                        option2?.text = it.optionList[1]
                    }
                }
            }
        }
    }

    private var videoCallType: String? = null

    private fun showVipBuyPop(payFailedInfo: String?) {
        val vipBuyPop =
            ViewUtils.showVipHistoryDialog(
                ZCallType.getVideoChat(),
                this,
                page,
                PopupWindow.OnDismissListener {
                },
                CheckVipAction(),
                "",
                currentData?.girlId ?: "",
                0,
                MatchModeKeys.getVideoChat(),
                getVideoCallType(),
                currentData?.locale ?: "",
                payFailedInfo,
            )
        // The popup may be null, in which case nothing is shown.
        vipBuyPop?.showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    private var engine: ZegoExpressEngine? = null

    private var pullStreamId = ""

    companion object {
        val TAG = "Live"

        /**
         * Shared by all instances and set when the class loads, so the first check measures from
         * that moment.
         */
        var gameAnimateLastShowTm = SystemClock.elapsedRealtime()

        /**
         * At least 60 s between game animations.
         */
        val gameAnimateShowMinInterval = 60000L
    }
}
