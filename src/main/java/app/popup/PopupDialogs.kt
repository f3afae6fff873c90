/*
 * Builds the app's popups for tips, confirmations, payments, reports, ratings, pickers, matches
 * and rewards, each from an inflated pop_* layout. A builder first creates an empty Ref.ObjectRef
 * for the popup, wires click handlers that capture that ref, then creates the popup and stores it
 * in the ref, so a handler made before the popup existed can still dismiss it. Centred QMUI popups
 * come from centerPopup and full-screen dimmed windows from windowPopup. showOnScreen displays
 * either one over the given activity or over the tracked current one. Some builders show their
 * popup and return it, others only return it. Handlers post analytics events through UiLogHandler
 * and send block and girl-info requests through ApiManager.
 */
package app.popup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.animation.ObjectAnimator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasabex.video.live.live.CallEndEvent
import com.bumptech.glide.Glide
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.adapter.TagAdapter
import com.example.config.config.PaymentChannels
import com.example.config.model.Reward
import com.example.config.model.SignItem
import com.example.config.model.SubstepDetail
import com.example.config.model.TagList
import com.example.config.model.game.LiveMoreItemModel
import com.example.config.view.CircleTextProgressbar
import com.example.config.view.LiveGamePanAdapter
import com.example.config.view.wheel.DateWheelLayout
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.coin.ui.add.CoinPurchaseController
import com.example.config.ActivityTracker
import com.example.config.BillingRepository
import com.example.config.UrlBuilder
import com.example.config.config.DialogKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.AllCardList
import com.example.config.model.CommandModel
import com.example.config.model.Girl
import com.example.config.model.SkuModel
import com.example.config.model.VideoListModel
import com.example.config.stats.ApiManager
import com.example.config.view.popup.CustomPopupWindow
import com.example.config.web.WebActivity
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref

/**
 * Holds no fields: each builder call makes fresh views, refs and handler objects, so nothing
 * carries over from one popup to the next.
 */
object PopupDialogs {

    /**
     * Passed as method references to createGirlPopup from GirlInfoObserver, so that popup's close
     * and confirm buttons do nothing beyond dismissing it.
     */
    private object NoOpActionFirst {
        fun noOp() {

        }
    }
    private object NoOpActionSecond {
        fun noOp() {

        }
    }
    private object NoOpActionThird {
        fun noOp() {

        }
    }
    /**
     * Bound as showAuthorPrompt's block-button action when the author is already blocked. It keeps
     * the ids, so a reference to onConfirm can stand in for a plain () -> Unit.
     */
    private class ConfirmAndCallback(
        private val authorId: String,
        private val authorType: String,
        private val callback: ((Boolean) -> Unit)?
    ) {
        /**
         * The block is cancelled (the author unblocked) before the callback runs, and the callback
         * always receives false.
         */
        fun onConfirm() {
            ApiManager.blockAuthor(authorId, authorType, DialogKeys.cancel)
            callback?.invoke(false)
        }
    }
    /**
     * Runs the action first and dismisses second. In showPaySelectPopup the close icon therefore
     * calls onCancel, and then the dismissal fires the onDismiss that centerPopup registered, so
     * both run in that order. The ref is empty until the builder assigns it, but a click can only
     * come after the popup is shown, and by then it is filled.
     */
    private class ActionThenDismissImageClick(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<QMUIPopup?>
    ) {
        fun onClick(view: android.widget.ImageView) {
            action()
            popup.element?.dismiss()
        }
    }
    /**
     * The same action-then-dismiss order, used for the close icon of showPrivilegePop.
     */
    private class ActionThenDismissImageTap(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<QMUIPopup?>
    ) {
        fun onClick(view: android.widget.ImageView) {
            action()
            popup.element?.dismiss()
        }
    }
    /**
     * The same action-then-dismiss order, used for the close icon of createGirlPopup.
     */
    private class ActionThenDismissImageTouch(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<QMUIPopup?>
    ) {
        fun onClick(view: android.widget.ImageView) {
            action()
            popup.element?.dismiss()
        }
    }
    /**
     * Runs the action without dismissing. The payment-failure window stays open after its close
     * icon is tapped unless the caller dismisses the window it got back.
     */
    private class ActionOnViewClick(private val action: () -> Unit) {
        fun onClick(view: android.view.View) {
            action()
        }
    }
    /**
     * Action-then-dismiss for a CustomPopupWindow. In showPayFailPopup, cancel runs onCancel, and
     * the dismissal then fires the onDismiss that windowPopup registered.
     */
    private class ActionThenDismissDialogClick(
        private val action: () -> Unit,
        private val dialog: Ref.ObjectRef<CustomPopupWindow?>
    ) {
        fun onClick(view: View) {
            action()
            dialog.element?.dismiss()
        }
    }
    /**
     * The same action-then-dismiss order, used for the confirm button of createGirlPopup.
     */
    private class ActionThenDismissTextClick(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<QMUIPopup?>
    ) {
        fun onClick(view: TextView) {
            action()
            popup.element?.dismiss()
        }
    }
    /**
     * Passes the callback the string the ref holds at click time, not at construction time. It
     * then clears the window's dismiss listener, so a dismiss action registered through
     * windowPopup does not run after the callback. The !! requires the ref to hold the window
     * before any click.
     */
    private class CallbackThenDismissTextClick(
        private val callback: (String) -> Unit,
        private val text: Ref.ObjectRef<String>,
        private val dialog: Ref.ObjectRef<CustomPopupWindow?>
    ) {
        fun onClick(view: TextView) {
            callback(text.element)
            dialog.element!!.setOnDismissListener(null)
            dialog.element?.dismiss()
        }
    }

