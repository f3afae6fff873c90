package com.example.config.view.cpw

import android.content.Context
import android.widget.PopupWindow

/**
 * A PopupWindow whose back press can be taken by a listener: the window calls dismiss() from its
 * key handling for it, and a listener that returns true keeps the popup open. Any other dismiss()
 * (the app's own close) closes it, as dismissWindow / hide / close do.
 */
open class CustomPopupWindow(context: Context?) : PopupWindow(context) {

    interface OnBackPressListener {
        /** True when the back press was handled and the popup stays. */
        fun onBackPress(): Boolean = onBackPressed()
        fun onBackPressed(): Boolean = false
    }

    private var backPressListener: OnBackPressListener? = null

    fun setBackPressListener(listener: OnBackPressListener?) {
        backPressListener = listener
    }

    fun setOnBackPressListener(listener: OnBackPressListener?) = setBackPressListener(listener)

    override fun dismiss() {
        if (Throwable().stackTrace.any { it.methodName == "dispatchKeyEvent" } && backPressListener?.onBackPress() == true) return
        super.dismiss()
    }

    fun dismissWindow() = super.dismiss()
    fun dismissPopup() = dismissWindow()
    fun hide() = dismissWindow()
    fun close() = dismissWindow()
}
