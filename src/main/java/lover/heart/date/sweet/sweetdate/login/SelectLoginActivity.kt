/*
 * Runs the login screen: Google, Facebook, a result-delivered id/name/avatar login and a guest
 * path, each ending in finishActivity, which routes on startName. A Google or Facebook login goes
 * through onActivityResult or the Facebook callback and becomes a Firebase credential via
 * firebaseAuthWithGoogle or handleFacebookAccessToken. updateUI then sends the Firebase user's
 * uid, name, photo and email to ApiManager and, on success, writes the profile into CommonConfig
 * and SpUtils. If the backend returns a udid that differs from DeviceId, ReStartDialog is shown
 * instead of finishing. onCreate must assign signInClient and auth, and initFacebook must create
 * callbackManager, before any click or result can use these lateinit fields. The loading dialog
 * and the isFb flag are state shared across these callbacks.
 */
package lover.heart.date.sweet.sweetdate.login

import android.app.Dialog
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.FirebaseTracker
import com.example.config.ImageLoader2
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.ToastUtils
import com.example.config.ViewUtils
import com.example.config.base.BaseActivity
import com.example.config.config.ConfigKeys
import com.example.config.config.LoginTypes
import com.example.config.config.StartType
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.LoginModel
import com.example.config.onClick
import com.example.config.stats.ApiManager
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.identity.GetSignInIntentRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import lover.heart.date.sweet.sweetdate.HomeActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.guide.GuideSixActivity

import me.jessyan.autosize.AutoSizeConfig

import org.json.JSONObject

class SelectLoginActivity : BaseActivity() {

