/*
 * Lets the user write a post of text plus up to nine picked images and sends it through
 * ApiManager.addMoment. Picked images sit in the SquareSendAdapter list, ahead of a trailing blank
 * add tile. send() runs each image through a chain of steps: decodeAndUploadImg compresses it,
 * uploadToAliYun uploads it and auditCheck submits the URL to detectPicture. Each step records its
 * progress in the item's scheduleStatus and ends by calling checkUploadFinish. Once every image
 * has reached a final status, checkUploadFinish either fills squareSendBean and calls momentAdd or
 * shows a failure tip.
 */
package lover.heart.date.sweet.sweetdate.square

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysavan.aliyunuploadsdk.PathUtils
import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.DialogUtils
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.Logger
import com.example.config.StatusBarUtils
import com.example.config.SystemUtil
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.base.fragment.BaseJavisFragment
import com.example.config.clickWithTrigger
import com.example.config.config.MessageContentTypes
import com.example.config.config.ScheduleStatus
import com.example.config.eventkey.EventKeys
import com.example.config.log.umeng.log.ResultStatuses
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.CommonResponse
import com.example.config.model.square.MediaResource
import com.example.config.model.square.SquareImage
import com.example.config.model.square.SquareSendBean
import com.example.config.stats.ApiManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.databinding.FragmentSquareSendBinding
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 动态发送界面
 */
class SquareSendFragment: BaseJavisFragment() {

    /**
     * Null until onCreateView inflates it, so every view access goes through safe calls.
     */
    var binding: FragmentSquareSendBinding? = null
    /**
     * True while the edit text holds fewer than 10 raw characters; it gates the send click and
     * records which send-button background is showing.
     */
    var sendContentIsEmpty = true
    /**
     * Set only when addMoment answers code 0. It turns momentAdd into a no-op, makes a tap on the
     * result panel close the screen, and suppresses the cancel report in onDestroyView.
     */
    var isSendSuccess = false
    /**
     * Created on the first showLoading call and reused for later sends.
     */
    var loadingDialog: Dialog? = null

    /**
     * Blocks a second addMoment request while one is in flight; onNext and onError both clear it.
     */
    @Volatile
    private var momentAddSending = false

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSquareSendBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the finish scheduled 3000 ms after a successful send, so it cannot run once the
        // view is gone.
        ThreadUtils.removeCallbacks(finishRunnable)

