package com.brasabex.video.live.live

/**
 * Cancels the blur timer for freeZego play, then restarts loading.
 */
internal class StopBlurTimerAction(
    private val activity: LiveActivity
) : () -> Unit {
    override fun invoke() = execute()

    fun execute() {
        // Only freeZego play cancels the blur timer and sets hasHungOut; loading restarts either
        // way.
        if (activity.currentPlayType == "freeZego") {
            activity.blurTimer?.cancel()
            activity.hasHungOut = true
            activity.initLoading()
        } else {
            activity.initLoading()
        }
    }
}
