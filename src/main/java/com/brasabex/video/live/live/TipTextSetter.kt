/*
 * Sets the tip text on the given TextView and ignores empty strings, so the previous text stays.
 */
package com.brasabex.video.live.live

import android.widget.TextView

internal class TipTextSetter(private val textView: TextView) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.isNotEmpty()) {
            textView.text = it
        }
    }
}
