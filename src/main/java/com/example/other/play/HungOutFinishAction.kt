/*
 * Zero-argument action that, when invoked, forwards to the activity's hung-out finish handling.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

/**
 * 调用 Activity 的 [LiveActivity.liveHungOutFinish] 方法。
 */
class HungOutFinishAction(private val activity: LiveActivity) : Function0<Unit> {
    override fun invoke() {
        activity.liveHungOutFinish()
    }
}
