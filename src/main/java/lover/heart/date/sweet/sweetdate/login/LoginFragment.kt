/*
 * Shows a login screen with a back button, a web login row and an email popup, and posts each
 * button tap as a click event through UiLogHandler. The web row starts WebViewActivity for a
 * result under request code insLogin. onActivityResult passes the returned Intent to handleIcon,
 * which saves the avatar and name into CommonConfig, sends them to the profile API and the avatar
 * uploader, then finishes the activity. The email popup switches between sign-in and sign-up using
 * its title text. On submit it stores the part of the address before "@" as the guest name and
 * finishes. param1 and param2 arrive only through newInstance arguments.
 */
package lover.heart.date.sweet.sweetdate.login

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.SpUtils
import com.example.config.ViewUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.clickWithDebounce
import com.example.config.config.ConfigKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.stats.ApiManager
import com.zyyoona7.popup.EasyPopup
import io.reactivex.schedulers.Schedulers
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.utils.AvatarUploader
import lover.heart.date.sweet.sweetdate.utils.NotificationUtils
import me.jessyan.autosize.utils.AutoSizeUtils
import org.json.JSONObject

/**
 * A simple [Fragment] subclass.
 * Use the [LoginFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LoginFragment : BaseJavisFragment() {
    /**
     * Filled from the fragment arguments in onCreate; nothing else in this fragment reads them.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Created on the first showloading call and reused after that; hideLoading only dismisses it
     * and keeps the instance.
     */
    var loading: Dialog? = null


    private fun handleIcon(intent: Intent?) {//登陆成功后，返回的图标。应该要绑定到资料上，然后在调用资料接口更新
        // A null Intent skips everything, including finishing the activity, so the login screen
        // stays open.
        intent?.let {
            val icon = it.getStringExtra("avatar")
            icon?.let {
                CommonConfig.getInstance().sessionId = it
            }

            val nick = it.getStringExtra("name")
            NotificationUtils.showToastOnMainThread("Log in success: " + nick)
            nick?.let {
                CommonConfig.getInstance().guestName = it
            }
            // Gender and liveTitle come from the current CommonConfig values. The call runs on the
            // io scheduler with empty success and error handlers, so its outcome is not reported
            // to the user.
            ApiManager.api.setProfile(
                icon!!, nick!!,
                CommonConfig.getInstance().gender, CommonConfig.getInstance().liveTitle
            )
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe({}, {});

            // Uses the application context from ActivityTracker rather than this fragment's
            // context.
            AvatarUploader.uploadAvatarAsync(ActivityTracker.getAppContext(), icon, nick);

             activity?.finish()
        }
    }

    /**
     * Request code sent with the WebViewActivity launch and matched in onActivityResult to pick
     * out the web login result.
     */
    val insLogin = 2342

    fun showloading() {
        // Builds the dialog only once; later calls show the same instance again.
        if (loading == null) {
            loading = ViewUtils.createLoadingDialog(
                context!!,
                "",
                true
            );
        }
        loading?.show();
    }

    fun hideLoading() {
        loading?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any Intent returned under insLogin goes to handleIcon.
        if (requestCode == insLogin) {
            handleIcon(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {


        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe-call run leaves a view unwired if its id is missing from the layout.
        requireView().findViewById<ImageView>(R.id.back)?.run {
            clickWithDebounce {
                activity?.finish()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.fb_layout)?.run {
            clickWithDebounce {
                // Passes "ins" under the "website" key for WebViewActivity to read, and launches
                // it with insLogin so the result comes back to onActivityResult.
                var intent = Intent(this@LoginFragment.context, WebViewActivity::class.java)
                intent.putExtra("website", "ins")
                startActivityForResult(intent, insLogin)
                //log
                var jsonObject = JSONObject()
                // JSONObject.put can throw JSONException; the catch only prints the trace, so a
                // logging failure does not stop the click from working.
                try {
                    jsonObject.apply {
                        put(LogKeys.keyName(), "Instagram")
                        put(LogKeys.keyType(), "BUTTON")
                        put(LogKeys.keyAction(), "REDIRECT")
                        put("page_url", "Login")
                    }
                    UiLogHandler.instance().postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // This row logs a "Mail" click and builds the email login popup.
        requireView().findViewById<LinearLayout>(R.id.twitter_layout)?.run {
            clickWithDebounce {
                var jsonObject = JSONObject()
                try {
                    jsonObject.apply {
                        put(LogKeys.keyName(), "Mail")
                        put(LogKeys.keyType(), "BUTTON")
                        put(LogKeys.keyAction(), "REDIRECT")
                        put("page_url", "Login")
                    }
                    UiLogHandler.instance().postClick(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // mail login / sign up popup
                var popup = EasyPopup.create()
                // The popup is built fresh on every tap, so its fields and sign-in/sign-up mode
                // start over from the layout each time. The size is 400 by 450 dp, converted to
                // pixels.
                popup.setContentView(this@LoginFragment.context, R.layout.login_popup, AutoSizeUtils.dp2px(this@LoginFragment.context, 400f), AutoSizeUtils.dp2px(this@LoginFragment.context, 450f))
                        .setFocusAndOutsideEnable(false)
                        .setOnDismissListener {

                        }.apply()
                var textView =
                        (popup as EasyPopup).findViewById(R.id.title) as TextView
                var emailEditView = popup.findViewById(R.id.et_email) as EditText
                var passwordEditView = popup.findViewById(R.id.et_pw) as EditText
                var loginView = popup.findViewById(R.id.btn_login) as TextView
                var noAccountView = popup.findViewById<View>(R.id.tip_layout)
                noAccountView.clickWithDebounce {
                    // The mode lives only in the title text. A click in sign-in mode switches to
                    // sign-up and logs it; any other title switches back to sign-in without
                    // logging.
                    if (textView.text == "Sign in") {
                        textView.text = "Sign up"
                        loginView?.text = "Sign up"
                        var jsonObject = JSONObject()
                        try {
                            jsonObject.apply {
                                put(LogKeys.keyName(), "Sign_up")
                                put(LogKeys.keyType(), "TEXT")
                                put(LogKeys.keyAction(), "OPEN")
                                put("page_url", "Login")
                            }
                            UiLogHandler.instance().postClick(jsonObject)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        textView.text = "Sign in"
                        loginView?.text = "Login"
                    }
                }
                loginView.clickWithDebounce {
                    var email = emailEditView.text?.toString()
                    var password = passwordEditView.text?.toString()
                    // isNullOrEmpty smart-casts both values, so email is non-null below. The
                    // password is only checked for being non-empty.
                    if (email.isNullOrEmpty() || password.isNullOrEmpty()) {
                        NotificationUtils.showToastOnMainThread("please input your info")
                    } else {
                        // Keeps the text before the first "@", so an input like name@domain
                        // becomes name. Text without "@" is kept whole.
                        if (email.contains("@")) {
                            email = email.substring(0, email.indexOf("@"))
                        }
                        // The same name goes to persistent storage under the hostGirlName key and
                        // to the in-memory CommonConfig guest name.
                        SpUtils.getInstance()
                                .setStringData(ConfigKeys.Keys.hostGirlName(), email)
                        CommonConfig.getInstance().guestName = email
                        popup.dismiss()
                        activity?.finish()
                        //log
                        var jsonObject = JSONObject()
                        try {
                            jsonObject.apply {
                                put(LogKeys.keyName(), if (textView.text=="Sign in") "Login" else "Sign_up")
                                put(LogKeys.keyType(), "BUTTON")
                                put(LogKeys.keyAction(), if (textView.text=="Sign in") "LOGIN" else "SIGN_UP")
                                put("page_url", "Login")
                                put("click_label", "1")
                            }
                            UiLogHandler.instance().postClick(jsonObject)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Anchored to the fragment's root view and centred with no offset.
                popup.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                LoginFragment().apply {
                    arguments = Bundle().apply {
                        putString("param1", param1)
                        putString("param2", param2)
                    }
                }
    }
}
