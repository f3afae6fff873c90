/*
 * Records a short audio and video clip from the camera preview through the Zego engine and returns
 * its path to the caller. The preview starts in onResume and stops in onPause. The control button
 * switches between startRecord and stopRecord using isStartRecord. A countdown ends the recording
 * at the duration limit. After a stop, ok returns the file as a URI result, and cancel brings back
 * the record controls.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.MediaStore
import android.view.View
import com.example.config.CommonConfig
import com.example.config.DirectoryHelper
import com.example.config.Logger
import com.example.config.ZegoEngineHolder
import com.example.config.base.BaseActivity
import com.example.config.onDebouncedClick
import im.zego.zegoexpress.constants.ZegoDataRecordType
import im.zego.zegoexpress.constants.ZegoPublishChannel
import im.zego.zegoexpress.constants.ZegoViewMode
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoDataRecordConfig
import im.zego.zegoexpress.entity.ZegoPublisherConfig
import kotlinx.android.synthetic.main.activity_video_recorder.*
import lover.heart.date.sweet.sweetdate.R

class VideoRecordActivity : BaseActivity() {
    var localCamera: ZegoCanvas? = null
    var filePath: String? = null
    var timeCountTimer: CountDownTimer? = null
    var isStartRecord = false
    /**
     * onCreate always replaces this value, so 12 is never used.
     */
    var duration = 12;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_recorder)
        // The limit is in seconds, and it defaults to 10 when the caller passes no
        // EXTRA_DURATION_LIMIT.
        duration = intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        openCamera()
        control_iv.onDebouncedClick {
            if (isStartRecord) {
                stopRecord()
            } else {
                startRecord()
            }
        }
        ok_iv.onDebouncedClick {
            val intent = Intent()
            // ok_iv only becomes visible in stopRecord, so by then filePath holds the path of the
            // last recording.
            intent.data = Uri.parse(filePath)
            setResult(RESULT_OK, intent)
            finish()
        }
        // Only resets the buttons; the next startRecord makes a new file and replaces filePath.
        cancel_iv.onDebouncedClick {
            ok_iv.visibility = View.GONE
            cancel_iv.visibility = View.GONE
            control_iv.visibility = View.VISIBLE
            tip_tv.visibility = View.VISIBLE
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
        // If the screen closes mid-recording, this stops both the recording and the stream,
        // because stopRecord will not run.
        if (isStartRecord) {
            isStartRecord = false
            ZegoEngineHolder.getEngineOrCreate()?.stopRecordingCapturedData(ZegoPublishChannel.MAIN)
            ZegoEngineHolder.getEngineOrCreate()?.stopPublishingStream()
        }
    }

    fun openCamera() {
        if (chat_camera == null) {
            return
        }
        chat_camera.visibility = View.VISIBLE
        // The canvas is built once and reused each time onResume calls openCamera.
        if (localCamera == null) {
            localCamera = ZegoCanvas(chat_camera)
            localCamera?.viewMode = ZegoViewMode.ASPECT_FILL
        }
        ZegoEngineHolder.startPreview(localCamera)
    }

    override fun onPause() {
        super.onPause()
        stopCamera()
    }

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    fun stopCamera() {
        if (chat_camera == null) {
            return
        }
        chat_camera.visibility = View.GONE
        ZegoEngineHolder.stopPreviewAfterDelay(false)
    }

    fun startRecord() {
        isStartRecord = true
        control_iv.setImageResource(R.drawable.icon_video_stop)
        duration_ll.visibility = View.VISIBLE
        tip_tv.visibility = View.GONE
        // Shows the bare number, for example "10", until the first tick switches to the "00:10"
        // format.
        duration_tv.text = duration.toString()
        val config = ZegoDataRecordConfig()
        // The current time in milliseconds makes each recording's file name unique.
        val fileName = System.currentTimeMillis().toString() + "_transcode.mp4"
        val dst = getExternalFilesDir(null) ?: cacheDir
        val filePath = DirectoryHelper.getDirectory("VIDEO") + fileName
        this.filePath = filePath
        config.filePath = filePath
        Logger.e(TAG, "filePath:" + filePath)
        config.recordType = ZegoDataRecordType.AUDIO_AND_VIDEO

        val publisherConfig = ZegoPublisherConfig()
        publisherConfig.roomID = CommonConfig.instance.logoutRoomId
        // Publishing on MAIN starts before recording the captured data of that same channel;
        // stopRecord and onDestroy stop them in the reverse order.
        ZegoEngineHolder.getEngineOrCreate()?.startPublishingStream("", publisherConfig, ZegoPublishChannel.MAIN)
        ZegoEngineHolder.getEngineOrCreate()?.startRecordingCapturedData(config, ZegoPublishChannel.MAIN)
        startTimer()
    }

    var useCount = 0
    fun startTimer() {
        if (timeCountTimer == null) {
            // The timer is built once, so it keeps the duration from when it was first created.
            // With duration 10, it runs for 10000 ms and ticks once per second before onFinish
            // ends the recording.
            timeCountTimer = object : CountDownTimer(duration * 1000L, 1000L) {
                override fun onFinish() {
                    //时间到停止录制
                    stopRecord()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // With duration 10, the first tick shows 10 - 0 = "00:10", and the tenth tick
                    // shows 10 - 9 = "00:01". Values above 99 would show three digits.
                    duration_tv.text = String.format("00:%02d", duration - useCount)
                    useCount++
                }
            }
        }
        // Resets the elapsed count so each new recording counts down from the full duration.
        useCount = 0
        timeCountTimer?.start()
    }

    fun stopRecord() {
        // Runs for both a manual stop and the timer's onFinish. It swaps the control button for ok
        // and cancel.
        isStartRecord = false
        control_iv.setImageResource(R.drawable.icon_video_start)
        duration_ll.visibility = View.GONE
        stopTimer()
        ok_iv.visibility = View.VISIBLE
        cancel_iv.visibility = View.VISIBLE
        control_iv.visibility = View.GONE
        ZegoEngineHolder.getEngineOrCreate()?.stopRecordingCapturedData(ZegoPublishChannel.MAIN)
        ZegoEngineHolder.getEngineOrCreate()?.stopPublishingStream()
    }

    fun stopTimer() {
        // Only cancels the timer and keeps it, so startTimer can start it again.
        timeCountTimer?.cancel()
    }


    companion object {
        val TAG = "VideoRecordActivity"
    }
}
