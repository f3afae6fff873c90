package com.example.config.view.keyboard

/** Told the soft keyboard's height (0 when hidden) and the screen orientation. */
interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
