package com.example.config.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips a view (with clipToOutline) to a rectangle with corners of radius pixels. */
class RoundOutlineProvider(private val radius: Number) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
    }
}
