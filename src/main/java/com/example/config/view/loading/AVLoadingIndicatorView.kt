package com.example.config.view.loading

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

/** The loading spinner of the web pages: shown while a page loads, hidden when it is done. */
class AVLoadingIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ProgressBar(context, attrs) {

    /** The name of the animation; this spinner draws one kind only. */
    var indicatorName: String = ""
        private set

    fun setIndicator(name: String) {
        indicatorName = name
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }
}
