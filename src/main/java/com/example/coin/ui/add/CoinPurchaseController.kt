/*
 * Runs an in-app purchase flow for one screen and reports its outcome with popups. attach stores
 * the Activity and builds a BillingRepository around the shared internal listener, then connects
 * it. Each start method records the SKU, turns loading on, re-registers that listener, and calls
 * purchaseByGoodsId for the "Coins" type or purchaseBySku for anything else. The repository's
 * results reach the listener, which passes them to the external callback first and then shows a
 * success or failure popup on the UI thread, or a toast when no Activity is attached. release
 * unregisters the listener and disconnects.
 */
package com.example.coin.ui.add

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import app.popup.PopupDialogs
import com.android.billingclient.api.Purchase
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.FirebaseTracker
import com.example.config.R
import com.example.config.ToastUtils
import com.example.config.model.SkuModel
import com.example.config.setOnClick
import com.hwangjr.rxbus.RxBus
import com.zyyoona7.popup.EasyPopup

class CoinPurchaseController {

    /**
     * Stays null until attach runs, and every purchase call uses ?. on it, so a start call made
     * before attach only stores the SKU and starts no purchase.
     */
    var repository: BillingRepository? = null
        private set

    /**
     * Set only by attach; while it is null, both result paths show a toast instead of a popup.
     */
    private var activity: Activity? = null
    /**
     * Kept between failures so an open failure popup is reused; its dismiss callback or a failed
     * show clears it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Written by startPurchase; when true, the success popup hides its cancel button and its ok
     * button only closes the popup.
     */
    var subscribe = false
    var sku: SkuModel? = null
        set(value) {
            field = value
        }

    var callback: BillingRepository.PurchaseListener? = null

