/*
 * Lets the user enter a custom multiplier between 1 and 100 and previews the total coin cost as
 * they type. The per-unit cost comes from the arguments in onCreate. initView wires the text
 * watcher, buttons and keyboard, and an accepted entry goes to the listener through
 * onCoinsSelected before the dialog closes. The recharge text and the coins area both report
 * onRechargeClicked and close, and every dismissal hides the keyboard first.
 */
package com.example.config.luckygift.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.KeyboardUtils
import com.example.config.R
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.dialog.BaseDialogFragment
import me.jessyan.autosize.utils.AutoSizeUtils

class LuckyGiftCustomDialog: BaseDialogFragment() {

    companion object {

        const val PARAMS_COINS_PER = "PARAMS_COINS_PER"

        /**
         * 创建金币对话框实例
         * @param perCoins 每个倍投消耗的金币
         * @return LuckyGiftCustomDialog 实例
         */
        @JvmStatic
        fun newInstance(perCoins: Int): LuckyGiftCustomDialog {
            val fragment = LuckyGiftCustomDialog()
            val bundle = Bundle().apply {
                putInt(PARAMS_COINS_PER, perCoins)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * onRechargeClicked comes from the recharge text or the coins area. onCoinsSelected receives
     * the entered multiplier, not the total coins.
     */
    interface CustomCoinsListener {
        /** 充值按钮点击事件 */
        fun onRechargeClicked()
        /** 倍投金币数回调事件 */
        fun onCoinsSelected(selectedCoins: Int)
    }

    private var listener: CustomCoinsListener? = null

    /**
     * Coins per unit of the multiplier, read from the arguments; it stays 0 when none are given.
     */
    private var perCoins: Int = 0

    fun setListener(listener: CustomCoinsListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            perCoins = it.getInt(PARAMS_COINS_PER)
        }
    }

    override fun getIntentData(bundle: Bundle?) {

    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_lucky_gift_custom
    }

    override fun initView() {
        dialog?.setCanceledOnTouchOutside(false)
        // Fills the coins label from the pageIndex value of CommonConfig.
        requireView().findViewById<TextView>(R.id.my_coins_tv)?.text = CommonConfig.getInstance().pageIndex.toString()

        //show the total coins while typing.
        requireView().findViewById<EditText>(R.id.custom_edit)?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Recomputes the preview after each edit: for a per-unit cost of 50 and input "3" the
            // layout shows 150, while empty, zero or negative input hides it. The product is taken
            // in Long so that large inputs cannot overflow Int. Input that does not parse, such as
            // "-" or a number beyond Int range, throws and is only printed, leaving the preview as
            // it was.
            override fun afterTextChanged(s: Editable?) {
                val editText = requireView().findViewById<EditText>(R.id.custom_edit)
                val text = editText?.text?.toString()
                if (text.isNullOrEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.coins_num_layout)?.visibility = View.GONE
                } else {
                    try {
                        val number = editText?.text?.toString()?.toInt()
                        if (number != null && number > 0) {
                            //显示文本
                            requireView().findViewById<LinearLayout>(R.id.coins_num_layout)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.coins_num_tv)?.text = "${perCoins.toLong() * number}"
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.coins_num_layout)?.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        //clicked the ok button ->
        requireView().findViewById<LinearLayout>(R.id.ok_btn)?.let { button ->
            ViewClickUtils.setOnClick(button, clickListener = {
                val editText = requireView().findViewById<EditText>(R.id.custom_edit)
                val text = editText?.text?.toString()
                if (text.isNullOrEmpty()) {
                    // Empty input shows the hint instead of closing.
                    context?.getString(R.string.lucky_gift_play_custom_hint)?.let { msg -> ToastUtils.postToast(msg) }
                } else {
                    try {
                        //转数字判断
                        val number = text.toInt()
                        // Only 1 to 100 is accepted. "20" calls onCoinsSelected(20) and closes,
                        // while "0", "150" or "-5" show the hint and keep the dialog open.
                        number?.let {
                            if (number > 0) {
                                if (number > 100) {
                                    context?.getString(R.string.lucky_gift_play_custom_hint)?.let { msg -> ToastUtils.postToast(msg) }
                                } else {
                                    listener?.onCoinsSelected(number)
                                    dismiss()
                                }

                            } else {
                                context?.getString(R.string.lucky_gift_play_custom_hint)?.let { msg -> ToastUtils.postToast(msg) }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Unparseable text, including values beyond Int range, also shows the
                        // hint.
                        context?.getString(R.string.lucky_gift_play_custom_hint)?.let { msg -> ToastUtils.postToast(msg) }
                    }
                }
            })
        }

        //clicked the recharge button ->
        requireView().findViewById<TextView>(R.id.recharge_tv)?.let { button ->
            ViewClickUtils.setOnClick(button, clickListener = {
                listener?.onRechargeClicked()
                dismiss()
            })
        }

        // The coins area behaves like the recharge text.
        requireView().findViewById<LinearLayout>(R.id.coins_layout)?.let { view ->
            ViewClickUtils.setOnClick(view, clickListener = {
                listener?.onRechargeClicked()
                dismiss()
            })
        }

        requireView().findViewById<ImageView>(R.id.close_iv)?.let { imageView ->
            ViewClickUtils.setOnClick(imageView, clickListener = {
                dismiss()
            })
        }

        // Focuses the input so the keyboard opened next types into it.
        requireView().findViewById<EditText>(R.id.custom_edit)?.requestFocus()

        //open the keyboard.
        KeyboardUtils.showKeyboard()
    }

    override fun getDialogHeight(): Int {
        return AutoSizeUtils.dp2px(ActivityTracker.appContext, 240f)
    }

    override fun getDialogWidth(): Int {
        return AutoSizeUtils.dp2px(ActivityTracker.appContext, 315f)
    }

    override fun getDialogAlpha(): Float {
        return 0.78f
    }

    /**
     * Hides the keyboard from the input before closing, so it does not stay up over the screen
     * below.
     */
    override fun dismiss() {
        requireView().findViewById<EditText>(R.id.custom_edit)?.let { editText ->
            KeyboardUtils.hideKeyboard(editText)
        }
        super.dismiss()
    }
}
