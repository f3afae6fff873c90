package com.brasabex.video.live.live

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.CheckBox
import com.brasabex.video.live.R

/**
 * The live screen's main-thread handler: camera on/off from the hide-camera box, and the end of a
 * call after a report.
 */
class AudioHandler(private val activity: LiveActivity) : Handler(Looper.getMainLooper()) {

    override fun handleMessage(msg: Message) {
        if (activity.isFinishing || activity.isDestroyed) return
        when (msg.what) {
            MSG_WHAT_CAMERA -> {
                val box = activity.findViewById<CheckBox>(R.id.hide_camera) ?: return
                activity.onHideCameraCheckedChanged(box, box.isChecked)
            }
            MSG_CALL_END -> activity.liveHungOutFinish()
            // No dialling tone is played on this screen; the caller ends the call itself.
            MSG_WHAT_CALL_DIALLING -> Unit
        }
    }

    companion object {
        const val MSG_WHAT_CAMERA = 1
        const val MSG_CALL_END = 2
        const val MSG_WHAT_CALL_DIALLING = 3
    }
}
