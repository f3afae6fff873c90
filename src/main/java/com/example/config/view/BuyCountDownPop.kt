/*
 * Shows a full-screen limited-offer dialog for one SKU with a live countdown, and lets the user
 * buy it through BillingRepository. onCreateView fills the labels, opens the billing connection
 * and starts a CountdownTickTimer. That timer rewrites timeTv every second and closes the dialog
 * when time runs out. Purchase results come back through ResultCallBack, which calls
 * showBuySuccess or showBuyFailedReason to put an EasyPopup over the dialog and passes the outcome
 * on to buyCallback. show dims the host activity, and onDismiss restores the dialog window, drops
 * the purchase listener and destroys the repository, so the repository only lives while the dialog
 * is shown.
 */
package com.example.config.view

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.SystemUtil
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.VipSkuHelper
import com.example.config.onClick
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.LogValues
import com.example.config.coin.AddActivity
import com.example.config.model.SkuModel
import com.zyyoona7.popup.EasyPopup
import com.hwangjr.rxbus.RxBus

import me.jessyan.autosize.utils.AutoSizeUtils
import org.jetbrains.anko.runOnUiThread

/**
 * mContext starts the coin store activity, skuModel supplies the title, price, product id and
 * purchase type, pageUrl and chatId go to the repository, and buyCallback receives the final
 * purchase outcome from ResultCallBack.
 */
