package com.example.config.view.cpw

import android.content.Context
import android.widget.PopupWindow

/**
 * A PopupWindow whose back press (and outside touch) can be taken by a listener: the window calls
 * dismiss() for them, and a listener that returns true keeps the popup open. The app closes it
 * itself through dismissWindow / hide / close.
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
        if (backPressListener?.onBackPress() == true) return
        super.dismiss()
    }

    fun dismissWindow() = super.dismiss()
    fun dismissPopup() = dismissWindow()
    fun hide() = dismissWindow()
    fun close() = dismissWindow()
}
