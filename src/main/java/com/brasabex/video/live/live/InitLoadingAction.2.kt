package com.brasabex.video.live.live

/**
 * Callable wrapper so any () -> Unit slot restarts the activity's loading.
 */
class InitLoadingAction(private val activity: LiveActivityMatchX) : () -> Unit {
    override fun invoke() = execute()
    private fun execute() {
        activity.initLoading()
    }
}
