/*
 * Records a short selfie video, checks that it lasts at least 5 seconds, takes its first frame as
 * a cover image and compresses it, uploads video and cover through UploadManager, then sends the
 * two returned URLs to the audit API. Control runs fetchVideo, onActivityResult, uploadVideo,
 * uploadToAliYunWithImg, uploadToServer and finally showGirlEndPopu, with most steps finishing in
 * asynchronous callbacks. A Boolean in CommonConfig.flagMap, keyed by the video path, is checked
 * at each async step so the chain stops once it is true. The layout switches between two panels,
 * enter_cl1 and enter_cl2, and both the back button and the back arrow return from the second to
 * the first.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.qmuiteam.qmui.widget.popup.QMUINormalPopup
import com.sysavan.aliyunuploadsdk.UploadDirUtil
import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.ActivityTracker
import com.example.config.BitmapUtils
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.DialogUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.StatusBarUtils
import com.example.config.SystemUtil
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.UriPathUtil
import com.example.config.onClickJava
import com.example.config.base.BaseActivity
import com.example.config.config.ConfigKeys
import com.example.config.stats.ApiManager
import com.brasabex.video.live.live.LanguageAdapter
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse

import app.popup.PopupDialogs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import lover.heart.date.sweet.sweetdate.App
import lover.heart.date.sweet.sweetdate.R

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Screen that collects a selfie video and a country choice; the finishing popup opens only after
 * the audit upload has been answered.
 */
class GirlEnterActivity : BaseActivity() {
    companion object {
        val TAG = "GirlEnterActivity"
    }

    /**
     * Built on the first country tap and reused afterwards, so the list and its listener are
     * created only once per activity.
     */
    var optionsPopu: com.bigkoo.pickerview.view.OptionsPickerView<String>? = null
    /**
     * Shared by both capture launchers; onActivityResult handles no other request code.
     */
    val REQUEST_VIDEO_CAPTURE = 122
    /**
     * Created lazily by showLoading and reused; hideLoading only dismisses it and never clears the
     * reference.
     */
    var loadingDialog: Dialog? = null
    /**
     * Set in uploadToServer's success callback before the response code is checked;
     * showGirlEndPopu refuses to open until it is true.
     */
    var videoUploadSuccessed: Boolean = false

