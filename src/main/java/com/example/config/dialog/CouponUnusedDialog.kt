/*
 * Explains why a coupon cannot be applied, choosing one of two messages from the boolean and
 * CouponModel passed to newInstance. When the boolean is true, the text names the coupon's limit.
 * Otherwise it lists the payment methods the coupon needs. Both the close icon and the OK button
 * only dismiss.
 */
package com.example.config.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.R
import com.example.config.model.CouponModel
import com.example.config.setClickListener

class CouponUnusedDialog : BaseDialogFragment() {
    var isLimit = false
    var model: CouponModel? = null

    companion object {
        const val PARAMS_ARG = "PARAMS_ARG"
        const val PARAMS_ITEM = "PARAMS_ITEM"

        @JvmStatic
        fun newInstance(arg: Boolean, model: CouponModel): CouponUnusedDialog {
            return CouponUnusedDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(PARAMS_ARG, arg)
                    putSerializable(PARAMS_ITEM, model)
                }
            }
        }
    }

    override fun getDialogWidth(): Int {
        // Screen width minus DensityUtils.dp(50F), leaving a margin on the sides of the dialog.
        return DensityUtils.screenWidth(ActivityTracker.getAppContext()) - DensityUtils.dp(100 / 2F)
    }

    override fun getDialogAlpha(): Float {
        return 0.8F
    }

    override fun getIntentData(arguments: Bundle?) {
        isLimit = arguments?.getBoolean(PARAMS_ARG) ?: false
        val value = arguments?.getSerializable(PARAMS_ITEM)
        // The as? cast leaves model null when the stored value is missing or is not a CouponModel.
        model = value as? CouponModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_coupon_unused_layout
    }

    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    override fun initView() {
        requireView().findViewById<ImageView>(R.id.close)
            ?.setClickListener {
                dismiss()
            }
        requireView().findViewById<Button>(R.id.ok)
            ?.setClickListener {
                dismiss()
            }
        if (isLimit) {
            // Shows the limit string, a tab, a colon and the limit followed by a dollar sign: a
            // limit of 20 gives "...\t: 20$", and a null model prints "null$".
            requireView().findViewById<AppCompatTextView>(R.id.tv_content)?.text =
                "${resources.getString(R.string.dialog_coupon_unused_layout_tv4)}\t: ${model?.limit}$"
        } else {
            val stringBuilder =
                StringBuffer("Pay method not available : To use this coupon the payment method needs to be selected as\t:")
            // Each pay type adds a tab-wrapped name and a bar, with "payerMax" shown as "wallet":
            // ["payerMax", "card"] adds "\twallet\t|\tcard\t|". With no pay types nothing is
            // added, so the final trim removes the prefix's trailing colon instead of a bar.
            model?.payTypeList?.let {
                for (c: String in it) {
                    when (c) {
                        "payerMax" -> {
                            stringBuilder.append("\twallet\t|")
                        }
                        else -> {
                            stringBuilder.append("\t${c}\t|")
                        }
                    }
                }
            }
            // drop the trailing separator
            requireView().findViewById<AppCompatTextView>(R.id.tv_content)?.text =
                stringBuilder.toString().substring(0, stringBuilder.toString().length - 1)
        }

    }

}