    /**
     * Used for the report popup's block button. reportPopup passes closeAction as the dismiss
     * action, so in showCallDialog tapping Block calls blockAuthor, then onBlock, then onCancel
     * through the dismissal.
     */
    private class ActionThenDismissTextTap(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<QMUIPopup?>
    ) {
        fun onClick(view: TextView) {
            action()
            popup.element?.dismiss()
        }
    }
    /**
     * Runs the action and leaves the popup open: the payment-failure retry button keeps that
     * window up while onRetry runs.
     */
    private class ActionOnTextClick(private val action: () -> Unit) {
        fun onClick(view: TextView) {
            action()
        }
    }
    /**
     * A Glide target that overrides only onResourceReady. A failed load calls nothing here, so the
     * ImageView keeps whatever the layout gave it.
     */
    private class ImageViewBitmapLoader(private val view: android.widget.ImageView) :
        com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap>() {
        override fun onResourceReady(
            t: android.graphics.Bitmap,
            transition: com.bumptech.glide.request.transition.Transition<in android.graphics.Bitmap>?
        ) {
            view.setImageBitmap(t)
        }
    }
    /**
     * Forwards the result when a callback was supplied; with a null callback the result is
     * dropped.
     */
    private class BooleanCallbackWrapper(private val callback: ((Boolean) -> Unit)?) {
        fun onResult(isSuccess: Boolean) {
            callback?.invoke(isSuccess)
        }
    }

