/*
 * Shows a prize-wheel overlay, a GameTranslucenceView, inside a caller's root view, and reports
 * the outcome through callbacks. show builds the view only once, fills it with nine prize entries
 * through populatePrizes, and wires two listeners. The center button starts the spin and a
 * lotteryStart request, and the server's answer picks the winning option. The winning listener
 * opens a result popup whose skip or accept choice is passed to chooseResultAction. sessionId and
 * callId, stored by populatePrizes, are shared state that both listeners read at click time.
 */
package com.example.other.lottery

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.config.ToastUtils
import com.example.config.base.BaseActivity
import com.example.config.model.GameOptionEntity
import com.example.config.stats.ApiManager
import com.example.config.view.lottery.GameTranslucenceView
import com.example.config.view.popup.CustomPopupWindow
import com.example.other.R
import com.example.other.call2.PopupFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LotteryPopup(val context: Context) {

    private var popup: CustomPopupWindow? = null
    private var rootView: ViewGroup? = null
    var translucenceView: GameTranslucenceView? = null
        private set
    var sessionId: String? = null
        private set
    var callId: String? = null
        private set

    /**
     * This is assigned from outside the class. Only the lotteryStart subscriptions are added to
     * it, and nothing is added while it is null.
     */
    var disposables: CompositeDisposable? = null

    /**
     * Stores the ids first, so the listeners use the values from the most recent call.
     */
    fun populatePrizes(list: ArrayList<GameOptionEntity>?, sessionId: String?, callId: String?) {
        this.sessionId = sessionId
        this.callId = callId
        if (list == null || list.isEmpty()) {
            // Default prizes used when no list is given
            val array = ArrayList<GameOptionEntity>()
            array.add(GameOptionEntity(0, 10))
            array.add(GameOptionEntity(1, 10).apply {
                this.isDark = true
                this.giftId = 1
                this.giftName = "ball"
            })
            array.add(GameOptionEntity(2, 10).apply {
                giftId = 7
                giftName = "yacht"
            })
            array.add(GameOptionEntity(3, 1))
            array.add(GameOptionEntity(4, 0))
            array.add(GameOptionEntity(5, 1))
            array.add(GameOptionEntity(6, 1))
            array.add(GameOptionEntity(7, 1))
            array.add(GameOptionEntity(8, 1))
            translucenceView?.setPrizeEntities(array)
            translucenceView?.setRestOptionIds(null)
            translucenceView?.refresh()
        } else {
            // A non-empty list must have at least eight entries, and any entries after the eighth
            // are ignored.
            val array = ArrayList<GameOptionEntity>()
            for (i in 0..7) {
                array.add(list[i])
            }
            // Empty option in the middle slot
            array.add(4, GameOptionEntity(0, 0))
            translucenceView?.setPrizeEntities(array)
            translucenceView?.setRestOptionIds(null)
            translucenceView?.refresh()
        }
    }

    fun show(
        rootView: ViewGroup,
        prizes: ArrayList<GameOptionEntity>?,
        sessionId: String?,
        callId: String?,
        chooseResultAction: (item: GameOptionEntity, action: String) -> Unit,
        startAction: () -> Unit,
    ) {
        this@LotteryPopup.rootView = rootView
        // Only the first call builds and populates the view. Later calls only replace rootView and
        // ignore the prizes and ids passed in.
        if (translucenceView == null) {
            translucenceView = GameTranslucenceView(context)
            populatePrizes(prizes, sessionId, callId)
            translucenceView?.setOnCenterBtnClick(
                CenterButtonListener(rootView, this, startAction)
            )
            translucenceView?.setOnTransferWinningListener { winner ->
                popup = PopupFactory.createGameResultPopup(context, winner, {
                    (context as? BaseActivity)?.resetWindow()
                    val currentSessionId = this@LotteryPopup.sessionId
                    // Skip is reported to the server and to chooseResultAction only when both ids
                    // are present and callId is non-empty. This lambda does not dismiss the popup
                    // itself.
                    if (currentSessionId != null && this@LotteryPopup.callId.isNullOrEmpty().not()) {
                        ApiManager
                            .api
                            .lotteryChooseResult(currentSessionId, winner.id, "skip", this@LotteryPopup.callId!!, winner.giftId.toString(), winner.title)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ }, { it.printStackTrace() })
                        chooseResultAction.invoke(winner, "skip")
                    }
                }, {
                    (context as? BaseActivity)?.resetWindow()
                    // Accept closes the result popup before the callback runs.
                    dismiss()
                    chooseResultAction.invoke(winner, "accept")
                })
                // The popup is centered on rootView and the window is dimmed. Both choice lambdas
                // call resetWindow to undo the dimming.
                popup?.showAtLocation(rootView, Gravity.CENTER, 0, 0)
                (context as? BaseActivity)?.darkWindow()
            }
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Index 0 puts the wheel behind the root's existing children.
            this@LotteryPopup.rootView?.addView(
                translucenceView, 0,
                lp
            )
            // The close icon hides the description panel that showDescription reveals.
            this@LotteryPopup.rootView?.findViewById<View>(R.id.close_iv)?.setOnClickListener {
                rootView.findViewById<View>(R.id.des_cl)?.visibility = View.GONE
            }
        }
    }

    /**
     * Closes only the result popup. The wheel view stays attached to the root.
     */
    fun dismiss() {
        this.popup?.close()
    }

    class CenterButtonListener(
        private val rootView: ViewGroup,
        private val lotteryPopup: LotteryPopup,
        private val startAction: () -> Unit
    ) : GameTranslucenceView.OnCenterBtnClickListener {

        override fun showDescription(item: GameOptionEntity?) {
            // A null item leaves the description panel unchanged.
            item ?: return
            rootView.findViewById<View>(R.id.des_cl)?.visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.ganme_des_tv)?.text = item.desc
        }

        override fun onClick() {
            rootView.findViewById<View>(R.id.des_cl)?.visibility = View.GONE
            // Nothing happens until both ids are set. The wheel then starts spinning before the
            // server answers.
            if (lotteryPopup.sessionId != null && lotteryPopup.callId != null) {
                lotteryPopup.translucenceView?.startSpin()
                startAction.invoke()
                ApiManager
                    .api
                    .lotteryStart(lotteryPopup.sessionId!!, lotteryPopup.callId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A response is applied only when its callId matches the current callId,
                        // so answers for an earlier call are ignored.
                        if (it.data?.callId == lotteryPopup.callId) {
                            it.data?.resultOptionId?.let {
                                lotteryPopup.translucenceView?.setLottery(it)
                            }
                            it.data?.restOptionIdList?.let {
                                lotteryPopup.translucenceView?.setRestOptionIds(it)
                            }
                        }
                    }, {
                        it.printStackTrace()
                        // On failure, the start flags are cleared so that the wheel can be started
                        // again, and the user sees a toast.
                        lotteryPopup.translucenceView?.setStartFlags(false)
                        ToastUtils.postToast("The request failed")
                    }, {}, {
                        lotteryPopup.disposables?.add(it)
                    })
            }
        }
    }

    /**
     * Clears the start flags in the same way as the request's error path, for callers that need to
     * re-enable the wheel.
     */
    fun resetStartFlags() {
        translucenceView?.setStartFlags(false)
    }

}
