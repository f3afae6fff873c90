package com.example.config.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/** The camera preview's texture view, clipped to rounded corners once applyRadius is called. */
class RoundTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TextureView(context, attrs) {
    private var radius = 0

    fun setRadius(radius: Int) {
        this.radius = radius
    }

    fun applyRadius() {
        outlineProvider = RoundOutlineProvider(radius)
        clipToOutline = true
        invalidateOutline()
    }
}
