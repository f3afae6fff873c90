package com.example.config.view

import android.graphics.Color
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Colours its text (a "#RRGGBB" string) and, for a size above 0, sets its size in pixels. */
class ColorTextSpan(private val textSize: Number, private val color: String) : MetricAffectingSpan() {

    override fun updateMeasureState(paint: TextPaint) {
        if (textSize.toFloat() > 0f) paint.textSize = textSize.toFloat()
    }

    override fun updateDrawState(paint: TextPaint) {
        updateMeasureState(paint)
        paint.color = Color.parseColor(color)
    }
}