    /**
     * Launches a system camera app with a 10-second limit (EXTRA_DURATION_LIMIT is in seconds) and
     * quality 1, which MediaStore treats as high. The front-camera extras are informal keys that
     * only some camera apps read; others ignore them.
     */
    private fun dispatchTakeVideoIntent() {
        try {
            val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
            takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)//设置拍摄的质量
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Android 系统原生相机
                // 设置前置摄像头代码
                takeVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
                takeVideoIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                takeVideoIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
            } else { // 兼容其他机型
                takeVideoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            }
            // With no matching camera app the intent is simply not started and the user gets no
            // message; only a thrown error shows the toast.
            if (takeVideoIntent.resolveActivity(packageManager) != null) {
                startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE)
            }
        } catch (t: Throwable) {
            ToastUtils.postToast("Open camera failed")
        }
    }

    /**
     * Asks for the storage permissions, camera and audio in one request; the Boolean is true only
     * when every one is granted. The in-app recorder then gets the same 10-second limit and
     * request code, so its result lands in the same branch of onActivityResult.
     */
    private fun fetchVideo() {
        //需要动态申请拍视频所需要的权限
        val permissions = SystemUtil.getStoragePermissions()
        val rxPermissions = RxPermissions(this@GirlEnterActivity)
        rxPermissions.request(*permissions, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe({ aBoolean ->
                if (aBoolean) {
                    val intent = Intent(this, VideoRecordActivity::class.java)
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10)
                    startActivityForResult(intent, REQUEST_VIDEO_CAPTURE)
                } else {
                    ToastUtils.postToast("We need Camera&Audio permission")
                }
            }, { throwable -> throwable.printStackTrace() })
    }

    /**
     * Wires the views to the flow: both video entry views start recording, the OK button tries the
     * end popup, and the country row and its text both open the picker. The safe-call on
     * findViewById skips any view the layout lacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTransparentStatusBar(this)
        setContentView(R.layout.activity_enter_girl)
        findViewById<ImageView>(R.id.video_enter_iv)?.onClickJava {
            fetchVideo()
        }
        findViewById<TextView>(R.id.continue_enter1_tv)?.onClickJava {
            fetchVideo()
        }
        findViewById<ImageView>(R.id.enter1_back)?.onClickJava {
            finish()
        }
        // Does the same panel switch as onBackPressed, returning from the second panel to the
        // first.
        findViewById<ImageView>(R.id.enter2_back)?.onClickJava {
            findViewById<ConstraintLayout>(R.id.enter_cl1)?.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.enter_cl2)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.ok_enter2_tv)?.onClickJava {
            showGirlEndPopu()
        }
        findViewById<LinearLayout>(R.id.country_enter2_ll)?.onClickJava {
            showCountryChoose()
        }
        findViewById<TextView>(R.id.country_enter2_tv)?.onClickJava {
            showCountryChoose()
        }
    }

    /**
     * Proceeds only for RESULT_OK with a non-null Intent; cancelled or empty results are ignored
     * without feedback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.info(TAG, "requestCode:$requestCode")
        if (resultCode == Activity.RESULT_OK && data != null) {
            Matisse.obtainResult(data)
            when (requestCode) {
                REQUEST_VIDEO_CAPTURE -> {
                   try {
                       var path: String? = null
                       path = if (data.data.toString().startsWith("content://")) {
                           UriPathUtil.getPath(this, data.data)
                       } else {
                           data.data.toString()
                       }
                       // 初始化检索器
                       val mmr = MediaMetadataRetriever()
                       try {
                           mmr.setDataSource(path)
                           // 获得播放时长
                           val duration = java.lang.Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000
                           if (duration < 5) {
                               ToastUtils.postLongToast("Please record again and turn on the front camera and record at least 5 seconds Selfie Video")
                               // The return still runs the finally block, so the retriever is
                               // released before leaving.
                               return
                           }
                       } catch (t: Throwable) {
                       } finally {
                           mmr.release()
                       }
                       showLoading("")
                       // Upload starts only when dataString is present; sourceType 2 later becomes
                       // fromCamera = true. A null path makes path!! throw, which the outer catch
                       // turns into a toast.
                       data.dataString?.let { uploadVideo(path!!, it, 2) }
                       Logger.debug("record:", "data:" + data.dataString)
                   } catch (t: Throwable) {
                       hideLoading()
                      ToastUtils.postToast("Wrong data, please try another media")
                      t.printStackTrace()
                   }
                }
            }
        }
    }

    /**
     * The text is used only when the dialog is first created; later calls show the existing dialog
     * with its original text.
     */
    fun showLoading(s: String) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, s, false)
        }
        loadingDialog!!.show()
    }

    /**
     * Called from several async callbacks; any exception thrown while dismissing is swallowed.
     */
    internal fun hideLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * On selection, options1 indexes the list, e.g. index 3 gives "USA", which is written into
     * country_enter2_tv. The other two indices are ignored because setPicker gets a single list.
     */
    private fun showCountryChoose() {
        if (optionsPopu == null) {
            val data = ArrayList<String>()
            data.addAll(listOf("India", "Saudi Arabia", "Malaysia", "USA", "Ghana", "UAE", "Indonesia", "Others"))
            optionsPopu = com.bigkoo.pickerview.builder.OptionsPickerBuilder(this@GirlEnterActivity) { options1, option2, options3, v ->
                val country = data[options1]
                findViewById<TextView>(R.id.country_enter2_tv)?.text = country
            }.build()
            optionsPopu?.setPicker(data)
        }
        optionsPopu?.show()
    }

    /**
     * Needs a completed audit upload first. Both popup callbacks finish the screen and store the
     * done flag, so either choice marks this step as finished.
     */
    fun showGirlEndPopu() {
        if (!videoUploadSuccessed) {
            ToastUtils.postToast("Please record a video first")
            return
        }
        // Skips the popup when the activity is finishing or destroyed, because there is no live
        // window to attach it to.
        if (!isFinishing && !isDestroyed) {
            val dialog = com.example.other.call2.PopupFactory.createEndPopup(this, {
                        finish()
                        SpUtils.getInstances().putBoolean(ConfigKeys.girlEnterDoneKey(), true)

                    }, {
                        finish()
                        SpUtils.getInstances().putBoolean(ConfigKeys.girlEnterDoneKey(), true)
                    })
            // The decor view is used as the anchor for showing the popup.
            val decorView = window.decorView
            if (decorView != null && dialog != null) {
                dialog.show(decorView)
            }
        }
    }

    /**
     * Checks that the file exists, clears the stop flag for this path, then reads the first frame,
     * size and duration on a ThreadUtils worker before producing the cover.
     */
    private fun uploadVideo(path: String, contentUri: String, sourceType: Int) {
        val videoFile: File? = File(path)
        if (videoFile?.exists() != true) {
            hideLoading()
            ToastUtils.postToast("File doesn't exit")
            return
        }
        // Marks this path as not cancelled; every later callback returns early once this entry
        // becomes true.
        CommonConfig.getInstance().flagMap[path] = false


        ThreadUtils.execute({
            var imagePath = ""
            var width = ""
            var height = ""
            var duration: Long = 0
            val mmr = MediaMetadataRetriever()
            var bitmap: Bitmap? = null
            try {
                mmr.setDataSource(path)
                Logger.debug(TAG, "path:$path")
                // 得到第一帧的bitmap对象
                bitmap = mmr.frameAtTime
                // Missing width or height falls back to "0" so Integer.parseInt later does not
                // fail on null; the duration stays 0 if it cannot be parsed.
                width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: "0"
                height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "0"
                duration = java.lang.Long.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000
                Logger.debug(TAG, "$width,$height,$duration")
            } catch (t: Throwable) {
            } finally {
                mmr.release()
            }

            if (bitmap != null) {
                // saveBitmap hands back the saved cover path, which Luban then compresses into the
                // compress directory; ignoreBy(100) leaves images under 100 KB uncompressed, and
                // the filter excludes empty paths and GIFs.
                BitmapUtils.saveBitmap(bitmap, { thumb, time ->
                    imagePath = thumb
                    val compressPath = UploadDirUtil.getCompressDir(ActivityTracker.getAppContext()) + File.separator
                    val compressName = UploadDirUtil.getCacheDir(ActivityTracker.getAppContext()) + File.separator
                    val transcodeFileName = System.currentTimeMillis().toString() + "_transcode.mp4"
                    Luban.with(this).apply {
                        load(imagePath)
                        ignoreBy(100)
                        setTargetDir(compressPath)
                        filter { path -> !TextUtils.isEmpty(path) && !path.lowercase().endsWith(".gif") }
                        setCompressListener( object : OnCompressListener {
                            override fun onStart() {
                                ToastUtils.postDebugToast( "start transcode")
                            }

                            // The compressed file becomes the cover, unless the path's stop flag
                            // was set in the meantime.
                            override fun onSuccess(file: File?) {
                                Logger.debug(TAG, "" + file?.absolutePath)
                                if (CommonConfig.getInstance().flagMap[path] ?: false) {
                                    return
                                }
                                uploadToAliYunWithImg(path, file?.path!!, contentUri, Integer.parseInt(width), Integer.parseInt(height), duration, sourceType)
                            }

                            // If compression fails, the uncompressed cover in imagePath is
                            // uploaded instead, so a failed compression does not stop the flow.
                            override fun onError(e: Throwable?) {
                                Logger.debug("transcod2:", e?.localizedMessage.toString())
                                ToastUtils.postToast( "transcode img failed:${e?.localizedMessage}")
                                if (CommonConfig.getInstance().flagMap[path] ?: false) {
                                    return
                                }
                                uploadToAliYunWithImg(path, imagePath, contentUri, Integer.parseInt(width), Integer.parseInt(height), duration, sourceType)
                            }
                        }
                        )
                        launch()
                    }


                }, {
                    // If the cover cannot be saved, the user is told and the spinner is hidden.
                    ToastUtils.postToast("get cover failed:$it")
                    hideLoading()
                })
                bitmap.recycle()
            } else {
                // With no decodable frame there is no cover, so the flow stops here.
                ToastUtils.postToast("get cover failed")
                hideLoading()
            }

        })
    }

    /**
     * Uploads video and cover in parallel and keeps per-call flags in the callback object.
     * Whichever success arrives second calls uploadToServer, so it runs once with both URLs: if
     * the image finishes first, imageReady becomes true and the call returns; when the video
     * finishes, both flags are true and the URLs are submitted.
     */
    internal fun uploadToAliYunWithImg(videoPath: String, coverPath: String, contentUri: String, width: Int, height: Int, duration: Long, sourceType: Int) {

        UploadManager.getInstance().upload(videoPath, coverPath, object : UploadManager.UploadCallback {
            private var imgUrl = ""
            private var videoUrl = ""
            private var imageReady = false
            private var videoReady = false
            // Cancels both uploads by path as soon as the stop flag for this video is set.
            override fun onProgress(uploadedSize: Long, totalSize: Long) {
                Logger.debug("upload", "progress" + (uploadedSize / totalSize))
                if (CommonConfig.getInstance().flagMap[videoPath] ?: false) {
                    UploadManager.getInstance().cancel(videoPath)
                    UploadManager.getInstance().cancel(coverPath)
                }
            }

            // Failures after the stop flag is set are ignored; otherwise the spinner is hidden and
            // a toast is shown.
            override fun onFailure(message: String) {
                try {
                    if (CommonConfig.getInstance().flagMap[videoPath] ?: false) {
                        return
                    }
                    hideLoading()
                    ToastUtils.postToast("Upload failed")
                } catch (t: Throwable) {
                }

            }

            override fun onVideoSuccess(url: String?) {
                Logger.debug("upload", "onUploadVideoSucceed$url")
                videoReady = true
                // A null video URL is stored as an empty string, which is sent if the image
                // finishes later.
                videoUrl = url ?: ""
                if (!imageReady) {
                    return
                }
                uploadToServer(2, url!!, imgUrl, width, height, duration, sourceType == 2)
            }

            override fun onImageSuccess(url: String?) {
                Logger.debug("upload", "onUploadVideoSucceed$url")
                imageReady = true
                imgUrl = url!!
                if (!videoReady) {
                    return
                }
                uploadToServer(2, videoUrl, imgUrl, width, height, duration, sourceType == 2)
            }


        })
    }

    /**
     * Sends the cover and video URLs to uploadAuditInfo on the io scheduler and handles the reply
     * on the main thread, so the view updates and popups below run on the UI thread.
     */
    internal fun uploadToServer(type: Int, videoUrl: String, imgUrl: String, width: Int, height: Int, duration: Long, fromCamera:Boolean) {
        Logger.info(TAG, "videoUrl:$videoUrl  imgUrl:$imgUrl")

        ApiManager.api.uploadAuditInfo(imgUrl, videoUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ commonResponse ->
                    Logger.info(TAG, "uploadAuditInfo successed" )
                    // Any successful reply, even one with a non-zero code, counts as uploaded, so
                    // the OK button can open the end popup afterwards.
                    videoUploadSuccessed = true
                    hideLoading()
                    // 定义Transition对象实现渐进效果
                    val options = RequestOptions().placeholder(R.drawable.video_enter_pic)
                    // Shows the uploaded cover in the video entry image, cropped with 10 dp
                    // rounded corners and a cross-fade, with the default picture as placeholder.
                    ImageLoader2.with(App.instance)
                        .load(ImageUrlModel(imgUrl))
                        .transform(CenterCrop(), RoundedCorners(DensityUtils.dp2px(10f)))
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(findViewById<ImageView>(R.id.video_enter_iv))

                    // Code 0 opens the end popup right away; any other code shows the server
                    // message with a single OK button, and for 10001 confirming the popup also
                    // closes the screen.
                    if (commonResponse.code == 0) {
                        showGirlEndPopu()
                    } else {
                        commonResponse.msg?.let {
                            val dialog = PopupDialogs.createTipPopup(this@GirlEnterActivity, it, NoOpAction, {
                                if (commonResponse.code == 10001) finish()
                            }, true, false, resources.getString(R.string.girl_enter_tip_ok))
                            val decorView = window.decorView
                            decorView?.let { it2 -> dialog.show(it2) }
                        }
                        // Runs even when msg is null: code 10001 sets the gender to male both in
                        // CommonConfig and in SpUtils.
                        if (commonResponse.code == 10001) {
                            CommonConfig.getInstance().setGender("male")
                            SpUtils.getInstances().putString(ConfigKeys.SpKeys.genderKey(), "forever_male")
                        }
                    }

                }
                        , { throwable ->
                    Logger.error(TAG, "uploadAuditInfo failed", throwable)
                    ToastUtils.postToast("upload failed")
                    hideLoading()

                })
    }

    /**
     * Passed as the tip popup's first action, so that button does nothing beyond the popup's own
     * handling.
     */
    private object  NoOpAction : Function0<Unit> {
       override operator fun invoke() = noOp()

        fun noOp() {
        }
    }

    /**
     * While the second panel is visible, back returns to the first panel instead of leaving;
     * otherwise, or when the layout has no enter_cl2, the default behaviour applies.
     */
    override fun onBackPressed() {
        val enter_cl2=findViewById<ConstraintLayout>(R.id.enter_cl2)
        if (enter_cl2==null){
            super.onBackPressed()
        }else{
            if (enter_cl2.visibility==View.VISIBLE){
                findViewById<ConstraintLayout>(R.id.enter_cl1)?.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.enter_cl2)?.visibility = View.GONE
            }else{
                super.onBackPressed()
            }
        }
    }

    /**
     * Releases the shared UploadManager when this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        UploadManager.getInstance().release()
    }

    /**
     * Built on the first call to showLanguagePopu and reused afterwards.
     */
    var languagePopup: com.qmuiteam.qmui.widget.popup.QMUIPopup? = null

    /**
     * Builds a full-screen QMUI popup with a language list once, then anchors it to the country
     * text. A selected language replaces the text in country_enter2_tv and closes the popup, and
     * iv_back also closes it.
     */
    private fun showLanguagePopu() {
        if (languagePopup == null) {
            val contentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_language, null)
            val languageRv = contentView.findViewById<RecyclerView>(R.id.languageRv)
            languageRv?.layoutManager = LinearLayoutManager(this)
            languageRv?.adapter = LanguageAdapter(object : LanguageAdapter.LanguageSelectListener {
                override fun onLanguageSelected(language: String) {
                    findViewById<TextView>(R.id.country_enter2_tv).setText(language)
                    languagePopup?.dismiss()
                }
            })
            languagePopup = com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .preferredDirection(QMUINormalPopup.DIRECTION_TOP)
                .view(contentView)
                .arrow(true)
                .dimAmount(0.6f)
                .shadow(false)
                .animStyle(QMUINormalPopup.ANIM_SPEC)
                .onDismiss { }
            contentView.findViewById<View>(R.id.iv_back)?.onClickJava { languagePopup?.dismiss() }
        }
        languagePopup?.show(findViewById<TextView>(R.id.country_enter2_tv))
    }
}
