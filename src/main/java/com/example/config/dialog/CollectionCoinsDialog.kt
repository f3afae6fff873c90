/*
 * Shows a dialog where the user enters a phone number, asks for a verification code and then
 * claims a coin reward described by a CommandModel from the fragment arguments. initView wires
 * every view. The phone field keeps a leading "+" through a text watcher and is prefilled from a
 * map keyed by the uppercased user name. The code field enables or disables the claim button, and
 * both buttons check their input before calling ApiManager. A successful code request starts a
 * 60-second CountDownTimer that locks the code button, and a claim answered with code 0 or -1
 * closes this dialog and opens CollectionResultDialog.
 */
package com.example.config.dialog

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.KeyboardUtils
import com.example.config.PhoneValidator
import com.example.config.R
import com.example.config.ToastUtils
import com.example.config.model.CommandModel
import com.example.config.model.CommonResponse
import com.example.config.onClick
import com.example.config.stats.ApiManager
import com.example.config.stats.CallbackSingleObserver
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import java.util.ArrayList
import java.util.Locale
import java.util.TreeSet

class CollectionCoinsDialog : BaseDialogFragment(){
    /**
     * Filled by getIntentData from the arguments; stays null if the key is missing or holds
     * another type, because of the safe cast.
     */
    var model: CommandModel? = null
    companion object {
        const val ARG_PARAMS = "ARG_PARAMS"
        @JvmStatic
        fun newInstance(model: CommandModel)= CollectionCoinsDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAMS, model)
                }
            }

        /**
         * Countdown length in milliseconds (60 s) before the code button is enabled again.
         */
        const val MSG_TIME: Long = 60 * 1000
        /**
         * Tick period in milliseconds; each tick rewrites the button's seconds label.
         */
        const val MSG_TIME_INTERVAL: Long = 1 * 1000
    }

    override fun getIntentData(bundle: Bundle?) {
        model = bundle?.getSerializable(ARG_PARAMS) as? CommandModel
    }

    override fun getDialogWidth(): Int = DensityUtils.dialogWidth(ActivityTracker.getAppContext())

    override fun getDialogHeight(): Int = DensityUtils.dialogHeight(ActivityTracker.getAppContext())

    override fun setOnKeyEnable(): Boolean = false

    override fun getLayoutResId(): Int = R.layout.collection_coins_layout

    /**
     * Set by startCountDown and cancelled in onDestroy; null until a code request succeeds.
     */
    var msgTimer :CountDownTimer?=null

    override fun initView() {
        view?.findViewById<ImageView>(R.id.iv_close)?.onClick {
            dismiss()
        }
        view?.findViewById<TextView>(R.id.tv_get_code)?.onClick {
            // The text includes the leading "+" added by the watcher, so the length check counts
            // it: "+12345" has length 6 and passes.
            val phone=view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.text.toString().trim()
            if (phone.length<6){
                ToastUtils.postToast("Phone number needs at least six digits")
                return@onClick
            }
            // The number is checked against the current user name only after the cheaper length
            // check passes.
            if (!PhoneValidator.isValidPhoneNumber(phone,CommonConfig.Companion.instance.getUserName())) {
                ToastUtils.postToast("The phone number format is incorrect, please check and enter")
                return@onClick
            }
            ApiManager.requestCode(phone,CallbackSingleObserver<CommonResponse>(compositeDisposable).apply {
                setOnSuccess {
                    // Only code 0 starts the countdown; any other code shows the server message
                    // and leaves the button enabled for another try.
                    if (it.code==0){
                        ToastUtils.postToast("The verification code is sent successfully, please pay attention to check it")
                        //倒计时
                        startCountDown()
                    }else{
                        ToastUtils.postToast(it.msg.toString())
                    }
                }
            })
        }
        view?.findViewById<TextView>(R.id.tv_receive)?.onClick {
            val phone=view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.text.toString().trim()
            val code=view?.findViewById<AutoCompleteTextView>(R.id.et_code)?.text.toString().trim()
            // Checks run in this order (length, empty code, format), so the first rule that fails
            // decides which toast appears.
            if (phone.length<6){
                ToastUtils.postToast("Phone number needs at least six digits")
                return@onClick
            }
            if (code.isNullOrBlank()){
                ToastUtils.postToast("Verification code must be filled")
                return@onClick
            }
            if (!PhoneValidator.isValidPhoneNumber(phone,CommonConfig.Companion.instance.getUserName())) {
                ToastUtils.postToast("The phone number format is incorrect, please check and enter")
                return@onClick
            }
            ApiManager.getFreeCoins(phone,code,CallbackSingleObserver<CommonResponse>(compositeDisposable).apply {
                setOnSuccess {
                    // When no current activity is tracked, the response is dropped and this dialog
                    // stays open.
                    val appCompatActivity = ActivityTracker.getCurrentAppCompatActivity()
                    appCompatActivity?.let { activity ->
                        if (it.code == -1 || it.code == 0) {
                            // The balance is reloaded only when the claim granted coins.
                            if (it.code == 0) CommonConfig.getInstance().loadCoinBalance()
                            CollectionResultDialog.Companion.newInstance(
                                it.code == 0,
                                model?.data?.coins!!).show(activity.supportFragmentManager)
                            dismiss()
                        }else{
                            ToastUtils.postToast(it.msg.toString())
                        }
                    } //用户不同的结果
                }
                }
            )
        }

        // Inside apply, this is the uppercased user name, used below as the key into callActive.
        CommonConfig.Companion.instance.getUserName().uppercase(Locale.getDefault()).apply {
            // Limits key entry to the digits 0-9; the "+" prefix comes from the watcher's setText
            // calls.
            view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.keyListener=
                DigitsKeyListener.getInstance("1234567890")
            ArrayAdapter(ActivityTracker.getAppContext(),
                R.layout.item_whatsapp_country_code, ArrayList(TreeSet(CommonConfig.Companion.instance.getGatewayUrl()))).apply {
                view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.setAdapter(this)
            }
            view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // setText re-fires this watcher, and the loop stops because the new text
                    // contains "+". Since contains is used, a "+" anywhere stops the prefixing.
                    // After prefixing, the cursor sits right after "+" in an empty field, or at
                    // the end of the digits otherwise.
                    if (s.toString().isNullOrBlank()){
                        view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.setText("+")
                        view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.setSelection(1)
                    }else if (!s!!.contains("+")){
                        view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.setText("+$s")
                        view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.let { it.setSelection(it.text.length) }
                    }
                }
            })
            // The watcher is attached before this setText, so a stored number without "+" is
            // prefixed as it is filled in; the cursor then goes to the end.
            if (CommonConfig.Companion.instance.callActive.containsKey(this)){
                view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.setText(CommonConfig.Companion.instance.callActive[this])
                view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.setSelection(view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.text!!.length)
            }else{
                view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.setText("+")
                view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.setSelection(1)
            }
            view?.findViewById<AutoCompleteTextView>(R.id.et_phone)?.setOnEditorActionListener(
                object :
                    TextView.OnEditorActionListener {
                    // Hides the keyboard on send, done or an Enter key-down, and returns false in
                    // every case so the default editor-action handling still runs.
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        // && binds tighter than ||, so the key-down check applies only to the
                        // Enter case.
                        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER &&
                            event.action == KeyEvent.ACTION_DOWN
                        ) {
                            KeyboardUtils.hideKeyboard(view?.findViewById<AutoCompleteTextView>(R.id.et_phone)!!) //隐藏软键盘
                        }
                        return false
                    }
                })
        }
        view?.findViewById<AutoCompleteTextView>(R.id.et_code)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // The receive button is enabled only while the code field holds at least one
            // character; before the first edit, its state comes from the layout.
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty()){
                    view?.findViewById<TextView>(R.id.tv_receive)?.isEnabled=true
                    view?.findViewById<TextView>(R.id.tv_receive)?.backgroundResource = R.drawable.area_confirm_background
                    view?.findViewById<TextView>(R.id.tv_receive)?.textColor = Color.WHITE
                }else{
                    view?.findViewById<TextView>(R.id.tv_receive)?.backgroundResource = R.drawable.black_grey_30
                    view?.findViewById<TextView>(R.id.tv_receive)?.textColor = Color.parseColor("#999999")
                    view?.findViewById<TextView>(R.id.tv_receive)?.isEnabled=false
                }
            }
        })
        view?.findViewById<TextView>(R.id.tv_coins)?.let {
            val coins = model?.data?.coins
            // The reward shows as "+" before the model's coin count, for example "+50".
            it.setText("+${coins}")
        }
        view?.findViewById<TextView>(R.id.tv_title)?.let {
            it.setText(model?.data?.title.toString())
        }
        view?.findViewById<TextView>(R.id.tv_content)?.let {
            it.setText(model?.data?.desc.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from touching views after the fragment is
        // destroyed.
        msgTimer?.cancel()
    }

    /**
     * The code button is disabled and greyed before the timer starts, so it cannot be tapped
     * during the countdown; the new timer replaces msgTimer.
     */
    fun startCountDown() {
        view?.findViewById<TextView>(R.id.tv_get_code)?.isEnabled=false
        view?.findViewById<TextView>(R.id.tv_get_code)?.backgroundResource = R.drawable.item_collection_unselect_bg
        view?.findViewById<TextView>(R.id.tv_get_code)?.let { it.textColor = ContextCompat.getColor(it.context, R.color.collection_get_code_unselect_color) }
        //倒计时
        msgTimer =
            object :
                CountDownTimer(MSG_TIME, MSG_TIME_INTERVAL) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division drops the remainder: 45300 ms left shows "45s".
                    view?.findViewById<TextView>(R.id.tv_get_code)?.setText("${(millisUntilFinished / 1000)}s")
                }

                // Restores the enabled state and the colours; the label keeps the text of the last
                // tick.
                override fun onFinish() {
                    view?.findViewById<TextView>(R.id.tv_get_code)?.isEnabled=true
                    view?.findViewById<TextView>(R.id.tv_get_code)?.backgroundResource = R.drawable.item_collection_select_bg
                    view?.findViewById<TextView>(R.id.tv_get_code)?.let { it.textColor = ContextCompat.getColor(it.context, R.color.collection_get_code_select_color) }
                }
            }.start()
    }
}
