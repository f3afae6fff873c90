package com.example.config.view

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.example.config.view.keyboard.KeyboardHeightObserver

/** The keyboard observer under the name LiveActivity implements. */
typealias KeyboardHeightListener = KeyboardHeightObserver

/**
 * Measures the soft keyboard from the part of the activity's window it covers, and tells the
 * observer when that height changes. start()/init() begins watching, close() stops.
 */
class KeyboardHeightProvider(private val activity: Activity?) : ViewTreeObserver.OnGlobalLayoutListener {
    private var observer: KeyboardHeightObserver? = null
    private var root: View? = null
    private var lastHeight = -1

    fun setKeyboardHeightObserver(observer: KeyboardHeightObserver?) {
        this.observer = observer
    }

    fun setKeyboardHeightListener(listener: KeyboardHeightListener?) = setKeyboardHeightObserver(listener)

    fun start() {
        if (root != null) return
        root = activity?.window?.decorView?.also { it.viewTreeObserver.addOnGlobalLayoutListener(this) }
    }

    fun init() = start()

    fun close() {
        root?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        root = null
        observer = null
    }

    override fun onGlobalLayout() {
        val view = root ?: return
        val visible = Rect()
        view.getWindowVisibleDisplayFrame(visible)
        val height = (view.rootView.height - visible.bottom).coerceAtLeast(0)
        if (height == lastHeight) return
        lastHeight = height
        val orientation = activity?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT
        observer?.onKeyboardHeightChanged(height, orientation)
    }
}
