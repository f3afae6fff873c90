/*
 * Drives an email sign-up screen where three text watchers set isAccount, isPassword and isCode,
 * and buttonStatus turns them into isLogUpBtn and the look of the next button. The send-code
 * button requests a code and lowers a daily send allowance kept in CacheStore next to the last
 * send time. It then runs a CountDownTimer before the button can be pressed again. Pressing next
 * while isLogUpBtn is set verifies the code first, and only a zero response code leads to
 * initRegister, which stores the session, posts LOG_IN_SUCCESS and finishes the activity.
 */
package lover.heart.date.sweet.sweetdate.login

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.FirebaseTracker
import com.example.config.TextChecker
import com.example.config.TimeFormatter
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BaseLoginFragment
import com.example.config.config.ConfigKeys
import com.example.config.config.SignupKeys
import com.example.config.config.UserStore
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.TimeZone
import lover.heart.date.sweet.sweetdate.R

class EmailSignUpFragment : BaseLoginFragment() {
    /**
     * These three flags are written only by the text watchers, and isLogUpBtn is written only by
     * buttonStatus and read by the next button's click handler.
     */
    var isPassword = false
    var isAccount = false
    var isCode = false
    var isLogUpBtn = false

    /**
     * This value gives both the timer length (60 * 1000L = 60000 ms) and the value
     * sendCodeCountDownTime is restored to.
     */
    var sendCodeTime = 60 //验证码重发间隔（秒）