    /**
     * Dismisses the command popup first, then asks for the girl the command names. A null or empty
     * girlId ends the click after the dismissal.
     */
    private class FetchGirlOnClick(
        private val popup: Ref.ObjectRef<QMUIPopup?>,
        private val commandModel: CommandModel,
        private val callback: (Girl) -> Unit
    ) {
        fun onClick(view: TextView) {
            popup.element?.dismiss()
            val id = commandModel.data.girlId
            if (!id.isNullOrEmpty()) {
                ApiManager.getChatGirlInfo(id, 0, false, GirlInfoObserver(callback))
            }
        }

        /**
         * Only onNext acts. Errors and completion are ignored, and a response without girlInfo
         * does nothing. The callback runs before the girl popup is built, and that popup goes on
         * whatever activity is current when the response arrives.
         */
        private class GirlInfoObserver(private val callback: (Girl) -> Unit) :
            io.reactivex.Observer<VideoListModel> {
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
            override fun onNext(t: VideoListModel) {
                val girl = t.girlInfo
                if (girl != null) {
                    callback(girl)
                    // No command data is passed, so createGirlPopup builds the description from
                    // the girl's loveInfo.
                    val popupDialog =
                        ActivityTracker.currentActivity?.let {
                            createGirlPopup(
                                it,
                                NoOpActionFirst::noOp,
                                NoOpActionSecond::noOp,
                                girl = girl
                            )
                        }
                    // Any exception thrown while showing is printed and not rethrown, so the
                    // observer finishes normally.
                    try {
                        val decorView = ActivityTracker.currentActivity?.window?.decorView
                        if (decorView != null) {
                            popupDialog?.show(decorView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    // Closes the popup once a purchase went through, otherwise starts the purchase.
    @Suppress("UNUSED_PARAMETER")
    private class RechargeOnClick(
        private val flag: Ref.BooleanRef,
        private val popup: Ref.ObjectRef<QMUIPopup?>,
        private val callback: () -> Unit,
        private val controller: Ref.ObjectRef<CoinPurchaseController?>,
        private val sku: Ref.ObjectRef<SkuModel>,
        private val card: AllCardList
    ) {
        /**
         * flag starts false (a BooleanRef's default). The first click runs the callback, attaches
         * a listener and starts the purchase. Once onPurchased sets the flag, the next click
         * dismisses instead. controller and sku are read through refs at click time, so the caller
         * can fill them after building. The "continue" event is posted on both branches.
         */
        fun onClick(view: TextView) {
            if (flag.element) {
                popup.element?.dismiss()
            } else {
                callback()
                // A new listener replaces the old one on each purchase click. onFailed leaves the
                // flag false, so a later click starts the purchase again.
                controller.element?.callback =
                    PurchaseFlagListener(flag)
                controller.element?.startPurchase(sku.element)
            }
            // If building or posting the event throws, the exception is printed and swallowed. The
            // purchase or dismissal above has already happened by then.
            val json = org.json.JSONObject()
            try {
                json.put(LogKeys.Instance.actionKey(), "continue")
                json.put(LogKeys.Instance.typeKey(), "REDIRECT")
                json.put(LogKeys.Instance.idKey(), card.id)
                json.put(LogKeys.Instance.cardTypeKey(), card.cardType)
                UiLogHandler.instance()
                    .postEvent(SensorsLogSender.Events.click_extra_coins_for_recharge, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Flips the shared flag so the same button turns into a close button after a successful
         * purchase.
         */
        private class PurchaseFlagListener(private val flag: Ref.BooleanRef) : BillingRepository.PurchaseListener {
            override fun onPurchased(
                purchase: com.android.billingclient.api.Purchase,
                sku: SkuModel,
                type: Int
            ) {
                flag.element = true
            }

            override fun onFailed(reason: String, type: Int) {}
        }
    }
    /**
     * Logs the close event and then dismisses. Because the catch covers only the logging, the
     * popup closes even when the logging throws.
     */
    private class CloseCardOnClick(
        private val card: AllCardList,
        private val popup: Ref.ObjectRef<QMUIPopup?>
    ) {
        fun onClick(view: android.view.View) {
            val json = org.json.JSONObject()
            try {
                json.put(LogKeys.Instance.actionKey(), "close")
                json.put(LogKeys.Instance.typeKey(), "CLOSE")
                json.put(LogKeys.Instance.idKey(), card.id)
                json.put(LogKeys.Instance.cardTypeKey(), card.cardType)
                UiLogHandler.instance()
                    .postEvent(SensorsLogSender.Events.click_extra_coins_for_recharge, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            popup.element?.dismiss()
        }
    }
    /**
     * The action value logged is the button's label read at click time, for example "Get
     * recommended" in showRechargeRecommendPopup. The callback runs before the dismissal, and
     * logging errors do not stop either one.
     */
    private class ReportRechargeClick(
        private val text: TextView,
        private val callback: () -> Unit,
        private val popup: Ref.ObjectRef<QMUIPopup?>
    ) {
        fun onClick(view: TextView) {
            val json = org.json.JSONObject()
            try {
                json.put(LogKeys.Instance.actionKey(), text.text.toString())
                json.put(LogKeys.Instance.typeKey(), "REDIRECT")
                UiLogHandler.instance()
                    .postEvent(SensorsLogSender.Events.click_recommend_recharge, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback()
            popup.element?.dismiss()
        }
    }

    /**
     * Sets the loaded bitmap on the view, like ImageViewBitmapLoader; used for the rating popup's
     * avatar.
     */
    private class ImageViewBitmapSetter(private val view: android.widget.ImageView) :
        com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap>() {
        override fun onResourceReady(
            t: Bitmap,
            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
        ) {
            view.setImageBitmap(t)
        }
    }

    /**
     * Sets the loaded bitmap on the view; used for the match popup's picture.
     */
    private class ImageViewBitmapTarget(private val view: ImageView) :
        SimpleTarget<Bitmap>() {
        override fun onResourceReady(
            t: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            view.setImageBitmap(t)
        }
    }

    /**
     * Opens the girl's privilege detail page in WebActivity, passing the URL under the "URL"
     * extra.
     */
    private class PrivilegeDetailOnClick(
        private val context: Context,
        private val girl: Girl
    ) {
        fun onClick(view: android.widget.ImageView) {
            val intent = Intent(context, WebActivity::class.java)
            val b = Bundle()
            // With no loveInfo or no detail URL the click returns here and nothing opens.
            val detailUrl = girl.loveInfo?.priviledgeDetailUrl ?: return
            // Appends the query string built from an empty map to the detail URL.
            val url =
                detailUrl +
                    UrlBuilder.buildQuery(LinkedHashMap())
            b.putString("URL", url)
            intent.putExtras(b)
            // Android refuses to start an activity from a non-Activity context unless
            // FLAG_ACTIVITY_NEW_TASK is set, so the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    // ---- Builders. Each popup inflates its pop_* layout; the clicks are the callbacks above and
    // the classes beside this file. Popups shown near a view are QMUI popups centred on the
    // screen; the purchase-flow ones are CustomPopupWindows that the callers show with
    // showAtLocation. The show* builders that callers don't show show themselves.

    private fun inflate(context: Context, layout: Int): View =
        LayoutInflater.from(context).inflate(layout, null)

    /**
     * A popup with cancelable false ignores taps outside it. Width defaults to wrap content; the
     * game panel passes MATCH_PARENT. The dismiss action is registered only when one is given.
     */
    private fun centerPopup(
        context: Context,
        content: View,
        cancelable: Boolean = true,
        dismissAction: (() -> Unit)? = null,
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    ): QMUIPopup =
        QMUIPopups.popup(context, width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            // Centred on the screen, so any view passed to show serves only to reach the window,
            // not as a position anchor.
            preferredDirection(QMUINormalPopup.DIRECTION_CENTER_IN_SCREEN)
            view(content)
            arrow(false)
            shadow(false)
            dimAmount(0.6f)
            animStyle(QMUINormalPopup.ANIM_GROW_FROM_CENTER)
            dismissIfOutsideTouch(cancelable)
            if (dismissAction != null) {
                onDismiss { dismissAction() }
            }
        }

    /**
     * Backs the purchase-flow popups that callers place with showAtLocation.
     */
    private fun windowPopup(
        context: Context,
        content: View,
        dismissAction: (() -> Unit)? = null
    ): CustomPopupWindow =
        CustomPopupWindow(context).apply {
            // The window fills the screen, dimmed, with the popup's view in its middle.
            contentView = android.widget.FrameLayout(context).apply {
                addView(
                    content,
                    android.widget.FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
                    )
                )
            }
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            // A focusable PopupWindow receives key events, so the back key can dismiss it, and
            // that dismissal also fires the dismiss action.
            isFocusable = true
            // ARGB black at alpha 0x99, that is 153/255 or 0.6, which matches centerPopup's 0.6
            // dim.
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0x99000000.toInt()))
            if (dismissAction != null) {
                setOnDismissListener { dismissAction() }
            }
        }

    /** Shows the popup over the screen of the given context, or of the current activity. */
    private fun showOnScreen(context: Context?, popup: QMUIPopup) {
        // A non-Activity context, such as the application context, falls back to the tracked
        // current activity. With no activity or no window, the popup is silently not shown.
        val activity = context as? Activity ?: ActivityTracker.getCurrentActivity()
        val decorView = activity?.window?.decorView ?: return
        try {
            popup.show(decorView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The window version of showOnScreen: the same fallback to the current activity, and the
     * window placed centred with no offset.
     */
    private fun showOnScreen(context: Context?, popup: CustomPopupWindow) {
        val activity = context as? Activity ?: ActivityTracker.getCurrentActivity()
        val decorView = activity?.window?.decorView ?: return
        try {
            popup.showAtLocation(decorView, Gravity.CENTER, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adapts a handler that takes a TextView to a click listener and hands it the clicked view
     * already typed, so it needs no cast.
     */
    private fun TextView.onClick(click: (TextView) -> Unit) = setOnClickListener { click(this) }
    private fun ImageView.onClick(click: (ImageView) -> Unit) = setOnClickListener { click(this) }

    /**
     * The message popup: an optional title, the text, and a confirm button beside a cancel
     * button (only confirm in single mode). Either button runs its action and closes the popup.
     */
    fun createTipPopup(
        context: Context,
        text: String,
        cancelAction: () -> Unit,
        confirmAction: () -> Unit,
        singleMode: Boolean = false,
        cancelable: Boolean = true,
        title: String = "",
        cancelText: String = "",
        positiveText: String = "",
        onDismiss: (() -> Unit)? = null
    ): QMUIPopup {
        // Created empty so the button handlers below can capture it; it is filled at the end.
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_tip_dialog)
        view.findViewById<TextView>(R.id.title_tv)?.apply {
            this.text = title
            // An empty title hides the title row instead of leaving a blank line.
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.content_tv)?.text = text
        view.findViewById<TextView>(R.id.cancel_tv)?.apply {
            // An empty cancelText keeps the label from the layout.
            if (cancelText.isNotEmpty()) this.text = cancelText
            // In single mode only confirm remains. createUnder18Popup also passes cancelable
            // false, so that button is its only way out.
            visibility = if (singleMode) View.GONE else View.VISIBLE
            onClick(TipPopupCancelClick(cancelAction, popup))
        }
        view.findViewById<TextView>(R.id.confirm_tv)?.apply {
            if (positiveText.isNotEmpty()) this.text = positiveText
            onClick(ConfirmPopupClick(confirmAction, popup))
        }
        // onDismiss runs on every dismissal, including the one that follows either button.
        popup.element = centerPopup(context, view, cancelable, onDismiss)
        return popup.element!!
    }

    /** A titled confirm popup with its own button labels; confirm runs the action. */
    fun createConfirmPopup(
        context: Context,
        title: String,
        message: String,
        confirmText: String,
        cancelText: String = "",
        confirmAction: () -> Unit
    ): QMUIPopup = createTipPopup(
        context, message, NoOpAction, confirmAction,
        title = title, cancelText = cancelText, positiveText = confirmText
    )

    /** The age notice: one button that runs the action; it can't be closed otherwise. */
    fun createUnder18Popup(activity: Activity, buttonText: String, action: () -> Unit): QMUIPopup =
        createTipPopup(
            activity, "You must be 18 or older to use this app.", NoOpAction, action,
            singleMode = true, cancelable = false, positiveText = buttonText
        )

    /** The return reward popup: the claim button runs the action and closes the popup. */
    fun showRegressPop(
        context: Context,
        title: String,
        desc: String,
        coins: String,
        positiveText: String,
        claimAction: () -> Unit
    ): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_tip_dialog)
        view.findViewById<TextView>(R.id.title_tv)?.text = title
        // For example, desc "Welcome back" and coins "50" show as two lines: "Welcome back" and
        // "+50".
        view.findViewById<TextView>(R.id.content_tv)?.text = "$desc\n+$coins"
        view.findViewById<TextView>(R.id.cancel_tv)?.onClick(PopupDismissClickListener(popup))
        view.findViewById<TextView>(R.id.confirm_tv)?.apply {
            // An empty positiveText falls back to "Claim".
            text = positiveText.ifEmpty { "Claim" }
            onClick(CallbackDismissClickListener(claimAction, popup))
        }
        // Returned without being shown; the caller shows it.
        popup.element = centerPopup(context, view)
        return popup.element!!
    }

    /** The seven-day task prompt: "Go" runs the task's action. */
    fun showSevenDaysTaskPopup(context: Context, goAction: () -> Unit): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_tip_dialog)
        // The title row is hidden, so only the fixed text and the two buttons remain.
        view.findViewById<TextView>(R.id.title_tv)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.content_tv)?.text = "Finish this task to get its reward."
        view.findViewById<TextView>(R.id.cancel_tv)?.onClick(SevenDaysTaskCancelClick(popup))
        view.findViewById<TextView>(R.id.confirm_tv)?.apply {
            text = "Go"
            onClick(ConfirmCallbackClickListener(goAction, popup))
        }
        // Outside taps still close it, because cancelable keeps its default of true.
        popup.element = centerPopup(context, view)
        return popup.element!!
    }

    /** The hint to log in, shown at the coin balance. */
    fun showLoginHintPopup(context: Context, action: () -> Unit): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_tip_dialog)
        view.findViewById<TextView>(R.id.title_tv)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.content_tv)?.text = "Log in to keep your coins and purchases safe."
        // Cancel is hidden, leaving only confirm; an outside tap can still close the popup.
        view.findViewById<TextView>(R.id.cancel_tv)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.confirm_tv)?.onClick(PopupSubmitClick(action, popup))
        popup.element = centerPopup(context, view)
        return popup.element!!
    }

    /**
     * Recommends the better package after a coin product is picked: the first action keeps the
     * picked one, the second takes the recommended one. Both clicks are logged.
     */
    fun showRechargeRecommendPopup(
        context: Context,
        guideData: SkuModel.GuideData?,
        keepAction: () -> Unit,
        recommendAction: () -> Unit
    ): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_tip_dialog)
        view.findViewById<TextView>(R.id.title_tv)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.content_tv)?.text = "We recommend a package with a better price for you."
        // The cancel slot keeps the picked product and the confirm slot takes the recommended one.
        // The two slots use different handlers, and the confirm handler logs its own label.
        view.findViewById<TextView>(R.id.cancel_tv)?.let { tv ->
            tv.text = "Keep my choice"
            tv.onClick(RedirectClickListener(tv, keepAction, popup))
        }
        view.findViewById<TextView>(R.id.confirm_tv)?.let { tv ->
            tv.text = "Get recommended"
            val click = ReportRechargeClick(tv, recommendAction, popup)
            tv.setOnClickListener { click.onClick(tv) }
        }
        popup.element = centerPopup(context, view)
        // Shown here as well as returned, so the caller must not show it again.
        showOnScreen(context, popup.element!!)
        return popup.element!!
    }

    /**
     * Lets the buyer choose Google Pay or the other pay channel for the product; the choice goes
     * to onSelect as the channel name.
     */
    fun showPaySelectPopup(
        context: Context,
        sku: SkuModel,
        onSelect: (String) -> Unit,
        onCancel: () -> Unit,
        onDismiss: () -> Unit
    ): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_pay_select)
        // A null title leaves just a space before the price: title "100 coins" with price "0.99"
        // shows "100 coins 0.99".
        view.findViewById<TextView>(R.id.price_tv)?.text = "${sku.title ?: ""} ${sku.price}"
        view.findViewById<TextView>(R.id.google_pay_tv)
            ?.onClick(CallbackDismissClickListener({ onSelect(PaymentChannels.googlePay) }, popup))
        view.findViewById<TextView>(R.id.other_pay_tv)
            ?.onClick(ConfirmCallbackClickListener({ onSelect(PaymentChannels.thirdwebCode) }, popup))
        view.findViewById<ImageView>(R.id.close_iv)?.let { iv ->
            val click = ActionThenDismissImageClick(onCancel, popup)
            iv.setOnClickListener { click.onClick(iv) }
        }
        // onDismiss runs on every dismissal: after a channel pick, after the close icon (following
        // onCancel), or after an outside tap.
        popup.element = centerPopup(context, view, dismissAction = onDismiss)
        showOnScreen(context, popup.element!!)
        return popup.element!!
    }

    /**
     * Tells that a payment failed. Close reports it (onClose), retry buys again (onRetry), cancel
     * runs onCancel; with a product and an extra pay link set up, a third button opens that link
     * after onOtherPay.
     */
    fun showPayFailPopup(
        context: Context,
        onClose: () -> Unit,
        onRetry: () -> Unit,
        onCancel: () -> Unit = {},
        onDismiss: () -> Unit = {},
        sku: SkuModel? = null,
        onOtherPay: (() -> Unit)? = null
    ): CustomPopupWindow {
        val popup = Ref.ObjectRef<CustomPopupWindow?>()
        val view = inflate(context, R.layout.pop_pay_fail)
        view.findViewById<ImageView>(R.id.close_iv)?.let { iv ->
            val click = ActionOnViewClick(onClose)
            iv.setOnClickListener { click.onClick(iv) }
        }
        view.findViewById<TextView>(R.id.retry_tv)?.let { tv ->
            val click = ActionOnTextClick(onRetry)
            tv.setOnClickListener { click.onClick(tv) }
        }
        view.findViewById<TextView>(R.id.cancel_tv)?.let { tv ->
            val click = ActionThenDismissDialogClick(onCancel, popup)
            tv.setOnClickListener { click.onClick(tv) }
        }
        // The extra pay link's base comes from the local config; with no config or no url the
        // third button is hidden.
        val payUrl = CommonConfig.instance.localConfig?.url
        view.findViewById<TextView>(R.id.other_pay_tv)?.let { tv ->
            if (sku == null || payUrl == null) {
                tv.visibility = View.GONE
            } else {
                // The handler reads the link through this ref when clicked.
                val link = Ref.ObjectRef<String>()
                // Subscriptions open the base URL as it is. Other products get a product URL from
                // UrlBuilder.buildProductUrl using the base and the SKU.
                link.element = if (sku.ifSubScribe) payUrl else UrlBuilder.buildProductUrl(payUrl, sku)
                val click = ExtraPayLinkClick(onOtherPay, link)
                tv.setOnClickListener { click(tv) }
            }
        }
        // onDismiss runs on every dismissal, including the one after cancel and a back-key close.
        popup.element = windowPopup(context, view, onDismiss)
        return popup.element!!
    }

    /**
     * Asked when leaving a purchase page unpaid: "Continue" stays (onContinue), "Leave" closes
     * and runs onLeave.
     */
    fun showContinuePayPopup(context: Context, onContinue: () -> Unit, onLeave: () -> Unit): CustomPopupWindow {
        val popup = Ref.ObjectRef<CustomPopupWindow?>()
        val view = inflate(context, R.layout.pop_tip_dialog)
        view.findViewById<TextView>(R.id.title_tv)?.visibility = View.GONE
        view.findViewById<TextView>(R.id.content_tv)?.text = "Your offer is still waiting. Are you sure to leave?"
        // The cancel slot is relabelled "Leave" and the confirm slot "Continue"; each handler
        // receives the window ref and its action.
        view.findViewById<TextView>(R.id.cancel_tv)?.apply {
            text = "Leave"
            onClick(ConfirmDialogClickListener(popup, onLeave))
        }
        view.findViewById<TextView>(R.id.confirm_tv)?.apply {
            text = "Continue"
            onClick(ContinuePayClickListener(popup, onContinue))
        }
        // No dismiss action, so closing by the back key runs neither onContinue nor onLeave.
        popup.element = windowPopup(context, view)
        return popup.element!!
    }

    /** The installment plan: one row per day with its coins and state. */
    fun showSubstepClaimPopup(context: Context, detail: SubstepDetail): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_substep_claim)
        // Day rows are added in list order as plain TextViews below whatever the layout already
        // holds.
        val days = view.findViewById<LinearLayout>(R.id.day_ll)
        // A null dayList adds no rows. A day with title "Day 1", coins 20, status "Claimed" and no
        // desc reads "Day 1  +20  Claimed" with an empty second line.
        detail.dayList?.forEach { day ->
            days?.addView(TextView(context).apply {
                text = "${day.title ?: ""}  +${day.coins}  ${day.status ?: ""}\n${day.desc ?: ""}"
            })
        }
        view.findViewById<ImageView>(R.id.close_iv)?.onClick(CloseLogClickListener(popup))
        view.findViewById<TextView>(R.id.claim_tv)?.onClick(PopupCloseClickListener(popup))
        popup.element = centerPopup(context, view)
        return popup.element!!
    }

    /**
     * A server command's popup: its title and text, and a button that closes it, looks up the
     * girl the command names, hands her to girlAction and shows her popup.
     */
    fun showPrivilegePop(
        context: Context,
        closeAction: () -> Unit,
        girlAction: (Girl) -> Unit,
        data: CommandModel
    ): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_command)
        view.findViewById<TextView>(R.id.title_tv)?.text = data.data?.title ?: ""
        // The description wins, then msg; with neither, or with no data, the text is empty.
        view.findViewById<TextView>(R.id.content_tv)?.text = data.data?.desc ?: data.data?.msg ?: ""
        view.findViewById<ImageView>(R.id.close_iv)?.let { iv ->
            val click = ActionThenDismissImageTap(closeAction, popup)
            iv.setOnClickListener { click.onClick(iv) }
        }
        // Button extends TextView, so it can be handed to FetchGirlOnClick.onClick directly.
        view.findViewById<Button>(R.id.action_btn)?.let { btn ->
            val click = FetchGirlOnClick(popup, data, girlAction)
            btn.setOnClickListener { click.onClick(btn) }
        }
        popup.element = centerPopup(context, view)
        return popup.element!!
    }

