/*
 * A singleton click action that hides the soft keyboard, ignoring the clicked view.
 */
package com.example.other.liveroom

import android.widget.ImageView
import com.example.config.KeyboardUtils

object ImageClickAction : (ImageView) -> Unit {
    override fun invoke(view: ImageView) {
        KeyboardUtils.hideKeyboard()
    }
}
