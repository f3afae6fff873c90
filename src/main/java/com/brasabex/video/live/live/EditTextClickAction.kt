package com.brasabex.video.live.live

import android.widget.EditText

internal class EditTextClickAction(private val activity: LiveActivity) : (EditText) -> Unit {
    /**
     * Tapping the edit text only hides the soft keyboard.
     */
    override fun invoke(it: EditText) {
        activity.hideSoftInput()
    }
}
