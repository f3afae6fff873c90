/*
 * Hides the loading view and, only when finishAnimation is true, dismisses the activity's game
 * controller if one exists.
 */
package com.brasabex.video.live.live

internal class LoadResultAction(private val activity: LiveActivity) : (Boolean) -> Unit {
    override fun invoke(finishAnimation: Boolean) {
        activity.hideLoading()
        if (finishAnimation) {
            activity.gameController?.dismiss()
        }
    }
}
