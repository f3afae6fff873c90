/*
 * Opens the selected item's game by id when the id is positive; otherwise closes the Sud game and
 * calls openGame.
 */
package com.brasabex.video.live.live

import com.example.config.model.game.LiveMoreItemModel

class MoreItemSelectHandler(private val activity: LiveActivity) : (LiveMoreItemModel) -> Unit {
            override fun invoke(liveMoreItemModeIt: LiveMoreItemModel) {
                // A null id counts as 0, so it takes the else branch.
                if ((liveMoreItemModeIt.id ?: 0L) > 0) {
                    activity.openSudGame(liveMoreItemModeIt.id ?: 0L)

                } else {
                    activity.closeSudGame()
                    activity.openGame()
                }
            }
        }
