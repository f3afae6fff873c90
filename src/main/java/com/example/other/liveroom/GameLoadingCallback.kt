/*
 * Always hides the room's loading indicator, then dismisses gameController only when showGameView
 * is true and the controller is not null.
 */
package com.example.other.liveroom

/**
 * 游戏加载回调。
 */
class GameLoadingCallback(private val activity: LiveRoomActivity) : (Boolean) -> Unit {

    override fun invoke(showGameView: Boolean) {
        activity.hideLoading()
        if (showGameView) {
            activity.gameController?.dismiss()
        }
    }
}
