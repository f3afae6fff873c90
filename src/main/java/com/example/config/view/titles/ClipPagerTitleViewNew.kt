/*
 * Draws a pager title twice, so that a bold copy in clipColor is revealed over a plain copy in
 * textColor as the pager scrolls. onEnter and onLeave turn scroll progress into a direction and a
 * fraction, and onDraw clips the second copy to that fraction of the width. The text bounds found
 * in onMeasure set both the view size and the horizontal centring, so setText and setTextSize
 * request a layout while the colour setters only redraw. initView has to run before the view is
 * measured, drawn or given a text size, because the paint is created only there.
 */
package com.example.config.view.titles

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * 带颜色裁剪的title
 */
class ClipPagerTitleViewNew(context: Context) : ClipPagerTitleView(context) {

    private var text: String? = null
    /**
     * Which edge the highlighted copy grows from: onDraw clips from the left when true and from
     * the right when false.
     */
    private var leftToRight = false
    /**
     * Fraction of the width, from 0 to 1, that shows the clipColor copy.
     */
    private var scrollPercent = 0f

    private val textBounds: Rect = Rect()
    private var paint: Paint? = null

    private var textColor = 0

    private var clipColor = 0

    /**
     * 初始化画笔（16dp 字号）和左右 10dp 的内边距
     */
    fun initView(context: Context) {
        val textSize = UIUtil.dip2px(context, 16.0)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint!!.textSize = textSize.toFloat()
        val padding = UIUtil.dip2px(context, 10.0)
        setPadding(padding, 0, padding, 0)
    }

    /**
     * Nothing happens here, because only the fraction from onEnter and onLeave decides what is
     * highlighted.
     */
    override fun onSelected(index: Int, totalCount: Int) {}

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        this.leftToRight = leftToRight
        scrollPercent = enterPercent
        invalidate()
    }

    override fun onDeselected(index: Int, totalCount: Int) {}

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // Flipping the direction and inverting the fraction shrinks the highlight back toward the
        // edge it grew from; leavePercent 0.25 gives scrollPercent 0.75 from the other side.
        this.leftToRight = !leftToRight
        scrollPercent = 1 - leavePercent
        invalidate()
    }

    override fun getClipColor(): Int {
        return clipColor
    }

    override fun getContentBottom(): Int {
        val fontMetrics = paint!!.fontMetrics
        val textHeight = fontMetrics.bottom - fontMetrics.top
        val offset = textHeight / 2
        return (height / 2 + offset).toInt()
    }

    override fun getContentLeft(): Int {
        val width = textBounds.width()
        // Adding left puts the value in the parent's coordinates: with left 200, width 100 and
        // text 40 wide it returns 230.
        return left + getWidth() / 2 - width / 2
    }

    override fun getContentRight(): Int {
        val width = textBounds.width()
        return left + getWidth() / 2 + width / 2
    }

    override fun getContentTop(): Int {
        val fontMetrics = paint!!.fontMetrics
        val textHeight = fontMetrics.bottom - fontMetrics.top
        val offset = textHeight / 2
        return (height / 2 - offset).toInt()
    }

    override fun getText(): String? {
        return text
    }

    override fun getTextColor(): Int {
        return textColor
    }

    override fun getTextSize(): Float {
        return paint!!.textSize
    }

    override fun onDraw(canvas: Canvas) {
        var x = (width - textBounds.width()) / 2
        val fontMetrics = paint!!.fontMetrics
        // Centres the font box vertically; top is negative, so with height 40, top -15 and bottom
        // 4 the baseline is (40 - 4 + 15) / 2, cut to 25.
        var y = ((height - fontMetrics.bottom - fontMetrics.top) / 2).toInt()
        paint!!.color = textColor
        paint!!.typeface = Typeface.DEFAULT
        canvas.drawText(text!!, x.toFloat(), y.toFloat(), paint!!)
        canvas.save()
        if (leftToRight) {
            // With width 100 and scrollPercent 0.3, only x 0 to 30 shows the bold copy; the else
            // branch keeps x 70 to 100 instead.
            canvas.clipRect(0f, 0f, width * scrollPercent, height.toFloat())
        } else {
            canvas.clipRect(width * (1 - scrollPercent), 0f, width.toFloat(), height.toFloat())
        }
        paint!!.color = clipColor
        paint!!.typeface = Typeface.DEFAULT_BOLD
        canvas.drawText(text!!, x.toFloat(), y.toFloat(), paint!!)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        updateTextBounds()
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec))
    }

    override fun setClipColor(clipColor: Int) {
        this.clipColor = clipColor
        invalidate()
    }

    override fun setText(text: String?) {
        this.text = text
        // A new string changes the text bounds, so the view is remeasured instead of only redrawn.
        requestLayout()
    }

    override fun setTextColor(textColor: Int) {
        this.textColor = textColor
        invalidate()
    }

    override fun setTextSize(textSize: Float) {
        paint!!.textSize = textSize
        requestLayout()
    }

    private fun updateTextBounds() {
        val length = if (text == null) 0 else text!!.length
        paint!!.getTextBounds(text, 0, length, textBounds)
    }

    private fun measureWidth(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var result = MeasureSpec.getSize(measureSpec)
        // EXACTLY matches neither branch and keeps the given size; with 10 px of padding per side
        // and text 48 wide, AT_MOST 60 gives 60 and UNSPECIFIED gives 68.
        when (mode) {
            MeasureSpec.AT_MOST -> {
                result = Math.min(textBounds.width() + paddingLeft + paddingRight, result)
            }
            MeasureSpec.UNSPECIFIED -> {
                result = textBounds.width() + paddingLeft + paddingRight
            }
        }
        return result
    }

    private fun measureHeight(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var result = MeasureSpec.getSize(measureSpec)
        when (mode) {
            MeasureSpec.AT_MOST -> {
                result = Math.min(textBounds.height() + paddingTop + paddingBottom, result)
            }
            MeasureSpec.UNSPECIFIED -> {
                result = textBounds.height() + paddingTop + paddingBottom
            }
        }
        return result
    }
}
