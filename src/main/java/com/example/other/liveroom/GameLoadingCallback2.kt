/*
 * Works like GameLoadingCallback, with the activity field set by an explicit constructor: it hides
 * loading, then dismisses gameController only when showGameView is true.
 */
package com.example.other.liveroom

class GameLoadingCallback2 : (Boolean) -> Unit {
    override fun invoke(showGameView: Boolean) {
        activity.hideLoading()
        if (showGameView) {
            activity.gameController?.dismiss()
        }
    }

    private val activity: LiveRoomActivity

    constructor(activity: LiveRoomActivity) {
        this.activity = activity
    }
}
