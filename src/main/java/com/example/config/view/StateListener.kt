package com.example.config.view

/**
 * Callback interface that reports state changes, progress within a state, and finishing.
 */
interface StateListener {
    fun onStateChanged(changed: Boolean, currentState: Int)
    fun onProgress(currentState: Int, changed: Boolean)
    fun onFinished()
}
