package com.example.config

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard. Without a view, the focused view of the activity in front is
 * used.
 */
object KeyboardUtils {

    /** Whether the keyboard was last asked to show (cleared when it reports hidden). */
    var isShowing: Boolean = false
        private set

    private fun imm(context: Context): InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    fun showKeyboard(view: View? = ActivityTracker.getCurrentActivity()?.currentFocus) {
        val target = view ?: return
        target.requestFocus()
        imm(target.context).showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
        isShowing = true
    }

    fun hideKeyboard(view: View? = ActivityTracker.getCurrentActivity()?.currentFocus) {
        val target = view ?: ActivityTracker.getCurrentActivity()?.window?.decorView ?: return
        imm(target.context).hideSoftInputFromWindow(target.windowToken, 0)
        isShowing = false
    }

    /** The input method reports that the keyboard is hidden. */
    fun onSoftInputHidden() {
        isShowing = false
    }
}

typealias KeyboardUtil = KeyboardUtils
