package com.example.other.liveroom

import android.widget.TextView

class PopupDismissAction2 : (TextView) -> Unit {
    /**
     * Same as PopupDismissAction: action first, then dismiss() unless exitDecreasePopup is null.
     */
    override fun invoke(view: TextView) {
        action()
        activity.exitDecreasePopup?.dismiss()
    }

    private val action: () -> Unit
    private val activity: LiveRoomActivity

    constructor(action: () -> Unit, activity: LiveRoomActivity) {
        this.action = action
        this.activity = activity
    }
}