    /**
     * The same instance is given to the repository at construction and re-registered before every
     * purchase, including the retries started from the popups.
     */
    private var listener: BillingRepository.PurchaseListener = object : BillingRepository.PurchaseListener {
        override fun onSuccess(purchase: Purchase, sku: SkuModel, type: Int) {
            callback?.onSuccess(purchase, sku, type)
            FirebaseTracker.logSkuEventAlt(sku, "start_callback")

            if (type == 0) {
                // Errors thrown while scheduling the popup are printed and swallowed, so the
                // billing callback still returns normally.
                try {
                    showSuccessPopup(sku, "Congratulations for your purchase success!")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                try {
                    showSuccessPopup(sku, "Congratulations for your purchase success!")
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        override fun onFailure(reason: String, type: Int) {
            // 回调给外部观察者
            callback?.onFailure(reason, type)

            try {
                showFailurePopup(
                    "You have cancelled the payment or network error occurred, payment is not completed. Please check!",
                    type
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * msg is shown only in the toast fallback; the popup takes its text from its own layout and
     * receives just the type.
     */
    private fun showFailurePopup(msg: String, type: Int) {
        val activity = activity ?: run {
            ToastUtils.postToast(msg)
            return
        }
        activity.runOnUiThread { showFailurePopupOnUi(type) }
    }

    private fun showFailurePopupOnUi(type: Int) {
        // Built only when no failure popup exists, so its click handlers capture the type of the
        // failure that created it.
        if (popupWindow == null) {
            popupWindow = PopupDialogs.showPayFailPopup(
                activity!!,
                {
                    // Reports the failure type as a string, closes the popup, and posts
                    // SHOW_LOGIN_ACTIVITY on RxBus unless isFirstPay is set.
                    CommonConfig.getInstance()
                        .reportGooglePayFailure(type.toString())
                    popupWindow?.dismiss()
                    if (!CommonConfig.getInstance().isFirstPay) {
                        RxBus.get().post("SHOW_LOGIN_ACTIVITY", "")
                    }
                },
                /* onRetry      = */
                {
                    // Retry reads the sku field rather than a captured value, so it repeats
                    // whichever SKU was stored last, and it passes no subscribe flag.
                    popupWindow?.dismiss()
                    repository?.setLoading(true)
                    repository?.setPurchaseListener(listener)
                    if ("Coins" == sku?.type) {
                        sku?.goodsId?.let { repository?.purchaseByGoodsId(it) }
                    } else {
                        sku?.let { repository?.purchaseBySku(it) }
                    }
                },
                { },
                /* onDismiss    = */
                { popupWindow = null },
                /* sku          = */
                sku
            )
        }

        try {
            if (activity != null && popupWindow != null) {
                popupWindow!!.showAtLocation(
                    activity!!.window.decorView,
                    Gravity.CENTER, 0, 0
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Dropping the popup after a failed show makes the next failure build a fresh one.
            popupWindow = null
        }
    }


    private fun showSuccessPopup(sku: SkuModel, msg: String) {
        val activity = activity ?: run {
            ToastUtils.postToast("Congratulations for your purchase success!")
            return
        }
        activity.runOnUiThread { showSuccessPopupOnUi(msg, sku) }
    }

    private fun showSuccessPopupOnUi(msg: String, sku: SkuModel) {
        // The width is the screen width minus dpToPx(40f): if that call returns 120 on a
        // 1080-pixel-wide screen, the popup is 960 pixels wide.
        val popup = EasyPopup.create()
            .setContentView(
                /* context  = */
                activity,
                /* layoutId = */ R.layout.popu_success,
                /* width    = */
                (CommonConfig.getInstance().screenWidth - DensityUtils.dpToPx(40f)),
                /* height   = */
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .apply()

        // 设置文本
        popup?.findViewById<AppCompatTextView>(R.id.buy_number_et)?.text = msg

        // 订阅/优惠时更改按钮样式
        if (sku.ifSpecial || subscribe || sku.ifSubScribe) {
            popup?.findViewById<Button>(R.id.ok)?.text =
                activity?.resources?.getString(R.string.coupon_bottom_dialog_layout_tv3)
            popup.findViewById<Button>(R.id.cancel).visibility = View.GONE
        }

        // ok
        popup?.findViewById<View>(R.id.ok)?.setOnClick {
            popup?.dismiss()
            // For special or subscription items the popup just closes; otherwise the same SKU is
            // stored again and bought a second time, without the subscribe flag.
            if (sku.ifSpecial || subscribe || sku.ifSubScribe) return@setOnClick

            this@CoinPurchaseController.sku = sku
            repository?.setLoading(true)
            repository?.setPurchaseListener(listener)
            if ("Coins" == sku.type) {
                repository?.purchaseByGoodsId(sku.goodsId)
            } else {
                repository?.purchaseBySku(sku)
            }
        }

        // cancel -> 个人信息
        popup.findViewById<Button>(R.id.cancel).setOnClick {
            popup?.dismiss()
            RxBus.get().post("TO_PERSONAL_INFO", "")
        }

        try {
            if (activity != null && popup != null) {
                popup.showAtLocation(
                    /* anchor = */
                    activity!!.window.decorView,
                    /* gravity = */
                    Gravity.CENTER,
                    /* xOffset = */
                    0, 0
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * sku and subscribe are stored before dispatch so that a later retry or the success popup can
     * read them; this is the only entry point that forwards subscribe.
     */
    fun startPurchase(sku: SkuModel, subscribe: Boolean = false) {
        this.sku = sku
        repository?.setLoading(true)
        repository?.setPurchaseListener(listener)
        this.subscribe = subscribe
        if ("Coins" == sku.type) {
            repository?.purchaseByGoodsId(sku.goodsId, subscribe = subscribe)
        } else {
            repository?.purchaseBySku(sku, subscribe = subscribe)
        }
    }

    fun startPurchaseByGoodsId(goodsId: String) {
        // When findSku returns null, sku is cleared and no purchase starts.
        sku = BillingRepository.SkuSource.findSku(goodsId)
        sku?.let {
            repository?.setLoading(true)
            repository?.setPurchaseListener(listener)
            repository?.purchaseByGoodsId(it.goodsId)
        }
    }

    /**
     * Takes the same goodsId lookup as startPurchaseByGoodsId but buys through purchaseBySku with
     * the found model.
     */
    fun startPurchaseBySku(goodsId: String) {
        sku = BillingRepository.SkuSource.findSku(goodsId)
        sku?.let {
            repository?.setLoading(true)
            repository?.setPurchaseListener(listener)
            repository?.purchaseBySku(it)
        }
    }

    /**
     * Must run before any start method; loading is switched on before connect so it covers the
     * connection phase.
     */
    fun attach(activity: Activity, pageUrl: String) {
        this.activity = activity
        repository = BillingRepository(listener, pageUrl)
        repository!!.setLoading(true)
        repository!!.connect()
    }

    /**
     * The listener is cleared before disconnect, and attach can build a new repository afterwards.
     */
    fun release() {
        repository?.setPurchaseListener(null)
        repository?.disconnect()
    }
}
