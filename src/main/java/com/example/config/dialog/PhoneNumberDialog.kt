/*
 * Shows a dialog where the user enters a phone number, offers autocomplete suggestions from
 * config, and sends a valid entry to ApiManager.addPhone. getIntentData reads the arguments into
 * message and whatsApp before initView sets up the buttons, the digits-only input, the suggestion
 * adapter and a watcher that puts back the "+". The watcher is attached before the field is
 * prefilled, so the prefill text also passes through it. Submitting needs more than nine
 * characters and a PhoneValidator pass against the config user name, and the keyboard is hidden on
 * dismissal.
 */
package com.example.config.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.example.config.ActivityStack
import com.example.config.CommonConfig
import com.example.config.KeyboardUtils
import com.example.config.PhoneValidator
import com.example.config.R
import com.example.config.ToastUtils
import com.example.config.clickWithDebounce
import com.example.config.stats.ApiManager
import java.util.Locale
import java.util.TreeSet

class PhoneNumberDialog : BaseDialogFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.whatsapp_input_pop_layout
    }

    override fun getDialogAlpha(): Float {
        return 0.8f
    }

    /**
     * Both stay null when no arguments bundle is given, and a null or blank message leaves
     * tv_content with its layout text.
     */
    var message : String ? = null
    var whatsApp : String ? = null


    companion object {
        const val PARAM_MESSAGE = "PARAM_MESSAGE"
        const val PARAM_PHONE = "PARAM_PHONE"

        @JvmStatic
        fun newInstance(message : String ? , whatsapp : String ?) = createInstance(message , whatsapp)

        /**
         * Either value may be null; the bundle stores the null and getIntentData reads it back as
         * null.
         */
        fun createInstance(message : String ? , whatsapp : String ?): PhoneNumberDialog {
            val phoneNumberDialog = PhoneNumberDialog()
            val bundle = Bundle()
            bundle.putString(PARAM_MESSAGE, message)
            bundle.putString(PARAM_PHONE , whatsapp)
            phoneNumberDialog.arguments = bundle
            return phoneNumberDialog
        }
    }

    override fun getIntentData(bundle: Bundle?) {
        bundle?.let {
            message = it.getString(PARAM_MESSAGE)
            whatsApp = it.getString(PARAM_PHONE)
        }
    }

    override fun initView() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_cancel)?.clickWithDebounce {
            dismiss()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_submit)?.clickWithDebounce {
            val str = requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.text.toString().trim()
            // The length counts the leading "+", so "+123456789" (10 characters) reaches the
            // validator while "+12345678" (9) only shows phone_error. A valid number hides the
            // error, is sent, and closes the dialog; an invalid one gets a toast and leaves
            // phone_error as it was.
            if (str.length > 9){
                if (PhoneValidator.isValidPhoneNumber(
                        str, CommonConfig.getInstance().userName)){
                    requireView().findViewById<TextView>(R.id.phone_error)?.visibility = View.GONE
                    ApiManager.addPhone(str)
                    dismiss()
                } else {
                    ToastUtils.postToast("The phone number format is incorrect, please check and enter")
                }
            }else{
                requireView().findViewById<TextView>(R.id.phone_error)?.visibility = View.VISIBLE
            }
        }

        if (!message.isNullOrBlank()){
            requireView().findViewById<TextView>(R.id.tv_content)?.text = message
        }

        // The upper-cased form is the key looked up in callActive below.
        val userName = CommonConfig.getInstance().userName.uppercase(Locale.getDefault())

        // Only digits are accepted from the keyboard; the "+" is put in by the setText calls in
        // the watcher and the prefill.
        requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.keyListener =
            DigitsKeyListener.getInstance("1234567890")

        // The TreeSet sorts the gatewayUrl entries and drops duplicates before they become the
        // field's autocomplete suggestions.
        val adapter = ArrayAdapter(ActivityStack.getAppContext(), R.layout.item_whatsapp_country_code, ArrayList(TreeSet(CommonConfig.getInstance().gatewayUrl)))
        requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.setAdapter(adapter)

        // Keeps the input prefixed with "+"
        requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // setText here fires this watcher again, but the second pass finds a "+" and stops, so
            // it does not loop. Clearing the field leaves "+", and pasting "123" gives "+123" with
            // the cursor at the end.
            override fun afterTextChanged(et: Editable?) {
                val str = et.toString()
                if (str.isBlank()){
                    requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.setText("+")
                    requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.setSelection(1)
                } else {
                    // The check looks for a "+" anywhere in the text, so typing digits after the
                    // prefix causes no rewrite.
                    if (!et?.contains("+")!!){
                        requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.setText("+$et")
                        requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.let { it.setSelection(it.text.length) }
                    }
                }
            }

        })


        // Prefill runs when a whatsApp argument is given or config holds an entry for the
        // upper-cased user name. A non-empty whatsApp argument wins over the stored number, and
        // the cursor goes to the end. With neither, the field starts as "+".
        val callActive = CommonConfig.getInstance().callActive
        // Because the watcher is already attached, a prefill without "+" is rewritten, so whatsApp
        // "123" becomes "+123" and setSelection below uses the new length of 4.
        if (callActive.containsKey(userName) || !whatsApp.isNullOrEmpty()){
            requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.run {
                if (whatsApp.isNullOrEmpty()){
                    setText(CommonConfig.getInstance().callActive[userName])
                }else{
                    setText(whatsApp)
                }
                setSelection(text.length)
            }
        } else {
            requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.setText("+")
            requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)?.setSelection(1)
        }



        // Done, Send or an Enter key-down hides the keyboard; returning false leaves the event
        // unconsumed, so the default editor action still runs.
        requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account).setOnEditorActionListener { v, actionId, event -> if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
            || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN){
            KeyboardUtils.hideKeyboard(requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account));
        }
            false
        }

    }


    /**
     * The keyboard is hidden after the base class handles dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val view = requireView().findViewById<AutoCompleteTextView>(R.id.et_whatsapp_account)
        KeyboardUtils.hideKeyboard(view);
    }
}
