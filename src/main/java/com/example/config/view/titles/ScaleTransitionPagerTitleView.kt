/*
 * Scales a colour-transition pager title between minScale and full size as the pager scrolls, and
 * switches its typeface when the selection changes. Each override calls super first, so the
 * parent's colour change still runs, and then adds the scaling or the font.
 */
package com.example.config.view.titles

import android.content.Context
import android.graphics.Typeface
import android.os.Build

import com.example.config.ActivityTracker
import com.example.config.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class ScaleTransitionPagerTitleView
/**
 * 构造函数
 *
 * @param context
 */
(context: Context) : ColorTransitionPagerTitleView(context) {

    var minScale = 0.75f

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        // Resources.getFont needs API 26, so older devices fall back to a sans-serif typeface of
        // matching weight.
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityTracker.appContext.resources.getFont(R.font.metropolis_medium)
        } else {
            Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        }
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityTracker.appContext.resources.getFont(R.font.metropolis_bold)
        } else {
            Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        }
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        // Grows linearly from minScale at 0 to 1 at full entry: with 0.75 and enterPercent 0.4 the
        // scale is 0.85.
        scaleX = minScale + (1.0f - minScale) * enterPercent
        scaleY = minScale + (1.0f - minScale) * enterPercent
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        // The reverse of onEnter: with minScale 0.75, leavePercent 0.4 gives 1 - 0.25 × 0.4 = 0.9.
        scaleX = 1.0f + (minScale - 1.0f) * leavePercent
        scaleY = 1.0f + (minScale - 1.0f) * leavePercent
    }
}
