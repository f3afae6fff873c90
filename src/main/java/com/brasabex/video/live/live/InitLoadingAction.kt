/*
 * Wraps the activity's initLoading call as a no-argument function that can be passed as a
 * callback.
 */
package com.brasabex.video.live.live

internal class InitLoadingAction(private val activity: LiveActivity) : Function0<Unit> {
    override fun invoke() {
        activity.initLoading()
    }
}
