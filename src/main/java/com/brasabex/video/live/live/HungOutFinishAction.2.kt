package com.brasabex.video.live.live

import com.example.config.Logger

class HungOutFinishAction(private val activity: LiveActivityMatchX) : () -> Unit {
    override fun invoke() = finishHungOut()
    private fun finishHungOut() {
        // Logs an error-level marker, then calls liveHungOutFinish on the activity.
        Logger.logError(LiveActivityMatchX.tag, "TAG--->aaaaaaaaaaaa")
        activity.liveHungOutFinish()
    }
}
