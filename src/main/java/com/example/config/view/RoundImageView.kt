package com.example.config.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

/** An image view clipped to a circle (avatars), with an optional ring of borderWidth px. */
class RoundImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.TRANSPARENT
    }

    /** Corner radius in px: below 0 (the default) the view is a circle, 0 keeps square corners. */
    var cornerRadius: Int = -1
        set(value) {
            field = value
            clipToOutline = value != 0
            invalidateOutline()
        }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (cornerRadius > 0) {
                    outline.setRoundRect(0, 0, view.width, view.height, cornerRadius.toFloat())
                } else {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
        }
        clipToOutline = true
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    fun setBorderWidth(width: Int) {
        borderPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val border = borderPaint.strokeWidth
        if (border <= 0f || borderPaint.color == Color.TRANSPARENT) return
        val radius = minOf(width, height) / 2f - border / 2
        canvas.drawCircle(width / 2f, height / 2f, radius, borderPaint)
    }
}
