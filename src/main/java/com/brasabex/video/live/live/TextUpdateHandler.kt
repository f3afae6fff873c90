/*
 * Callback that writes each received string into the given TextView, leaving the view unchanged on
 * empty text.
 */
package com.brasabex.video.live.live

import android.widget.TextView

class TextUpdateHandler(private val textView: TextView) : (String) -> Unit {
    override fun invoke(text: String) {
        updateText(text)
    }

    private fun updateText(text: String) {
        if (!text.isNullOrEmpty()) textView.text = text
    }
}
