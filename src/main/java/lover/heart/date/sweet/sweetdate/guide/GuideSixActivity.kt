/*
 * Collects the guest's display name and avatar during the guide, then moves on to
 * GuideSevenActivity. The name field starts filled from the device id. Each edit runs TextChecker,
 * which shows or hides a warning row, and that row together with the terms checkbox decides
 * whether the continue button works and how it looks. Tapping the avatar asks for storage
 * permission and opens the Matisse picker; the chosen image goes from onActivityResult through
 * Luban compression to the upload manager. One shared loading dialog is shown at the start of that
 * chain and hidden at whichever step ends it.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sysavan.aliyunuploadsdk.UploadFileUtils
import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.DialogUtils
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.SpUtils
import com.example.config.SystemUtil
import com.example.config.TextChecker
import com.example.config.ToastUtils
import com.example.config.onSingleClick
import com.example.config.config.ConfigKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.web.WebActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.Matisse
import java.io.File
import lover.heart.date.sweet.sweetdate.R
import org.jetbrains.anko.backgroundResource
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class GuideSixActivity : GuideAbstractActivity() {
    /**
     * Request code passed to the picker's forResult; onActivityResult acts only on results that
     * carry this code.
     */
    val REQUEST_HEAD_PIC = 188
    override fun getContentView(): Int = R.layout.activity_guide_six

    override fun addView() {

    }

    override fun hasChecked() {

    }

    /**
     * Sent as page_url in all three click logs of this screen: choose_pic, REDIRECT and
     * choose_pic_success.
     */
    override fun getPageName(): String = "Boot_page_7"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<FrameLayout>(R.id.user_icon_layout).onSingleClick {

            // Logging runs before the permission request and its exceptions are caught and
            // printed, so a logging error does not stop the picker from opening.
            try {
                val jsonObject = JSONObject()
                jsonObject.put(LogKeys.typeKey(), "BUTTON");
                jsonObject.put(LogKeys.nameKey(), "lets_start");
                jsonObject.put(LogKeys.actionKey(), "choose_pic");
                jsonObject.put("page_url", getPageName());
                UiLogHandler.getInstance().postClick(jsonObject);
            } catch (e: Exception) {
                e.printStackTrace();
            }
            val permission = RxPermissions(this)
            // The picker opens only after the storage permissions are granted. With
            // maxSelectable(1), the result carries a single image.
            permission.request(*SystemUtil.storagePermissions)
                .subscribe { granted ->
                    if (granted) {
                        // success
                        Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .countable(true)
                            .maxSelectable( 1)
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                            .forResult(REQUEST_HEAD_PIC)
                    } else {
                        ToastUtils.postToast("We need Storage permission")
                    }


                }


        }
        findViewById<TextView>(R.id.tv_continue)?.run {
            onSingleClick {
                // A missing checkbox counts as accepted, because null != false is true. The page
                // moves on only when the terms are not unchecked and the warning row is not
                // visible; otherwise the click does nothing.
                if (this@GuideSixActivity.findViewById<CheckBox>(R.id.terms_cb)?.isChecked != false &&
                    this@GuideSixActivity.findViewById<LinearLayout>(R.id.user_name_note_ll).visibility != View.VISIBLE
                ) {
                    // saveInfo runs first, so the name is in CommonConfig and preferences before
                    // the next screen is started.
                    saveInfo()
                    startActivity(Intent(this@GuideSixActivity,GuideSevenActivity::class.java))

                    try {
                        val jsonObject = JSONObject()
                        jsonObject.put(LogKeys.typeKey(), "BUTTON");
                        jsonObject.put(LogKeys.nameKey(), "lets_start");
                        jsonObject.put(LogKeys.actionKey(), "REDIRECT");
                        jsonObject.put("page_url", getPageName());
                        UiLogHandler.getInstance().postClick(jsonObject);
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace();
                    }
                }
            }
        }
        findViewById<ImageView>(R.id.back_iv)?.run {
            onSingleClick {
                finish()
            }
        }

        findViewById<EditText>(R.id.user_name)?.run {
            // Fills in a guest name from the first six device-id characters in upper case; for
            // example, id a1b2c3d4 gives Guest_A1B2C3. saveInfo builds the same fallback when the
            // field is empty.
            setText("Guest_${DeviceId.getDeviceId().substring(0, 6).uppercase()}")

        }
        findViewById<EditText>(R.id.user_name)?.requestFocus()
        // Places the cursor at the end of the prefilled name.
        findViewById<EditText>(R.id.user_name)?.setSelection(findViewById<EditText>(R.id.user_name)?.text?.length!!)
        findViewById<EditText>(R.id.user_name).addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The text is lowercased before the check. The warning row this check drives also
                // blocks the continue click.
                val str = s.toString().lowercase()
                if (!TextChecker.isClean(str)) {
                    findViewById<LinearLayout>(R.id.user_name_note_ll)?.visibility= View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.user_name_note_ll)?.visibility = View.GONE
                }
                // Recomputed after every edit so the button's look follows the warning row.
                checkSetContinueButtonBg()
            }

        })
        findViewById<TextView>(R.id.terms_tv)?.run {
            // The span is built over the text already in the layout and written back.
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            val spannableString = SpannableString(text)
            // the last 13 characters of the terms text act as the link
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens the URL string that CommonConfig holds in chargeLimit.
                    toTermsUrl(CommonConfig.getInstance().chargeLimit)
                }


                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isAntiAlias = true
                    ds.flags = Paint.UNDERLINE_TEXT_FLAG
                    ds.color = Color.parseColor("#FF4444")
                }
            }, spannableString.length - 13, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            movementMethod = LinkMovementMethod.getInstance()
            text = spannableString
        }
        findViewById<CheckBox>(R.id.terms_cb)?.setOnCheckedChangeListener { buttonView, _ ->
            checkSetContinueButtonBg()
        }
    }

    /**
     * The red background appears only when the box is checked and the warning row is GONE. Any
     * other state, including a missing checkbox, gets bg_btn_s. This changes only the look; the
     * continue click does its own check.
     */
    private fun checkSetContinueButtonBg() {
        if (findViewById<CheckBox>(R.id.terms_cb)?.isChecked == true &&
            findViewById<LinearLayout>(R.id.user_name_note_ll)?.visibility == View.GONE) {
            findViewById<TextView>(R.id.tv_continue)?.let { it.backgroundResource = R.drawable.bg_btn_red_ffra }
        } else {
            findViewById<TextView>(R.id.tv_continue)?.let { it.backgroundResource = R.drawable.bg_btn_s }
        }
    }

    /**
     * Prefers an external app that can view the URI. If none resolves, it falls back to the in-app
     * WebActivity, passing the raw string under the URL extra.
     */
    private fun toTermsUrl(url: String) {
        val uri: Uri? = Uri.parse(url)
        uri?.let {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                val intent = Intent(
                    this,
                    WebActivity::class.java
                )
                intent.putExtras(Bundle().apply {
                    putString("URL", url)
                })
                startActivity(intent)
            }
        }
    }

    /**
     * An empty or missing field falls back to the Guest_ name, so an empty name is never stored.
     * The name goes both to CommonConfig.guestName and to preferences under the profile user-name
     * key.
     */
    private fun saveInfo() {
        val input = findViewById<EditText>(R.id.user_name)?.text?.toString()
        val name = if (input.isNullOrEmpty()) "Guest_${DeviceId.getDeviceId().substring(0, 6).uppercase()}" else input
        CommonConfig.getInstance().guestName = name
        SpUtils.getInstance().putString(
            ConfigKeys.Profile.userNameKey(),
            name
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks, meaning any result other than RESULT_OK, are ignored, and no loading
        // dialog appears.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_HEAD_PIC) {
                // Only the first chosen image is used. Its URI string is stored as the avatar
                // before compression starts.
                val uri = Matisse.obtainResult(data).get(0)
                SpUtils.getInstance().putString(
                    ConfigKeys.Profile.avatarUriKey(),
                    uri.toString()
                )
                try {
                    val jsonObject = JSONObject()
                    jsonObject.put(LogKeys.typeKey(), "BUTTON");
                    jsonObject.put(LogKeys.nameKey(), "lets_start");
                    jsonObject.put(LogKeys.actionKey(), "choose_pic_success");
                    jsonObject.put("page_url", getPageName());
                    UiLogHandler.getInstance().postClick(jsonObject);
                } catch (e: java.lang.Exception) {
                    e.printStackTrace();
                }
                // The dialog shown here is hidden by whichever compression or upload callback ends
                // the chain.
                showLoading("")
                decodeAndUploadImg(null, uri, requestCode)
            }
        }
    }

    private fun decodeAndUploadImg(filePath: String?, uri: Uri, requestCode: Int) {
        // Compressed output goes into the upload SDK's cache directory, with a path separator
        // added at the end.
        val appCacheDir = UploadFileUtils.getCacheDir(ActivityTracker.getAppContext()) + File.separator
        try {
            val builder = Luban.with(this).apply {
                load(uri)
                // A size threshold of 0 means no image is skipped for being small.
                ignoreBy(0)
                setTargetDir(appCacheDir)
                // gif files are not compressed
                filter { path -> !TextUtils.isEmpty(path) && path.lowercase().endsWith(".gif") != true }
                setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        Logger.log("transcode2:", "" + file?.absolutePath)
                        // The compressed file's local path is saved as the local avatar and then
                        // handed to the upload. A null file is passed on as an empty path.
                        file?.path?.apply {
                            SpUtils.getInstance().putString(
                                ConfigKeys.Profile.localAvatarKey(),
                                this
                            )
                        }
                        uploadToAliYun(file?.path ?: "", uri.toString(), requestCode)
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        ToastUtils.postToast("transcode img failed")
                    }

                    override fun onStart() {
                        ToastUtils.postDebugToast("start transcode")
                    }
                })

            }
            builder?.launch()
        } catch (throwable: Throwable) {
            hideLoading()
            ToastUtils.postToast("transcode img failed:${throwable.localizedMessage}")
        }
    }

    private fun uploadToAliYun(path: String, uri: String, requestCode: Int) {
        // prepare is called before each upload; release happens in onDestroy.
        com.sysavan.aliyunuploadsdk.UploadManager.getInstance().prepare()
        com.sysavan.aliyunuploadsdk.UploadManager.getInstance().upload(
            "",
            path,
            object : UploadManager.UploadCallback {
                override fun onSuccess(s: String?) {
                    // The uploaded URL is the avatar the guide's last step sends with the profile.
                    s?.let { CommonConfig.getInstance().setSessionId(it) }
                    // The dialog is hidden and tip_tv is set to the set_s string inside
                    // MainThreads.post.
                    MainThreads.post {
                        hideLoading()
                        findViewById<TextView>(R.id.tip_tv)?.text = resources.getString(R.string.set_s)
                    }

                    Logger.log("upload", "onUploadVideoSucceed$s")
                }

                override fun onFailure(s: String?) {
                    hideLoading()
                    ToastUtils.postToast("set icon failed $s")
                }

                override fun onProgress(uploadedSize: Long, totalSize: Long) {

                }

                override fun onStart(s: String?) {

                }


            })

    }

    /**
     * One dialog is created the first time it is needed and reused by every later showLoading
     * call.
     */
    var loadingDialog: Dialog? = null
    fun showLoading(msg: String) {
        // Skipped while the activity is finishing or destroyed, when its window can no longer show
        // a dialog.
        if (isFinishing || isDestroyed) return
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this@GuideSixActivity, msg, false)
        }
        loadingDialog!!.show()
    }

    private fun hideLoading() {
        if (isFinishing || isDestroyed) return

        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog window does not outlive the activity; the
        // upload manager is released afterwards.
        loadingDialog?.dismiss()
        super.onDestroy()
        com.sysavan.aliyunuploadsdk.UploadManager.getInstance().release()
    }

}
