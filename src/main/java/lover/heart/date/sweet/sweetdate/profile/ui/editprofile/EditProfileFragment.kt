/*
 * Runs a profile edit screen that shows the stored avatar, background, nickname and age, and
 * writes changes back to SpUtils, CommonConfig and the server. A picked image moves through
 * onActivityResult, then decodeAndUploadImg (Luban compression), then uploadToAliYun
 * (UploadManager upload and a detectAvatar check), and finally updateIcon or updateBg. showLoading
 * opens a dialog at the start of that chain, and each end branch closes it with hideLoading. Text
 * edits and avatar permission grants set isSave, which backupPress reads to decide whether to ask
 * before leaving. save persists every field, calls setProfile, and on either success or error
 * exits with a result Intent.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.editprofile

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sysavan.aliyunuploadsdk.PathUtils
import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.DialogUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.MainThreads
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.SystemUtil
import com.example.config.ToastUtils
import com.example.config.ViewClickUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.config.ConfigKeys
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import lover.heart.date.sweet.sweetdate.R

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class EditProfileFragment : BaseJavisFragment() {

    /**
     * Country picker, built on the first showCountryChoose call and reused after that, so the
     * option list is fixed once it exists.
     */
    var optionsPopu: OptionsPickerView<String>? = null
    var genderPopu: OptionsPickerView<String>? = null

    /**
     * Request code for avatar picks. uploadToAliYun treats any request code other than
     * RESULT_PICK_IMAGE_BG as an avatar, so only the background code needs to match exactly there.
     */
    var RESULT_PICK_IMAGEss = 232

    /**
     * Each image has two fields. The Uri field holds the picker's local URI string, and the Url
     * field holds the key that UploadManager reports after upload. Both are read from SpUtils when
     * the fragment is constructed, and save prefers the Url when it is non-empty.
     */
    var currentIconUri: String? = SpUtils.getInstances().getString(ConfigKeys.Keys.iconUriKey(), "")
    var currentBgUri: String? = SpUtils.getInstances().getString(ConfigKeys.Keys.bgUriKey(), "")

    var currentIconUrl: String? = SpUtils.getInstances().getString(ConfigKeys.Keys.iconUrlKey(), "")
    var currentBgUrl: String? = SpUtils.getInstances().getString(ConfigKeys.Keys.bgUrlKey(), "")

    /**
     * The fallback name is "Guest_" plus the first six characters of the device id, uppercased;
     * for example an id starting "a1b2c3" gives "Guest_A1B2C3". substring(0, 6) requires the id to
     * have at least six characters.
     */
    var nameStr: String? = SpUtils.getInstances().getString(
        ConfigKeys.Keys.nameKey(),
        "Guest_" + DeviceId.getDeviceId().substring(0, 6).uppercase()
    )
    var countryStr: String? = SpUtils.getInstances().getString(ConfigKeys.Keys.countryKey(), "")
    var genderStr: String? = SpUtils.getInstances().getString(ConfigKeys.Keys.genderKey(), "")
    var ageStr: String? = SpUtils.getInstances().getString(ConfigKeys.Keys.ageKey(), "")

    /**
     * Request code for background picks. onActivityResult accepts only this code and
     * RESULT_PICK_IMAGEss.
     */
    val RESULT_PICK_IMAGE_BG = 2322

    /**
     * Created lazily by showLoading and reused for every later loading phase.
     */
    var loadingDialog: Dialog? = null

    /**
     * Becomes true on any name or age edit, or when storage permission is granted from the avatar
     * tap. Nothing in this class sets it back to false.
     */
    var isSave = false

    companion object {
        fun newInstance(): EditProfileFragment {
            return EditProfileFragment();
        }
    }


    /**
     * Compresses the picked image into the upload temp directory and passes the output file, the
     * original URI string and the request code on to uploadToAliYun. With ignoreBy(0), Luban's
     * size threshold never exempts an image. The filter excludes empty paths and GIF names from
     * compression.
     */
    private fun decodeAndUploadImg(path: String?, uri: Uri, requestCode: Int) {


        val transcodeDir = PathUtils.getTempDir(ActivityTracker.getAppContext()) + File.separator


        try {
            Luban.with(context)
                .load(uri)
                .ignoreBy(0)
                .setTargetDir(transcodeDir)
                .filter { s ->
                    when {
                        TextUtils.isEmpty(s) -> false
                        s.lowercase().endsWith(".gif") -> false
                        else -> true
                    }
                }
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {

                        ToastUtils.postDebugToast("start transcode");
                    }

                    override fun onSuccess(file: File?) {
                        Logger.log("transcode2:", "" + file?.absolutePath)
                        // A null result file turns into an empty path, which is still sent to the
                        // uploader.
                        uploadToAliYun(file?.path ?: "", uri.toString(), requestCode)
                    }

                    // Asynchronous compression failures land here. Failures thrown while building
                    // or launching the request are caught below instead, and both paths close the
                    // loading dialog.
                    override fun onError(e: Throwable?) {
                        e?.printStackTrace()
                        ToastUtils.postToast("transcode img failed")
                        hideLoading()
                    }
                }).launch()

        } catch (e: Throwable) {
            hideLoading()
            ToastUtils.postToast("transcode img failed:" + e.localizedMessage)
        }


    }

    /**
     * Posts an RxBus event so other screens can refresh, then returns the intent to the host
     * activity with result code 1111 before finishing it.
     */
    private fun exit(intent: Intent) {
        RxBus.get().post("UPDATE_EDIT_PROFILE", "");
        activity?.setResult(1111, intent);
        activity?.finish();

    }

    /**
     * Closes the dialog only while the host activity is still alive. When the fragment is
     * detached, the safe cast gives null and nothing happens.
     */
    private fun hideLoading() {
        var hostActivity = context as? Activity

        if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
            loadingDialog?.dismiss();
        }


    }

    /**
     * Fills the UI from stored state. CommonConfig.sessionId holds the avatar and is shown in both
     * the icon and avatar views, with a default drawable when it is empty. cachedValue holds the
     * background. The text fields get the field values, and their watchers copy every edit back
     * into nameStr and ageStr.
     */
    private fun initData() {

        val sessionId = CommonConfig.getInstance().sessionId;
        val cachedValue = CommonConfig.getInstance().cachedValue;
        Logger.log("profile", "avatar:" + view?.findViewById<ImageView>(R.id.avatar))
        // save() writes the chosen avatar into sessionId, so on a later visit this branch shows
        // that avatar.
        if (sessionId.isNullOrEmpty()) {
            ImageLoader2.with(ActivityTracker.getAppContext()).load(R.drawable.default_icon_round)
                .transform(CircleCrop())
                .error(R.drawable.default_icon_round)
                .into(view?.findViewById<ImageView>(R.id.icon)!!)
            ImageLoader2.with(ActivityTracker.getAppContext()).load(R.drawable.default_icon_round)
                .transform(CircleCrop())
                .error(R.drawable.default_icon_round)
                .into(view?.findViewById<ImageView>(R.id.avatar)!!)
        } else {
            ImageLoader2.with(ActivityTracker.getAppContext()).load(ImageUrlModel(sessionId))
                .transform(CircleCrop())
                .error(R.drawable.default_icon_round)
                .into(view?.findViewById<ImageView>(R.id.icon)!!)
            ImageLoader2.with(ActivityTracker.getAppContext()).load(ImageUrlModel(sessionId))
                .transform(CircleCrop())
                .error(R.drawable.default_icon_round)
                .into(view?.findViewById<ImageView>(R.id.avatar)!!)
        }


        // cachedValue is the background that save stores. When it is empty, the default bitmap set
        // in onViewCreated stays visible.
        ImageLoader2.with(ActivityTracker.getAppContext()).load(ImageUrlModel(cachedValue))
            .into(view?.findViewById<ImageView>(R.id.bg)!!)



        // setText runs before the watcher is attached, so pre-filling the stored name does not
        // mark the profile as changed.
        view?.findViewById<EditText>(R.id.et_nickname)?.setText(nameStr);
        view?.findViewById<EditText>(R.id.et_nickname)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    nameStr = s.toString()
                    isSave = true
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })
        // Same order as the nickname: the stored age is shown first, and only later edits set
        // isSave.
        view?.findViewById<EditText>(R.id.et_age)?.setText(ageStr);
        view?.findViewById<EditText>(R.id.et_age)
            ?.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    ageStr = s.toString()
                    isSave = true
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }


            })


    }

    /**
     * Resolves the values to keep, writes them to SpUtils and CommonConfig, then sends them to the
     * server. The result intent carries the icon, nickname and background for the calling
     * activity.
     */
    private fun save() {
        showLoading("");
        // An empty nickname is replaced by the device-based guest name before anything is stored.
        if (nameStr.isNullOrEmpty()) {
            nameStr = "Guest_" + DeviceId.getDeviceId().substring(0, 6).uppercase()
        }
        var cachebg = if (currentBgUrl.isNullOrEmpty()) currentBgUri else currentBgUrl;
        var cacheicon = if (currentIconUrl.isNullOrEmpty()) currentIconUri else currentIconUrl;


        // Both the local and uploaded forms are stored, so the field initializers can restore them
        // the next time the fragment is created.
        SpUtils.getInstances().putString2(ConfigKeys.Keys.iconUriKey(), currentIconUri ?: "");
        SpUtils.getInstances().putString2(ConfigKeys.Keys.bgUriKey(), currentBgUri ?: "");

        SpUtils.getInstances().putString2(ConfigKeys.Keys.iconUrlKey(), currentIconUrl ?: "");
        SpUtils.getInstances().putString2(ConfigKeys.Keys.bgUrlKey(), currentBgUrl ?: "");

        SpUtils.getInstances().putString2(ConfigKeys.Keys.nameKey(), nameStr ?: "");
        SpUtils.getInstances().putString2(ConfigKeys.Keys.countryKey(), countryStr ?: "");
        SpUtils.getInstances().putString2(ConfigKeys.Keys.ageKey(), ageStr ?: "");

        val intent = Intent();
        intent.putExtra("icon", cacheicon)
        intent.putExtra("nickname", nameStr)
        intent.putExtra("bg", cachebg)


        // These values feed initData on later visits: cachedValue for the background and sessionId
        // for the avatar.
        CommonConfig.getInstance().guestName = nameStr ?: "";
        CommonConfig.getInstance().cachedValue = cachebg ?: "";
        CommonConfig.getInstance().sessionId = cacheicon ?: "";
        CommonConfig.getInstance().age = ageStr ?: "";
        // Only the uploaded icon key is sent, never the local URI. Success and error both call
        // exit with the same intent, so the screen closes either way.
        ApiManager.api.setProfile(currentIconUrl?:"", nameStr!!, "", CommonConfig.getInstance().liveTitle, ageStr?:"")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({
                exit(intent)

            }, {
                exit(intent)
            })
    }

    /**
     * Finishes directly when nothing changed. Otherwise it shows the save/cancel dialog.
     */
    fun backupPress() {
        if (isSave) {
            showExitPopu()
        } else {
            activity?.finish()
        }
    }

    /**
     * The selected first-level index options1 indexes into list, so it must stay within the eight
     * entries.
     */
    private fun showCountryChoose() {
        if (optionsPopu == null) {
            var list = listOf<String>("India", "Saudi Arabia", "Malaysia", "USA", "Ghana", "UAE", "Indonesia", "Others");
            optionsPopu = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                countryStr = list[options1]

            }).build<String>()
            optionsPopu?.setPicker(list)
        }
        optionsPopu?.show();
    }

    private fun showExitPopu() {
        showNormalDialog();
    }

    /**
     * Same lazy-build pattern as the country picker, with genderStr set from the chosen index.
     */
    private fun showGenderChoose() {
        if (genderPopu == null) {
            var list = listOf<String>("Male", "Female", "Other");
            genderPopu = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                genderStr = list[options1]

            }).build<String>()
            genderPopu?.setPicker(list)
        }
        genderPopu?.show();
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val root = inflater.inflate(R.layout.edit_profile_fragment, container, false)
        return root;
    }


    /**
     * "yes" starts save, which later finishes the activity from its server callback. "cancel"
     * finishes right away and leaves stored values untouched.
     */
    private fun showNormalDialog() {
        var normalDialog: AlertDialog.Builder =
            AlertDialog.Builder(context);
        normalDialog.setTitle("Hello");
        normalDialog.setMessage("Save your profile ...");
        normalDialog.setPositiveButton("yes",
            DialogInterface.OnClickListener { dialog, which ->
                save()
                dialog?.dismiss();

            });
        normalDialog.setNegativeButton("cancel",
            DialogInterface.OnClickListener { dialog, which ->
                activity?.finish();
            });
        // 显示
        normalDialog.show();
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    /**
     * Sets the height of the gap_line1 spacer to the status bar height, then loads the default
     * background, wires the click handlers and fills the data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            var height = it.let {
                StatusBarUtils.getActivityStatusBarHeight(it);
            }
            view.findViewById<View>(R.id.gap_line1).layoutParams.height = height;

        }


        // This bitmap and the one loaded in initData() both target R.id.bg. The default is shown
        // only when no saved background exists.
        ImageLoader2.with(this).asBitmap().load(R.drawable.profile_bg).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The check runs when the bitmap arrives, not when the request starts.
                if (CommonConfig.getInstance().cachedValue.isNullOrEmpty()) {
                    val imageView: ImageView? = view?.findViewById(R.id.bg)
                    imageView?.setImageBitmap(resource)
                }
            }
        })
        val avatarLayout = view.findViewById<ConstraintLayout>(R.id.avatar_layout);
        avatarLayout?.let {
            // A tap asks for storage permission here, and fetchIconPhoto then asks again before
            // opening the picker. isSave is set on grant, even if no image is chosen later.
            ViewClickUtils.setOnClick(it) {
                val permissions = SystemUtil.getStoragePermissions()
                RxPermissions(activity!!)
                    .request(*permissions)
                    .subscribe { granted ->
                        if (granted) {
                            fetchIconPhoto();
                            isSave = true
                        } else {
                            ToastUtils.postToast("We need storage permission～");
                        }
                    }
            }
        }
        // the background image takes clicks without doing anything
        view.findViewById<ImageView>(R.id.bg)?.let {
            ViewClickUtils.setOnClick(it) { }
        }
        // The back button always shows the save dialog, even when isSave is false.
        view.findViewById<ImageView>(R.id.back)?.let {
            ViewClickUtils.setOnClick(it) {
                showExitPopu()
            }
        };
        // Runs after the view exists, because initData dereferences views with !!.
        initData();

        view.findViewById<TextView>(R.id.save)?.let {
            ViewClickUtils.setOnClick(it) {
                save()
            }
        };


    }

    /**
     * The local copy lets the nullable field smart-cast. Values starting with "http" load through
     * ImageUrlModel, and any other value loads as a plain string such as a content URI. Both the
     * avatar and icon views get the circle-cropped image.
     */
    private fun updateIcon() {
        var currentIconUri = currentIconUri
        if (currentIconUri != null) {
            val avatarView = view?.findViewById<ImageView>(R.id.avatar);
            if (avatarView != null) {
                if (currentIconUri.startsWith("http")) {
                    ImageLoader2.with(ActivityTracker.getAppContext()).load(ImageUrlModel(currentIconUri))
                        .transform(CircleCrop())
                        .into(view?.findViewById<ImageView>(R.id.avatar)!!)
                } else {
                    ImageLoader2.with(ActivityTracker.getAppContext()).load(currentIconUri)
                        .transform(CircleCrop())
                        .into(view?.findViewById<ImageView>(R.id.avatar)!!)
                }

            }

            val iconView = view?.findViewById<ImageView>(R.id.icon);
            if (iconView != null) {
                if (currentIconUri.startsWith("http")) {
                    ImageLoader2.with(ActivityTracker.getAppContext()).load(ImageUrlModel(currentIconUri))
                        .transform(CircleCrop())
                        .into(view?.findViewById<ImageView>(R.id.icon)!!)
                } else {
                    ImageLoader2.with(ActivityTracker.getAppContext()).load(currentIconUri)
                        .transform(CircleCrop())
                        .into(view?.findViewById<ImageView>(R.id.icon)!!)
                }

            }
        }
    }

    /**
     * Uses the same "http" test as updateIcon but has no null guard: a null currentBgUri takes the
     * else branch and is passed to the loader as is.
     */
    private fun updateBg() {
        var currentBgUri = currentBgUri
        if (currentBgUri != null && currentBgUri.startsWith("http")) {
            ImageLoader2.with(ActivityTracker.getAppContext()).load(ImageUrlModel(this.currentBgUri))
                .into(view?.findViewById<ImageView>(R.id.bg)!!)
        } else {
            ImageLoader2.with(ActivityTracker.getAppContext()).load(this.currentBgUri)
                .into(view?.findViewById<ImageView>(R.id.bg)!!)
        }
    }

    /**
     * Requests storage permission, then opens Matisse for a single image, with the result coming
     * back under RESULT_PICK_IMAGE_BG.
     */
    fun fetchBgPhoto() {
        val permissions = SystemUtil.getStoragePermissions()
        RxPermissions(this)
            .request(*permissions)
            .subscribe { granted ->
                if (granted) {
                    Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(RESULT_PICK_IMAGE_BG)
                } else {
                    ToastUtils.postToast("We need Storage permission");
                }
            }
    }

    /**
     * Returns early when detached, since RxPermissions and Matisse need a host.
     */
    fun fetchIconPhoto() {
        if (context == null) {
            return;
        }
        val permissions = SystemUtil.getStoragePermissions()
        RxPermissions(this)
            .request(*permissions)
            .subscribe { granted ->
                if (granted) {
                    Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(1)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                        .forResult(RESULT_PICK_IMAGEss)
                } else {
                    ToastUtils.postToast("We need Storage permission");
                }
            }
    }

    /**
     * Handles only RESULT_OK with data. The first URI is used because both pickers allow one
     * selection, so an empty result list would throw at index 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            val resultUri = Matisse.obtainResult(data)
            if (requestCode == RESULT_PICK_IMAGEss || requestCode == RESULT_PICK_IMAGE_BG) {
                val uri = resultUri[0];
                // Loading opens here and closes on every end branch of compression and upload.
                showLoading("")
                decodeAndUploadImg(null, uri, requestCode);
            }
        }
    }

    /**
     * Releases the shared UploadManager instance when this fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        UploadManager.getInstance().release();


    }

    /**
     * Resets the shared UploadManager before each upload. The upload callback then chains the
     * detectAvatar check, and only response code 0 accepts the image into the fields.
     */
    private fun uploadToAliYun(path: String, uri: String, requestCode: Int) {
        UploadManager.getInstance().reset();
        UploadManager.getInstance()
            .upload("", path, object : UploadManager.UploadListener {
                override fun onUploadStart(ext: String?) {

                }

                override fun onUploadSucceed(ext: String?) {
                    if (ext != null) {
                        // ext is the uploaded key. It is checked on the server and, once accepted,
                        // stored as the Url field that save sends to setProfile.
                        ApiManager.api.detectAvatar(ext)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                                if (response.code == 0) {
                                    // The background path redraws first and then hides loading.
                                    // The icon path hides first and then redraws.
                                    if (requestCode == RESULT_PICK_IMAGE_BG) {
                                        currentBgUri = uri;
                                        currentBgUrl = ext
                                        MainThreads.post {
                                            updateBg();
                                            hideLoading();
                                        }

                                    } else {
                                        currentIconUri = uri;
                                        currentIconUrl = ext


                                        MainThreads.post {
                                            hideLoading();
                                            updateIcon()
                                        }

                                    }
                                } else {
                                    // A server message is shown when present; otherwise the
                                    // localized upload_failed text is used.
                                    val failedText = ActivityTracker.getAppContext().getString(R.string.upload_failed)
                                    ToastUtils.postToast(response.msg ?: failedText)
                                    hideLoading()
                                }
                            }, {
                                // resources throws when the fragment is detached, so the toast is
                                // skipped then, but loading is still hidden.
                                if (context != null) {
                                    ToastUtils.postToast(resources.getString(R.string.upload_failed))

                                }

                                hideLoading()
                            })
                    }
                    // With no key there is nothing to check, so loading simply ends.
                    if (ext == null) {

                        hideLoading();
                    }
                    Logger.log("upload", "onUploadVideoSucceed" + ext);
                }

                // Upload failure leaves the current image fields unchanged.
                override fun onUploadFailed(ext: String?) {
                    hideLoading();
                    ToastUtils.postToast("set icon failed " + ext);
                }

                override fun onProgress(currentSize: Long, totalSize: Long) {

                }
            })
    }


    /**
     * The cast requires the fragment to be attached to an Activity. The dialog is created with the
     * first content passed in, so later calls reuse it and ignore their content argument.
     */
    fun showLoading(content: String) {
        val host = context as Activity
        if (!host.isFinishing && !host.isDestroyed) {
            if (loadingDialog == null) {
                loadingDialog = DialogUtils.createLoadingDialog(context!!, content, false)
            }
            loadingDialog!!.show();
        }
    }
}
