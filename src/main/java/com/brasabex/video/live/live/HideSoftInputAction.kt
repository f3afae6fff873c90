/*
 * Adapts the activity's hideSoftInput to a function that takes an EditText. The EditText passed in
 * is ignored, and the activity decides what to hide.
 */
package com.brasabex.video.live.live

import android.widget.EditText

/**
 * Action for hiding soft input keyboard.
 */
internal class HideSoftInputAction(
    private val activity: LiveActivity
) : (EditText) -> Unit {
    override fun invoke(editText: EditText) = hideKeyboard(editText)

    fun hideKeyboard(editText: EditText) {
        activity.hideSoftInput()
    }
}
