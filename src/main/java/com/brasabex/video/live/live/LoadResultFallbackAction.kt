/*
 * Does the same as LoadResultAction: hides loading, and dismisses the game controller only when
 * finishAnimation is true.
 */
package com.brasabex.video.live.live

internal class LoadResultFallbackAction(private val activity: LiveActivity) : (Boolean) -> Unit {
    override fun invoke(finishAnimation: Boolean) {
        activity.hideLoading()
        if (finishAnimation) {
            activity.gameController?.dismiss()
        }
    }
}
