/*
 * Collects the user's nickname, gender and avatar, prefilled from shared preferences, and submits
 * them as the profile. Picking an avatar runs a chain: storage permission, the Matisse picker,
 * onActivityResult, a temp-file copy on API 29 and above, Luban compression, then upload through
 * UploadManager. The uploaded URL lands in currentIconUrl and updateIcon shows it with Glide. save
 * writes all three values to preferences, then calls setProfile and finishes the activity on
 * success. One loading dialog spans each chain and is hidden at every failure exit and after a
 * successful upload.
 */
package lover.heart.date.sweet.sweetdate.login

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.sysavan.aliyunuploadsdk.UploadFileUtils
import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DialogUtils
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.MediaFileHelper
import com.example.config.SpUtil
import com.example.config.SystemUtil
import com.example.config.ToastUtils
import com.example.config.UriPathUtil
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BaseLoginFragment
import com.example.config.config.ConfigKeys
import com.example.config.stats.ApiManager
import com.example.config.view.RoundImageView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.bugly.crashreport.CrashReport
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import lover.heart.date.sweet.sweetdate.R
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class LoginInfoFragment : BaseLoginFragment() {

    /**
     * Built lazily on the first showGenderChoose call, then reused for later calls.
     */
    var genderPopu: OptionsPickerView<String>? = null
    /**
     * Read from preferences when the fragment is constructed; the gender picker overwrites it.
     */
    var genderStr: String? = SpUtil.getInstance().getString(ConfigKeys.SpKey.userGender, "")
    /**
     * An empty value means no avatar, so updateIcon leaves the default image in place; a
     * successful upload replaces it.
     */
    var currentIconUrl: String? = SpUtil.getInstance().getString(ConfigKeys.SpKey.userAvatar, "")
    /**
     * Kept in step with the nickname field by the text watcher in initView.
     */
    var nameStr: String? = SpUtil.getInstance().getString(ConfigKeys.SpKey.userNickname, "tony")

    /**
     * Passed to Matisse forResult, then matched in onActivityResult and again in the upload
     * success callback.
     */
    var RESULT_PICK_IMAGE: Int = 1000

    /**
     * Created on the first showLoading call and reused by every later call.
     */
    var loadingDialog: Dialog? = null

    override fun getLayoutResId(): Int = R.layout.fragment_login_info


    /**
     * Both the add button and the avatar image open the same picker flow; every click goes through
     * the debounce helper.
     */
    override fun initView() {
        requireView().findViewById<TextView>(R.id.sex)
            ?.let { ViewClickUtils.clickWithDebounce(it) { showGenderChoose() } }
        requireView().findViewById<ImageView>(R.id.iv_add)
            ?.let { ViewClickUtils.clickWithDebounce(it) { fetchAvator() } }
        requireView().findViewById<RoundImageView>(R.id.iv_avator)
            ?.let { ViewClickUtils.clickWithDebounce(it) { fetchAvator() } }

        requireView().findViewById<TextView>(R.id.confirm)
            ?.let { ViewClickUtils.clickWithDebounce(it) { save() } }

        requireView().findViewById<EditText>(R.id.et_nickname)?.setText("$nameStr")
        // Puts the cursor after the prefilled name, so a four-letter name gets selection index 4.
        nameStr?.length?.let {
            requireView().findViewById<EditText>(R.id.et_nickname)?.setSelection(it)
        }
        requireView().findViewById<EditText>(R.id.et_nickname)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    nameStr = "$s"
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        requireView().findViewById<TextView>(R.id.sex)?.text = genderStr
        updateIcon()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one with no data, ends here without showing the loading dialog.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val uris = Matisse.obtainResult(data)

            if (requestCode == RESULT_PICK_IMAGE) {
                // Only the first URI is read, which matches the single-selection limit set in
                // fetchIconPhoto.
                val uri = uris[0]
                // On API 28 and below this resolved path is compressed directly; on newer versions
                // it is replaced by the temp-file path.
                var path = UriPathUtil.getPath(requireContext(), uri)
                var uriText = ""
                showLoading("")

                // The copy runs off the main thread; a thrown exception is reported to the crash
                // reporter, and both failure cases hide the loading dialog and stop.
                if (Build.VERSION.SDK_INT > 28) {//Android Q
                    MainThreads.runInBackground {
                        context?.let {
                            try {
                                path = MediaFileHelper.copyUriToTempFile(it, uri)
                            } catch (e: Exception) {
                                CrashReport.postCatchedException(e)
                                hideLoading()
                                return@runInBackground
                            }
                            if (path == null) {
                                hideLoading()
                                return@runInBackground
                            }
                        }
                        uriText = uri?.toString() ?: ""
                        // On this branch, compression and upload are started from the background
                        // thread.
                        decodeAndUploadImg(path!!, uriText, requestCode)
                    }
                } else {
                    uriText = uri?.toString() ?: ""
                    decodeAndUploadImg(path!!, uriText, requestCode)
                }
            }
        }
    }

    /**
     * Compresses the picked image into the upload cache directory, then hands the result to
     * uploadToAliYun; a missing file stops the chain with a toast.
     */
    private fun decodeAndUploadImg(path: String, uriText:String, requestCode:Int){
        val file = File(path)
        if (!file.exists()) {
            ToastUtils.postToast("File doesn't exit")
            hideLoading()
            return
        }
        val destination = UploadFileUtils.getImageCacheDir(ActivityTracker.appContext) + File.separator

        try {
            Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(destination)
                // compress everything except GIFs
                .filter { path ->
                    if (TextUtils.isEmpty(path)) {
                        // An empty path returns false, so Luban does not compress it.
                        return@filter false
                    } else {
                        // Lowercasing first makes "a.GIF" return false as well, while "a.jpg"
                        // returns true.
                        return@filter !path.lowercase().endsWith(".gif")
                    }
                }
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                        ToastUtils.postDebugToast("start transcode")
                    }
                    override fun onSuccess(file: File?) {
                        Logger.debug("transcode2:", "" + file?.getAbsolutePath())
                        // A null file becomes an empty path, which is passed on to the upload
                        // unchanged.
                        uploadToAliYun(file?.path ?: "", uriText, requestCode)
                    }
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        ToastUtils.postToast("transcode img failed")
                        hideLoading()
                    }
                }).launch()

        } catch (e: Throwable) {
            // Catches errors thrown while building or launching the compression, as opposed to
            // errors reported through onError.
            ToastUtils.postToast("transcode img failed:" + e.localizedMessage)
            hideLoading()
        }
    }

    /**
     * The manager is initialised before each upload, and the callbacks below drive the rest of the
     * avatar flow.
     */
    private fun uploadToAliYun(path: String, uriText: String, requestCode: Int) {
        UploadManager.getInstance().init()
        UploadManager.getInstance().upload(
            "",
            path,
            object : UploadManager.UploadCallback {
                override fun onUploadProgress(current: Long, total: Long) {

                }

                override fun onUploadFailed(tips: String?) {
                    hideLoading()
                    // The failure text from the manager is appended to the toast.
                    ToastUtils.postToast("set icon failed $tips")
                }

                override fun onUploadSucceed(res: String?) {
                    if (requestCode == RESULT_PICK_IMAGE) {
                        currentIconUrl = res ?: ""
                        // Hiding the dialog and loading the image are posted to the UI thread
                        // because both touch views.
                        MainThreads.runOnUiThread {
                            hideLoading()
                            updateIcon()
                        }
                    }
                    Logger.debug("upload", "onUploadVideoSucceed" + res)
                }

                override fun onUploadInfo(info: String?) {

                }

            })
    }

    /**
     * Requests storage permissions through the host activity; when they are granted,
     * fetchIconPhoto asks again through the fragment before opening the picker.
     */
    private fun fetchAvator() {
        activity?.let {
            RxPermissions(it)
                .request(*SystemUtil.storagePermissions)
                .subscribe {
                    if (it) {
                        fetchIconPhoto()
                    } else {
                        ToastUtils.postToast("We need storage permission\uff5e")
                    }
                }
        }
    }

    private fun fetchIconPhoto() {
        // Stops when the fragment is detached, because RxPermissions and Matisse both need it
        // attached.
        context ?: return
        RxPermissions(this)
            .request(*SystemUtil.storagePermissions)
            .subscribe {
                if (it) {
                    Matisse.from(this@LoginInfoFragment)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(RESULT_PICK_IMAGE)
                } else {
                    ToastUtils.postToast("We need Storage permission")
                }
            }
    }


    /**
     * The picker callback maps the chosen index into the list, so index 1 sets "Female" on both
     * the field and the label.
     */
    private fun showGenderChoose() {
        if (genderPopu == null) {
            val data = mutableListOf<String>()
            data.addAll(listOf("Male", "Female", "Other"))
            genderPopu = com.bigkoo.pickerview.builder.OptionsPickerBuilder(context) { options1, _, _, _ ->
                genderStr = data[options1]
                requireView().findViewById<TextView>(R.id.sex)?.text = genderStr
            }.build<String>()
            genderPopu?.setPicker(data)
        }
        genderPopu?.show()

    }

    /**
     * Preferences are written before the request, so the local values stay even if the request
     * fails.
     */
    private fun save() {
        showLoading("")
        SpUtil.getInstance().putString2(ConfigKeys.SpKey.userAvatar, currentIconUrl ?: "")
        SpUtil.getInstance().putString2(ConfigKeys.SpKey.userNickname, nameStr ?: "")
        SpUtil.getInstance().putString2(ConfigKeys.SpKey.userGender, genderStr ?: "")
        // The gender is sent lowercased, so "Female" goes out as "female"; only a null gender
        // falls back to "male", and an empty one is sent as "".
        ApiManager.api.setProfile(currentIconUrl ?: "", nameStr!!, genderStr?.lowercase() ?: "male", CommonConfig.getInstance().liveTitle)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success the host activity finishes without an explicit hideLoading call.
                activity?.finish()
            }) {
                it.printStackTrace()
                hideLoading()
                ToastUtils.postToast("save failed")
            }
    }

    private fun updateIcon() {
        // Only a non-empty URL is loaded; the add button is hidden once loading has been started.
        if (currentIconUrl?.isNotEmpty()!!) {
            Glide.with(this)
                .load(currentIconUrl)
                .placeholder(R.drawable.login_info_avatar_default)
                .error(R.drawable.login_info_avatar_default)
                .into(
                    requireView().findViewById<RoundImageView>(R.id.iv_avator)
                )
            requireView().findViewById<ImageView>(R.id.iv_add)?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the upload manager that uploadToAliYun initialises.
        UploadManager.getInstance().release()
    }

    fun showLoading(s: String) {
        val activity = activity
        // Skipped while the host activity is finishing or destroyed, so no dialog is attached to a
        // dead window.
        if (activity?.isFinishing == false && !activity.isDestroyed) {
            if (loadingDialog == null) {
                // The message is fixed when the dialog is first created; later calls reuse that
                // dialog and ignore s.
                loadingDialog = DialogUtils.createLoadingDialog(activity, s, false)
            }
            loadingDialog?.show()
        }
    }

    private fun hideLoading() {
        val activity = activity
        // Uses the same liveness guard, so while the activity is finishing the dialog is left as
        // it is.
        if (activity?.isFinishing == false && !activity.isDestroyed) {
            if (loadingDialog != null)
                loadingDialog?.dismiss()
        }
    }


}
