/*
 * Restarts loading; for the freeZego play type it first cancels the blur timer and sets
 * hasHungOut.
 */
package com.brasabex.video.live.live

internal class PlayTypeCheckAction(private val activity: LiveActivity) : Function0<Unit> {
    override fun invoke() {
        if (activity.currentPlayType == "freeZego") {
            activity.blurTimer?.cancel()
            activity.hasHungOut = true
            activity.initLoading()
        } else {
            activity.initLoading()
        }
    }
}