class BuyCountDownPop(
    var mContext: FragmentActivity,
    var skuModel: SkuModel,
    var pageUrl: String,
    var chatId: String,
    var buyCallback: BillingRepository.BuyCallBack
) : DialogFragment() {
    /**
     * Read and updated by CountdownTickTimer on every tick, and used as the anchor view for both
     * result popups.
     */
    var timeTv: TextView? = null
    var skuTv: TextView? = null
    var priceTv: TextView? = null
    var buyTv: TextView? = null
    var moreTv: TextView? = null
    var closeImg: ImageView? = null
    var productLayout: ConstraintLayout? = null
    /**
     * Built anew in onCreateView and destroyed in onDismiss, so it is null before the view exists.
     */
    var buyRepository: BillingRepository? = null
    var timer: CountDownTimer? = null
    /**
     * 需要进行检测的商品ID
     */
    var currentClickGoodId: String = ""
    /**
     * 购买结果回调
     */
    private val resultCallBack: ResultCallBack = ResultCallBack(this)


    /**
     * Does nothing when timeTv is missing, so no timer runs and the dialog stays open until it is
     * dismissed some other way.
     */
    private fun setCountDown(millis: Long) {
        if (timeTv == null) {
            return
        }
        timer = CountdownTickTimer(millis, this)
        timer?.start()
    }


    /**
     * 显示购买失败信息
     * @param msg 购买失败信息
     */
    fun showBuyFailedReason(msg: String?, code: Int) {
        // With no attached context, the failure text goes out as a toast and no popup is built.
        if (context == null) {
            ToastUtils.postToast(msg.orEmpty())
            return
        }
        context?.runOnUiThread {
            // 弹出成功UI
            val successPopup = EasyPopup.create()
                .setContentView(
                    context,
                    R.layout.popu_success,
                    SystemUtil.getScreenWidthFromContext(context!!) - AutoSizeUtils.dp2px(
                        context, 60f
                    ),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .setFocusAndOutsideEnable(false)
                .apply()
            successPopup?.findViewById<View>(R.id.ok)?.onClick(click = {
                successPopup!!.dismiss()
            })
            successPopup?.findViewById<AppCompatTextView>(R.id.buy_number_et)?.text = msg
            successPopup?.findViewById<AppCompatTextView>(R.id.title)?.text =
                resources.getString(R.string.popu_success_tv6)
            val feedback = successPopup?.findViewById<Button>(R.id.feedback_bt)
            feedback?.visibility = View.VISIBLE
            // Feedback reports the billing error code as text, for example code 6 is sent as "6",
            // and then closes the popup.
            feedback?.onClick(click = {
                CommonConfig.instance.reportGooglePayFailure(code.toString())
                successPopup?.dismiss()
            })

            successPopup.findViewById<Button>(R.id.cancel).onClick(click = {
                successPopup!!.dismiss()
            })

            // The ok button gets another click handler here that closes the popup, reattaches the
            // listener and buys currentClickGoodId again; an id containing "coins", such as
            // "coins_100", goes to buyCoins, and any other id goes to buyVip.
            successPopup.findViewById<Button>(R.id.ok).onClick(click = {
                successPopup!!.dismiss()
                buyRepository?.setUserClick(true)
                buyRepository?.setPurchaseListener(resultCallBack)
                if (currentClickGoodId.contains("coins")) {
                    buyRepository?.buyCoins(currentClickGoodId)
                } else {
                    buyRepository?.buyVip(currentClickGoodId)
                }
            })
            // The popup is only shown while the host activity is neither finishing nor destroyed;
            // any exception thrown while showing it is caught by runCatching and dropped.
            kotlin.runCatching {
                if (activity?.isFinishing == true || activity?.isDestroyed == true) {
                    return@runCatching
                }
                if (activity?.supportFragmentManager != null && activity?.isFinishing == false && activity?.isDestroyed == false) {
                    successPopup?.showAtLocation(timeTv, Gravity.CENTER, 0, 0)
                }
            }
        }
    }

    fun showBuySuccess(model: SkuModel?, msg: String?) {
        if (context == null) {
            ToastUtils.postToast("Congratulations for your purchase success!")
            return
        }
        context?.runOnUiThread {
            // 弹出成功UI
            val successPopup = EasyPopup.create()
                .setContentView(
                    context,
                    R.layout.popu_success,
                    SystemUtil.getScreenWidthFromContext(context!!) - AutoSizeUtils.dp2px(
                        context, 60f
                    ),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .setFocusAndOutsideEnable(false)
                .apply()
            // Only the cancel button remains; it closes the popup and posts the TO_PERSONAL_INFO
            // event on RxBus.
            successPopup?.findViewById<AppCompatTextView>(R.id.buy_number_et)?.text = msg
            successPopup?.findViewById<Button>(R.id.ok)?.visibility = View.GONE
            successPopup.findViewById<Button>(R.id.cancel).onClick(click = {
                successPopup?.dismiss()
                RxBus.get().post("TO_PERSONAL_INFO", "")
            })

            kotlin.runCatching {
                if (activity == null || activity?.isFinishing == true || activity?.isDestroyed == true) {
                    // This label leaves the whole runOnUiThread block, so when the activity is
                    // gone the dismiss call below is skipped as well.
                    return@runOnUiThread
                }
                if (activity?.supportFragmentManager != null && activity?.isFinishing == false && activity?.isDestroyed == false) {
                    successPopup?.showAtLocation(timeTv, Gravity.CENTER, 0, 0)
                }
            }
            // Closing the dialog runs onDismiss, which clears the purchase listener and destroys
            // the repository.
            dismiss()
        }
    }

    /**
     * Dims the host activity's window, not the dialog's window, to half opacity; show calls it
     * right after the dialog is added.
     */
    fun darkWindow() {
        val lp = activity?.window?.attributes
        lp?.alpha = 0.5f
        activity?.window?.attributes = lp
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.limit_offer_pop, null, false)
        timeTv = rootView.findViewById(R.id.time_tv)
        skuTv = rootView.findViewById(R.id.sku_name)
        priceTv = rootView.findViewById(R.id.sku_price)
        buyTv = rootView.findViewById(R.id.buy_tv)
        moreTv = rootView.findViewById(R.id.more_tv)
        closeImg = rootView.findViewById(R.id.close_img)
        productLayout = rootView.findViewById(R.id.product_layout)
        // Remaining time is the SKU's expireTime minus now; for example, an expiry 90000 ms ahead
        // is shown as 90 seconds in TimeFormatter's minute-second form.
        timeTv?.text = TimeFormatter.formatMinuteSecond(
            skuModel.expireTime - System.currentTimeMillis()
        )
        skuTv?.text = skuModel.title.toString()
        priceTv?.text = VipSkuHelper.getPriceText(skuModel)
        closeImg?.onClick(click = {
            dismiss()
        })
        moreTv?.onClick(click = {
            dismiss()
            SensorsLogReporter.setCurrentFunction(LogValues.Instance.coinStoreFunction())
            SensorsLogReporter.setCurrentPage(LogValues.Instance.coinStorePage())
            mContext.startActivity(Intent(context, AddActivity::class.java))
        })

        /**
         * 初始化商品库
         */
        buyRepository = BillingRepository(resultCallBack, pageUrl)
        // The repository connects as soon as the view is built, with the user-click flag false;
        // the flag is only set true inside a purchase tap, just before buying.
        buyRepository?.setChatId(chatId)
        buyRepository?.setUserClick(false)
        buyRepository?.startConnection()
        // Used by both the buy button and the product area; the type must equal exactly "Coins" to
        // buy coins, and any other type buys a VIP product with the same goodsId.
        val purchaseCallback: () -> Unit = {
            buyRepository?.setUserClick(true)
            buyRepository?.setPurchaseListener(resultCallBack)
            if (skuModel.type == "Coins") {
                buyRepository?.buyCoins(skuModel.goodsId)
            } else {
                buyRepository?.buyVip(skuModel.goodsId)
            }
        }
        buyTv?.onClick(click = {
            purchaseCallback()
        })
        productLayout?.onClick(click = {
            purchaseCallback()
        })
        // The countdown length comes from CommonConfig's global skuModel, not from the skuModel
        // passed in, while the first label above uses the passed one; the !! throws if that global
        // model is null.
        val durationMillis =
            CommonConfig.instance.skuModel!!.expireTime - System.currentTimeMillis()
        setCountDown(durationMillis)
        return rootView
    }


    /**
     * The listener is cleared before destroy so that ResultCallBack no longer reaches this dialog
     * once it is closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        resetWindow()
        // 清空监听结果
        buyRepository?.setPurchaseListener(null)
        // 销毁账单
        buyRepository?.destroy()
    }

    /**
     * Makes the dialog window transparent and full screen, centred, so only the inflated layout is
     * visible across the whole screen.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val param = window?.attributes
        param?.gravity = Gravity.CENTER
        param?.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        param?.height = ConstraintLayout.LayoutParams.MATCH_PARENT
        window?.attributes = param
    }

    /**
     * Sets the dialog window back to full opacity and turns on background dimming; it runs on
     * dismiss and when the countdown finishes.
     */
    fun resetWindow() {
        val window = dialog?.window
        val lp = window?.attributes
        lp?.alpha = 1f
        window?.attributes = lp
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        darkWindow()
    }

}
