package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An input box that takes no typing and opens no keyboard: it looks like an input and only reacts
 * to clicks (the real input is opened by the click handler).
 */
class CannotInputEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    init {
        isFocusable = false
        isFocusableInTouchMode = false
        isCursorVisible = false
    }

    override fun onCheckIsTextEditor(): Boolean = false
}