        // Any exit without a successful send, whether closed, backed out or after a failed
        // request, is reported as cancel.
        if(!isSendSuccess) {
            SensorsLogReporter.reportSendMoment(ResultStatuses.cancel)
        }
    }

    /**
     * Kept as a field so that the same instance posted in momentAdd can be removed in
     * onDestroyView.
     */
    var finishRunnable = Runnable {
        activity?.finish()
    }

    /**
     * Asks for camera plus storage permissions, then opens the Matisse picker with in-app capture
     * through the package's file provider. Selections are capped at restNum, and the result
     * returns to onActivityResult under RESULT_PICK_IMAGE.
     */
    fun fetchPhoto(restNum: Int) {
        val permissions = arrayOf(
                android.Manifest.permission.CAMERA,
                *SystemUtil.storagePermissions
        )
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(*permissions)
                .subscribe { granted ->
                    if (granted) {
                        Matisse.from(this)
                                .choose(MimeType.ofImage())
                                .capture(true)
                                .captureStrategy(CaptureStrategy(false, context?.packageName + ".fileprovider", "Camera"))
                                .countable(true)
                                .maxSelectable(restNum)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                                .forResult(RESULT_PICK_IMAGE)
                    } else {
                        // RxPermissions emits true only when every requested permission is
                        // granted, so a denied camera permission also lands here.
                        ToastUtils.postToast("We need Storage permission")
                    }
                }

    }

    /**
     * Shared by forResult in fetchPhoto and the check in onActivityResult.
     */
    val RESULT_PICK_IMAGE = 232
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESULT_PICK_IMAGE) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    val result = Matisse.obtainResult(data)
                    if (result.size <= 0) {
                        return
                    }

                    // Non-null cast; it relies on initView having installed the adapter before any
                    // picker result arrives.
                    val imageAdapter = binding?.rvImage?.adapter as SquareSendAdapter
                    for (uri in result) {

                        // Inserting at size - 1 keeps the add tile last: [img, img, add] takes the
                        // new image at index 2. Once the list holds nine entries, index 8 is
                        // overwritten instead. Picking three images with eight entries present
                        // inserts the first and then overwrites index 8 twice, so only the last
                        // URI remains.
                        if (imageAdapter.data.size < 9) {
                            val squareImage = SquareImage()
                            squareImage.localImageUri = uri
                            // Clamps the insert position to 0 for an empty list.
                            var index = imageAdapter.data.size - 1
                            if (index < 0) {
                                index = 0
                            }
                            imageAdapter.data.add(index, squareImage)
                        } else if (imageAdapter.data.size == 9) {
                            //用新图片替换第九个
                            imageAdapter.data[8].localImageUri = uri
                        }
                    }

                    updateSendButtonBg()

                    // Refreshes the whole list because one batch may mix inserts and a
                    // replacement.
                    imageAdapter.notifyDataSetChanged()

                }
            }
        }
    }

    /**
     * Wires every listener and fills the header; onViewCreated calls it after applying the
     * status-bar padding.
     */
    fun initView() {
        binding?.ivClose?.clickWithTrigger {
            activity?.finish()
        }

        binding?.tvNickName?.text = CommonConfig.getInstance().guestName
        // Loads the avatar from the session id, circle-cropped at 100 dp, with the round default
        // icon shown while loading and on error.
        binding?.ivHead?.let { ivHead ->
            ImageLoader2.with(ActivityTracker.appContext)
                    .load(ImageUrlModel(CommonConfig.getInstance().sessionId))
                    .override(DensityUtils.dp2px(100f))
                    .placeholder(com.vdate.match.like.uu.R.drawable.default_icon_round)
                    .error(com.vdate.match.like.uu.R.drawable.default_icon_round)
                    .circleCrop()
                    .into(ivHead)
        }

        // The list starts with one blank SquareImage that has no local URI and serves as the add
        // tile.
        binding?.rvImage?.let { rvImage ->
            val data = arrayListOf(SquareImage())

            val imageAdapter = SquareSendAdapter(R.layout.item_square_send_image, data)
            rvImage.adapter = imageAdapter
            // Only an entry without a local URI opens the picker, with 9 - position free slots:
            // the add tile at position 3 allows 6 more images.
            imageAdapter.setOnItemClickListener { adapter, _, position ->
                val item = (adapter as SquareSendAdapter).data[position]
                if (item.localImageUri == null) {
                    //拉起相册
                    fetchPhoto(9 - position)
                }
            }

            // Child clicks are handled inside the adapter; here they only recompute the send
            // button state.
            imageAdapter.setOnItemChildClickListener { adapter, view, position ->
                updateSendButtonBg()
            }

            // Three columns, so nine entries fill three rows.
            val layoutManager = GridLayoutManager(rvImage.context, 3, LinearLayoutManager.VERTICAL, false)
            rvImage.layoutManager = layoutManager
        }

        // After a success a tap closes the screen; after a failure it hides the panel so the user
        // can edit and send again.
        binding?.clSendResult?.clickWithTrigger {
            if (isSendSuccess) {
                activity?.finish()
            } else {
                binding?.clSendResult?.visibility = View.GONE
            }
        }

        // Clicks are throttled to one per 2000 ms, and momentAddSending guards against overlapping
        // requests.
        binding?.tvSend?.clickWithTrigger(2000) {
            if (!sendContentIsEmpty) {
                send()
            } else {
                ToastUtils.postToastResId(R.string.fragment_square_send_tv5)
            }
        }

        // Every edit recomputes the send button state.
        binding?.etContent?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSendButtonBg()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        binding?.rvImage?.requestFocus()
        // A server-configured hint replaces the default picture tip when present.
        CommonConfig.getInstance().configData?.statusFeedPhotoDesc?.let {
            binding?.tvPicTip?.text = it
        }
    }

    /**
     * Counts raw characters including spaces, while send() counts trimmed ones. For example, "
     * hello   " has 11 characters and enables the button here, but send() trims it to 5 and
     * rejects it. The background is set only when the state flips.
     */
    private fun updateSendButtonBg() {
        val textLength = binding?.etContent?.text?.length ?: 0
        if (textLength >= 10) {
            if (sendContentIsEmpty) {
                sendContentIsEmpty = false

                binding?.tvSend?.setBackgroundResource(R.drawable.bg_validate_code_enable)
            }
        } else {
            if (!sendContentIsEmpty) {
                sendContentIsEmpty = true

                binding?.tvSend?.setBackgroundResource(R.drawable.bg_validate_code_disable)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            StatusBarUtils.setLightStatusBarAndPadding(it, binding?.tvSend)
        }

        initView()
    }

    /**
     * Posted by momentAdd; checkUploadFinish appends the uploaded image resources to it.
     */
    var squareSendBean = SquareSendBean()

    private fun send() {
        // A fresh bean on each attempt keeps resources from an earlier attempt out of the new
        // request.
        squareSendBean = SquareSendBean()
        val content = binding?.etContent?.text?.trim()
        if (content != null) {
            // Requires at least 10 characters after trimming.
            if (content.length >= 10) {
                squareSendBean.content = content.toString()
            } else {
                ToastUtils.postToastResId(R.string.fragment_square_send_tv5)
                binding?.etContent?.requestFocus()
                return
            }
        } else {
            ToastUtils.postToastResId(R.string.fragment_square_send_tv5)
            binding?.etContent?.requestFocus()
            return
        }

        //判断是否有图片或视频
        val imageAdapter = binding?.rvImage?.adapter as SquareSendAdapter?
        if (imageAdapter != null && imageAdapter.data.size > 0 && !imageAdapter.data[0].isAddItem) {
            //第一个不是添加按钮，证明添加了图片和视频
            squareSendBean.momentType = MessageContentTypes.picture
            // The loading dialog stays up until checkUploadFinish reports a failure or the
            // addMoment response arrives.
            showLoading("")
            // Every image starts its chain at the same time; the chains finish in any order, and
            // each finish ends in checkUploadFinish.
            for (item in imageAdapter.data) {
                if (!item.isAddItem) {
                    decodeAndUploadImg(item)
                }
            }
        } else {
            //无图片，文字内容为空则提示，否则直接发送
            val contentStr = squareSendBean.content?.trim()
            if (contentStr.isNullOrEmpty()) {
                ToastUtils.postToastResId(R.string.fragment_square_send_tv5)
                binding?.etContent?.requestFocus()
            } else {
                // A text-only post goes straight to the request, with momentType left at the
                // bean's default.
                momentAdd()
            }
        }
    }

    /**
     * An item without a compressed path is compressed to the disk cache directory first. An item
     * that already has one resumes from its status: transcoded or uploadFailed uploads again,
     * uploaded goes to the audit, and any other status only rechecks completion.
     */
    private fun decodeAndUploadImg(item: SquareImage) {
        if (item.compressPath.isNullOrEmpty()) {
            item.scheduleStatus = ScheduleStatus.transcoding
            val compressedCacheDir: String = PathUtils.getDiskCacheDir(ActivityTracker.appContext, false) + File.separator
            try {
                // ignoreBy(0) applies compression at any file size, and the filter leaves out
                // empty paths and paths containing ".gif".
                Luban.with(context)
                        .load(item.localImageUri)
                        .ignoreBy(0)
                        .setTargetDir(compressedCacheDir)
                        .filter { path -> !TextUtils.isEmpty(path) && !path.lowercase().contains(".gif") }
                        .setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                                ToastUtils.postDebugToast("start transcode")
                            }

                            override fun onSuccess(file: File?) {
                                // A null file leaves compressPath null, so a later retry
                                // compresses this item again.
                                item.compressPath = file?.path

                                Logger.e(TAG, "decodeAndUploadImg success ${file?.absolutePath}")
                                item.scheduleStatus = ScheduleStatus.transcoded
                                uploadToAliYun(item)
                            }

                            override fun onError(e: Throwable?) {
                                e?.printStackTrace()
                                Logger.e(TAG, "decodeAndUploadImg fail")
                                ToastUtils.postToast("transcode img failed")
                                item.scheduleStatus = ScheduleStatus.transcodeFailed
                                // transcodeFailed counts as a final status, so the other items can
                                // still complete the batch.
                                checkUploadFinish()
                            }

                        }).launch()
            } catch (e: Throwable) {
                // A synchronous exception during setup is handled the same way as the asynchronous
                // onError.
                e.printStackTrace()
                ToastUtils.postToast("transcode img failed:${e.localizedMessage}")
                item.scheduleStatus = ScheduleStatus.transcodeFailed
                checkUploadFinish()
            }
        } else {
            if (item.scheduleStatus == ScheduleStatus.transcoded || item.scheduleStatus == ScheduleStatus.uploadFailed) {
                // Resetting uploadFailed to transcoded lets the upload be retried from the
                // existing compressed file.
                item.scheduleStatus = ScheduleStatus.transcoded
                uploadToAliYun(item)
            } else {
                if (item.scheduleStatus == ScheduleStatus.uploaded) {
                    auditCheck(item)
                } else {
                    checkUploadFinish()
                }
            }
        }
    }

    private fun showLoading(text: String) {
        // Non-null cast on the context; the dialog is not shown once the activity is finishing or
        // destroyed.
        val activity = context as Activity
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(activity, text, false)
        }

        loadingDialog!!.show()
    }

    private fun hideLoading() {
        // Safe cast, so a detached fragment skips the dismiss instead of throwing.
        val activity = context as? Activity
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Does nothing while a request is in flight or after a success. On code 0 it shows the success
     * panel, posts to the SQUARE_REFRESH event key, schedules finishRunnable after 3000 ms and
     * reports success. Otherwise it shows the server message or a default one. Both outcomes clear
     * momentAddSending and hide the loading dialog.
     */
    private fun momentAdd() {
        Logger.e(TAG, "momentAdd")
        if (momentAddSending) {
            return
        }
        if (isSendSuccess) {
            return
        }
        momentAddSending = true
        ApiManager.addMoment(squareSendBean, object : Observer<CommonResponse> {
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                // The subscription is added to the base class's compositeDisposable.
                compositeDisposable?.add(d)
            }

            override fun onNext(t: CommonResponse) {
                momentAddSending = false
                Logger.e(TAG, "momentAdd result:${t.code}")
                binding?.clSendResult?.visibility = View.VISIBLE
                if (t.code == 0) {
                    binding?.ivResult?.setImageResource(R.drawable.icon_square_moment_send_success)
                    binding?.tvResult?.setText(R.string.fragment_square_send_tv1)
                    isSendSuccess = true

                    //发送成功，通知刷新
                    LiveEventBus.get(EventKeys.buildKey("SQUARE_REFRESH", String::class.java), String::class.java)
                            .post("")

                    ThreadUtils.postDelayed(finishRunnable, 3000)

                    SensorsLogReporter.reportSendMoment(ResultStatuses.success)

                } else {
                    // Falls back to the default failure text when the server sends no message.
                    val msg: String = t.msg ?: resources.getString(R.string.fragment_square_send_tv2)
                    showFailTip(msg)

                    SensorsLogReporter.reportSendMoment(ResultStatuses.fail)
                }
                hideLoading()
            }

            // No result is reported here; if the user then leaves, onDestroyView reports cancel.
            override fun onError(e: Throwable) {
                momentAddSending = false
                val msg: String = getResources().getString(R.string.fragment_square_send_tv2)
                showFailTip(msg)
                hideLoading()
            }
        })
    }

    /**
     * Reuses the result panel with the failure icon; tapping it hides the panel again.
     */
    private fun showFailTip(text: String) {
        binding?.clSendResult?.visibility = View.VISIBLE
        binding?.ivResult?.setImageResource(R.drawable.icon_square_moment_send_fail)
        binding?.tvResult?.text = text
    }

    companion object {
        private val TAG = SquareSendFragment::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        /**
         * Passes the bundle through as the fragment's arguments.
         */
        fun newInstance(bundle: Bundle?): SquareSendFragment {
            val fragment = SquareSendFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Uploads the compressed file only when the item has no URL yet. On success it stores the URL,
     * marks the item uploaded and moves on to the audit. An item that already has a URL goes to
     * the audit if it is uploaded, or just rechecks completion.
     */
    internal fun uploadToAliYun(item: SquareImage) {
        if (item.url.isNullOrEmpty()) {
            Logger.e(TAG, "uploadToAliYun begin compressPath:${item.compressPath}")
            UploadManager.getInstance().upload("", item.compressPath, object : UploadManager.UploadCallback {
                override fun onUploadSucceed(url: String) {
                    Logger.e(TAG, "uploadToAliYun onUploadSucceed:${url}")
                    item.url = url
                    item.scheduleStatus = ScheduleStatus.uploaded
                    auditCheck(item)
                }

                override fun onUploadFailed(s: String) {
                    Logger.e(TAG, "uploadToAliYun onUploadFailed:${s}")
                    item.scheduleStatus = ScheduleStatus.uploadFailed
                    // checkUploadFinish switches to the UI thread itself, so it may be called from
                    // any callback.
                    checkUploadFinish()
                    ToastUtils.postToast("set icon failed $s")
                }

                override fun onUploadProgress(uploadedSize: Long, totalSize: Long) {

                }

                override fun onUploadStarted(s: String) {

                }
            })
        } else {
            if (item.scheduleStatus == ScheduleStatus.uploaded) {
                auditCheck(item)
            } else {
                checkUploadFinish()
            }
        }
    }

    /**
     * Runs on the UI thread in three passes over the non-add items. The first pass returns if any
     * item is still outside the final set of success, fail, uploadFailed, transcodeFailed and
     * auditFailed. The second pass shows the failure tip if any item failed. The last pass
     * confirms that all items succeeded and sends the post. For example, with statuses success,
     * auditing, success it waits; with success, fail, success it shows the failure tip.
     */
    internal fun checkUploadFinish() {
        ThreadUtils.runOnUiThread(Runnable {
            // Non-null cast; it relies on the adapter installed by initView.
            val imageAdapter = binding?.rvImage?.adapter as SquareSendAdapter

            //检查是否完成
            var allUploadFinish = true
            for (item in imageAdapter.data) {
                if (!item.isAddItem &&
                        item.scheduleStatus != ScheduleStatus.success &&
                        item.scheduleStatus != ScheduleStatus.fail &&
                        item.scheduleStatus != ScheduleStatus.uploadFailed &&
                        item.scheduleStatus != ScheduleStatus.transcodeFailed &&
                        item.scheduleStatus != ScheduleStatus.auditFailed
                ) {
                    allUploadFinish = false
                    break
                }
            }

            if (allUploadFinish) {
                //成功或者失败
                var allUploadFinishStatus = true
                for (item in imageAdapter.data) {
                    if (!item.isAddItem &&
                            item.scheduleStatus != ScheduleStatus.success &&
                            (item.scheduleStatus == ScheduleStatus.fail ||
                                    item.scheduleStatus == ScheduleStatus.uploadFailed ||
                                    item.scheduleStatus == ScheduleStatus.transcodeFailed ||
                                    item.scheduleStatus == ScheduleStatus.auditFailed)
                    ) {
                        allUploadFinishStatus = false
                        break
                    }
                }

                if (allUploadFinishStatus) {
                    //全部成功
                    var allAuditSuccess = true
                    for (item in imageAdapter.data) {
                        if (!item.isAddItem &&
                                item.scheduleStatus != ScheduleStatus.success
                        ) {
                            allAuditSuccess = false
                            break
                        }
                    }
                    if (allAuditSuccess) {
                        // A resource is built for every entry, but only entries other than the add
                        // tile are added, each with its uploaded URL as the cover. A null
                        // resourceList makes the safe call skip the add.
                        for (item in imageAdapter.data) {
                            val resource = MediaResource()
                            resource.type = MessageContentTypes.picture
                            resource.cover = item.url
                            if (!item.isAddItem) {
                                squareSendBean.resourceList?.add(resource)
                            }
                        }
                        // momentAdd hides the loading dialog once its response arrives.
                        momentAdd()
                    } else {
                        Logger.e(TAG, "momentAdd allAuditSuccess:$allAuditSuccess")
                        val tips = CommonConfig.getInstance().configData?.statusFeedPhotoDesc
                                ?: resources.getString(R.string.fragment_square_send_tv6)
                        showFailTip(tips)
                        hideLoading()
                        // Redraws the list so that each item shows its final status.
                        imageAdapter.notifyDataSetChanged()
                    }
                } else {
                    Logger.e(TAG, "momentAdd allUploadFinishStatus:$allUploadFinishStatus")
                    val tips = CommonConfig.getInstance().configData?.statusFeedPhotoDesc
                            ?: resources.getString(R.string.fragment_square_send_tv6)
                    showFailTip(tips)
                    hideLoading()
                    imageAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * An item already marked success skips the request. Otherwise the item is marked auditing and
     * its URL is sent to detectPicture off the main thread, with the result handled on the main
     * thread. Code 0 marks it success; any other code or an error marks it fail and shows a toast.
     */
    internal fun auditCheck(item: SquareImage) {
        if (item.scheduleStatus == ScheduleStatus.success) {
            checkUploadFinish()
            return
        }

        val imageUrl = item.url
        Logger.e(TAG, "auditCheck begin imageUrl:$imageUrl")
        if (imageUrl != null) {
            item.scheduleStatus = ScheduleStatus.auditing
            ApiManager.api.detectPicture(imageUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        if (response.code == 0) {
                            Logger.e(TAG, "auditCheck success")
                            //图片合格
                            item.scheduleStatus = ScheduleStatus.success
                            checkUploadFinish()
                        } else {
                            //图片不合格
                            item.scheduleStatus = ScheduleStatus.fail
                            // The server's message, when present, replaces the default upload
                            // failure text.
                            var errMsg = resources.getString(R.string.upload_failed)
                            response.msg?.let {
                                errMsg = it
                            }

                            Logger.e(TAG, "auditCheck fail $errMsg")
                            ToastUtils.postToast(errMsg)

                            checkUploadFinish()
                        }
                    }, { throwable: Throwable? ->
                        item.scheduleStatus = ScheduleStatus.fail
                        val errMsg = resources.getString(R.string.upload_failed)
                        ToastUtils.postToast(errMsg)

                        checkUploadFinish()
                    }, {}, { disposable ->
                        compositeDisposable?.add(disposable)
                    })
        }

        // With no URL, no request is made, and completion is rechecked with the item's status
        // unchanged.
        if (imageUrl == null) {
            checkUploadFinish()
        }
    }
}
