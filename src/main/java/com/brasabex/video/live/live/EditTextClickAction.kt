package com.brasabex.video.live.live

import android.view.View
import android.widget.EditText
import com.brasabex.video.live.R
import com.example.config.KeyboardUtils

internal class EditTextClickAction(private val activity: LiveActivity) : (EditText) -> Unit {
    /**
     * Tapping the input that takes no typing opens the real one (chat_layout) with the keyboard; the
     * keyboard listener then lifts it above the keyboard and hides it again when the keyboard closes.
     */
    override fun invoke(it: EditText) {
        activity.findViewById<View>(R.id.chat_layout)?.visibility = View.VISIBLE
        KeyboardUtils.showKeyboard(activity.findViewById(R.id.live_input_msg))
    }
}
