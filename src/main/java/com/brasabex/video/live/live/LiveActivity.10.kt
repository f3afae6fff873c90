package com.brasabex.video.live.live

import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.cache.NoLoadWithDoubleUrlVideo
import com.example.config.CommonConfig
import com.example.config.base.BasePayActivity
import com.example.config.databinding.DiscountCardCallingBinding
import com.example.config.model.VideoCallBean
import com.example.config.stats.ApiManager
import com.example.config.view.BuyEasyCoinsPopupNew
import com.example.config.view.BuyEasyVipPopup
import com.example.config.view.KeyboardHeightListener
import com.brasabex.video.live.R
import io.reactivex.schedulers.Schedulers

// Members of LiveActivity used here and declared elsewhere in the class:
//   companion: TAG: String, gameAnimateLastShowTm: Long, gameAnimateShowMinInterval: Long
//   private fun continueVideo()
//   private fun editFakeVisibility()
//   private val coinsPerMin: Int
//   val consumeLogModel: ConsumeLogModel
//   val currentPlayType: String
//   fun initLoading()
//   fun setDiscountCardCallingBinding(discountCardCallingBinding: DiscountCardCallingBinding?)
//   internal fun showBuyPop(type: String, tip: Int, isFirstBuy: Boolean, isShowVipFloat: Boolean)
//   private fun onConfirmConsumeResponse(response: CommonResponse)
//   private fun onConfirmConsumeError(e3: Throwable)
//   private fun onConfirmConsumeNewResponse(response: CommonResponse)
//   private fun onConfirmConsumeNewError(e3: Throwable)
class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>,
    KeyboardHeightListener {

    companion object {
        fun getGameAnimateShowMinInterval(): Long {
            return gameAnimateShowMinInterval
        }

        fun getTag(): String {
            return TAG
        }

        fun setGameAnimateLastShowTm(tm: Long) {
            gameAnimateLastShowTm = tm
        }
    }

    //是否点击弹窗确定退出
    private var hasClickOkExit: Boolean = false

    //是否正在显示弹窗
    private var hasShowingConfirmPopup: Boolean = false

    private var buyVipAndCoinPopup: BuyEasyCoinsPopupNew? = null
    private var buyEasyVipPopups: BuyEasyVipPopup? = null

    private var discountCardCallingBinding: DiscountCardCallingBinding? = null

    private var cardId: Int? = null

    var currentData: VideoCallBean? = null

    private var videoCallType: String? = null

    private fun hideAndRefreshFreeTimeTip(v: LiveActivity) {
        // INVISIBLE keeps the tip's layout space, so surrounding views do not shift.
        v.findViewById<LinearLayout?>(R.id.ll_free_remain_time_tip)?.visibility = View.INVISIBLE
        // postInvalidate queues a redraw and may be called off the main thread.
        v.findViewById<LinearLayout?>(R.id.ll_free_remain_time_tip)?.postInvalidate()
    }

    private fun showBuyPopupsBottom(v: LiveActivity) {
        try {
            // Popups are not shown on a finishing or destroyed activity. Any exception from
            // showing them is ignored.
            if (!v.isFinishing && !v.isDestroyed) {
                // Both popups are anchored to the hang-up button; whichever one is non-null is
                // shown.
                buyVipAndCoinPopup?.showAtLocation(
                    v.findViewById<ImageView>(R.id.live_hung_out),
                    Gravity.BOTTOM,
                    0,
                    0
                )

                buyEasyVipPopups?.showAtLocation(
                    v.findViewById<ImageView>(R.id.live_hung_out),
                    Gravity.BOTTOM,
                    0,
                    0
                )
            }
        } catch (e: Exception) {
        }
    }

    private fun showBuyPopupsCenter(v: LiveActivity) {
        try {
            if (!v.isFinishing && !v.isDestroyed) {
                buyVipAndCoinPopup?.showAtLocation(
                    v.findViewById<ImageView>(R.id.live_hung_out),
                    Gravity.CENTER,
                    0,
                    0
                )

                buyEasyVipPopups?.showAtLocation(
                    v.findViewById<ImageView>(R.id.live_hung_out),
                    Gravity.CENTER,
                    0,
                    0
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Defaults isShowVipFloat to true.
     */
    internal fun showBuyPop(type: String, tip: Int, isFirstBuy: Boolean) {
        showBuyPop(type, tip, isFirstBuy, true)
    }

    private fun showChat() {
        findViewById<RecyclerView?>(R.id.live_chat_list)?.visibility = View.VISIBLE
        // Fake input visibility is updated together with the chat list.
        editFakeVisibility()
    }

    /**
     * The confirm popup is closed first. Without an OK-exit click, the chat is cancelled and
     * loading restarts; with one, the call resumes according to the play type. Other play types do
     * nothing.
     */
    private fun handleConfirmConsume(v: LiveActivity) {
        v.hasShowingConfirmPopup = false
        if (!v.hasClickOkExit) {
            // A missing girlId is sent as an empty string. The request and both callbacks run on
            // an io thread, so the response handlers are not on the main thread.
            ApiManager.api.cancelChat(v.currentData?.girlId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    this::onConfirmConsumeResponse,
                    this::onConfirmConsumeError
                )
            v.initLoading()
        } else {
            when (v.currentPlayType) {
                "mock" -> {
                    // The mock branch requires currentData to be non-null. Coins are deducted
                    // before the mock stream is restarted.
                    CommonConfig.inst.deductCoinsForAuthor(
                        "coinsPerVideoCall", v.currentData!!.girlId, v.consumeLogModel
                    )
                    v.findViewById<NoLoadWithDoubleUrlVideo?>(R.id.mock_stream_camera)?.clickStart()
                }

                "payZego" -> {
                    v.continueVideo()
                }
            }
        }
        // Reset on every path so the next popup starts without a stale OK-exit choice.
        v.hasClickOkExit = false
    }

    /**
     * Same flow as handleConfirmConsume, except results go to the New response and error handlers.
     */
    private fun handleConfirmConsumeNew(v: LiveActivity) {
        v.hasShowingConfirmPopup = false
        if (!v.hasClickOkExit) {
            ApiManager.api.cancelChat(v.currentData?.girlId ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    this::onConfirmConsumeNewResponse,
                    this::onConfirmConsumeNewError
                )
            v.initLoading()

        } else {
            when (v.currentPlayType) {
                "mock" -> {
                    CommonConfig.inst.deductCoinsForAuthor(
                        "coinsPerVideoCall", v.currentData!!.girlId, v.consumeLogModel
                    )
                    v.findViewById<NoLoadWithDoubleUrlVideo?>(R.id.mock_stream_camera)?.clickStart()
                }

                "payZego" -> {
                    v.continueVideo()
                }
            }
        }
        v.hasClickOkExit = false
    }

    private fun showDiscountCardCalling() {
        // A null or negative cardId shows nothing at all.
        if (cardId != null) {
            if (cardId!! >= 0) {
                if (discountCardCallingBinding == null) {
                    // The stub is inflated only once. After inflation it has no parent, so later
                    // calls skip inflating.
                    val vs = findViewById<ViewStub>(R.id.vs_discount_calling)
                    if (vs?.parent != null) {
                        findViewById<ViewStub>(R.id.vs_discount_calling)?.inflate()?.let {
                            setDiscountCardCallingBinding(DiscountCardCallingBinding.bind(it))
                        }
                    }
                }
                if (videoCallType == "freeVideo" || videoCallType == "freeZego") {
                    discountCardCallingBinding?.clDiscountRootCalling?.visibility =
                        View.VISIBLE
                    discountCardCallingBinding?.ivDiscountVideoCallIconCalling?.setImageResource(
                        R.drawable.calling_free
                    )
                    discountCardCallingBinding?.tvDiscountCalling?.visibility = View.GONE
                    discountCardCallingBinding?.tvDiscountPriceCalling?.text =
                        resources.getString(com.example.other.R.string.fragment_author_tv17)
                } else if (videoCallType == "payZego") {
                    // The discount banner needs a lower current price and non-zero discount
                    // minutes. For example, an original price of 100, a current price of 60 and 5
                    // minutes shows it, while 60 against 60 hides it.
                    if ((currentData?.oriCoinsPerMin
                            ?: 0) > (currentData?.coinsPerMin ?: 0) && (currentData?.discountMins
                            ?: 0) != 0
                    ) {
                        discountCardCallingBinding?.clDiscountRootCalling?.visibility =
                            View.VISIBLE
                        discountCardCallingBinding?.ivDiscountVideoCallIconCalling?.setImageResource(
                            R.drawable.calling_discount
                        )
                        // The percentage tag appears only for values from 1 to 99. For example, 30
                        // is formatted as "30", while 0 and 100 hide the tag.
                        if (currentData?.priceDiscount == null || currentData!!.priceDiscount <= 0 || currentData!!.priceDiscount >= 100) {
                            discountCardCallingBinding?.tvDiscountCalling?.visibility = View.GONE
                        } else {
                            discountCardCallingBinding?.tvDiscountCalling?.visibility =
                                View.VISIBLE
                            discountCardCallingBinding?.tvDiscountCalling?.text =
                                resources.getString(
                                    com.example.other.R.string.fragment_author_tv18,
                                    (currentData?.priceDiscount ?: 0).toString()
                                )
                        }

                        // This shows the activity's coinsPerMin, not currentData.coinsPerMin.
                        discountCardCallingBinding?.tvDiscountPriceCalling?.text =
                            resources.getString(
                                com.example.other.R.string.fragment_author_tv16,
                                coinsPerMin.toString()
                            )

                    } else {
                        discountCardCallingBinding?.clDiscountRootCalling?.visibility =
                            View.GONE
                    }
                } else {
                    discountCardCallingBinding?.clDiscountRootCalling?.visibility =
                        View.GONE
                }
                // Set on every branch, even when the banner is hidden. It falls back to
                // coinsPerMin when there is no original price.
                discountCardCallingBinding?.tvDiscountOriPriceCalling?.text =
                    resources.getString(
                        com.example.other.R.string.fragment_author_tv16,
                        (currentData?.oriCoinsPerMin ?: coinsPerMin).toString()
                    )
            }
        }
    }
}
