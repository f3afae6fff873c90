/*
 * Presents one coupon card, taken from CommonConfig's getAllCardList(), as a full-width dialog.
 * The type argument picks free or discount artwork, and the card's expiry picks either a live
 * countdown or a fixed date. The card's recommended list fills a horizontal RecyclerView.
 * newInstance stores the type in the arguments, and the base onActivityCreated passes them to
 * getIntentData before calling initView, so type is set before any view work. The main button and
 * a recommended item each log an event, post a bundle on RxBus and dismiss the dialog. The timer
 * started for short expiries is cancelled in onDestroy.
 */
package com.example.config.dialog

import com.example.config.log.umeng.log.UiLogHandler
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.R
import com.example.config.TimeFormatter
import com.example.config.ViewClickUtils
import com.example.config.adapter.BackPackDialogAdapter
import com.example.config.config.CouponFilters
import com.example.config.config.FreeOrDiscountKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.view.SpaceItemDecoration
import com.hwangjr.rxbus.RxBus
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

/**
 * <pre>
 * 描    述：背包弹窗
</pre> *
 */
class BackPackDialog : BaseDialogFragment() {

    /**
     * Coupon type read from the arguments; it stays empty when the dialog is built without
     * arguments. It is compared with CouponFilters.getFreeCalls() to pick the artwork, and it is
     * copied into every log event and RxBus bundle.
     */
    var type = ""

    /**
     * Holds the countdown started by startCountDown so onDestroy can cancel it; it stays null when
     * the card expires a day or more away or has already expired.
     */
    var timer: CountDownTimer? = null

    /**
     * Set only when the card has a non-empty recommended list.
     */
    var backPackDialogAdapter: BackPackDialogAdapter? = null

    override fun getIntentData(bundle: Bundle?) {
        bundle?.let {
            type = it.getString(PARAM_TYPE, "")
        }
    }

    /**
     * Returning true makes the base class register this fragment with RxBus in onAttach and
     * unregister it in onDetach.
     */
    override fun setEnableBus(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_backpack
    }

    /**
     * Full screen width in pixels, which the base initWindow applies to the window while height
     * stays WRAP_CONTENT.
     */
    override fun getDialogWidth(): Int {
        return DensityUtils.getScreenWidth(ActivityTracker.getAppContext())
    }