    /** A server command's pay popup: the button runs buyClickHandler and opens the command's link. */
    fun showGoldPop(
        context: Context,
        action: () -> Unit,
        buyClickHandler: () -> Unit,
        data: CommandModel
    ): CustomPopupWindow {
        val popup = Ref.ObjectRef<CustomPopupWindow?>()
        val view = inflate(context, R.layout.pop_command)
        view.findViewById<TextView>(R.id.title_tv)?.text = data.data?.title ?: ""
        view.findViewById<TextView>(R.id.content_tv)?.text = data.data?.desc ?: data.data?.msg ?: ""
        // The close icon's handler takes the action and the window ref.
        view.findViewById<ImageView>(R.id.close_iv)?.let { iv ->
            val click = DialogDismissClick(action, popup)
            iv.setOnClickListener { click(iv) }
        }
        view.findViewById<Button>(R.id.action_btn)?.let { btn ->
            val click = CommandButtonClickListener(buyClickHandler, popup, data)
            btn.setOnClickListener { click(btn) }
        }
        // Returned unshown, for the caller to place with showAtLocation.
        popup.element = windowPopup(context, view)
        return popup.element!!
    }

    /** The girl's guard popup: her avatar, name and love standing; the icon opens the privileges page. */
    fun createGirlPopup(
        context: Context,
        closeAction: () -> Unit,
        confirmAction: () -> Unit,
        data: CommandModel? = null,
        girl: Girl?
    ): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_guard_girl)
        // The avatar loads asynchronously, so the popup can appear before the picture does.
        view.findViewById<ImageView>(R.id.avatar_iv)?.let { iv ->
            Glide.with(context).asBitmap().load(girl?.avatar).into(ImageViewBitmapLoader(iv))
        }
        view.findViewById<TextView>(R.id.name_tv)?.text = girl?.nickname ?: ""
        val love = girl?.loveInfo
        // The command's msg wins. Otherwise a guard with loveLevel 3 and guardExpireDays 7 reads
        // "Love level 3, guard for 7 more days", a non-guard reads "Love level 3", and no loveInfo
        // gives an empty text.
        view.findViewById<TextView>(R.id.desc_tv)?.text = data?.data?.msg
            ?: if (love == null) "" else if (love.isGuard) {
                "Love level ${love.loveLevel}, guard for ${love.guardExpireDays ?: ""} more days"
            } else {
                "Love level ${love.loveLevel}"
            }
        // With no girl the privilege icon gets no listener.
        if (girl != null) {
            view.findViewById<ImageView>(R.id.privilege_iv)?.let { iv ->
                val click = PrivilegeDetailOnClick(context, girl)
                iv.setOnClickListener { click.onClick(iv) }
            }
        }
        view.findViewById<ImageView>(R.id.close_iv)?.let { iv ->
            val click = ActionThenDismissImageTouch(closeAction, popup)
            iv.setOnClickListener { click.onClick(iv) }
        }
        view.findViewById<TextView>(R.id.confirm_tv)?.let { tv ->
            val click = ActionThenDismissTextClick(confirmAction, popup)
            tv.setOnClickListener { click.onClick(tv) }
        }
        popup.element = centerPopup(context, view)
        return popup.element!!
    }

    /**
     * The rating asked after a call: good or bad, up to three tags, submitted with girlRate. A
     * forced rating can't be closed without submitting. afterAction runs when it closes.
     */
    fun showFreeMatchRatingPopup(
        activity: Activity,
        image: String,
        girlId: String,
        videoType: String,
        locale: String,
        scene: String,
        callId: String,
        forceShow: Boolean,
        tagList: ArrayList<TagList>?,
        afterAction: () -> Unit
    ): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(activity, R.layout.pop_free_match_rating)
        view.findViewById<ImageView>(R.id.avatar_iv)?.let { iv ->
            Glide.with(activity).asBitmap().load(image).into(ImageViewBitmapSetter(iv))
        }
        // The same list goes to the adapter and to both selection handlers. A null tagList becomes
        // an empty list, so all three share one non-null list.
        val tags = Ref.ObjectRef<ArrayList<TagList>>()
        tags.element = tagList ?: ArrayList()
        val recyclerView = view.findViewById<RecyclerView>(R.id.tag_rv)
        recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.adapter = TagAdapter(R.layout.pop_rating_tag_item, tags.element)
        // The rating starts at 0 until good or bad is tapped; both selection handlers and the
        // submit handler share it.
        val rating = Ref.IntRef()
        val good = Ref.ObjectRef<ImageView>()
        val bad = Ref.ObjectRef<ImageView>()
        // Found without null checks: pop_free_match_rating must contain good_iv and bad_iv, or the
        // onClick calls below fail.
        good.element = view.findViewById(R.id.good_iv)
        bad.element = view.findViewById(R.id.bad_iv)
        good.element.onClick(RatingSelectGood(rating, good, bad, recyclerView, tags))
        bad.element.onClick(RatingSelectBad(rating, good, bad, recyclerView, tags))
        // The session id is read when the popup is built, not when it is submitted.
        view.findViewById<TextView>(R.id.submit_tv)?.onClick(
            RatingSubmitClick(
                recyclerView, girlId, rating, callId, CommonConfig.instance.sessionId,
                locale, scene, popup
            )
        )
        view.findViewById<ImageView>(R.id.close_iv)?.apply {
            // A forced rating hides the close icon, and the false cancelable below turns off
            // outside-tap dismissal as well.
            visibility = if (forceShow) View.GONE else View.VISIBLE
            onClick(PopupCloseClick(popup))
        }
        // afterAction is the dismiss action, so it runs however the popup closes.
        popup.element = centerPopup(activity, view, !forceShow, afterAction)
        showOnScreen(activity, popup.element!!)
        return popup.element!!
    }

    /**
     * Shared by the call report and the author page report. Submit, block and close are wired
     * here, and closeAction runs on every dismissal.
     */
    private fun reportPopup(
        context: Context,
        authorId: String,
        authorType: String,
        pageSource: String,
        pageDetail: String,
        reasons: Map<String, String>?,
        anchor: View?,
        onReported: () -> Unit,
        blockText: String,
        blockAction: () -> Unit,
        closeAction: () -> Unit
    ): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(context, R.layout.pop_report_reason)
        val group = view.findViewById<RadioGroup>(R.id.reason_rg)
        // Each reason becomes a RadioButton with a generated id, its label as text and its key as
        // tag, added in the map's iteration order. Null reasons leave the group as the layout
        // built it.
        reasons?.forEach { (key, label) ->
            group?.addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = label
                tag = key
            })
        }
        // The chosen reason starts null and is shared with the submit handler.
        val reason = Ref.ObjectRef<String?>()
        view.findViewById<TextView>(R.id.submit_tv)?.onClick(
            ReportReasonClickListener(onReported, authorId, popup, group, reason, pageSource, pageDetail)
        )
        view.findViewById<TextView>(R.id.block_tv)?.let { tv ->
            tv.text = blockText
            val click = ActionThenDismissTextTap(blockAction, popup)
            tv.setOnClickListener { click.onClick(tv) }
        }
        view.findViewById<ImageView>(R.id.close_iv)?.onClick(ReportPopupCloseClick(popup))
        popup.element = centerPopup(context, view, dismissAction = closeAction)
        // Shown against the anchor when one is given, otherwise against the activity's decor view.
        // With a non-Activity context and no anchor, the popup is returned without being shown.
        val target = anchor ?: (context as? Activity)?.window?.decorView
        if (target != null) {
            try {
                popup.element!!.show(target)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return popup.element!!
    }

    /**
     * Report during a call: the reasons come from the call; a sent report ends the call through
     * onReported. Blocking blocks the girl and runs onBlock.
     */
    fun showCallDialog(
        context: Context,
        authorId: String,
        authorType: String,
        callId: String,
        pageSource: String,
        locale: String,
        pageDetail: String,
        onCancel: () -> Unit,
        onReported: (CallEndEvent) -> Unit,
        onBlock: () -> Unit,
        reasons: Map<String, String>?,
        anchor: View?,
        userType: String
    ): QMUIPopup = reportPopup(
        context, authorId, authorType, pageSource, pageDetail, reasons, anchor,
        { onReported(CallEndEvent()) },
        "Block",
        {
            // Blocking sends DialogKeys.empty, while unblocking in ConfirmAndCallback sends
            // DialogKeys.cancel. After onBlock, the dismissal also runs onCancel.
            ApiManager.blockAuthor(authorId, authorType, DialogKeys.empty)
            onBlock()
        },
        onCancel
    )

    /**
     * The author page's report popup; its block button blocks or, when she is blocked, unblocks
     * her, and hands the new state to onBlockChanged.
     */
    fun showAuthorPrompt(
        context: Context,
        authorId: String,
        anchor: View?,
        authorType: String,
        pageSource: String,
        locale: String,
        pageDetail: String,
        blocked: Boolean,
        onBlockChanged: ((Boolean) -> Unit)?
    ): QMUIPopup = reportPopup(
        context, authorId, authorType, pageSource, pageDetail, null, anchor, NoOpAction,
        if (blocked) "Unblock" else "Block",
        if (blocked) {
            // A bound method reference: a new ConfirmAndCallback keeps the ids and the callback
            // for this popup only.
            ConfirmAndCallback(authorId, authorType, onBlockChanged)::onConfirm
        } else {
            {
                // Blocks, then reports true through the wrapper; a null onBlockChanged receives
                // nothing.
                ApiManager.blockAuthor(authorId, authorType, DialogKeys.empty)
                BooleanCallbackWrapper(onBlockChanged).onResult(true)
            }
        },
        NoOpAction
    )

    /** The birthday wheel; confirm hands year, month and day to onPicked. */
    fun showBirthdayPicker(activity: Activity, onPicked: (Int, Int, Int) -> Unit): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(activity, R.layout.pop_birthday_picker)
        // The wheel is handed to the confirm handler with onPicked and the popup ref.
        val wheel = view.findViewById<DateWheelLayout>(R.id.date_wheel)
        view.findViewById<TextView>(R.id.cancel_tv)?.onClick(BirthdayPickerCancelClick(popup))
        view.findViewById<TextView>(R.id.confirm_tv)?.onClick(DateConfirmClick(wheel, onPicked, popup))
        // Shown here as well as returned.
        popup.element = centerPopup(activity, view)
        showOnScreen(activity, popup.element!!)
        return popup.element!!
    }

    /** The in-call games panel; picking one closes it and hands the game on. */
    fun showLiveGamePanPopup(
        activity: Activity,
        onSelect: (LiveMoreItemModel) -> Unit,
        data: ArrayList<LiveMoreItemModel>
    ): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(activity, R.layout.pop_live_game_pan)
        view.findViewById<RecyclerView>(R.id.game_rv)?.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // The adapter gets a handler that holds the popup ref and onSelect.
            adapter = LiveGamePanAdapter(data, LiveMoreItemSelect(popup, onSelect))
        }
        // A bound reference to the handler's invoke serves as the close icon's listener.
        view.findViewById<View>(R.id.close_iv)?.setOnClickListener(GamePanCloseClick(popup)::invoke)
        // Full screen width, unlike the other centred popups, which wrap their content.
        popup.element = centerPopup(activity, view, width = ViewGroup.LayoutParams.MATCH_PARENT)
        showOnScreen(activity, popup.element!!)
        return popup.element!!
    }

    /**
     * "It's a match" after a swipe like: her picture, a countdown that closes it, skip, and a call
     * button that runs onCall.
     */
    fun showSwipeMatchResultPopup(activity: Activity, path: String?, onCall: () -> Unit): CustomPopupWindow {
        val popup = Ref.ObjectRef<CustomPopupWindow?>()
        val view = inflate(activity, R.layout.pop_swipe_match_result)
        view.findViewById<ImageView>(R.id.avatar_iv)?.let { iv ->
            Glide.with(activity).asBitmap().load(path).into(ImageViewBitmapTarget(iv))
        }
        val svga = Ref.ObjectRef<SVGAImageView?>()
        svga.element = view.findViewById(R.id.svga_iv)
        // The line animation decodes asynchronously from assets; its callback gets the view
        // through the ref.
        SVGAParser(activity).decodeFromAssets("swipe_like_line.svga", SvgaVideoCallback(svga))
        val progress = view.findViewById<CircleTextProgressbar>(R.id.progress_tv)
        progress?.timeSecond = 5L // it counts the seconds left down to 0, then closes
        // The countdown's listener receives the progress view, a no-op action and the window ref.
        progress?.setTagAndListener(0, CountdownProgressListener(progress, NoOpAction, popup))
        view.findViewById<TextView>(R.id.skip_tv)?.onClick(SkipCountdownClick(progress, NoOpAction, popup))
        // The countdown is stopped before onCall runs; the handler also takes the window ref.
        view.findViewById<View>(R.id.call_tv)?.setOnClickListener(ViewDismissClickListener({
            progress?.stop()
            onCall()
        }, popup)::invoke)
        popup.element = windowPopup(activity, view)
        showOnScreen(activity, popup.element!!)
        // Started after showOnScreen, so the five seconds run from when the window appears, or
        // from build time if no activity was found and nothing was shown.
        progress?.start()
        return popup.element!!
    }

    /** The coins just received, over the reward animation; it closes when the animation ends. */
    fun showConsumeAnimation(activity: Activity, coins: String): QMUIPopup {
        val popup = Ref.ObjectRef<QMUIPopup?>()
        val view = inflate(activity, R.layout.pop_coin_reward)
        view.findViewById<TextView>(R.id.coins_tv)?.text = "+$coins"
        val svga = Ref.ObjectRef<SVGAImageView?>()
        svga.element = view.findViewById(R.id.svga_iv)
        // The view's callback is set before the decode starts and receives the popup ref.
        svga.element?.callback = SvgaDismissCallback(popup)
        // The reward animation decodes asynchronously; its callback gets the view through the ref.
        SVGAParser(activity).decodeFromAssets("receive_successfully.svga", SvgaPlayCallback(svga))
        popup.element = centerPopup(activity, view)
        showOnScreen(activity, popup.element!!)
        return popup.element!!
    }

    /** The check-in reward, shown on the current screen; it fades out after two seconds. */
    fun showSignInSuccess(reward: Reward, item: SignItem): CustomPopupWindow? {
        // Returns null and shows nothing when there is no current activity.
        val activity = ActivityTracker.getCurrentActivity() ?: return null
        val popup = Ref.ObjectRef<CustomPopupWindow?>()
        val view = inflate(activity, R.layout.pop_coin_reward)
        val root = view.findViewById<RelativeLayout>(R.id.root_rl)
        // The given reward is shown only when it carries coins; otherwise the sign item's own
        // reward is shown.
        val shown = if (reward.rewardCoins > 0) reward else item.reward
        view.findViewById<TextView>(R.id.coins_tv)?.let { tv ->
            tv.text = when {
                // Coins come before VIP days, which come before the description. For example, 0
                // coins and 3 VIP days read "+3 VIP days".
                shown.rewardCoins > 0 -> "+${shown.rewardCoins} coins"
                shown.rewardVipDays > 0 -> "+${shown.rewardVipDays} VIP days"
                else -> shown.description ?: ""
            }
            // Each tap builds a new SkipProgressClickListener with no progress view, a no-op
            // action and the window ref.
            tv.setOnClickListener { SkipProgressClickListener(null, NoOpAction, popup)(tv) }
        }
        popup.element = windowPopup(activity, view)
        showOnScreen(activity, popup.element!!)
        // Fades root from opaque to clear. It waits 2000 ms, then fades over 500 ms, so the view
        // is clear 2.5 s after showing. The listener receives root and the window ref.
        ObjectAnimator.ofFloat(root, "alpha", 1f, 0f).apply {
            startDelay = 2000
            duration = 500
            addListener(FadeOutAnimatorListener(root, popup))
            start()
        }
        return popup.element
    }
}
