/*
 * Callback that closes LiveActivity, with extra cleanup chosen by videoCallType.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

// 退出通话，freeZego 类型先暂停推流并退出房间
internal class ExitCallAction(private val activity: LiveActivity) : () -> Unit {
    override fun invoke() {
        if (activity.videoCallType == "freeZego") {
            activity.pauseStream()
            // The room exit reason passed here is the string "6".
            activity.logOutRoom("6")
            activity.finish()
        } else {
            // Any other call type finishes without pausing or leaving the room.
            activity.finish()
        }
    }
}