    override fun initView() {
        // Free-call coupons hide the discount label and use the free artwork. Any other type,
        // including an empty one, gets the discount artwork. The label's visibility is decided
        // again below once the card's discount is known.
        if(type==CouponFilters.getFreeCalls()) {
            requireView().findViewById<TextView>(R.id.discount_tv)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.dialog_image)
                ?.setImageResource(R.drawable.backpack_dialog_free)
        }else{
            requireView().findViewById<TextView>(R.id.discount_tv)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.dialog_image)
                ?.setImageResource(R.drawable.backpack_dialog_discount)
        }

        // Everything below runs only when the card object is non-null. Otherwise the dialog keeps
        // just the artwork chosen above, and the button gets no click handler.
        CommonConfig.getInstance().getAllCardList()?.let {

            // A failure while building the log payload is printed and swallowed, so the dialog
            // still fills in its views.
            try {
                val jsonObject = JSONObject()
                jsonObject.put(LogKeys.couponType(), type)
                jsonObject.put(LogKeys.couponId(), it.id)

                // 发送神策打点
                UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.discountcall_pop, jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            requireView().findViewById<TextView>(R.id.dialog_title)?.text = it.cardName
            requireView().findViewById<TextView>(R.id.dialog_desc)?.text = it.desc
            // Both values come from the same card, so the remaining time is measured against the
            // card's own current time, not the device clock, in the same unit as the one-day bound
            // below.
            val leftTime = it.expiredTime - it.currentTime
            // Only an expiry from 0 up to, but not including, 86,400,000 ms away gets a live
            // countdown. For example, 5,000,000 ms left ticks down, while 90,000,000 ms or a
            // negative value shows the formatted expiry date instead.
            if (leftTime in 0L until 1000L * 60 * 60 * 24) {
                requireView().findViewById<TextView>(R.id.dialog_time)?.let { tv ->
                    startCountDown(tv, leftTime)
                }
            } else {
                requireView().findViewById<TextView>(R.id.dialog_time)?.text = resources.getString(R.string.backpack_dialog_tv3, TimeFormatter.formatDateTimeSeconds(it.expiredTime))
            }

            // A null configDetail or discount counts as outside the range. A discount of 80 shows
            // the label with "80" filled into backpack_dialog_tv5, while 0 or 100 hides it,
            // overriding the choice made by type above.
            if (it.configDetail?.discount in 1..99) {
                requireView().findViewById<TextView>(R.id.discount_tv)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.discount_tv)?.text =
                    resources.getString(
                        R.string.backpack_dialog_tv5,
                        it.configDetail?.discount.toString()
                    )
            } else {
                requireView().findViewById<TextView>(R.id.discount_tv)?.visibility = View.GONE
            }

            requireView().findViewById<RecyclerView>(R.id.dialog_rl)?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Screen width in pixels handed to the adapter; the 360dp fallback is used only when
            // the fragment has no context.
            val widthPixels =
                context?.resources?.displayMetrics?.widthPixels ?: DensityUtils.dp2px(360f)
            // A null or empty list leaves the heading and RecyclerView at their layout visibility
            // and creates no adapter. The listener receives the same list the adapter shows, so a
            // clicked position indexes the right item.
            it.recommendGirlList?.takeIf { list -> list.isNotEmpty() }?.let { list ->
                requireView().findViewById<TextView>(R.id.dialog_re)?.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.dialog_rl)?.visibility = View.VISIBLE
                backPackDialogAdapter = BackPackDialogAdapter(list, type, widthPixels)
                requireView().findViewById<RecyclerView>(R.id.dialog_rl)?.adapter =
                    backPackDialogAdapter
                backPackDialogAdapter?.setOnBackPackDialogItemClickListener(
                    RecommendItemClickListener(
                        it,
                        list,
                        this
                    )
                )

            }

            // Passes 2.5dp converted to pixels and 0 to the decoration; it is added whether or not
            // an adapter was set.
            requireView().findViewById<RecyclerView>(R.id.dialog_rl)?.addItemDecoration(SpaceItemDecoration(AutoSizeUtils.dp2px(context, 2.5f),0))

            // The debounced click logs the tap and records the last page and route. It then posts
            // START_FREE_OR_DISCOUNT with the type and card id, and dismisses only after posting.
            requireView().findViewById<TextView>(R.id.dialog_button)?.let { view ->
                ViewClickUtils.clickWithDebounce(view) { _ ->
                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put(LogKeys.buttonName(), "call")
                        jsonObject.put(LogKeys.buttonType(), "BUTTON")
                        jsonObject.put(LogKeys.clickAction(), "REDIRECT")
                        jsonObject.put(LogKeys.couponType(), type)
                        jsonObject.put(LogKeys.couponId(), it.id)
                        jsonObject.put(
                            LogKeys.page(),
                            LogValues.pageName()
                        )

                        // 发送神策打点
                        UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_discountcall_pop, jsonObject)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    SensorsLogReporter.setLastPage(LogValues.pageName())
                    SensorsLogReporter.setLastRoute(LogValues.routeName())
                    val bundle = Bundle().apply {
                        putString(FreeOrDiscountKeys.getFreeOrDiscountType(), type)
                        putInt(FreeOrDiscountKeys.getFreeOrDiscountId(), it.id)
                    }
                    RxBus.get().run {
                        post("START_FREE_OR_DISCOUNT", bundle)
                    }
                    dismiss()
                }
            }
        }


    }


    /**
     * Cancelling first stops further onTick calls, which read resources through this fragment and
     * would fail once it is no longer attached to a context.
     */
    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }


    private fun startCountDown(view: TextView, leftTime: Long) {
        // Ticks every 1000 ms from leftTime down to zero, writing into the given TextView; the
        // instance is kept in timer for onDestroy.
        timer = TextCountDownTimer(leftTime, view, this)
        timer?.start()

    }


    companion object Factory {

        const val PARAM_TYPE = "PARAM_TYPE"

        /**
         * Stores type under PARAM_TYPE so getIntentData can read it back, including when the
         * fragment is recreated from its saved arguments.
         */
        @JvmStatic
        fun newInstance(type: String): BackPackDialog {
            val f = BackPackDialog()
            val args = Bundle()
            args.putString(PARAM_TYPE, type)
            f.arguments = args
            return f
        }
    }
}
