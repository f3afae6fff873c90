/*
 * Handles a LiveMoreItemModel picked in the live activity by opening either a Sud game or the
 * activity's other game.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.config.model.game.LiveMoreItemModel

internal class LiveMoreItemHandler(private val activity: LiveActivity) :
    (LiveMoreItemModel) -> Unit {
    override fun invoke(liveMoreItemModeIt: LiveMoreItemModel) {
        handleItem(liveMoreItemModeIt)
    }

    fun handleItem(liveMoreItemModeIt: LiveMoreItemModel) {
        // A null id counts as 0. An id of 5 opens Sud game 5, while 0 or below calls closeSudGame
        // and then openGame.
        if ((liveMoreItemModeIt.id ?: 0L) > 0L) {
            activity.openSudGame(liveMoreItemModeIt.id ?: 0L)
        } else {
            activity.closeSudGame()
            activity.openGame()
        }
    }
}
