package com.brasabex.video.live.live

import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.example.config.CommonConfig
import com.example.config.ContextHolder
import com.example.config.GiftResources
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.base.BasePayActivity
import com.example.config.clickWithThrottle
import com.example.config.config.MatchModeKeys
import com.example.config.databinding.DiscountCardWaitingBinding
import com.example.config.model.GameOptionEntity
import com.example.config.model.VideoCallBean
import com.example.config.stats.ApiManager
import com.example.config.view.KeyboardHeightListener
import com.brasabex.video.live.R
import com.tencent.bugly.crashreport.CrashReport
import com.zyyoona7.popup.b
import app.popup.PopupDialogs
import me.jessyan.autosize.utils.AutoSizeUtils

// This file holds one section of the LiveActivity class, covering the discount card
// waiting view, the free finish tip popup, the free match ranking popup, the game
// animation timing and the game result display. Members declared in other sections
// that this section calls:
//   private fun getCoinsPerMin(): Int
//   internal fun showBuyPop(type: String, count: Int, flag: Boolean)
//   fun getVideoCallType(): String
//   fun initLoading()
//   fun setDiscountCardWaitingBinding(discountCardWaitingBinding: DiscountCardWaitingBinding)
//   fun setRatingPop(ratingPop: com.qmuiteam.qmui.widget.popup.b)
//   presenter: LiveMatchPresenter?
class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {

    private var freeFinishTipPopup: b? = null
    private var hasHungOut = false
    private var isShowedFreeMatchRankingPop = false

    private var blurTimer: CountDownTimer? = null

    private lateinit var tip: TextView

    internal var currentData: VideoCallBean? = null

    private var cardId: Int? = null

    private var discountCardWaitingBinding: DiscountCardWaitingBinding? = null

    private fun showDiscountCardWaiting() {
        // No card, or a negative card id, leaves the waiting view untouched.
        if (cardId == null) return
        if (cardId!! < 0) return

        if (discountCardWaitingBinding == null) {
            // A ViewStub detaches from its parent when inflated, so a null parent means it was
            // already inflated and inflating again would throw.
            if(findViewById<ViewStub>(R.id.vs_discount_waiting)?.parent != null) {
                findViewById<ViewStub>(R.id.vs_discount_waiting)?.inflate()?.apply {
                    // The inflated view is bound and passed to setDiscountCardWaitingBinding; the
                    // branches below read discountCardWaitingBinding.
                    setDiscountCardWaitingBinding(DiscountCardWaitingBinding.bind(this))
                }
            }
        }

        when(videoCallType) {
            "freeVideo", "freeZego" -> {
                discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.VISIBLE
                discountCardWaitingBinding
                    ?.ivDiscountVideoCallIconWaiting?.setImageResource(R.drawable.waiting_free)
                discountCardWaitingBinding?.tvDiscountWaiting?.visibility = View.GONE
                discountCardWaitingBinding?.tvDiscountPriceWaiting?.text =
                    resources.getString(com.example.other.R.string.fragment_author_tv17)
                discountCardWaitingBinding?.tvDiscountPriceWaiting?.let {
                    org.jetbrains.anko.d.c(it, R.color.rgbffe26c)
                }
            }
            "payZego" -> {
                // Null prices and minutes count as 0, so missing data hides the card; it shows
                // only when the original price exceeds the current one and discount minutes are
                // nonzero.
                if ((currentData?.oriCoinsPerMin ?: 0) > (currentData?.coinsPerMin
                        ?: 0) && (currentData?.discountMins
                        ?: 0) != 0
                ) {
                    discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.VISIBLE
                    discountCardWaitingBinding
                        ?.ivDiscountVideoCallIconWaiting?.setImageResource(R.drawable.waiting_discount)
                    // Only a percentage strictly between 0 and 100, e.g. 80, is shown as a
                    // discount label.
                    if (currentData != null && currentData!!.priceDiscount > 0 && currentData!!.priceDiscount < 100) {
                        discountCardWaitingBinding?.tvDiscountWaiting?.visibility = View.VISIBLE
                        discountCardWaitingBinding?.tvDiscountWaiting?.text =
                            resources.getString(
                                com.example.other.R.string.fragment_author_tv18,
                                (currentData?.priceDiscount ?: 0).toString()
                            )
                    } else {
                        discountCardWaitingBinding?.tvDiscountWaiting?.visibility = View.GONE
                    }
                    discountCardWaitingBinding?.tvDiscountPriceWaiting?.text =
                        resources.getString(
                            com.example.other.R.string.fragment_author_tv16,
                            getCoinsPerMin().toString()
                        )
                    discountCardWaitingBinding?.tvDiscountPriceWaiting?.let {
                        org.jetbrains.anko.d.c(it, R.color.rgb08fdff)
                    }
                } else {
                    discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.GONE
                }
            }
            else -> {
                discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.GONE
            }
        }

        // Runs for every branch, including hidden ones; falls back to getCoinsPerMin() when no
        // original price is present.
        discountCardWaitingBinding?.tvDiscountOriPriceWaiting?.text = resources.getString(
            com.example.other.R.string.fragment_author_tv16,
            (currentData?.oriCoinsPerMin?:getCoinsPerMin()).toString()
        )
    }

