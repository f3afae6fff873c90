/*
 * On a love-level click, builds a girl popup through PopupDialogs and shows it on the activity's
 * level_ll view.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import androidx.constraintlayout.widget.ConstraintLayout
import app.popup.PopupDialogs
import com.example.config.model.Girl
import com.example.config.view.BuyGuardGirlPopup
import com.example.other.R

class GuardGirlClickListener(
    private val girl: Girl?,
    private val activity: LiveActivity
) : BuyGuardGirlPopup.LoveLevelClickListener {
    /**
     * Nothing is shown if girl is null or level_ll is not in the activity's layout, and the popup
     * is built before that view lookup.
     */
    override fun onClick() {
        val popup = girl?.let {
            PopupDialogs.createGirlPopup(
                activity,
                NoOpAction,
                NoOpAction2,
                girl = it
            )
        }

        activity.findViewById<ConstraintLayout>(R.id.level_ll)?.let {
            popup?.show(it)
        }
    }
}
