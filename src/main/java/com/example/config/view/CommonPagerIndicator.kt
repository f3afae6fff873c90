package com.example.config.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * A tab indicator that draws a drawable under the selected title and slides it while the pager
 * scrolls. mode 0 spans the whole tab, 1 the title's text, 2 drawableWidth centred on the tab.
 */
class CommonPagerIndicator(context: Context) : View(context), IPagerIndicator {
    var mode = 0
    var startInterpolator: Interpolator = LinearInterpolator()
    var endInterpolator: Interpolator = LinearInterpolator()
    var drawableHeight = 0f
    var drawableWidth = 0f
    private var indicatorDrawable: Drawable? = null
    private var positions: List<PositionData> = emptyList()
    private var left = 0f
    private var right = 0f

    fun setIndicatorDrawable(drawable: Drawable?) {
        indicatorDrawable = drawable
    }

    private fun edges(p: PositionData): Pair<Float, Float> = when (mode) {
        1 -> p.mContentLeft.toFloat() to p.mContentRight.toFloat()
        2 -> (p.mLeft + (p.width() - drawableWidth) / 2) to (p.mLeft + (p.width() + drawableWidth) / 2)
        else -> p.mLeft.toFloat() to p.mRight.toFloat()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (positions.isEmpty()) return
        val current = edges(positions[position.coerceIn(0, positions.size - 1)])
        val next = edges(positions[(position + 1).coerceIn(0, positions.size - 1)])
        left = current.first + (next.first - current.first) * startInterpolator.getInterpolation(positionOffset)
        right = current.second + (next.second - current.second) * endInterpolator.getInterpolation(positionOffset)
        invalidate()
    }

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
    }

    override fun onDraw(canvas: Canvas) {
        val d = indicatorDrawable ?: return
        val h = if (drawableHeight > 0) drawableHeight else height.toFloat()
        val top = (height - h) / 2
        d.setBounds(left.toInt(), top.toInt(), right.toInt(), (top + h).toInt())
        d.draw(canvas)
    }
}
