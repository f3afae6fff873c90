/*
 * Game-load callback that hides the loading view, then dismisses the game controller only if
 * loading failed.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

// 游戏加载完成
internal class GameLoadedListener(private val activity: LiveActivity) : (Boolean) -> Unit {
    override fun invoke(gameLoadFailed: Boolean) {
        activity.hideLoading()
        if (gameLoadFailed) activity.gameController?.dismiss()
    }
}