    /**
     * Set by the fb_login tap. onActivityResult forwards an otherwise unmatched result to
     * callbackManager only while this is true, then clears it so only one result is forwarded.
     */
    private var isFb = false
    /**
     * Copied from the STARTNAME extra. It decides whether the guest row is shown and where
     * finishActivity and onBackPressed navigate.
     */
    private var startName: String? = null
    private lateinit var callbackManager: CallbackManager
    /**
     * Built only in the failure branch of signIn, when the legacy Google sign-in flow is used.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    private lateinit var auth: FirebaseAuth
    /**
     * Created lazily by showLoading and reused for every flow, so at most one loading dialog
     * exists per activity.
     */
    var loading: Dialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate and setContentView, so the layout inflated below is not
        // adapted by AutoSize when the device model is in excludedDevices or isActive is set.
        if (!AutoSizeConfig.getInstance().isStop) {
            if (CommonConfig.getInstance().excludedDevices.contains(Build.MODEL) || CommonConfig.getInstance().isActive) {
                AutoSizeConfig.getInstance().stop(this)
            }
        }
        super.onCreate(savedInstanceState)
        UiLogHandler.Instance.getInstance().postPageShow("LogIn")
        setContentView(R.layout.activity_select_login)
        StatusBarUtils.setLightStatusBar(this)
        // Set true while this screen is up. finishActivity, onBackPressed and onDestroy each set
        // it back to false.
        CommonConfig.getInstance().isAutoRenew = true
        val startName = intent.getStringExtra(STARTNAME)
        this.startName = startName
        // The background bitmap arrives asynchronously. The view is looked up inside the callback
        // with a safe call, so a missing login_bg view is simply skipped.
        ImageLoader2.with(this)
            .asBitmap()
            .load(com.vdate.match.like.uu.R.drawable.select_login_background)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val loginbg = findViewById<ImageView>(R.id.login_bg)
                    loginbg?.setImageBitmap(resource)
                }
            })
        // Both lateinit fields are assigned before any click listener is registered below, because
        // signIn and the result handlers dereference them.
        signInClient = Identity.getSignInClient(this)
        auth = Firebase.auth
        // For a new user the close button and the guest row start hidden. An empty startName then
        // overrides this: the guest row stays hidden and close is forced visible. For example, a
        // new user with no startName sees close but no guest option.
        if (CommonConfig.getInstance().isNewUser) {
            findViewById<ImageView>(R.id.login_close)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.guest_ll)?.visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.login_close)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.guest_ll)?.visibility = View.VISIBLE
        }
        if (startName.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.guest_ll)?.visibility = View.GONE
            findViewById<ImageView>(R.id.login_close)?.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.fb_login)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.fb_image)?.visibility = View.VISIBLE
        initFacebook()
        // Guest login only posts the log_in event with the guest type and calls finishActivity
        // with empty args. The empty args mean home, splash and guide routing proceeds only for a
        // user who is not new.
        findViewById<LinearLayout>(R.id.guest_ll)?.let {
            it.onClick {
                val jsonObject = JSONObject()
                jsonObject.put(LogKeys.getLoginTypeKey(), LoginTypes.getGuest())
                UiLogHandler.Instance.getInstance()
                    .postEvent(SensorsLogSender.Events.log_in, jsonObject)
                finishActivity("")
            }
        }
        findViewById<TextView>(R.id.google_login)?.let {
            it.onClick {
                signIn()
            }
        }
        findViewById<ImageView>(R.id.login_close)?.let {
            it.onClick {
                finishActivity("")
            }
        }

        // Mark the login method that was used last time
        if (CommonConfig.getInstance().loginType.isNullOrEmpty()) return
        // The comparison ignores case. A stored type matching neither Google nor Facebook marks
        // nothing.
        if (CommonConfig.getInstance().loginType.equals(LoginTypes.getGoogle(), true)) {
            findViewById<ImageView>(R.id.google_login_last)?.visibility = View.VISIBLE
        } else if (CommonConfig.getInstance().loginType.equals(LoginTypes.getFacebook(), true)) {
            findViewById<ImageView>(R.id.fb_login_last)?.visibility = View.VISIBLE
        }

    }

    private lateinit var signInClient: SignInClient
    /**
     * Builds a Google credential from the ID token alone, with no access token. The completion
     * listener is bound to this activity. Success passes the current Firebase user to updateUI;
     * failure passes null, which only hides the loading dialog.
     */
    private fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Logger.info(TAG, "signInWithCredential:success")
                    val user = auth.currentUser
                    updateUI(user, "google")
                } else {
                    Logger.exception(
                        TAG,
                        "signInWithCredential:failure",
                        task.exception
                    )
                    updateUI(null, "google")
                }
            }
    }

    /**
     * Reads the credential returned by the Identity sign-in intent (request RC_SIGN_IN_NEW). An
     * ApiException, such as a cancelled or failed sign-in, reaches updateUI with a null user,
     * which closes the loading dialog shown by onActivityResult.
     */
    private fun handleSignInResult(intent: Intent?) {
        try {
            val credential = signInClient.getSignInCredentialFromIntent(intent)
            // Without an ID token nothing reaches Firebase; the credential is only logged and the
            // loading dialog is closed.
            credential.googleIdToken?.let {
                Logger.info(TAG, "firebaseAuthWithGoogle: " + credential.id)
                firebaseAuthWithGoogle(it)
            } ?: run {
                Logger.info(TAG, "No ID token!")
                hideLoading()
            }
        } catch (e: ApiException) {
            Logger.exception(
                TAG, "Google sign in failed", e
            )
            updateUI(null, "google")
        }
    }

    /**
     * Turns the Facebook access token string into a Firebase credential. On failure a toast is
     * shown before updateUI(null) closes the loading dialog.
     */
    private fun handleFacebookAccessToken(token: AccessToken) {
        Logger.info(TAG, "handleFacebookAccessToken:$token")
        val credential: AuthCredential = FacebookAuthProvider.getCredential(token.token)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Logger.info(TAG, "signInWithCredential:success")
                    val user = auth.currentUser
                    updateUI(user, "fb")
                } else {
                    Logger.exception(
                        TAG,
                        "signInWithCredential:failure",
                        task.exception
                    )
                    Toast.makeText(
                        baseContext, "Authentication failed.",
                        Toast.LENGTH_SHORT
                    ).show()
                    updateUI(null, "fb")
                }
            }
    }

    /**
     * A null user (a refused sign-in) only closes the loading dialog. The name "google" selects
     * googleLogin; any other value, null included, goes through facebookLogin.
     */
    private fun updateUI(
        user: FirebaseUser?,
        name: String?
    ) {
        if (user != null) {
            // The Facebook and Google branches differ only in the endpoint and the login type
            // recorded. A missing display name, photo URL or email is sent and stored as the text
            // "null", because toString is called on a nullable value.
            if (name != "google") {
                ApiManager.api
                    .facebookLogin(
                        user.uid,
                        user.displayName.toString(),
                        user.photoUrl.toString(),
                        user.email.toString()
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it ->
                        if (it.code == 0) {
                            // Response code 0 is the only success path. It logs the event, sets
                            // isFirstPay, and stores name, photo URL and login type in
                            // CommonConfig and SpUtils.
                            val jsonObject = JSONObject()
                            jsonObject.put(LogKeys.getLoginTypeKey(), LoginTypes.getFacebook())
                            UiLogHandler.Instance.getInstance()
                                .postEvent(
                                    SensorsLogSender.Events.log_in,
                                    jsonObject
                                )
                            FirebaseTracker.logLogin(LoginTypes.getFacebook())
                            CommonConfig.getInstance().isFirstPay = true
                            CommonConfig.getInstance().setGuestName(user.displayName.toString())
                            // The photo URL is passed to setSessionId and also stored under the
                            // avatar key.
                            CommonConfig.getInstance().setSessionId(user.photoUrl.toString())
                            CommonConfig.getInstance().setLoginType(LoginTypes.getFacebook())
                            SpUtils.getInstance()
                                .putString2(ConfigKeys.UserKeys.getNameKey(), user.displayName.toString())
                            SpUtils.getInstance().putString2(ConfigKeys.UserKeys.getAvatarKey(), user.photoUrl.toString())
                            SpUtils.getInstance().putString2(ConfigKeys.UserKeys.getLoginTypeKey(), LoginTypes.getFacebook())
                            val data: LoginModel? = it.data
                            // A null data also differs from the device id. In that case setUdid
                            // ignores the null, but the restart dialog is still shown. With a
                            // differing udid the activity is not finished and the loading dialog
                            // stays up behind the dialog.
                            if (data?.udid != DeviceId.getDeviceId()) {
                                setUdid(data?.udid)
                                UiLogHandler.Instance.getInstance().postFlush()
                                // The dialog goes to whichever activity ActivityTracker reports as
                                // current. If there is none, nothing is shown.
                                ActivityTracker.getCurrentAppCompatActivity()?.let { it1 ->
                                    val dialogFragment =
                                        ReStartDialog()
                                    val fragmentManager: FragmentManager =
                                        it1.getSupportFragmentManager()
                                    dialogFragment.show(fragmentManager)
                                }

                            } else {
                                UiLogHandler.Instance.getInstance().postFlush()
                                ToastUtils.postToast("Login success")
                                finishActivity("ss")
                            }
                        } else {
                            // A non-zero code closes the loading dialog and shows the server
                            // message. A request error only closes the dialog, with no message.
                            hideLoading()
                            ToastUtils.postToast("${it.msg}")

                        }
                    }, { hideLoading() })
                // The Facebook session is logged out right after the request is issued, not after
                // its response. The next tap on fb_login therefore starts a fresh Facebook login.
                com.facebook.login.LoginManager.getInstance().logOut()
            } else {
                // Mirrors the Facebook branch against googleLogin, recording the Google login type
                // instead.
                ApiManager.api.googleLogin(
                    user.uid,
                    user.displayName.toString(),
                    user.photoUrl.toString(),
                    user.email.toString()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it ->
                        if (it.code == 0) {
                            val jsonObject = JSONObject()
                            jsonObject.put(LogKeys.getLoginTypeKey(), LoginTypes.getGoogle())
                            UiLogHandler.Instance.getInstance()
                                .postEvent(
                                    SensorsLogSender.Events.log_in,
                                    jsonObject
                                )
                            FirebaseTracker.logLogin(LoginTypes.getGoogle())
                            CommonConfig.getInstance().isFirstPay = true
                            CommonConfig.getInstance().setGuestName(user.displayName.toString())
                            CommonConfig.getInstance().setSessionId(user.photoUrl.toString())
                            CommonConfig.getInstance().setLoginType(LoginTypes.getGoogle())
                            SpUtils.getInstance()
                                .putString2(ConfigKeys.UserKeys.getNameKey(), user.displayName.toString())
                            SpUtils.getInstance().putString2(ConfigKeys.UserKeys.getAvatarKey(), user.photoUrl.toString())
                            SpUtils.getInstance().putString2(ConfigKeys.UserKeys.getLoginTypeKey(), LoginTypes.getGoogle())
                            val data: LoginModel? = it.data
                            if (data?.udid != DeviceId.getDeviceId()) {
                                setUdid(data?.udid)
                                UiLogHandler.Instance.getInstance().postFlush()
                                ActivityTracker.getCurrentAppCompatActivity()?.let { it1 ->
                                    ReStartDialog().show(
                                        it1.getSupportFragmentManager()
                                    )
                                }
                            } else {
                                UiLogHandler.Instance.getInstance().postFlush()
                                ToastUtils.postToast("Login success")
                                finishActivity("ss")
                            }
                        } else {
                            hideLoading()
                            ToastUtils.postToast("${it.msg}")
                        }
                    }, { hideLoading() })
            }
            // Firebase only turns the provider token into a uid and profile for the backend call.
            // Its session is signed out immediately after the request is issued, without waiting
            // for the response.
            val firebaseAuth = Firebase.auth
            firebaseAuth.signOut()
        } else {
            hideLoading()
        }
    }

    /**
     * Tries the Identity sign-in intent first, with result code RC_SIGN_IN_NEW. If that task
     * fails, it falls back to the legacy GoogleSignInClient with RC_SIGN_IN. The loading dialog is
     * not shown until a result comes back in onActivityResult.
     */
    private fun signIn() {
        val signInRequest = GetSignInIntentRequest.builder()
            .setServerClientId(getString(com.vdate.match.like.uu.R.string.default_web_client_id))
            .build()
        signInClient.getSignInIntent(signInRequest)
            .addOnSuccessListener { result ->
                try {
                    startIntentSenderForResult(
                        result.intentSender, RC_SIGN_IN_NEW,
                        null, 0, 0, 0, null
                    )
                } catch (e: IntentSender.SendIntentException) {
                    // Nothing has been shown yet, so a failed launch is only logged.
                    Logger.debug(TAG, "Couldn't start Sign In: " + e.localizedMessage)
                }
            }
            .addOnFailureListener { e ->
                // Fall back to the legacy Google sign-in flow
                Logger.error(TAG, "Google Sign-in failed", e)
                // The fallback requests an ID token for the same web client id, because
                // firebaseAuthWithGoogle can only proceed with an ID token.
                val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(com.vdate.match.like.uu.R.string.default_web_client_id))
                    .requestEmail()
                    .build()
                googleSignInClient = GoogleSignIn.getClient(this, gso)
                val signInIntent = googleSignInClient!!.getSignInIntent()
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }
    }

    /** 1.初始化fb */
    private fun initFacebook() {
        // Must exist before any activity result arrives, since onActivityResult forwards Facebook
        // results to it when isFb is set.
        callbackManager = CallbackManager.Factory.create()
        // The visible fb_login text does not start the login itself. It sets isFb and clicks this
        // LoginButton, which uses the email and public_profile permissions.
        findViewById<LoginButton>(R.id.buttonFacebookLogin)?.setReadPermissions(
            "email",
            "public_profile"
        )
        findViewById<LoginButton>(R.id.buttonFacebookLogin)?.registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                // The loading dialog is shown here, and handleFacebookAccessToken leads to
                // updateUI, which hides it on every failure path. Cancel and error only log,
                // because no dialog has been shown.
                override fun onSuccess(loginResult: LoginResult) {
                    Logger.info(TAG, "facebook:onSuccess:$loginResult")
                    showLoading()
                    handleFacebookAccessToken(loginResult.accessToken)
                }

                override fun onCancel() {
                    Logger.info(TAG, "facebook:onCancel")
                }

                override fun onError(error: FacebookException) {
                    Logger.warn(
                        TAG,
                        "facebook:onError",
                        error
                    )
                }
            })

        findViewById<TextView>(R.id.fb_login)?.let {
            it.onClick {
                isFb = true
                findViewById<LoginButton>(R.id.buttonFacebookLogin)?.performClick()
            }
        }
    }

    /**
     * Exceptions from dismiss are printed and swallowed. This makes the method callable from any
     * path, including onDestroy, and a no-op when no dialog has been created.
     */
    fun hideLoading() {
        try {
            loading?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The dialog is created once and reused, so repeated calls show the same dialog rather than
     * stacking new ones.
     */
    fun showLoading() {
        if (loading == null) {
            loading = ViewUtils.createLoadingDialog(this, "", true)
        }
        loading?.show()
    }

    /**
     * Dispatches on request code: RC_SIGN_IN is the legacy Google flow, RC_SIGN_IN_NEW is the
     * Identity flow, REQUEST_CODE is the id/name/avatar login, and anything else goes to Facebook
     * when isFb is set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException on a failed sign-in. The catch only logs, since
                // the loading dialog is shown only after a successful result.
                val account = task.getResult(ApiException::class.java)!!
                Logger.info(
                    TAG,
                    "firebaseAuthWithGoogle:" + account.id
                )
                showLoading()
                account.idToken?.let {
                    firebaseAuthWithGoogle(it)
                } ?: run {
                    Logger.info(TAG, "No ID token!")
                    hideLoading()
                }
            } catch (e: ApiException) {
                Logger.exception(
                    TAG, "Google sign in failed", e
                )
            }
        } else if (requestCode == RC_SIGN_IN_NEW) {
            // The dialog is shown before parsing. handleSignInResult is then responsible for
            // hiding it on each failure.
            showLoading()
            handleSignInResult(data)
        } else {
            val id = data?.getStringExtra("id")
            val avatar = data?.getStringExtra("avatar")
            val name = data?.getStringExtra("name")
            // This path runs only when the request is REQUEST_CODE and the result code is 1121. An
            // empty or missing id is ignored without any message.
            if (requestCode == REQUEST_CODE && resultCode == 1121) {
                if (!id.isNullOrEmpty()) {
                    showLoading()
                    ApiManager.api
                        .insLogin(
                            id,
                            name ?: "",
                            avatar ?: ""
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.code == 0) {
                                FirebaseTracker.logLogin(LoginTypes.getInstagram())
                                CommonConfig.getInstance().isFirstPay = true
                                // Name and avatar are stored only when the extras carry them.
                                // Unlike the Google and Facebook paths, no log_in event is posted
                                // and CommonConfig's login type is not set, though the type is
                                // saved in SpUtils.
                                name?.let {
                                    CommonConfig.getInstance().setGuestName(name)
                                    SpUtils.getInstance().putString2(ConfigKeys.UserKeys.getNameKey(), name)
                                }
                                avatar?.let {
                                    CommonConfig.getInstance().setSessionId(avatar)
                                    SpUtils.getInstance().putString2(ConfigKeys.UserKeys.getAvatarKey(), avatar)
                                }
                                SpUtils.getInstance()
                                    .putString2(ConfigKeys.UserKeys.getLoginTypeKey(), LoginTypes.getInstagram())
                                val data: LoginModel? = it.data
                                // Uses the same udid rule as updateUI: a differing or null udid
                                // shows ReStartDialog instead of finishing.
                                if (data?.udid != DeviceId.getDeviceId()) {
                                    setUdid(data?.udid)
                                    UiLogHandler.Instance.getInstance().postFlush()
                                    ActivityTracker.getCurrentAppCompatActivity()?.let { it1 ->
                                        ReStartDialog().show(
                                            it1.getSupportFragmentManager()
                                        )
                                    }
                                } else {
                                    UiLogHandler.Instance.getInstance().postFlush()
                                    ToastUtils.postToast("Login success")
                                    finishActivity("ss")
                                }
                            } else {
                                hideLoading()
                                ToastUtils.postToast("${it.msg}")

                            }

                        }, {
                            hideLoading()
                        })
                }
            } else if (isFb) {
                isFb = false
                callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * A null udid, or one equal to the current device id, leaves DeviceId unchanged.
     */
    fun setUdid(udid: String?) {
        if (udid != null && udid != DeviceId.getDeviceId()) {
            DeviceId.setDeviceId(udid)
        }
    }


    /**
     * Routes on startName. Empty finishes in place. Home or splash opens HomeActivity in a cleared
     * task, and guide opens GuideSixActivity. Non-empty args, such as "ss" after a login, let a
     * new user through. For example, a new user with startName home and args "" is neither moved
     * nor finished. Any other startName also stays.
     */
    fun finishActivity(args: String) {
        if (startName.isNullOrEmpty()) {
            finish()
        } else if (startName == StartType.getHome() || startName == StartType.getSplash()) {
            if (!CommonConfig.getInstance().isNewUser || args.isNotEmpty()) {
                SpUtils.getInstance().putBoolean2(ConfigKeys.getGuideShownKey(), true)
                SpUtils.getInstance().putBoolean2(ConfigKeys.getHomeShownKey(), true)
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // Only a home start forwards the original extras and data to HomeActivity. A
                // splash start opens it bare.
                if (startName == StartType.getHome()) {
                    getIntent().getExtras()?.let {
                        intent.putExtras(it)
                    }
                    getIntent().getData()?.let {
                        intent.setData(it)
                    }
                }
                startActivity(intent)
                finish()
            }
        } else if (startName == StartType.getGuide() && (!CommonConfig.getInstance().isNewUser || args.isNotEmpty())) {
            startActivity(Intent(this, GuideSixActivity::class.java))
            finish()
        }
        // Runs on every branch, including those that neither navigate nor finish.
        CommonConfig.getInstance().isAutoRenew = false
    }

    /**
     * Follows the same routing as finishActivity with empty args. Back is ignored for a new user
     * started from home, splash or guide, so that user must log in.
     */
    override fun onBackPressed() {
        if (startName.isNullOrEmpty()) {
            super.onBackPressed()
        } else if (startName == StartType.getHome() || startName == StartType.getSplash()) {
            if (!CommonConfig.getInstance().isNewUser) {
                SpUtils.getInstance().putBoolean2(ConfigKeys.getGuideShownKey(), true)
                SpUtils.getInstance().putBoolean2(ConfigKeys.getHomeShownKey(), true)
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                if (startName == StartType.getHome()) {
                    getIntent().getExtras()?.let {
                        intent.putExtras(it)
                    }
                    getIntent().getData()?.let {
                        intent.setData(it)
                    }
                }
                startActivity(intent)
                super.onBackPressed()
            }

        } else if (startName == StartType.getGuide() && !CommonConfig.getInstance().isNewUser) {
            startActivity(Intent(this, GuideSixActivity::class.java))
            super.onBackPressed()
        }
        CommonConfig.getInstance().isAutoRenew = false
    }

    /**
     * Dismissing here keeps the dialog window from outliving the activity. The flag is reset even
     * if no exit path ran.
     */
    override fun onDestroy() {
        hideLoading()
        CommonConfig.getInstance().isAutoRenew = false
        super.onDestroy()
    }

    /**
     * STARTNAME is the extra key callers use to set startName. The request codes keep the legacy
     * and Identity Google flows and the REQUEST_CODE login apart in onActivityResult.
     */
    companion object {
        const val STARTNAME = "STARTNAME"
        private const val RC_SIGN_IN_NEW = 9111
        private const val RC_SIGN_IN = 9001

        private const val REQUEST_CODE = 1213
        private const val TAG = "SelectLoginActivity"
    }
}
