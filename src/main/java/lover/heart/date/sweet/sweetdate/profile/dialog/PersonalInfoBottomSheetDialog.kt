/*
 * A bottom sheet lets a guest change a display name and avatar, then saves both to local storage
 * and to the server. On opening, it chooses a title by comparing the current name with a
 * device-based default name and by checking whether an avatar URL is set. Tapping the avatar asks
 * for storage permission and opens an image picker. The picked image goes through onActivityResult
 * to Luban compression and then an upload, and the returned URL becomes currentIconUrl and is
 * shown. Saving writes the name and URL locally, calls setProfile, and dismisses the sheet. The
 * picker, upload and save paths all share one loadingDialog.
 */
package lover.heart.date.sweet.sweetdate.profile.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysavan.aliyunuploadsdk.UploadFileUtils
import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.DialogUtils
import com.example.config.GuestAccountChecker
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.SystemUtil
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.config.ConfigKeys
import com.example.config.dialog.BaseBottomSheetDialog
import com.example.config.model.CommonResponse
import com.example.config.stats.ApiManager
import com.example.config.view.RoundImageView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import lover.heart.date.sweet.sweetdate.R
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class PersonalInfoBottomSheetDialog : BaseBottomSheetDialog() {

    /**
     * Starts from the stored guest name and is overwritten on every edit of the nickname field, so
     * save() sends this field rather than reading the EditText.
     */
    var nameStr: String = CommonConfig.getInstance().guestName

    /**
     * Starts from the value CommonConfig returns as sessionId. A successful upload replaces it,
     * and save() writes it back through setSessionId, so the avatar URL travels in that slot.
     */
    var currentIconUrl: String = CommonConfig.getInstance().sessionId
    /**
     * Default name made from the first six characters of the device id in upper case, e.g.
     * "a1b2c3d4" gives "Guest_A1B2C3". The id must have at least six characters or substring
     * throws.
     */
    var originName: String = "Guest_" + DeviceId.getDeviceId().substring(0, 6).uppercase()

    /**
     * Request code passed to Matisse in fetchIconPhoto. onActivityResult treats it and
     * RESULT_PICK_IMAGE_BG the same way.
     */
    var RESULT_PICK_IMAGEss = 232
    val RESULT_PICK_IMAGE_BG = 2322

    companion object {
        const val TAG = "PersonalInfoBottom"
        const val ARG_PARAMS = "ARG_PARAMS"

        @JvmStatic
        fun newInstance(): PersonalInfoBottomSheetDialog {
            val dialog = PersonalInfoBottomSheetDialog()
            val bundle = Bundle()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getResLayoutId(): Int {
        return R.layout.dialog_personal_info
    }

    override fun getIntentData(data: Bundle?) {
    }

    override fun initView() {
        // Only three of the four name/avatar combinations set a title. When the name has changed
        // and an avatar is set, the layout's own title text stays.
        if (originName == nameStr && currentIconUrl.isBlank()) {
            requireView().findViewById<TextView?>(R.id.title)?.text =
                resources.getString(R.string.p_t_c_a)
        }
        if (originName == nameStr && !currentIconUrl.isBlank()) {
            requireView().findViewById<TextView?>(R.id.title)?.text =
                resources.getString(R.string.p_t_c_b)
        }
        if (originName != nameStr && currentIconUrl.isBlank()) {
            requireView().findViewById<TextView?>(R.id.title)?.text =
                resources.getString(R.string.p_t_c_d)
        }

        // Records when this sheet was last shown, under lastPopupTimeKey.
        SpUtils.getInstance()
            .putLong(ConfigKeys.getInstance().lastPopupTimeKey, System.currentTimeMillis())

        val etName = requireView().findViewById<EditText?>(R.id.et_nickname)
        etName?.setText(nameStr)
        // Must run after the view exists, because updateIcon calls requireView().
        updateIcon()

        requireView().findViewById<ImageView?>(R.id.iv_close)?.let { closeView ->
            ViewClickUtils.setDebouncedClickListener(
                closeView,
                onClick = {
                    dismiss()
                }
            )
        }

        // Permission is requested here through the activity, and fetchIconPhoto requests it again
        // through the fragment before opening the picker.
        requireView().findViewById<ConstraintLayout?>(R.id.avatar_layout)?.let { avatarLayout ->
            ViewClickUtils.setDebouncedClickListener(
                avatarLayout,
                onClick = {
                    RxPermissions(activity!!).request(
                        *SystemUtil.getStoragePermissions()
                    ).subscribe { granted: Boolean? ->
                        if (granted!!) {
                            fetchIconPhoto()
                        } else {
                            ToastUtils.postToast("We need storage permission～")
                        }
                    }
                }
            )
        }

        view?.findViewById<EditText>(R.id.et_nickname)
            ?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Keeps nameStr in step with the field. An empty field gives an empty name,
                    // which save() sends as it is.
                    nameStr = s.toString()
                }
            })

        requireView().findViewById<TextView?>(R.id.save)?.let { saveView ->
            ViewClickUtils.setDebouncedClickListener(
                saveView,
                onClick = {
                    save()
                }
            )
        }
    }

    fun fetchIconPhoto() {
        // Returns when the fragment is detached, because RxPermissions and Matisse need a host.
        if (context == null) return
        RxPermissions(this).request(*SystemUtil.getStoragePermissions())
            .subscribe { granted: Boolean? ->
                if (granted == true) {
                    // Single-image picker. Its result comes back to onActivityResult with
                    // RESULT_PICK_IMAGEss.
                    Matisse.from(this@PersonalInfoBottomSheetDialog)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(RESULT_PICK_IMAGEss)
                } else ToastUtils.postToast("We need Storage permission")
            }
    }

    var loadingDialog: Dialog? = null

    private fun save() {
        GuestAccountChecker.shouldRefreshGuest()

        // The loading dialog stays up until setProfile returns, whether it succeeds or fails.
        showLoading("")

        var iconUrl = currentIconUrl
        // The local writes happen before the network call, so the new name and avatar persist even
        // if setProfile fails.
        SpUtils.getInstance().putString(ConfigKeys.getInstance().avatarKey, currentIconUrl)
        SpUtils.getInstance().putString(ConfigKeys.getInstance().nameKey, nameStr)
        CommonConfig.getInstance().setGuestName(nameStr)
        CommonConfig.getInstance().setSessionId(iconUrl)

        // The request runs on the io scheduler and its result comes back on the main thread. The
        // sheet is dismissed on both success and error, and the response body is not examined.
        ApiManager.api.setProfile(
            currentIconUrl ?: "",
            nameStr!!,
            "",
            CommonConfig.getInstance().liveTitle
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t: CommonResponse? ->
                hideLoading()
                // Dismissing can throw once the fragment's state has been saved, so the exception
                // is only printed.
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }, { throwable: Throwable? ->
                hideLoading()
                try {
                    dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

    fun showLoading(tip: String) {
        // Casts context to Activity without checking, unlike hideLoading. The dialog is created
        // once, with the tip from the first call, and reused after that.
        val mActivity: Activity = context as Activity
        if (!mActivity.isFinishing && !mActivity.isDestroyed) {
            if (loadingDialog == null) {
                loadingDialog = DialogUtils
                    .createLoadingDialog(context!!, tip, false)
            }
            loadingDialog!!.show()
        }
    }

    private fun hideLoading() {
        // Skips dismissal when the host is finishing or destroyed, or when no loading dialog was
        // ever created.
        if (context is Activity) {
            val mActivity: Activity = context as Activity
            if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                if (loadingDialog != null) loadingDialog!!.dismiss()
            }
        }
    }

    private fun uploadToAliYun(filePath: String, uri: String, requestCode: Int) {

        // Clears the manager's state before each upload. onDestroy releases it.
        UploadManager.getInstance().reset()
        UploadManager.getInstance()
            .uploadFile("", filePath, object : UploadManager.UploadListener {
                override fun onStart(uuid: String?) {
                }

                // An empty URL is stored when data is null. The UI work is posted to the main
                // thread because this callback may arrive on another thread.
                override fun onSuccess(data: String?) {
                    currentIconUrl = data ?: ""
                    ThreadUtils.runOnUiThread {
                        hideLoading()
                        updateIcon()
                    }
                    Logger.i("upload", "onUploadVideoSucceed" + data)

                }

                override fun onFailure(msg: String?) {
                    // Runs on the callback's own thread, unlike onSuccess, which posts its UI
                    // work.
                    hideLoading()
                    ToastUtils.postToast("set icon failed " + msg)
                }

                override fun onProgress(currentOffset: Long, totalSize: Long) {
                }
            })

    }

    /**
     * Compresses the picked image into the upload temp directory, then hands the output file to
     * uploadToAliYun. Each failure path hides the loading dialog that onActivityResult showed.
     */
    private fun decodeAndUploadImg(type: String?, uri: Uri, requestCode: Int) {
        val defaultDir: String = UploadFileUtils.getTempDir(ActivityTracker.getAppContext())
        val outputFile = defaultDir + File.separator
        try {
            // ignoreBy(0) sets no minimum size, so any image size is processed. The filter turns
            // away empty paths and paths ending in .gif.
            Luban.with(context).load(uri).ignoreBy(0).setTargetDir(outputFile)
                // GIFs are not compressed
                .filter { path: String? ->
                    !(TextUtils.isEmpty(path) || path!!.lowercase().endsWith(".gif"))
                }
                .setCompressListener(object : OnCompressListener {
                    override fun onSuccess(file: File?) {
                        Logger.i("transcode2:", "" + file?.absolutePath)
                        // A null file gives an empty path to the upload.
                        uploadToAliYun(file?.path ?: "", uri.toString(), requestCode)
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        ToastUtils.postToast("transcode img failed")
                    }

                    override fun onStart() {
                        ToastUtils.postDebugToast("start transcode")
                    }
                }).launch()
        } catch (throwable: Throwable) {
            hideLoading()
            ToastUtils.postToast("transcode img failed:" + throwable.localizedMessage)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled pick or a missing intent leaves the loading dialog hidden and the avatar
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (null != intent) {

                val result = Matisse.obtainResult(intent)

                if (requestCode == RESULT_PICK_IMAGEss || requestCode == RESULT_PICK_IMAGE_BG) {
                    // Only the first selection is used. An empty result list makes this index
                    // throw.
                    var selectedImg: Uri? = result[0]
                    showLoading("")
                    decodeAndUploadImg(null, selectedImg!!, requestCode)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UploadManager.getInstance().release()
    }

    fun updateIcon() {
        Logger.d(
            TAG,
            "updateIcon: " + currentIconUrl
        )

        // currentIconUrl is declared non-null, so only the avatar view lookup can fail here. The
        // default round icon is shown while the image loads and when it fails.
        if (null != currentIconUrl && requireView().findViewById<RoundImageView>(R.id.avatar) != null) {
            ImageLoader2.with(ActivityTracker.getAppContext())
                .load(ImageUrlModel(currentIconUrl))
                .placeholder(com.vdate.match.like.uu.R.drawable.default_icon_round)
                .error(com.vdate.match.like.uu.R.drawable.default_icon_round)
                .into(requireView().findViewById<RoundImageView>(R.id.avatar))
        }
    }
}
