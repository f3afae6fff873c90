/*
 * Tracks a video call prompt. When shown, it reports a connecting cancel event for the girl's
 * author id. When dismissed, it starts the fragment's video call with that girl and then reports a
 * connecting got-it event.
 */
package com.example.other.author

import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.model.Girl
import com.example.other.call2.ActionCallback

internal class VideoCallActionCallback(
    private val fragment: AuthorFragment,
    private val girl: Girl
) : ActionCallback {
    override fun onShow() {
        SensorsLogReporter.reportConnectingCancel(girl.authorId, SwipeEvents.videoCall)
    }

    override fun onDismiss() {
        // The call starts before the got-it event is reported.
        fragment.toVideoCall(girl)
        SensorsLogReporter.reportConnectingGotIt(girl.authorId, SwipeEvents.videoCall)
    }
}
