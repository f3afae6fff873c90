/*
 * Asks the user to confirm spending a given number of coins, with a checkbox whose state is passed
 * to the listener on both confirm and cancel. The amount comes from the arguments in onCreate and
 * is formatted into the title. The listener is passed through the constructor rather than the
 * arguments. Each button reports once and then dismisses the dialog.
 */
package com.example.config.luckygift.dialog

import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.R
import com.example.config.ViewClickUtils
import com.example.config.dialog.BaseDialogFragment
import me.jessyan.autosize.utils.AutoSizeUtils

class LuckyGiftPayDialog(var listener: PayResultListener? = null) : BaseDialogFragment() {

    interface PayResultListener {
        /** 确认按钮点击事件 */
        fun onConfirmed(isCheckedSkip: Boolean)
        /** 取消按钮点击事件 */
        fun onCancelled(isCheckedSkip: Boolean)
    }

    companion object {

        const val PARAMS_COINS = "PARAMS_COINS"

        /**
         * 创建支付确认对话框实例
         * @param coins 单次消耗的金币
         * @return LuckyGiftPayDialog 实例
         */
        @JvmStatic
        fun newInstance(coins: Int, listener: PayResultListener?): LuckyGiftPayDialog {
            val fragment = LuckyGiftPayDialog(listener)
            val bundle = Bundle().apply {
                putInt(PARAMS_COINS, coins)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Coins for one payment, read from the arguments; it stays 0 when none are given.
     */
    private var coins = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            coins = it.getInt(PARAMS_COINS)
        }
    }

    override fun getIntentData(bundle: Bundle?) {

    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_lucky_gift_confirm_pay
    }

    /**
     * Outside touches do not close the dialog. Each button passes the checkbox state, or false if
     * the checkbox is not found, and then dismisses.
     */
    override fun initView() {
        dialog?.setCanceledOnTouchOutside(false)

        // Inserts the amount into the title string resource as text.
        requireView().findViewById<TextView>(R.id.title_tv)?.let {
            it.text = context?.getString(R.string.lucky_gift_pay_title, "$coins")
        }

        //取消
        requireView().findViewById<TextView>(R.id.no_btn)?.let { button ->
            ViewClickUtils.setOnClick(button, clickListener = {
                listener?.onCancelled(requireView().findViewById<CheckBox>(R.id.btn_is_skip)?.isChecked?: false)
                dismiss()
            })
        }

        //确认
        requireView().findViewById<TextView>(R.id.yes_btn)?.let { button ->
            ViewClickUtils.setOnClick(button, clickListener = {
                listener?.onConfirmed(requireView().findViewById<CheckBox>(R.id.btn_is_skip)?.isChecked?: false)
                dismiss()
            })
        }

        // Clicking anywhere on the skip row toggles the checkbox through performClick, so the flag
        // sent by the buttons reflects it.
        requireView().findViewById<LinearLayout>(R.id.skip_layout)?.setOnClickListener {
            requireView().findViewById<CheckBox>(R.id.btn_is_skip)?.performClick()
        }
    }

    override fun getDialogHeight(): Int {
        return AutoSizeUtils.dp2px(ActivityTracker.appContext, 212f)
    }

    override fun getDialogWidth(): Int {
        return AutoSizeUtils.dp2px(ActivityTracker.appContext, 315f)
    }

    override fun getDialogAlpha(): Float {
        return 0.78f
    }
}
