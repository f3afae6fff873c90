/*
 * Runs the phone-and-password login screen: it checks both fields locally, sends them with a
 * stored extra value to ApiManager.loginOrRegister, and acts on the LoginModel reply. A successful
 * reply whose udid differs from the current DeviceId replaces the device id, clears the stored
 * session and shows ReStartDialog, while a matching udid closes the activity. The account field
 * always keeps a "+", offers sorted suggestions and is prefilled from callActive. Its text watcher
 * is attached before the prefill, so prefilled text is normalised the same way as typed text.
 */
package lover.heart.date.sweet.sweetdate.login

import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.Navigation
import com.example.config.CommonConfig
import com.example.config.ActivityTracker
import com.example.config.stats.ApiManager
import com.example.config.stats.CallbackSingleObserver
import com.example.config.DeviceId
import com.example.config.KeyboardUtils
import com.example.config.PhoneValidator
import com.example.config.SpUtils
import com.example.config.ToastUtils
import com.example.config.clickWithTrigger
import com.example.config.base.fragment.BaseLoginFragment
import com.example.config.config.ConfigKeys
import com.example.config.model.LoginModel
import lover.heart.date.sweet.sweetdate.R
import java.util.Locale
import java.util.TreeSet

class LoginInFragment : BaseLoginFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_login
    }


    override fun initView() {
        requireView().findViewById<TextView>(R.id.sign_up)?.clickWithTrigger {

            val view = Navigation.findNavController(it)
            // Hides the keyboard before navigating so it is not left open over the register
            // screen.
            KeyboardUtils.hideKeyboard(requireView().findViewById<AutoCompleteTextView>(R.id.et_account))
            view.navigate(R.id.action_log_in_to_register)

        }

        requireView().findViewById<TextView>(R.id.login)?.clickWithTrigger {
            val account = requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.text.toString().trim()
            val password = requireView().findViewById<EditText>(R.id.et_password)?.text.toString().trim()

            // Checks run in a fixed order: both fields non-empty, account length, password length,
            // then PhoneValidator against CommonConfig.instance.userName. The length counts the
            // "+" the watcher inserts, so "+12345678" (9 characters, 8 digits) passes the
            // nine-character check.
            if (account.isNotEmpty() && password.isNotEmpty()) {
                if (account.length < 9) {
                    ToastUtils.postToast("Phone number needs at least nine digits")
                } else if (password.length < 6) {
                    ToastUtils.postToast("Password needs at least six digits")
                } else if (PhoneValidator.isValidPhoneNumber(account, CommonConfig.instance.userName)) {
                    // The value is read with an empty-string default and passed as the third
                    // argument of loginOrRegister.
                    val key = SpUtils.instance.getString(ConfigKeys.SpKey.getLoginExtraKey(), "").toString()
                    val callbackDisposableObserver = CallbackSingleObserver<LoginModel>()
                    // Code 0 is handled as success, and then only when udid is non-null; the
                    // account is saved before the udid is compared. Any other code only shows
                    // desc.
                    callbackDisposableObserver.setOnSuccess { data ->
                        if (data.code == 0) {
                            data.udid?.apply {
                                SpUtils.instance.putString(ConfigKeys.SpKey.getAccountKey(), account)
                                // A udid that differs from the current device id replaces it,
                                // empties the session key and shows ReStartDialog on the current
                                // activity. A matching udid shows desc and finishes the hosting
                                // activity.
                                if (this != DeviceId.getDeviceId()) {
                                    DeviceId.setDeviceId(this) // the id the next start uses
                                    SpUtils.instance.putString(ConfigKeys.SpKey.getSessionKey(), "")
                                    ActivityTracker.getCurrentAppCompatActivity()?.apply {
                                        ReStartDialog().show(supportFragmentManager)
                                    }
                                } else {
                                    ToastUtils.postToast(data.desc.toString())
                                    activity?.finish()
                                }
                            }
                        } else {
                            ToastUtils.postToast(data.desc.toString())
                        }
                    }
                    // The request is sent only after the success handler is set on the observer.
                    ApiManager.loginOrRegister(account, password, key, true, callbackDisposableObserver)
                } else {
                    ToastUtils.postToast("The phone number format is incorrect, please check and enter")
                }
            } else {
                ToastUtils.postToast("Please fill in the phone and password")
            }
        }
        // The upper-cased userName is the key for looking up a saved number in callActive below.
        val upperCase: String = CommonConfig.instance.userName.uppercase(Locale.getDefault())
        // Restricts key entry to digits, so the "+" comes only from this fragment's own setText
        // calls.
        requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.keyListener = DigitsKeyListener.getInstance("1234567890")
        // TreeSet sorts the entries and drops duplicates before they reach the adapter, e.g.
        // ["+44", "+1", "+44"] becomes ["+1", "+44"].
        val suggestions = ArrayAdapter<String>(ActivityTracker.appContext, R.layout.item_char, ArrayList(TreeSet(CommonConfig.instance.gatewayUrl)))
        // 将适配器设置给 AutoCompleteTextView
        requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.setAdapter(suggestions)

        requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The hint stays visible up to four characters and hides from five, so "+1234" hides
            // it. Blank input becomes "+", and input with no "+" gets one prepended. That setText
            // runs this watcher again, and the second pass finds a "+", so the rewriting stops
            // there. Pasting "123" gives "+123" with the cursor at the end.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.length > 4) {
                        requireView().findViewById<TextView>(R.id.phone_number_tips)?.visibility = View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.phone_number_tips)?.visibility = View.VISIBLE
                    }
                }
                val input = s.toString()
                if (input.isBlank()) {
                    requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.setText("+")
                    requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.setSelection(1)
                } else if (!s?.contains("+")!!) {
                    requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.setText("+${s.toString()}")
                    // 将光标定位到文本末尾
                    requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.let { et -> et.setSelection(et.text.length) }
                }
            }
        })

        // 取出存贮的活跃电话号码
        if (CommonConfig.instance.callActive.containsKey(upperCase)) {
            // A saved number for this userName is restored with the cursor at its end. Otherwise
            // the field starts as "+" with the cursor after it.
            requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.setText(CommonConfig.instance.callActive[upperCase])
            requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.setSelection(requireView().findViewById<AutoCompleteTextView>(R.id.et_account).text.length)
        } else {
            requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.setText("+")
            requireView().findViewById<AutoCompleteTextView>(R.id.et_account)?.setSelection(1)
        }
        // Send, Done or an Enter key-down hides the keyboard. Returning false leaves the action
        // unconsumed, so default editor handling still runs.
        requireView().findViewById<AutoCompleteTextView>(R.id.et_account).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEND || i == EditorInfo.IME_ACTION_DONE || (null != keyEvent && KeyEvent.KEYCODE_ENTER == keyEvent.keyCode && KeyEvent.ACTION_DOWN == keyEvent.action)) {
                KeyboardUtils.hideKeyboard(requireView().findViewById<AutoCompleteTextView>(R.id.et_account))
            }
            false
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // ApiManager.release() runs after the base class has finished its own teardown.
        ApiManager.release()
    }
}
