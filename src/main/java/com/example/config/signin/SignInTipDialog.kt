/*
 * Shows a one-button sign-in confirmation dialog. Its message depends on whether the shared
 * CommonConfig sign model holds a next sign time. initView fills in the text from string resources
 * and wires the OK button to dismiss the dialog.
 */
package com.example.config.signin

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.ViewClickUtils
import com.example.config.dialog.BaseDialogFragment
import java.text.SimpleDateFormat
import java.util.Date

class SignInTipDialog : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): SignInTipDialog {
            return SignInTipDialog()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.paypal_popu_success
    }

    /**
     * Formats an epoch-millisecond value as "yyyy-MM-dd HH:mm:ss" using the default locale and
     * time zone. initView calls it only after checking that the value is non-null.
     */
    fun getNextCheckInTime(timestamp: Long?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val nextTime = if (timestamp == null) null else Date(timestamp)
        return sdf.format(nextTime)
    }

    override fun getIntentData(bundle: Bundle?) {
    }

    override fun initView() {
        var tipStr: String
        val tTv = view!!.findViewById<AppCompatTextView>(R.id.title)
        tTv?.text = resources.getString(R.string.paypal_popu_success_tv4)

        tipStr = resources.getString(R.string.paypal_popu_success_tv5)
        // With no next sign time, the plain message stays. Otherwise the message becomes the
        // prefix text, a space, the formatted time and a period.
        if (CommonConfig.getInstance().signModel?.nextSignTime != null) {
            tipStr =
                resources.getString(R.string.paypal_popu_success_tv6) + " " + getNextCheckInTime(
                    CommonConfig.getInstance().signModel?.nextSignTime
                ) + "."
        }

        view!!.findViewById<AppCompatTextView>(R.id.buy_number_et)?.text = tipStr
        view!!.findViewById<Button>(R.id.ok)?.let {

            ViewClickUtils.setDelayedClickListener(it) {
                dismiss()
            }
        }
    }
}
