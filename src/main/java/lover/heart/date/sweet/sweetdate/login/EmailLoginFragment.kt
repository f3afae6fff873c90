/*
 * Drives the email login form: two text watchers check the email and the password as the user
 * types, keeping isAccount and isPassword current and showing or hiding each field's hint.
 * buttonStatus combines both flags into isLoginBtn and recolors the login button, and the login
 * click does nothing until that flag is true. A submit while enabled calls the login API off the
 * main thread, then on success stores the returned udid, records email as the login method, posts
 * a login event on RxBus and closes the hosting activity.
 */
package lover.heart.date.sweet.sweetdate.login

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.Navigation
import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.FirebaseTracker
import com.example.config.TextChecker
import com.example.config.ToastUtils
import com.example.config.base.fragment.BaseLoginFragment
import com.example.config.config.ConfigKeys
import com.example.config.config.LoginMethod
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.singleClick
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.R

class EmailLoginFragment : BaseLoginFragment() {


    override fun getLayoutResId() = R.layout.fragment_email_login


    /**
     * Set by the email watcher from TextChecker.isValidEmail and read together with isPassword to
     * enable login.
     */
    var isAccount = false

    /**
     * True once the password has at least 6 characters.
     */
    var isPassword = false

    /**
     * True while the password is masked, and the eye icon click flips it.
     */
    var isHint = true

    /**
     * Gate for the login click, written only by buttonStatus.
     */
    var isLoginBtn = false

    override fun initView() {
        // sign up button
        requireView().findViewById<TextView>(R.id.email_sign_up)?.singleClick {
            Navigation.findNavController(it).navigate(R.id.action_emailLoginFragment_to_emailSignUpFragment)
        }
        requireView().findViewById<EditText>(R.id.et_account_email)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int,) {
                val content = s.toString()
                // Spaces are stripped rather than rejected. setText re-enters this watcher with
                // the cleaned text, and that second pass runs the check in the else branch. Typing
                // a space after "ab" leaves "ab" with the cursor put back at 2.
                if (content.contains(" ")) {
                    // Remove space
                    val strArray = content.split(" ") // Split strings by space
                    val sb = StringBuffer()
                    for (value in strArray) {
                        sb.append(value)
                    }
                    requireView().findViewById<EditText>(R.id.et_account_email)?.setText(sb.toString())
                    requireView().findViewById<EditText>(R.id.et_account_email)?.setSelection(start)
                } else {
                    isAccount = TextChecker.isValidEmail(s.toString())
                    if (isAccount) {
                        requireView().findViewById<TextView>(R.id.account_email_hint)?.visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.account_email_hint)?.visibility = View.VISIBLE
                    }
                    // The button is only re-evaluated when the other field is already valid.
                    // Otherwise an earlier buttonStatus call has already left isLoginBtn false.
                    if (isPassword){
                        buttonStatus()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        requireView().findViewById<EditText>(R.id.et_password_email)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null or shorter text fails, so "abc12" (5 characters) keeps the hint shown
                // while "abc123" hides it.
                isPassword = s != null && s.length >= 6
                if (isPassword) {
                    requireView().findViewById<TextView>(R.id.password_email_hint)?.visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.password_email_hint)?.visibility = View.VISIBLE
                }
                if (isAccount){
                    buttonStatus()
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })

        // Starts masked, matching isHint = true.
        requireView().findViewById<EditText>(R.id.et_password_email)?.transformationMethod = PasswordTransformationMethod.getInstance()

        requireView().findViewById<ImageView>(R.id.password_hints)?.singleClick {
            // Each branch swaps the masking, puts the cursor back at the end of the text and sets
            // the eye icon for the new state.
            if (isHint) {
                requireView().findViewById<EditText>(R.id.et_password_email)?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                isHint = false
                requireView().findViewById<EditText>(R.id.et_password_email)?.setSelection(requireView().findViewById<EditText>(R.id.et_password_email).text.toString().length)
                requireView().findViewById<ImageView>(R.id.password_hints).setImageResource(R.drawable.ic_show_password_login)
            } else {
                requireView().findViewById<EditText>(R.id.et_password_email)?.transformationMethod = PasswordTransformationMethod.getInstance()
                isHint = true
                requireView().findViewById<EditText>(R.id.et_password_email)?.setSelection(requireView().findViewById<EditText>(R.id.et_password_email).text.toString().length)
                requireView().findViewById<ImageView>(R.id.password_hints).setImageResource(R.drawable.ic_hide_password_login)
            }
        }

        requireView().findViewById<TextView>(R.id.login_email)?.singleClick {
            // Clicks are ignored until both fields pass their checks.
            if (!isLoginBtn){
                return@singleClick
            }
            // The request runs on an IO thread and its result arrives on the main thread, where
            // the callbacks show toasts and finish the activity. Errors toast their message, or a
            // fixed fallback when there is none.
            ApiManager.api.setLogin(requireView().findViewById<EditText>(R.id.et_account_email)?.text.toString(),requireView().findViewById<EditText>(R.id.et_password_email)?.text.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t ->
                    if (t != null && t.code == 0) {
                        ToastUtils.postToast("Login success")
                        CommonConfig.getInstance().isFirstPay = true
                        // deviceId
                        setUdid(t.data?.udid)
                        FirebaseTracker.logLogin(LoginMethod.email())
                        UiLogHandler.getInstance().postFlush()
                        CacheUtils.getInstance().put(ConfigKeys.CacheKeys.loginMethodKey(), LoginMethod.email())
                        CommonConfig.getInstance().loginMethod = LoginMethod.email()
                        RxBus.get().post("LOG_IN_SUCCESS", "")
                        // Finishing the host activity closes the login screen once the success
                        // event has been posted.
                        activity?.finish()
                    } else {
                        ToastUtils.postToast(t.msg.toString())
                    }
                }
                    , Consumer { e -> ToastUtils.postToast(e.message ?: "Login failed, please try again") })

        }

    }

    /**
     * Recomputes isLoginBtn from both flags, showing a red background when enabled and a
     * transparent blue one when not.
     */
    private fun buttonStatus(){
        if (isPassword && isAccount){
            isLoginBtn = true
            requireView().findViewById<TextView>(R.id.login_email)?.setBackgroundResource(R.drawable.login_bg_red)
        } else {
            isLoginBtn = false
            requireView().findViewById<TextView>(R.id.login_email)?.setBackgroundResource(R.drawable.login_bg_blue_transparent)
        }
    }


    /**
     * Replaces DeviceId.deviceId with the udid from the login response, skipping a null udid or
     * one equal to the current value.
     */
    fun setUdid(udid: String?) {
        if (udid != null && udid != DeviceId.deviceId) {
            DeviceId.deviceId = udid
        }
    }
}
