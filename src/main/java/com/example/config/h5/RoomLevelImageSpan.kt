/*
 * Draws an inline text span made of a background drawable sized to a label, a level icon bitmap at
 * its left, and the label text to its right. The constructor lays out the label once with its own
 * 11sp paint. getSize reserves the label's width plus 29dp. draw centres the background in the
 * line, paints the icon inside it, then draws the prepared layout offset 23dp to the right.
 */
package com.example.config.h5

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ImageSpan
import com.example.config.DensityUtils
import com.example.config.R

class RoomLevelImageSpan(context: Context, text: String, textColor: Int, private val drawableId: Int, verticalAlignment: Int) : ImageSpan(context, drawableId, verticalAlignment) {

    private val context: Context
    /**
     * This label is used when the given text is empty.
     */
    private var label = "buy"
    private val textSizePx = DensityUtils.sp2px(11f)
    private var textColor: Int = 0
    /**
     * This negative offset feeds the vertical centring of the label in draw and shifts the text
     * upward.
     */
    private var baselineOffset = DensityUtils.dp2px(-5f).toFloat()
    private var layout: StaticLayout
    private var paint = TextPaint()

    init {
        this.context = context
        if (!TextUtils.isEmpty(text)) label = text
        if (textColor != 0)  this.textColor = textColor
        paint.isAntiAlias = true
        paint.color = this.textColor
        paint.textSize = textSizePx.toFloat()
        val wordWidth = Layout.getDesiredWidth(label, 0, label.length, paint)
        // The layout width is the measured width plus one pixel, so the label stays on one line.
        layout = StaticLayout(label, paint, wordWidth.toInt() + 1, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = Rect()
        paint.getTextBounds(label, 0, label.length, rect)
        // The width is measured with the host line's paint, not the span's own 11sp paint: label
        // width, plus 26dp of background, plus a 3dp gap after the span.
        return rect.right + DensityUtils.dp2px(26f) + DensityUtils.dp2px(3f)
    }

    override fun getDrawable(): Drawable? {
        return context.getDrawable(drawableId)
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val rect = Rect()
        paint.getTextBounds(label, 0, label.length, rect)
        val textHeight = rect.height()

        val drawable = drawable ?: return
        // The background is 20dp tall and the label width plus 26dp wide, which leaves the 3dp gap
        // from getSize empty.
        drawable.setBounds(0, 0, rect.width() + DensityUtils.dp2px(26f), DensityUtils.dp2px(20f))

        canvas.save()
        // This centres the background in the line: with top 0, bottom 60 and a 40px background,
        // transY is 10.
        val transY = top + (bottom - top - drawable.bounds.bottom) / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        //绘制等级背景
        val icon = BitmapFactory.decodeResource(context.resources, R.drawable.icon_room_level)
        // The icon is drawn into an 18dp by 16dp box near the left edge of the background, and it
        // ends before the text starts at 23dp.
        val nameRect = Rect(DensityUtils.dp2px(4f), DensityUtils.dp2px(2f), DensityUtils.dp2px(22f), DensityUtils.dp2px(18f))
        canvas.drawBitmap(icon, null, nameRect, null)
        canvas.restore()
        //绘制等级文字
        canvas.save()
        // This is float arithmetic because baselineOffset is a Float: with top 0, bottom 60,
        // textHeight 30 and offset -15, the text is moved down 7.5.
        val transYY = top + (bottom - top - textHeight + baselineOffset) / 2
        canvas.translate(x + DensityUtils.dp2px(23f), transYY)
        layout.draw(canvas)
        canvas.restore()
    }
}
