package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame whose children are clipped to rounded corners (the spin page's player cards).
 */
class CornerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        outlineProvider = RoundOutlineProvider(12 * resources.displayMetrics.density)
        clipToOutline = true
    }
}
