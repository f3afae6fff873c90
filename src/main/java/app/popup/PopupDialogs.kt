package app.popup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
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
import com.qmuiteam.qmui.widget.popup.b
import java.util.LinkedHashMap
import kotlin.jvm.internal.Ref

object PopupDialogs {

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
    private class ConfirmAndCallback(
        private val userId: String,
        private val authorId: String,
        private val callback: ((Boolean) -> Unit)?
    ) {
        /**
         * The author is blocked before the callback runs, and the callback always receives false.
         */
        fun onConfirm() {
            ApiManager.blockAuthor(userId, authorId, DialogKeys.cancel)
            callback?.invoke(false)
        }
    }
    /**
     * The popup is read through a Ref when the click happens, so the handler can be created before
     * the popup is assigned. The action runs first, and the popup closes even if it is still null
     * at that point.
     */
    private class ActionThenDismissImageClick(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<b?>
    ) {
        fun onClick(view: android.widget.ImageView) {
            action()
            popup.element?.c()
        }
    }
    private class ActionThenDismissImageTap(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<b?>
    ) {
        fun onClick(view: android.widget.ImageView) {
            action()
            popup.element?.c()
        }
    }
    private class ActionThenDismissImageTouch(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<b?>
    ) {
        fun onClick(view: android.widget.ImageView) {
            action()
            popup.element?.c()
        }
    }
    private class ActionOnViewClick(private val action: () -> Unit) {
        fun onClick(view: android.view.View) {
            action()
        }
    }
    private class ActionThenDismissDialogClick(
        private val action: () -> Unit,
        private val dialog: Ref.ObjectRef<CustomPopupWindow?>
    ) {
        fun onClick(view: View) {
            action()
            dialog.element?.dismiss()
        }
    }
    private class ActionThenDismissTextClick(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<b?>
    ) {
        fun onClick(view: TextView) {
            action()
            popup.element?.c()
        }
    }
    private class CallbackThenDismissTextClick(
        private val callback: (String) -> Unit,
        private val text: Ref.ObjectRef<String>,
        private val dialog: Ref.ObjectRef<CustomPopupWindow?>
    ) {
        fun onClick(view: TextView) {
            callback(text.element)
            // The dismiss listener is cleared first so that dismissing here does not also run
            // whatever that listener does after the callback has already received the text. The
            // dialog must already be set when this runs, or the `!!` throws.
            dialog.element!!.setOnDismissListener(null)
            dialog.element?.dismiss()
        }
    }

    private class ActionThenDismissTextTap(
        private val action: () -> Unit,
        private val popup: Ref.ObjectRef<b?>
    ) {
        fun onClick(view: TextView) {
            action()
            popup.element?.c()
        }
    }
    private class ActionOnTextClick(private val action: () -> Unit) {
        fun onClick(view: TextView) {
            action()
        }
    }
    private class ImageViewBitmapLoader(private val view: android.widget.ImageView) :
        com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap>() {
        override fun onResourceReady(
            t: android.graphics.Bitmap,
            transition: com.bumptech.glide.request.transition.Transition<in android.graphics.Bitmap>?
        ) {
            view.setImageBitmap(t)
        }
    }
    private class BooleanCallbackWrapper(private val callback: ((Boolean) -> Unit)?) {
        /**
         * With a null callback, the result is dropped.
         */
        fun onResult(isSuccess: Boolean) {
            callback?.invoke(isSuccess)
        }
    }

    private class FetchGirlOnClick(
        private val popup: Ref.ObjectRef<b?>,
        private val commandModel: CommandModel,
        private val callback: (Girl) -> Unit
    ) {
        fun onClick(view: TextView) {
            // The popup closes before the id is checked. A null or empty girl id closes it without
            // making any request.
            popup.element?.c()
            val id = commandModel.data.girlId
            if (!id.isNullOrEmpty()) {
                ApiManager.getChatGirlInfo(id, 0, false, GirlInfoObserver(callback))
            }
        }

        private class GirlInfoObserver(private val callback: (Girl) -> Unit) :
            io.reactivex.Observer<VideoListModel> {
            override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}
            /**
             * Errors are ignored. A failed lookup shows nothing and never calls the callback.
             */
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
            override fun onNext(t: VideoListModel) {
                val girl = t.girlInfo
                if (girl != null) {
                    // The caller gets the girl before any popup is shown. It still gets it when
                    // there is no current activity and no popup appears.
                    callback(girl)
                    val popupDialog =
                        ActivityTracker.currentActivity?.let {
                            createGirlPopup(
                                it,
                                NoOpActionFirst::noOp,
                                NoOpActionSecond::noOp,
                                girl = girl
                            )
                        }
                    // Any exception thrown while attaching the popup to the decor view is only
                    // printed, so a window that is gone does not crash the stream callback.
                    try {
                        val decorView = ActivityTracker.currentActivity?.window?.decorView
                        if (decorView != null) {
                            popupDialog?.W(decorView)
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
        private val popup: Ref.ObjectRef<b?>,
        private val callback: () -> Unit,
        private val controller: Ref.ObjectRef<CoinPurchaseController?>,
        private val sku: Ref.ObjectRef<SkuModel>,
        private val card: AllCardList
    ) {
        fun onClick(view: TextView) {
            if (flag.element) {
                popup.element?.c()
            } else {
                callback()
                // Each click that starts a purchase replaces the controller's listener. If the
                // controller is still null, no purchase starts, but the callback and the click log
                // still run.
                controller.element?.callback =
                    PurchaseFlagListener(flag)
                controller.element?.startPurchase(sku.element)
            }
            // The click is logged in both branches, so a click that only closes the popup is also
            // reported as "continue".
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
         * Only a completed purchase sets the flag. A failure leaves it false, so the next click
         * starts the purchase again instead of closing.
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
    private class CloseCardOnClick(
        private val card: AllCardList,
        private val popup: Ref.ObjectRef<b?>
    ) {
        /**
         * The log is written before closing, and a logging exception is caught, so the popup
         * always closes.
         */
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
            popup.element?.c()
        }
    }
    private class ReportRechargeClick(
        private val text: TextView,
        private val callback: () -> Unit,
        private val popup: Ref.ObjectRef<b?>
    ) {
        fun onClick(view: TextView) {
            val json = org.json.JSONObject()
            try {
                // The action value is the label the button shows at click time, not a fixed key.
                json.put(LogKeys.Instance.actionKey(), text.text.toString())
                json.put(LogKeys.Instance.typeKey(), "REDIRECT")
                UiLogHandler.instance()
                    .postEvent(SensorsLogSender.Events.click_recommend_recharge, json)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback()
            popup.element?.c()
        }
    }

    private class ImageViewBitmapSetter(private val view: android.widget.ImageView) :
        com.bumptech.glide.request.target.SimpleTarget<android.graphics.Bitmap>() {
        override fun onResourceReady(
            t: Bitmap,
            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
        ) {
            view.setImageBitmap(t)
        }
    }

    private class ImageViewBitmapTarget(private val view: ImageView) :
        SimpleTarget<Bitmap>() {
        override fun onResourceReady(
            t: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            view.setImageBitmap(t)
        }
    }

    private class PrivilegeDetailOnClick(
        private val context: Context,
        private val girl: Girl
    ) {
        fun onClick(view: android.widget.ImageView) {
            val intent = Intent(context, WebActivity::class.java)
            val b = Bundle()
            val url =
                girl.loveInfo?.priviledgeDetailUrl +
                    UrlBuilder.buildQuery(LinkedHashMap())
            b.putString("URL", url)
            intent.putExtras(b)
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
            // Android throws in that case, so the flag is added only then.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