    internal fun showFreeFinishTipPop() {
        Logger.log(TAG, "showFreeFinishTipPop")
        // The popup and its click handlers are built once; later calls only show the existing
        // instance again.
        if (freeFinishTipPopup == null) {
            val cancel: Button?
            val ok: Button?
            val title: AppCompatTextView?
            val tip: AppCompatTextView?
            val close: ImageView?
            freeFinishTipPopup = b.c0()
                .S(
                    this,
                    R.layout.free_finish_play_pop,
                    CommonConfig.getInstance().getScreenWidth() - AutoSizeUtils.dp2px(ContextHolder.getContext(), 30f),
                    -2
                )
                .W(false)
                .X { }.p()
            tip = freeFinishTipPopup?.z(R.id.tip)
            ok = freeFinishTipPopup?.z(R.id.ok)
            cancel = freeFinishTipPopup?.z(R.id.cancel)
            close = freeFinishTipPopup?.z(R.id.close)
            title = freeFinishTipPopup?.z(R.id.title)
            title?.visibility = View.VISIBLE
            title?.text = resources.getString(R.string.activity_live_tv26)
            tip?.text = currentData?.callEndTips ?: resources.getString(R.string.activity_live_tv27)
            cancel?.visibility = View.VISIBLE
            // Opens the buy popup for one video call without dismissing this popup.
            cancel?.clickWithThrottle {
                showBuyPop("coinsPerVideoCall", 1, true)
            }
            ok?.text = "OK"
            ok?.setBackgroundResource(R.drawable.gradient_grey)
            ok?.clickWithThrottle {
                presenter?.startMatch()
                freeFinishTipPopup?.y()
            }
            close?.visibility = View.GONE
        }
        // Showing a popup on a finishing or destroyed activity is skipped.
        if (isFinishing || isDestroyed) {
            return
        }
        ThreadUtils.post {
            freeFinishTipPopup?.a0(findViewById<ImageView>(R.id.loading_hung_out), Gravity.CENTER, 0, 0)
        }
    }

    internal fun showFreeMatchRankingPop(hungOut: Boolean) {
        try {
            // After the first call, later calls only run the hang-out steps and never show the
            // rating popup again.
            if (isShowedFreeMatchRankingPop) {
                if (hungOut) {
                    blurTimer?.cancel()
                    hasHungOut = true
                    initLoading()
                }
                return
            }
            if (currentData != null && currentData!!.showRateWindow) {
                ApiManager.getTagList { t ->
                    val image = currentData?.avatarList?.getOrNull(0)?.url ?: ""
                    val target = currentData?.girlId ?: ""
                    val videoType = getVideoCallType()
                    val interested = currentData?.locale ?: ""
                    val scene = MatchModeKeys.getVideoChat()
                    val callId = currentData?.roomInfo?.callId ?: ""
                    setRatingPop(
                        PopupDialogs.showFreeMatchRatingPopup(
                            this,
                            image,
                            target,
                            videoType,
                            interested,
                            scene,
                            callId,
                            currentData?.forceShowRateWindow?:false,
                            t
                        ) {
                            // On the rating path the hang-out steps wait for this popup callback
                            // instead of running immediately.
                            if (hungOut) {
                                blurTimer?.cancel()
                                hasHungOut = true
                                initLoading()
                            }
                        }
                    )
                }
            } else {
                if (hungOut) {
                    blurTimer?.cancel()
                    hasHungOut = true
                    initLoading()
                }
            }
            // Set before the tag list callback returns, so a second call made meanwhile takes the
            // early-return path. If an exception is thrown earlier, the flag stays false and a
            // later call retries.
            isShowedFreeMatchRankingPop = true
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    companion object {
        val TAG: String = LiveActivity::class.java.simpleName
        var gameAnimateLastShowTm: Long = 0
        var gameAnimateShowMinInterval: Long = 0
    }

    private var gameAnimatorRunnable: Runnable? = null

    private var videoCallType: String? = null

    private fun showGameAnimate() {
        // Companion fields are shared by every LiveActivity instance, so the timing carries over
        // between screens. If the last show was more than the minimum interval ago the delay is a
        // fixed 5000 ms; otherwise the elapsed time itself is used, e.g. last shown 2000 ms ago
        // with a 10000 ms interval gives a 2000 ms delay.
        val offset = System.currentTimeMillis() - gameAnimateLastShowTm
        val runDelay = if (offset > gameAnimateShowMinInterval) {
            5_000L
        } else {
            offset
        }

        ThreadUtils.postDelayed(gameAnimatorRunnable, runDelay)
    }

    private fun showGameReuslt(gameOptionEntity: GameOptionEntity, result: String) {
        // Only "accept" with a positive num shows the result panel; any other result hides it and
        // shows the skip toast.
        if (result == "accept") {
            if (gameOptionEntity.num > 0) {
                findViewById<ConstraintLayout>(R.id.cl_game_result)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_game_result_desc)?.text = resources.getString(
                    R.string.game_sent_gift,
                    gameOptionEntity.giftName,
                    gameOptionEntity.title
                )
                // A null gift name is looked up as an empty string.
                val gift = GiftResources.findGiftByName(gameOptionEntity.giftName ?: "")
                // If the remote image fails, the local resource for giftId is used instead.
                val icon =
                    ImageLoader2.with(ContextHolder.getContext()).load(ImageUrlModel(gift?.imageUrl)).error(
                        GiftResources.getGiftResIdById(
                            gameOptionEntity.giftId
                        )
                    )
                icon.into(findViewById<ImageView>(R.id.iv_game_result_gift_icon))
                findViewById<ImageView>(R.id.iv_game_result_gift_icon)?.visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.cl_game_result)?.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_game_result_gift_icon)?.visibility = View.GONE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.cl_game_result)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_game_result_gift_icon)?.visibility = View.GONE
            ToastUtils.postToastResId(R.string.game_skip_gift)
        }
    }


}
