/*
 * Shows a fixed-size coupon card for one CouponModel passed in through newInstance's arguments.
 * initView loads the card background bitmap and fills the title and value from the model. It
 * offers two buttons: the close icon, and a receive button that opens CouponActivity and then
 * dismisses. The value text depends on the coupon type: a percentage for discount coupons, the
 * plain amount for reduce coupons.
 */
package com.example.config.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.coin.ui.add.CouponActivity
import com.example.config.ActivityTracker
import com.example.config.ImageLoader2
import com.example.config.R
import com.example.config.config.IEnum
import com.example.config.model.CouponModel
import com.example.config.setClickListener
import me.jessyan.autosize.utils.AutoSizeUtils

class CouponDialog : BaseDialogFragment() {


    /**
     * Null when the arguments lack a coupon; initView then leaves the layout's default texts in
     * place.
     */
    var model: CouponModel? = null

    companion object {
        const val PARAMS_ARG = "PARAMS_ARG"

        @JvmStatic
        fun newInstance(coupon: CouponModel): CouponDialog {
            return CouponDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(PARAMS_ARG, coupon)
                }
            }
        }
    }

    /**
     * The card is a fixed 340 by 480 dp, converted to pixels with AutoSizeUtils.
     */
    override fun getDialogHeight(): Int {
        return AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 480F)
    }

    override fun getDialogWidth(): Int {
        return AutoSizeUtils.dp2px(ActivityTracker.getAppContext(), 340F)
    }

    override fun getDialogAlpha(): Float {
        return 0.8F
    }

    override fun getIntentData(arguments: Bundle?) {
        arguments?.let {
            model = it.getSerializable(PARAMS_ARG) as CouponModel?
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.coupon_dialog_layout
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Touches outside the card do not close it.
        dialog?.setCanceledOnTouchOutside(false)
        requireView().findViewById<ImageView>(R.id.close_iv)
            ?.setClickListener {
                dismiss()
            }
        context?.let {
            ImageLoader2.getRequestManager(it)
                .asBitmap()
                .load(R.drawable.coupon_dialog_bg)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Looks the view up again when the bitmap arrives, because the load is
                        // asynchronous and the fragment's view may be gone by then; the nullable
                        // view makes that case a no-op.
                        view?.findViewById<ImageView>(R.id.content_iv)
                            ?.setImageBitmap(resource)
                    }
                })
        }

        requireView().findViewById<TextView>(R.id.tv_coupon_dialog_receive)
            ?.setClickListener {
                // Starts CouponActivity only while the dialog is attached to an activity, then
                // dismisses either way.
                activity?.let { activity ->
                    activity.startActivity(Intent(activity, CouponActivity::class.java))
                }
                dismiss()
            }

        model?.let {
            requireView().findViewById<TextView>(R.id.tv_coupon_dialog_desc).text =
                it.title.toString()
        }
        model?.type?.let {
            // For a discount coupon the value is cut to an integer and shown with a percent sign,
            // so a discount of 15.5 shows "15%", and the tv_reduce label is hidden.
            if (it == IEnum.CouponType.DISCOUNT.type) {
                requireView().findViewById<TextView>(R.id.tv_reduce)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_coupon_dialog_coupon_value)?.text =
                    "${model?.discount?.toInt()}%"
            } else if (it == IEnum.CouponType.REDUCE.type) {
                requireView().findViewById<TextView>(R.id.tv_reduce)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_coupon_dialog_coupon_value)?.text =
                    model?.discount.toString()
            }

        }


    }
}
