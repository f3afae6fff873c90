/*
 * Callback that writes text into the TextView only when it is non-empty, so the existing text
 * stays otherwise.
 */
package com.example.other.play

import android.widget.TextView

internal class SetTextIfNotEmpty(private val view: TextView) : (String) -> Unit {
        override fun invoke(text: String) {
            if (text.isNotEmpty()) view.text = text
        }
    }
