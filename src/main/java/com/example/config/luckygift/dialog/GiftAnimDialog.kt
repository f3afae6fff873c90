/*
 * Plays a full-screen gift animation from an MP4 that is first copied out of the app assets into
 * external storage, then closes itself. onCreate builds the file name from the type and device id
 * and starts the asynchronous copy. The player is configured only once the copy has finished and
 * the view exists; isCopy, isViewCreated and isInit track this, so whichever event happens last
 * triggers init. Playback starts on a background thread, and both completion and failure notify
 * the listener and dismiss the dialog on the main thread.
 */
package com.example.config.luckygift.dialog

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import com.example.config.ActivityTracker
import com.example.config.AppLogger
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.MainThreads
import com.example.config.MediaFileHelper
import com.example.config.R
import com.example.config.config.LuckyGiftNames
import com.example.config.dialog.BaseDialogFragment
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File

class GiftAnimDialog : BaseDialogFragment() {

    fun interface AnimCompleteListener {
        fun onComplete()
    }

    companion object {

        const val ANIM_TYPE= "ANIM_TYPE"

        /**
         * 创建动画对话框实例
         * @param animType 动画类型
         * @return GiftAnimDialog 实例
         */
        @JvmStatic
        fun newInstance(animType: String): GiftAnimDialog {
            val fragment = GiftAnimDialog()
            val bundle = Bundle().apply {
                putString(ANIM_TYPE, animType)
            }
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun create(animType: String): GiftAnimDialog = newInstance(animType)
    }

    /**
     * Directory the assets are copied into and played from. It falls back to the shared external
     * storage root when no context is attached.
     */
    private val dir by lazy {
        context?.getExternalFilesDir(null)?.absolutePath ?: Environment.getExternalStorageDirectory().path
    }

    private var listener: AnimCompleteListener? = null

    private var animType: String? = null

    private var fileName: String = ""

    private var isViewCreated = false

    private var isCopy = false

    private var isInit = false

    /**
     * A null argument is ignored, so it cannot clear a listener set earlier.
     */
    fun setListener(listener: AnimCompleteListener?) {
        listener?.let { this.listener = it }
    }

    override fun getIntentData(bundle: Bundle?) {

    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_gift_anim
    }

    override fun initView() {
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getDialogHeight(): Int {
        return DensityUtils.screenHeight(ActivityTracker.appContext)
    }

    override fun getDialogWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getDialogAlpha(): Float {
        return 0.0f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        animType = arguments?.getString(ANIM_TYPE) ?: ""
        // Example: type "x" with device id "d1" gives "xd1", while the three types checked below
        // give "xInd1". The same name is used for the copy and for playback.
        fileName = animType + CommonConfig.getInstance().deviceId
        // 这三种类型的文件名在类型后加 In
        if (animType == LuckyGiftNames.Types.typeA() || animType == LuckyGiftNames.Types.typeB() || animType == LuckyGiftNames.Types.typeC())  {
            fileName = animType + "In" + CommonConfig.getInstance().deviceId
        }
        loadAnimFile(fileName)
    }

    private fun init() {
        // These three types play in a fixed 360 by 380 dp view instead of the size from the
        // layout.
        if (animType == LuckyGiftNames.Types.typeA() || animType == LuckyGiftNames.Types.typeB() || animType == LuckyGiftNames.Types.typeC())  {
            val params = requireView().findViewById<AnimView>(R.id.anim_view)?.layoutParams
            params?.width = DensityUtils.dpToPx(360f)
            params?.height = DensityUtils.dpToPx(380f)
            requireView().findViewById<AnimView>(R.id.anim_view)?.layoutParams = params
        }
        requireView().findViewById<AnimView>(R.id.anim_view)?.enableVersion1(true)
        requireView().findViewById<AnimView>(R.id.anim_view)?.setScaleType(ScaleType.FIT_XY)
        requireView().findViewById<AnimView>(R.id.anim_view)?.setAnimListener(object : com.tencent.qgame.animplayer.inter.IAnimListener {
            override fun onVideoStart() {

            }

            // Posting runs the listener and the dismissal on the main thread. The activity check
            // skips dismissal when the host is gone, but the listener is still told.
            override fun onVideoComplete() {
                MainThreads.post {
                    listener?.onComplete()
                    if (activity == null || activity?.isDestroyed == true || activity?.isFinishing == true) return@post
                    dismissAllowingStateLoss()
                }
            }

            // A failed playback is logged and then handled like completion, so callers receive
            // onComplete either way.
            override fun onFailed(errorType: Int, errorMsg: String?) {
                AppLogger.log("GiftAnimDialog", errorMsg)
                MainThreads.post {
                    listener?.onComplete()
                    if (activity == null || activity?.isDestroyed == true || activity?.isFinishing == true) return@post
                    dismissAllowingStateLoss()
                }
            }

            override fun onVideoRender(index: Int, config: com.tencent.qgame.animplayer.AnimConfig?) {

            }

            override fun onVideoDestroy() {

            }
        })

        // Set before playing so that a late copy callback or view creation does not configure and
        // start the player a second time.
        isInit = true

        play(fileName)
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the dialog leaves the foreground.
        requireView().findViewById<AnimView>(R.id.anim_view)?.stopPlay()
    }

    private fun loadAnimFile(fileName: String?) {
        if (fileName.isNullOrEmpty()) return
        // The callback may arrive before or after onViewCreated. It only records the copy and
        // leaves starting to whichever side finishes last.
        MediaFileHelper.copyAssetsAsync(context ?: return, dir, arrayOf(fileName)) {
            isCopy = true
            MainThreads.post {
                if (isViewCreated && view != null && !isInit && isCopy) {
                    init()
                }
            }
        }
    }

    private fun play(fileName: String) {
        val animView = requireView().findViewById<AnimView>(R.id.anim_view)
        // startPlay runs off the main thread with the file at dir/fileName, the same path the copy
        // wrote to.
        Thread {
            val mp4File = File("$dir/$fileName")
            animView
                ?.startPlay(mp4File)
        }.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        // Covers the case where the copy finished before the view existed.
        if (!isInit && isCopy) {
            init()
        }
    }
}