    @SuppressLint("CheckResult")
    override fun initView() {
        // The allowance is kept for the rest of the day of the last successful send, in the
        // default time zone. When that day has passed, the allowance is rewritten to CODE_NUMBER.
        // CODE_NUMBER is declared further down, but property initializers run at construction, so
        // it is already 5 here.
        val sendTime = CacheUtils.CacheStore.getInstances().getLong(ConfigKeys.lastSendTimeKey(), 0L)
        val now = System.currentTimeMillis()
        val zone = TimeZone.getDefault()
        if (TimeFormatter.isSameDay(sendTime, now, zone)) {
            val notLoginSendCodeCount =
                CacheUtils.CacheStore.getInstances().getInt(ConfigKeys.sendCodeCountKey(),CODE_NUMBER); //验证码剩余次数
            // If all of today's sends are used, the button stays disabled until a later day
            // reopens the screen (disabled, as the click listener set below makes it clickable).
            if (notLoginSendCodeCount <= 0) {
                requireView().findViewById<Button>(R.id.send_code)?.setBackgroundResource(R.drawable.bg_send_code)
                requireView().findViewById<Button>(R.id.send_code)?.isEnabled = false
            }
        } else {
            // For example, five sends yesterday leave a stored count of 0, and opening the screen
            // today stores 5 again.
            CacheUtils.CacheStore.getInstances().putInt2(ConfigKeys.sendCodeCountKey(), CODE_NUMBER)
        }

        requireView().findViewById<EditText>(R.id.account_email_up)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // setText fires this watcher again with the spaces removed, and that second pass
                // takes the else branch to validate. The cursor goes back to start, where the edit
                // began. For example, typing a space at index 1 of "ab" gives "ab" again with the
                // cursor at 1.
                if (s.toString().contains(" ")) {//检测编辑框中输入的EditText中是否包含空格
                    val strs = s?.toString()?.split(" ")
                    val stringBuffer = StringBuffer()
                    for (str in strs!!) {
                        stringBuffer.append(str)
                    }

                    requireView().findViewById<EditText>(R.id.account_email_up)?.setText(stringBuffer.toString())
                    requireView().findViewById<EditText>(R.id.account_email_up)?.setSelection(start) // 设置光标的位置
                } else {

                    isAccount = TextChecker.isValidEmail(s.toString())
                    if (isAccount) {
                        requireView().findViewById<TextView>(R.id.account_email_hint)?.visibility = View.INVISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.account_email_hint)?.visibility = View.VISIBLE
                    }
                    // buttonStatus is called only when the other two flags are already true. That
                    // is the one case where this field can change isLogUpBtn, so the button state
                    // stays in step with all three flags.
                    if (isPassword && isCode) {
                        buttonStatus()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // The field starts masked, which matches the initial isHint = true.
        requireView().findViewById<EditText>(R.id.password_email_up)?.transformationMethod = PasswordTransformationMethod.getInstance()

        requireView().findViewById<ImageView>(R.id.password_hint)?.let {
            ViewClickUtils.setDebouncedClick(it) {
                // When isHint is true the text is masked, so this branch reveals it. Each branch
                // moves the cursor to the end of the text after switching the transformation.
                if (isHint) {
                    requireView().findViewById<EditText>(R.id.password_email_up)?.transformationMethod = HideReturnsTransformationMethod.getInstance();
                    isHint = false
                    requireView().findViewById<EditText>(R.id.password_email_up)?.setSelection(requireView().findViewById<EditText>(R.id.password_email_up)?.text.toString().length)
                    requireView().findViewById<ImageView>(R.id.password_hint)
                        .setImageResource(R.drawable.unlook_password)
                } else {
                    requireView().findViewById<EditText>(R.id.password_email_up)?.transformationMethod = PasswordTransformationMethod.getInstance();//显示输入的内容为秘文
                    isHint = true
                    requireView().findViewById<EditText>(R.id.password_email_up)?.setSelection(requireView().findViewById<EditText>(R.id.password_email_up)?.text.toString().length)
                    requireView().findViewById<ImageView>(R.id.password_hint)
                        .setImageResource(R.drawable.look_password)
                }
            }
        }

        requireView().findViewById<EditText>(R.id.password_email_up)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the length decides, and null gives false. For example, "abcde" shows the
                // hint and "abcdef" hides it.
                isPassword = s?.isEmpty() == false && s.isNotEmpty() && s.length >= 6
                if (isPassword) {
                    requireView().findViewById<TextView>(R.id.password_email_hint)?.visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<TextView>(R.id.password_email_hint)?.visibility = View.VISIBLE
                }
                if (isAccount && isCode) {
                    buttonStatus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        requireView().findViewById<EditText>(R.id.et_code)?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty code counts, and its length or format is not checked here.
                isCode = s?.isEmpty() == false && s.isNotEmpty()
                if (isAccount && isPassword) {
                    buttonStatus()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        //发送验证码
        requireView().findViewById<Button>(R.id.send_code)?.let {
            ViewClickUtils.setDebouncedClick(it) {

                // The code is sent only to an address that passed isValidEmail, and the email
                // watcher keeps that check up to date.
                if (!isAccount) {
                    ToastUtils.postToast("Please enter a valid email")
                    return@setDebouncedClick
                }

                requireView().findViewById<Button>(R.id.send_code)?.setBackgroundResource(R.drawable.bg_send_code)
                // The button is blocked with isClickable while the request is in flight. Each
                // result path below either makes it clickable again or hands it over to the
                // countdown.
                requireView().findViewById<Button>(R.id.send_code)?.isClickable = false

                ApiManager.api.getRequestCode(requireView().findViewById<EditText>(R.id.account_email_up)?.text.toString(), SignupKeys.signup)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ commonResponse ->
                        if (commonResponse != null && commonResponse.code == 0) {
                            // Only a successful send uses up the allowance. For example, a stored
                            // 5 becomes 4, and the fifth success of the day stores 0.
                            val sendCount = CacheUtils.CacheStore.getInstances().getInt(ConfigKeys.sendCodeCountKey(),CODE_NUMBER)
                            val count = sendCount - 1
                            CacheUtils.CacheStore.getInstances().putLong(ConfigKeys.lastSendTimeKey(), System.currentTimeMillis())
                            CacheUtils.CacheStore.getInstances().putInt2(ConfigKeys.sendCodeCountKey(), count)
                            requireView().findViewById<Button>(R.id.send_code)?.text = "${sendCodeTime}s"
                            // Any earlier timer is stopped so that only one timer updates the
                            // label.
                            countDownTimer?.cancel()
                            countDownTimer = object : CountDownTimer(sendCodeTime * 1000L, 1000L) {
                                override fun onTick(millisUntilFinished: Long) {
                                    // The label counter drops by one each tick, separately from
                                    // sendCodeTime, so it must be reset before it can be reused.
                                    sendCodeCountDownTime--
                                    requireView().findViewById<Button>(R.id.send_code)?.text = "${sendCodeCountDownTime}s"
                                }

                                override fun onFinish() {
                                    // count is the allowance left after this send. At zero or
                                    // below, the button stays unclickable once the countdown ends.
                                    if (count <= 0) {
                                        requireView().findViewById<Button>(R.id.send_code)?.setBackgroundResource(R.drawable.bg_send_code)
                                        requireView().findViewById<Button>(R.id.send_code)?.text = "Send Code"
                                        requireView().findViewById<Button>(R.id.send_code)?.isClickable = false
                                    } else {
                                        requireView().findViewById<Button>(R.id.send_code)?.setBackgroundResource(R.drawable.bg_send_code_mini)
                                        requireView().findViewById<Button>(R.id.send_code)?.text = "Send Code"
                                        // The counter is reset only when another send is allowed,
                                        // ready for the next countdown.
                                        sendCodeCountDownTime = sendCodeTime
                                        requireView().findViewById<Button>(R.id.send_code)?.isClickable = true
                                    }
                                }
                            }
                            countDownTimer?.start()
                        } else {
                            // A response with a non-zero code shows the server message and makes
                            // the button usable again without using up the allowance.
                            ToastUtils.postToast(commonResponse.msg.toString())
                            requireView().findViewById<Button>(R.id.send_code)?.setBackgroundResource(R.drawable.bg_send_code_mini)
                            requireView().findViewById<Button>(R.id.send_code)?.isClickable = true
                        }
                    },
                        { 
                            // If the request fails, the button is restored silently, with no
                            // toast.
                            requireView().findViewById<Button>(R.id.send_code)?.setBackgroundResource(R.drawable.bg_send_code_mini)
                            requireView().findViewById<Button>(R.id.send_code)?.isClickable = true
                        })
            }
        }
        requireView().findViewById<TextView>(R.id.next)?.let {
            ViewClickUtils.setDebouncedClick(it) {
                // Taps are ignored until buttonStatus has seen a valid email, a password of at
                // least 6 characters and a non-empty code.
                if (!isLogUpBtn) { //注册按钮状态
                    return@setDebouncedClick
                }
                    // The entered code is checked with the signup purpose first. The account is
                    // created only when this response code is 0.
                    ApiManager.api.getVerifyCode(requireView().findViewById<EditText>(R.id.account_email_up)?.text.toString(),
                        requireView().findViewById<EditText>(R.id.et_code).text.toString(), SignupKeys.signup)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ commonResponse ->
                            if (commonResponse != null && commonResponse.code == 0) {
                                initRegister()
                            } else {
                                ToastUtils.postToast(commonResponse.msg.toString())
                            }
                        },{ throwable ->
                            ToastUtils.postToast("Network error, please try again")
                        })
            }
        }
    }

    /**
     * Only this method sets isLogUpBtn, and it also swaps the next button's background to match.
     */
    private fun buttonStatus() {
        if (isPassword && isAccount && isCode) {
            isLogUpBtn = true
            requireView().findViewById<TextView>(R.id.next)?.setBackgroundResource(R.drawable.bg_btn_common)
        } else {
            isLogUpBtn = false
            requireView().findViewById<TextView>(R.id.next)?.setBackgroundResource(R.drawable.bg_check_common)
        }
    }

    private fun initRegister() {
        // The account is created from the email and the password fields. On code 0 it reads the
        // current user id from UserStore and uses it for the trackers, CommonConfig and the stored
        // session key.
        ApiManager.api.setRegister(requireView().findViewById<EditText>(R.id.account_email_up)?.text.toString(), requireView().findViewById<EditText>(R.id.password_email_up)?.text.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ commonResponse ->
                if (commonResponse.code == 0) {
                    FirebaseTracker.logSignup(UserStore.getCurrentUserId())
                    FirebaseTracker.logLogin(UserStore.getCurrentUserId())
                    ToastUtils.postToast("Login success")
                    // The new account is flagged as a first-time payer.
                    CommonConfig.getInstance().isFirstPay = true
                    setUdid(commonResponse.data?.udid)
                    UiLogHandler.getInstance().postFlush()
                    CommonConfig.getInstance().setUserId(UserStore.getCurrentUserId())
                    CacheUtils.CacheStore.getInstances().putString2(ConfigKeys.UserKeys.sessionKey(), UserStore.getCurrentUserId())
                    // Listeners receive the tag LOG_IN_SUCCESS with an empty payload, and then the
                    // hosting activity is closed.
                    RxBus.get().post("LOG_IN_SUCCESS", "")
                    activity?.finish()
                } else {
                    ToastUtils.postToast(commonResponse.msg.toString())
                }
            }, { throwable ->
                ToastUtils.postToast("Network error, please try again")
            })
    }


    /**
     * The stored device id is replaced only when the server returns a non-null udid that differs
     * from the current one.
     */
    fun setUdid(udid: String?) {
        if (udid != null && udid != DeviceId.getDeviceId()) {
            DeviceId.setDeviceId(udid)
        }
    }

    /**
     * This is the number of code sends allowed per day. It is also the default when no count has
     * been stored yet.
     */
    var CODE_NUMBER = 5
    var isHint = true //密码是否隐藏
    /**
     * This counter drives the seconds shown on the send button during the countdown.
     */
    var sendCodeCountDownTime = 60 //验证码倒计时

    var countDownTimer: CountDownTimer? = null

    override fun onDestroyView() {
        // The timer is stopped so that its callbacks never call requireView after the view is
        // gone, because that call throws without a view. The counter is also reset for when the
        // view is created again.
        countDownTimer?.cancel()
        countDownTimer = null
        sendCodeCountDownTime = sendCodeTime
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_email_sign_up
    }
}
