/*
 * Lets a boolean result callback close a live activity.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

internal class FinishOnResultAction(
    private val shouldFinish: Boolean,
    private val activity: LiveActivity
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        onResult(result)
    }

    /**
     * buySuccess is ignored, and only shouldFinish decides whether the activity finishes.
     */
    fun onResult(buySuccess: Boolean) {
        if (shouldFinish) {
            activity.finish()
        }
    }
}
